/*
 * Colors every non-overlapping occurrence of a substring inside a text. The constructor only
 * stores the inputs, and fillColor builds the spanned result. getResult returns null until
 * fillColor has run.
 */
package com.lansavik.riderside.jyg_riderside.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 把一段文字中的指定部分标上颜色
 */
public class StringFormatUtil {
    private Context context;
    private String wholeStr;
    private String highlightStr;
    /**
     * This is a color resource id, resolved through the context inside fillColor, not an ARGB
     * value.
     */
    private int color;
    private SpannableStringBuilder result;

    public StringFormatUtil(Context context, String wholeStr, String highlightStr, int color) {
        this.context = context;
        this.wholeStr = wholeStr;
        this.highlightStr = highlightStr;
        this.color = color;
    }

    /**
     * 给每一处 highlightStr 着色
     */
    public StringFormatUtil fillColor() {
        // Each call starts a fresh builder, so calling fillColor again does not stack spans.
        result = new SpannableStringBuilder(wholeStr);
        // An empty highlight is excluded because indexOf("") would keep finding the same index and
        // the loop would never end.
        if (highlightStr != null && highlightStr.length() > 0) {
            int colorValue = ContextCompat.getColor(context, color);
            int start = wholeStr.indexOf(highlightStr);
            while (start >= 0) {
                int end = start + highlightStr.length();
                result.setSpan(new ForegroundColorSpan(colorValue), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes at the match's end. So in "aaa" with "aa", only indices 0 to
                // 2 are colored.
                start = wholeStr.indexOf(highlightStr, end);
            }
        }
        return this;
    }

    public SpannableStringBuilder getResult() {
        return result;
    }
}
