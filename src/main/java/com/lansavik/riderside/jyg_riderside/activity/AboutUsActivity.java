/*
 * Shows a server page in a WebView under a title bar whose back icon closes the screen. The base
 * class runs bindViews, findViewById, initActionBar, initDatas and main in that order. That way
 * the views exist before the title is set and before main loads Contants.ABOUT_US directly, with
 * no request made first.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.view.View;
import android.webkit.WebView;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.utils.Contants;

/**
 * 关于我们：the server answers ABOUT_US with the page itself.
 */
public class AboutUsActivity extends BaseFragmentActivity {
    private CommTitleBar title_bar;

    private WebView wb_help_center;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_guize);
    }

    @Override
    protected void findViewById() {
        title_bar = (CommTitleBar) findViewById(R.id.title_bar);
        wb_help_center = (WebView) findViewById(R.id.wb_help_center);
    }

    @Override
    protected void initActionBar() {
        title_bar.setTitle("关于我们");
        title_bar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void main() {
        wb_help_center.loadUrl(Contants.ABOUT_US);
    }
}
