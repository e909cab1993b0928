/*
 * Screen that reuses the rules layout but binds only its title bar. The title is set and the back
 * arrow closes the screen. The WebView in that layout is never loaded here, and initDatas and main
 * do nothing.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.view.View;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;

public class JYGZanActivity extends BaseFragmentActivity {

    private CommTitleBar title_bar;

    @Override
    protected void bindViews() {
        // Same layout as GuiZeActivity. Only the title_bar view is looked up.
        setContentView(R.layout.activity_guize);
    }

    @Override
    protected void findViewById() {
        title_bar = (CommTitleBar) findViewById(R.id.title_bar);
    }

    @Override
    protected void initActionBar() {
        title_bar.setTitle("给聚易购点赞");
        title_bar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void main() {

    }
}
