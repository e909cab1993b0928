/*
 * Every child is created in the constructor and placed with RelativeLayout rules: the icon aligned
 * left, the title centered in the whole bar and the text aligned right, each centered vertically.
 * All sizes pass through dp(). The setters change only content, listener and visibility, so they
 * can be called in any order once the bar is built.
 */
package com.lansavik.riderside.jyg_riderside.bases;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar built in code: a back icon on the left, the title in the middle and a text button on
 * the right. The icon and the right text stay hidden until they are set.
 */
public class CommTitleBar extends RelativeLayout {
    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvRight;

    public CommTitleBar(Context context) {
        this(context, null);
    }

    public CommTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At least 48dp tall, matching the 48dp height of the icon and the right text.
        setMinimumHeight(dp(48));
        // A background given in the layout is kept.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        ivLeft = new ImageView(context);
        ivLeft.setPadding(dp(12), dp(12), dp(12), dp(12));
        ivLeft.setVisibility(GONE);
        LayoutParams leftParams = new LayoutParams(dp(48), dp(48));
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(ivLeft, leftParams);

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setSingleLine(true);
        tvTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centered in the whole bar, not between the side views, so it stays in the same place
        // whether or not they are visible.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(tvTitle, titleParams);

        tvRight = new TextView(context);
        tvRight.setTextColor(Color.parseColor("#1E88E5"));
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setPadding(dp(12), 0, dp(12), 0);
        tvRight.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(tvRight, rightParams);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Sets the image and listener and shows the icon; calling it again replaces both.
     */
    public void setLeftView(int drawableRes, View.OnClickListener listener) {
        ivLeft.setImageResource(drawableRes);
        ivLeft.setOnClickListener(listener);
        ivLeft.setVisibility(VISIBLE);
    }

    public void setRight2Text(String text, View.OnClickListener listener) {
        tvRight.setText(text);
        tvRight.setOnClickListener(listener);
        tvRight.setVisibility(VISIBLE);
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, dp(12) gives 31.5 + 0.5 = 32.0, which casts
     * to 32.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
