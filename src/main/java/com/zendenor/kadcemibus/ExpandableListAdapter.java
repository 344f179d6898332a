package com.zendenor.kadcemibus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

/**
 * Each title in laptops is a group with exactly one child: the map value stored under that title.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Activity context;
    private Map<String, String> laptopCollections;
    private List<String> laptops;
    private int textColor; //** u About activity se BELI

    public ExpandableListAdapter(Activity context, List<String> laptops,
                                 Map<String, String> laptopCollections, int color) {
        this.context = context;
        this.laptopCollections = laptopCollections;
        this.laptops = laptops;
        textColor = color;
    }

    /**
     * childPosition is ignored because every group has one child. A title missing from the map
     * yields null, which shows as empty text.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return laptopCollections.get(laptops.get(groupPosition));
    }

    /**
     * Ids are plain positions, so the stable ids reported below hold only while the list order
     * does not change.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String laptop = (String) getChild(groupPosition, childPosition);
        LayoutInflater inflater = context.getLayoutInflater();

        // Recycled views keep their old text and color, so both are set on every call, not only
        // when inflating.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.child_item, null);
        }

        TextView item = (TextView) convertView.findViewById(R.id.laptop);
        // textColor is a color int taken as is; About passes -1, opaque white.
        item.setTextColor(textColor);

        item.setText(laptop);
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    public Object getGroup(int groupPosition) {
        return laptops.get(groupPosition);
    }

    public int getGroupCount() {
        return laptops.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {


        String laptopName = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.group_item, null);
        }
        TextView item = (TextView) convertView.findViewById(R.id.laptop);
        // Group headers are bold to set them apart from the answer text.
        item.setTypeface(null, Typeface.BOLD);
        item.setTextColor(textColor);


        item.setText(laptopName);
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public void Baci(String val) {
        Toast.makeText(context, val, Toast.LENGTH_SHORT)
                .show();
    }
}
