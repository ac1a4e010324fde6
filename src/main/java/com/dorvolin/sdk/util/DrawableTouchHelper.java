package com.dorvolin.sdk.util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class DrawableTouchHelper {

    public static boolean handleDrawableTouch(EditText editText, MotionEvent event, final OnDrawableClickListener listener) {
        boolean handled = false;
        Drawable drawable = editText.getCompoundDrawables()[2];
        if (drawable != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (event.getX() > editText.getWidth() - editText.getPaddingRight() - drawable.getIntrinsicWidth()) {
                        listener.onClick(editText);
                        editText.requestFocus();
                        handled = true;
                    }
                    break;

            }
        }
        return handled;
    }

    public interface OnDrawableClickListener {

        void onClick(View view);
    }
}
