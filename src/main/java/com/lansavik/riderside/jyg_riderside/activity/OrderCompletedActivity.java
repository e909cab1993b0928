/*
 * Shows a fixed layout with no behaviour of its own. Every template hook is empty, and the layout
 * is set in onCreate only after super.onCreate returns.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.os.Bundle;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;

public class OrderCompletedActivity extends BaseFragmentActivity {
    @Override
    protected void bindViews() {

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initActionBar() {

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void main() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_completed);
    }
}
