/*
 * Feeds a list of BusModel instructions into a list view, where each row shows the item's name
 * text and its drawable image. getView reuses recycled rows and keeps their TextView and ImageView
 * in a ViewHolder stored as the row's tag.
 */
package com.zendenor.kadcemibus.pathTools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.kadcemibus.R;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {
    private ArrayList<BusModel> imageModelArrayList;
    private Context context;

    public ListAdapter(Context context, ArrayList<BusModel> imageModelArrayList) {

        this.context = context;
        this.imageModelArrayList = imageModelArrayList;
    }


    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return imageModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already holds its ViewHolder in its tag, so inflating and findViewById
        // run only for new rows.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.lv_item, null, true);

            holder.tvname = convertView.findViewById(R.id.name);
            holder.iv = convertView.findViewById(R.id.imgView);


            convertView.setTag(holder);
        } else {
            // the getTag returns the viewHolder object set as a tag
            holder = (ViewHolder) convertView.getTag();
        }

        // Both views are set on every call, so a recycled row never keeps the previous item's text
        // or image.
        holder.tvname.setText(imageModelArrayList.get(position).getName());

        holder.iv.setImageResource(imageModelArrayList.get(position).getImage_drawable());



        return convertView;
    }

    private class ViewHolder {

        protected TextView tvname;
        private ImageView iv;


    }

}
