/*
 * Settings screen where the activity itself is the click listener for four controls: clearing app
 * data, opening the praise screen, opening the about screen, and logging out. Logging out starts
 * the login screen, removes the saved login entry and then closes this screen.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.utils.DataCleanManager;

public class SetActivity extends BaseFragmentActivity implements View.OnClickListener{
    private TextView tv_qingli;
    private TextView tv_dianzan;
    private TextView tv_guanyu;
    private CommTitleBar titleBar;
    private Button bt_tuichu;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_set);
    }

    @Override
    protected void findViewById() {
        titleBar = (CommTitleBar) findViewById(R.id.title_bar);
        tv_qingli = (TextView) findViewById(R.id.tv_qingli);
        tv_dianzan = (TextView) findViewById(R.id.tv_dianzan);
        tv_guanyu = (TextView) findViewById(R.id.tv_guanyu);
        bt_tuichu = (Button) findViewById(R.id.bt_tuichu);
    }

    @Override
    protected void initActionBar()
    {
        titleBar.setTitle("设置");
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
        // All four views share this activity as their listener, so onClick tells them apart by
        // view id. A new control needs both a registration here and a matching case in onClick.
        tv_qingli.setOnClickListener(this);
        tv_dianzan.setOnClickListener(this);
        tv_guanyu.setOnClickListener(this);
        bt_tuichu.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_qingli:
                // DataCleanManager decides what gets cleared. The success toast shows as soon as
                // the call returns, without checking any result.
                DataCleanManager.cleanApplicationData(this);
                Toast(this,"清理成功");
                break;

            case R.id.tv_dianzan:
                intentActivity(SetActivity.this, JYGZanActivity.class, null);
                break;
            case R.id.tv_guanyu:
                intentActivity(SetActivity.this, AboutUsActivity.class, null);
                break;
            // Logout starts LoginActivity and then removes only the LoginMessage_Rider key from
            // the LoginRider preferences; other keys in that file are kept. commit writes
            // synchronously, so the entry is gone from storage before this screen finishes.
            case R.id.bt_tuichu:
                intentActivity(SetActivity.this, LoginActivity.class, null);
                SharedPreferences userSettings_Rider = getSharedPreferences("LoginRider", MODE_PRIVATE);SharedPreferences.Editor editor_Rider = userSettings_Rider.edit();
                editor_Rider.remove("LoginMessage_Rider");
                editor_Rider.commit();
                finish();
                break;
            // Clicks from any other view id are ignored.
            default:
                break;
        }
    }
}
