/*
 * Draws a filled bar under each laid-out line of text, spanning only from that line's left text
 * edge to its right one, in a colour a caller sets later.
 */
package com.zendenor.kadcemibus.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that draws a line of the colour set by setUnderLineColor under each line of its text.
 */
public class UnderlinedTextView extends AppCompatTextView {
    private final Paint paint = new Paint();
    private float strokeWidth;

    public UnderlinedTextView(Context context) {
        super(context);
        init();
    }

    public UnderlinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnderlinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 3 dp thick; transparent until a colour is set.
        strokeWidth = 3 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
    }

    public void setUnderLineColor(int color) {
        paint.setColor(color);
        // invalidate makes onDraw run again with the new colour.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        // Before the first layout pass there is no Layout, so only the plain text is drawn.
        if (layout == null)
            return;
        int left = getTotalPaddingLeft();
        int top = getTotalPaddingTop();
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Line bottoms are relative to the text area, so the top padding is added; at density
            // 2 the bar is 6 px tall and ends exactly at the line's bottom.
            float bottom = top + layout.getLineBottom(i);
            canvas.drawRect(left + layout.getLineLeft(i), bottom - strokeWidth,
                    left + layout.getLineRight(i), bottom, paint);
        }
    }
}
