/*
 * Screen for changing the rider's work city. When the update button is tapped and the city text is
 * not empty, it sends the city, the stored rider id and the token to Contants.MODIFY_CITY. A
 * success reply shows a toast and closes the screen. A failure reply keeps the screen open, and
 * status 5 shows the token toast and clears the saved login.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改工作城市
 */
public class ModifyCityActivity extends BaseFragmentActivity implements View.OnClickListener{
    private CommTitleBar tbModifyCity;
    private RelativeLayout rlCity;
    private TextView tvCity;
    private Button btnUpdate;
    /**
     * A new request object is built on every update tap, replacing the one from the previous tap.
     */
    private HttpsUtils httpsUtils = null;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_modify_city);
    }

    @Override
    protected void findViewById() {
        tbModifyCity = (CommTitleBar)findViewById(R.id.tb_activity_modify_city);
        rlCity = (RelativeLayout)findViewById(R.id.rl_activity_modify_city);
        tvCity = (TextView)findViewById(R.id.tv_activity_modify_city_city);
        btnUpdate = (Button)findViewById(R.id.btn_activity_modify_city_update);
        btnUpdate.setOnClickListener(this);
        rlCity.setOnClickListener(this);
    }

    @Override
    protected void initActionBar() {
        tbModifyCity.setTitle("工作城市");
        tbModifyCity.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModifyCityActivity.this.finish();
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void main() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_activity_modify_city://选择工作城市
                break;
            case R.id.btn_activity_modify_city_update://修改
                // The length is checked on the untrimmed text, while the value sent is trimmed.
                // For example, a city of "  " passes this check and is sent as an empty string.
                if(tvCity.getText().length() != 0){
                    httpsUtils = new HttpsUtils(Contants.MODIFY_CITY) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(ModifyCityActivity.this, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            int status = 0;
                            try {
                                // If status is missing or not a number, getInt throws, and the
                                // catch only prints the error. The user then sees no toast at all.
                                status = new JSONObject(response).getInt("status");
                                if(status == 0){
                                    Toast.makeText(ModifyCityActivity.this,  "城市更换失败", Toast.LENGTH_SHORT).show();
                                }else if(status == 1){
                                    Toast.makeText(ModifyCityActivity.this, "城市更换成功", Toast.LENGTH_SHORT).show();
                                    ModifyCityActivity.this.finish();
                                }else if(status == 5){
                                    Toast.makeText(ModifyCityActivity.this, R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
                                    // Saves a null login, but this screen stays open and no login
                                    // page is shown.
                                    MyApplication.saveLogin(null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // The login is read when the button is tapped. Without one, the request object
                    // is built but never sent, and the user gets no message.
                    Login login = MyApplication.getLogin();
                    if(login != null){
                        httpsUtils.addParam("rid",login.getRiderid());
                        httpsUtils.addParam("token",login.getToken());
                        httpsUtils.addParam("city",tvCity.getText().toString().trim());
                        httpsUtils.send();
                    }
                }else{
                    Toast.makeText(this, "请选择您的工作城市", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
