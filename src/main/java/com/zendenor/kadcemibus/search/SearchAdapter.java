/*
 * Cursor adapter that shows each row as its _id, a space and its naziv_stanice_lat value. newView
 * inflates R.layout.item and bindView fills its item_text view, so the cursor must carry both
 * columns.
 */
package com.zendenor.kadcemibus.search;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.zendenor.kadcemibus.R;

import java.util.ArrayList;

public class SearchAdapter extends CursorAdapter {
    private TextView text;

    public SearchAdapter(Context context, Cursor cursor, ArrayList<String> items) {
        super(context, cursor, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        text = view.findViewById(R.id.item_text);
        // Example: a row with _id 105 and a name shows as "105" followed by a space and that name.
        text.setText(cursor.getString(cursor
                .getColumnIndex("_id"))
                + " "
                + cursor.getString(cursor
                .getColumnIndex("naziv_stanice_lat")));

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.item, parent, false);
    }

}
