/*
 * Help menu with three text rows that share one click handler keyed on the view id. Two rows open
 * the rules screen and the complaint form. The third calls customer service with ACTION_CALL,
 * which dials directly without the dialer, so the CALL_PHONE permission is checked first. If the
 * permission is missing, only a toast is shown, and no permission request is made.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.bases.BaseActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {

    private CommTitleBar tbHelpCenter;
    private TextView tvRuleExplain;
    private TextView tvComplain;
    private TextView tvContactCustomer;
    /**
     * Reused by both navigation cases. Each tap builds a new Intent here before starting the
     * activity.
     */
    private Intent intent=null;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_help_center);
    }

    @Override
    protected void findViewById() {
        tbHelpCenter = (CommTitleBar) findViewById(R.id.tb_activity_help_center);
        tvRuleExplain = (TextView) findViewById(R.id.tv_activity_help_center_rule_explain);
        tvComplain = (TextView) findViewById(R.id.tv_activity_help_center_complain);
        tvContactCustomer = (TextView) findViewById(R.id.tv_activity_help_contact_customer);
        tvRuleExplain.setOnClickListener(this);
        tvContactCustomer.setOnClickListener(this);
        tvComplain.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initActionBar() {
        tbHelpCenter.setTitle("帮助中心");
        tbHelpCenter.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_help_center_rule_explain:
                intent = new Intent(this, GuiZeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_activity_help_center_complain:
                intent = new Intent(this, ComplainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_activity_help_contact_customer:
                Intent  callIntent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:13800000000"));
                // Without CALL_PHONE, starting an ACTION_CALL intent would fail, so the call is
                // made only when the permission is already granted.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,"请检查打电话权限",Toast.LENGTH_SHORT).show();
                }else{
                    startActivity(callIntent);
                }
                break;
        }
    }

}
