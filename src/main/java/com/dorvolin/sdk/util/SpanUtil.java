/*
 * Builds SpannableStrings for TextViews: click spans made from a TextLinkSpan over the whole text
 * or a range, and color, size and bold styles over a range. Click spans react to taps only once
 * the TextView uses LinkMovementMethod, which the click helpers set. Styling spans use
 * INCLUSIVE_EXCLUSIVE, so text later inserted at the start of a range takes the style but text at
 * its end does not.
 */
package com.dorvolin.sdk.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.dorvolin.sdk.widget.textview.TextLinkSpan;

/**
 * 用于文字样式设置的工具类
 */
public class SpanUtil {


    /**
     * 类型：文本可点击
     * 将整段文本设为可点击并追加到TextView
     */
    public static void appendClickable(TextView textView, String text, TextLinkSpan listener) {
        if (!TextUtils.isEmpty(text)) {
            SpannableString ss = new SpannableString(text);
            // The span covers the whole text. append adds it after any text already in the view.
            ss.setSpan(listener, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(ss);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 类型：文本可点击
     * 将指定范围内的文本设为可点击
     */
    public static SpannableString setClickableSpan(TextView textView, String text, int start, int end, TextLinkSpan listener) {
        SpannableString ss = new SpannableString(text);
        // The range is half-open from start to end, and indices outside the text make setSpan
        // throw. The returned string is not placed in textView; the caller must set it.
        ss.setSpan(listener, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The movement method is set only when listener.getListener() is non-null.
        if (listener.getListener() != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return ss;
    }


    /**
     * 类型：字体样式更改
     * 为指定范围内的文本设置颜色、字号和粗体
     */
    public static SpannableString applyStyle(SpannableString ss, int start, int end, String color, int sizeInSp, boolean bold) {
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException otherwise.
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor(color));
            ss.setSpan(fcs, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // A size of 0 leaves the size alone. The true flag makes AbsoluteSizeSpan read the value
        // as density-independent pixels.
        if (sizeInSp != 0) {
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(sizeInSp, true);
            ss.setSpan(ass, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (bold) {
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            ss.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 创建带有字体样式的文本
     */
    public static SpannableString createStyledText(String text, int start, int end, String color, int sizeInSp, boolean bold) {
        // Same steps as applyStyle, but on a new SpannableString made from text.
        SpannableString ss = new SpannableString(text);
        if (!TextUtils.isEmpty(color)) {
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor(color));
            ss.setSpan(fcs, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (sizeInSp != 0) {
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(sizeInSp, true);
            ss.setSpan(ass, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (bold) {
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            ss.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
