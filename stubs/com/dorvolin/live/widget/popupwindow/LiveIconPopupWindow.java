package com.dorvolin.live.widget.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

// Stand-in for the live-room library's floating live icon (the maker's library, not here): a small
// "直播" tab at the left edge that reports a tap.
public class LiveIconPopupWindow extends PopupWindow {

    public interface OnClickListener {
        void onClick();
    }

    public LiveIconPopupWindow(Activity activity, OnClickListener listener) {
        super(icon(activity, listener), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static View icon(Activity activity, final OnClickListener listener) {
        TextView icon = new TextView(activity);
        icon.setText("直播");
        icon.setTextColor(Color.WHITE);
        icon.setBackgroundColor(Color.RED);
        icon.setPadding(24, 12, 24, 12);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        return icon;
    }

    /** Shows the icon at the left edge, offset down by that share of the parent's height. */
    public void showAtLocation(View parent, double offset) {
        showAtLocation(parent, Gravity.START | Gravity.TOP, 0, (int) (parent.getHeight() * offset));
    }
}
