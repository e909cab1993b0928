/*
 * Shows the rule-explanation screen, with a back button and two text rows: one opens
 * QiShiGuanLiActivity and the other opens TiXianShuoMingActivity.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.view.View;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;

public class RuleDescriptionActivity extends BaseFragmentActivity {
    private CommTitleBar titleBar;
    private TextView tv_qishi_shuoming;
    private TextView tv_tixian_shuoming;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_rule_description);
    }

    @Override
    protected void findViewById() {
        titleBar = (CommTitleBar) findViewById(R.id.title_bar);
        tv_qishi_shuoming = (TextView) findViewById(R.id.tv_qishi_shuoming);
        tv_tixian_shuoming = (TextView) findViewById(R.id.tv_tixian_shuoming);
    }

    @Override
    protected void initActionBar()
    {
        // The left icon of the title bar finishes this activity, returning to the screen that
        // started it.
        titleBar.setTitle("规则说明");
        titleBar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                //处理返回按钮点击事件
                finish();
            }
        });
    }

    @Override
    protected void main() {

    }

    @Override
    protected void initDatas() {
        // Each row only starts its target screen through intentActivity, passing null as the last
        // argument. No other view on this screen gets a click listener here.
        tv_qishi_shuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentActivity(RuleDescriptionActivity.this, QiShiGuanLiActivity.class, null);
            }
        });
        tv_tixian_shuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentActivity(RuleDescriptionActivity.this, TiXianShuoMingActivity.class, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
