/*
 * Shows one pager tab as a four-column grid of line numbers. The tab position travels in the
 * fragment arguments, is read back in onCreate, and in onCreateView selects that tab's list from a
 * freshly loaded Lista; taps are routed to the hosting MainActivity.
 */
package com.zendenor.kadcemibus.v2.fragments.mainViewPager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.lineutils.LineObject;
import com.zendenor.kadcemibus.v2.MainActivity;

import java.util.ArrayList;

public class PrevozFragment extends Fragment {
    private int position;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private PrevozFragmentAdapter mAdapter;

    /**
     * Storing the position in the arguments lets the framework restore it when it recreates the
     * fragment.
     */
    public static PrevozFragment newInstance(int position) {
        PrevozFragment f = new PrevozFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("someInt", position);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("someInt", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_main_recycler_view, container, false);
        // position indexes only the visible tabs, as in PrevozPageAdapter, and the list handed on
        // is the tab's own list, not a copy.
        ArrayList<LineObject> list = ListaHelper.getInstance(getActivity()).getLista().getItem(position);
        recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setHasFixedSize(true);
        mAdapter = new PrevozFragmentAdapter(list);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setMyOnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(LineObject lineObject) {

                // Station entries carry a "#" prefix from ListaHelper, which is removed before the
                // station code is passed on; the host must be a MainActivity or the cast fails.
                if (lineObject.getFlag() == Constants.STANICA) {
                    ((MainActivity) getActivity()).onStanicaClicked(lineObject.getBroj().replace("#", ""));
                } else {
                    ((MainActivity) getActivity()).onLinijaClicked(lineObject.getBroj());
                }
            }
        });
        return v;
    }

}
