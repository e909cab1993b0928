/*
 * Lets the rider file a complaint about either a merchant or a staff member and posts it to the
 * COMPLAINS endpoint. Two tappable rows act as a pair of radio buttons: each swaps the two
 * selection icons, changes the input hints and sets select to 1 or 2. The submit action in the
 * title bar needs a non-empty name, then sends the form with the stored login's rider id and
 * token. The server's status field decides the outcome: success closes the screen, and status 5
 * clears the stored login. initData and initActionBar both use the views that findViewById
 * assigns, so findViewById must run before them.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainActivity extends BaseActivity implements View.OnClickListener {

    private CommTitleBar tbComplain;
    private RelativeLayout rlShop;
    private RelativeLayout rlJyg;
    private ImageView ivShop;
    private ImageView ivJyg;
    private EditText etShopName;
    private EditText etShopPhone;
    private EditText etReason;
    private HttpsUtils httpsUtils = null;
    /**
     * Value sent as "target": 1 while the merchant row is chosen, 2 while the staff row is chosen.
     * The default of 1 matches the icons that initData shows.
     */
    private int select=1;
    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_complain);
    }

    @Override
    protected void findViewById() {

        tbComplain = (CommTitleBar) findViewById(R.id.tb_activity_complain);
        rlShop = (RelativeLayout) findViewById(R.id.rl_activity_complain_shop);
        rlJyg = (RelativeLayout) findViewById(R.id.rl_activity_complain_jyg);
        ivShop = (ImageView) findViewById(R.id.iv_activity_complain_shop);
        ivJyg = (ImageView) findViewById(R.id.iv_activity_complain_jyg);
        etShopName = (EditText) findViewById(R.id.et_activity_complain_shop_name);
        etShopPhone = (EditText) findViewById(R.id.et_activity_complain_shop_phone);
        etReason = (EditText) findViewById(R.id.et_activity_complain_shop_reason);
        rlShop.setOnClickListener(this);
        rlJyg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Starts with the merchant row marked. These are the same icons as the merchant case in
        // onClick, so the screen agrees with select=1 before any tap.
        ivShop.setImageResource(R.drawable.ico_xuanzhong_2);
        ivJyg.setImageResource(R.drawable.ico_xuanzhong_1);
        select=1;
    }

    @Override
    protected void initActionBar() {
        tbComplain.setTitle("投诉举报");
        tbComplain.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tbComplain.setRight2Text("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is required here. Phone and reason may be left empty and are still
                // sent after trimming.
                if(etShopName.getText().length()!=0){
                    Save();
                }else {
                    Toast.makeText(ComplainActivity.this,"提交信息不能为空",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case sets both icons, so exactly one row shows ico_xuanzhong_2 and select always
        // matches the row that looks selected.
        switch (v.getId()) {
            case R.id.rl_activity_complain_shop:
                ivShop.setImageResource(R.drawable.ico_xuanzhong_2);
                ivJyg.setImageResource(R.drawable.ico_xuanzhong_1);
                etShopName.setHint("请输入商家名称（必填）");
                etShopPhone.setHint("请输入商家联系电话");
                select=1;
                break;
            case R.id.rl_activity_complain_jyg:
                ivShop.setImageResource(R.drawable.ico_xuanzhong_1);
                ivJyg.setImageResource(R.drawable.ico_xuanzhong_2);
                etShopName.setHint("请输入工作人员名称（必填）");
                etShopPhone.setHint("请输入工作人员联系电话");
                select=2;
                break;
        }
    }

    /**
     * The progress dialog is shown first, and every way out hides it: the network error, any
     * parsed or unparsed response, and the missing-login branch, which sends nothing.
     */
    private void Save() {
        showDialog();
        final Login login = MyApplication.getLogin();
        if (login != null) {
            // The callbacks are defined here, but the request only goes out at send(), after all
            // parameters are added.
            httpsUtils = new HttpsUtils(Contants.COMPLAINS) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    hideDialog();
                    Toast.makeText(ComplainActivity.this, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    hideDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        // Status 0 shows a failure toast and status 1 shows success and closes the
                        // screen. Status 5 reports a token failure. Any other status only hides
                        // the dialog.
                        switch (status) {
                            case 0:
                                Toast.makeText(ComplainActivity.this, "提交失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                Toast.makeText(ComplainActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                finish();
                                break;
                            case 5:
                                Toast.makeText(ComplainActivity.this, R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
                                // Once the login is cleared, a later Save call finds no login and
                                // goes to the else branch without sending.
                                MyApplication.saveLogin(null);
                                break;
                        }
                    } catch (JSONException e) {
                        // A malformed body is only printed. The dialog was already hidden above,
                        // so the screen stays usable.
                        e.printStackTrace();
                    }
                }
            };
            httpsUtils.addParam("rid", login.getRiderid());
            httpsUtils.addParam("token", login.getToken());
            // Sent as the string "1" or "2".
            httpsUtils.addParam("target", select+"");
            httpsUtils.addParam("name", etShopName.getText().toString().trim());
            httpsUtils.addParam("phone", etShopPhone.getText().toString().trim());
            httpsUtils.addParam("content", etReason.getText().toString().trim());
            httpsUtils.send();
        } else {
            hideDialog();
            Toast.makeText(ComplainActivity.this, R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
        }
    }
}
