// Stand-in for the LikeButton library's LikeButton (no animation or art): a view for layouts showing
// a filled red heart when liked and an outlined grey one when not. A tap toggles the state and tells
// the OnLikeListener; setLiked sets it quietly.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class LikeButton extends TextView {

    private OnLikeListener listener;
    private boolean liked;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        show();
        setOnClickListener(v -> {
            liked = !liked;
            show();
            if (listener == null)
                return;
            if (liked)
                listener.liked(this);
            else
                listener.unLiked(this);
        });
    }

    public void setLiked(Boolean status) {
        liked = status;
        show();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    private void show() {
        setText(liked ? "\u2665" : "\u2661");
        setTextColor(liked ? Color.RED : Color.GRAY);
    }
}
