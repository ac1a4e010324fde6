/*
 * Clickable text span that draws its range with its own color, size, bold and underline settings
 * and passes taps to a callback. The setters return the span, so they can be chained before the
 * span is attached to text. Changes take effect the next time the framework calls updateDrawState.
 */
package com.dorvolin.sdk.widget.textview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TextLinkSpan extends ClickableSpan {


    private Context mContext;
    /**
     * Opaque black by default, in ARGB form.
     */
    private int mTextColor = 0xFF000000;
    /**
     * Passed straight to TextPaint.setTextSize, so the unit is pixels; the default draws 12 px
     * text.
     */
    private int textSize = 12;
    private boolean fakeBold = false;
    private boolean underline = true;

    private ClickCallback listener;

    public TextLinkSpan(Context mContext, ClickCallback listener) {
        this.mContext = mContext;
        this.listener = listener;
    }


    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super applies the link color and underline first, and the lines after it overwrite both,
        // so this span's own settings win.
        super.updateDrawState(ds);
        ds.setColor(mTextColor);
        ds.setUnderlineText(underline);
        ds.setTextSize(textSize);
        ds.setFakeBoldText(fakeBold);
    }

    @Override
    public void onClick(@NonNull View widget) {
        // A span built with a null callback, or cleared through setListener, ignores taps.
        if (listener != null) {
            listener.onSpanClick();
        }
    }

    public TextLinkSpan setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
        return this;
    }

    public TextLinkSpan setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public TextLinkSpan setFakeBold(boolean fakeBold) {
        this.fakeBold = fakeBold;
        return this;
    }

    public TextLinkSpan setUnderline(boolean underline) {
        this.underline = underline;
        return this;
    }

    public ClickCallback getListener() {
        return listener;
    }

    public void setListener(ClickCallback listener) {
        this.listener = listener;
    }


    public interface ClickCallback {
        void onSpanClick();
    }
}
