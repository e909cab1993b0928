/*
 * Customer-service screen that only sets the title bar, with a back arrow that finishes the
 * activity; its main and initDatas hooks do nothing.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.view.View;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;

public class LinXiKeFuActivity extends BaseFragmentActivity {
    private CommTitleBar title_bar;

    @Override
    protected void bindViews() {
        // Inflates activity_guize rather than a layout of its own, so everything shown below the
        // title comes from that layout.
        setContentView(R.layout.activity_guize);
    }

    @Override
    protected void findViewById() {
        title_bar = (CommTitleBar) findViewById(R.id.title_bar);
    }

    @Override
    protected void main() {

    }

    @Override
    protected void initActionBar() {
        title_bar.setTitle("联系客服");
        title_bar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinXiKeFuActivity.this.finish();
            }
        });
    }

    @Override
    protected void initDatas() {

    }
}
