// Stand-in for the Mobile Ads SDK's AdView (no ad network here): a banner view for layouts that
// "loads" at once and then shows a small placeholder text.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAd(AdRequest request) {
        setGravity(Gravity.CENTER);
        setText("Ad");
    }
}
