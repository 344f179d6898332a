/*
 * Binds a tab's LineObjects to grid cells that show the line number underlined in a color taken
 * from the line itself. The fragment sets a MyOnClickListener, and each bound cell forwards its
 * own line to it.
 */
package com.zendenor.kadcemibus.v2.fragments.mainViewPager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.lineutils.LineObject;
import com.zendenor.kadcemibus.v2.UnderlinedTextView;

import java.util.ArrayList;

public class PrevozFragmentAdapter extends RecyclerView.Adapter<PrevozFragmentAdapter.MyViewHolder> {
    ArrayList<LineObject> items;
    MyOnClickListener myOnClickListener;

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    /**
     * Keeps the caller's list without copying it.
     */
    public PrevozFragmentAdapter(ArrayList<LineObject> items) {
        this.items = items;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public UnderlinedTextView broj;
        public TextView opis;

        public MyViewHolder(View view) {
            super(view);
            broj = view.findViewById(R.id.broj);

        }

    }


    @Override
    public PrevozFragmentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_linija_row, parent, false);
        return new PrevozFragmentAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PrevozFragmentAdapter.MyViewHolder holder, int position) {
        final LineObject lineObject = items.get(position);
        holder.broj.setText(lineObject.getBroj());
        final int color = lineObject.getUnderlineColorForBus(holder.broj.getContext());
        // Replaces the cell's click listener on every bind so a recycled cell reports the line now
        // at its position; with no listener set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myOnClickListener != null)
                    myOnClickListener.onClick(lineObject);
            }
        });
        // Set on every bind, so a recycled cell never keeps the previous line's underline color.
        holder.broj.setUnderLineColor(color);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
