/*
 * Backs an ExpandableListView with a title list and a title-to-text map. The group count is the
 * list size, and a group's text is looked up in the map under its title. Group and child rows both
 * reuse a recycled convertView when one is offered. Each row fills a TextView with id laptop, and
 * every row gets the single text color passed to the constructor.
 */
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
 * Each title in naslovi is a group with exactly one child: the map value stored under that title.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Activity context;
    private Map<String, String> odgovori;
    private List<String> naslovi;
    private int textColor; //** u About activity se BELI

    public ExpandableListAdapter(Activity context, List<String> naslovi,
                                 Map<String, String> odgovori, int color) {
        this.context = context;
        this.odgovori = odgovori;
        this.naslovi = naslovi;
        textColor = color;
    }

    /**
     * childPosition is ignored because each group has one child. The value is found by going from
     * the group position to its title, then from the title to the map entry.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return odgovori.get(naslovi.get(groupPosition));
    }

    /**
     * Child id 0 and group id equal to its position are stable only while naslovi keeps its order,
     * which hasStableIds relies on.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String odgovor = (String) getChild(groupPosition, childPosition);
        LayoutInflater inflater = context.getLayoutInflater();

        // Inflates child_item only when no recycled view is passed in; otherwise the text and
        // color are overwritten on the reused view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.child_item, null);
        }

        TextView item = convertView.findViewById(R.id.laptop);
        // textColor is a color int taken as is; About passes Color.WHITE.
        item.setTextColor(textColor);

        item.setText(odgovor);
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    public Object getGroup(int groupPosition) {
        return naslovi.get(groupPosition);
    }

    public int getGroupCount() {
        return naslovi.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {


        String naslov = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.group_item, null);
        }
        TextView item = convertView.findViewById(R.id.laptop);
        // Bold and color are set on every call, not just on inflation, because a recycled view may
        // arrive in any state.
        item.setTypeface(null, Typeface.BOLD);
        item.setTextColor(textColor);


        item.setText(naslov);
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Shows val as a short toast using the adapter's activity as context.
     */
    public void Baci(String val) {
        Toast.makeText(context, val, Toast.LENGTH_SHORT)
                .show();
    }
}
