/*
 * Hosts the three-tab day timetable for one bus line. onViewCreated reads the bus number from the
 * fragment arguments, binds a CeodanPageAdapter to the pager, links the tab layout, and tints the
 * tab indicator in the line's colour. It then opens the tab for today's day type. Without
 * arguments, none of this setup runs and the pager has no adapter.
 */
package com.zendenor.kadcemibus.v2.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zendenor.kadcemibus.PomocnaKlasa;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.lineutils.LineObject;
import com.zendenor.kadcemibus.v2.ceodanViewPager.CeodanPageAdapter;
import com.zendenor.kadcemibus.v2.fragments.mainViewPager.ListaHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;

public class CeoDan extends Fragment {

    CeodanPageAdapter ceodanPageAdapter;
    ViewPager viewPager;
    SharedPreferences sharedPreferences;
    private TabLayout tabLayout;

    public CeoDan() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_ceodan, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle=getArguments();
        if(bundle!=null){
            String broj_linije=bundle.getString("bus_number");
            viewPager=view.findViewById(R.id.pager);
            // Using the child fragment manager makes this fragment, rather than the activity, the
            // owner of the day pages.
            ceodanPageAdapter=new CeodanPageAdapter(getChildFragmentManager(),broj_linije);
            viewPager.setAdapter(ceodanPageAdapter);
            tabLayout =  view.findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(viewPager);
            LineObject lineObject = ListaHelper.getInstance(getActivity()).getLista().findLine(broj_linije);
            // Lines the tabs leave out (flag 8) are not found; their indicator keeps its default colour.
            if (lineObject != null)
                tabLayout.setSelectedTabIndicatorColor(lineObject.getUnderlineColorForBus(getContext()));
            Calendar calendar= Calendar.getInstance();
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH counts from 0, so 1 is added to pass months as 1 to 12, with January
            // as 1.
            int mMonth = calendar.get(Calendar.MONTH)+1;
            int workday=PomocnaKlasa.workDay(getContext(),mDay,mMonth,true);
            // The workDay result is used directly as the tab and page index. The scroll call moves
            // the tab indicator, and setCurrentItem switches the page shown.
            tabLayout.setScrollPosition(workday,0,true);
            viewPager.setCurrentItem(workday);
        }

    }
}
