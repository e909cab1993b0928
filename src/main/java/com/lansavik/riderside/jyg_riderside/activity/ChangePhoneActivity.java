/*
 * Changes the rider's phone number in three server steps. main fetches the bound number for
 * display. Tapping the code text sends a code to the new number and, on success, starts a
 * 60-second countdown. Tapping the button checks the entered code, and only after the server
 * accepts it does changeMobile bind the number and write it into the saved login. The code text is
 * disabled on each tap and enabled again when sendCode rejects the number, the send fails or
 * returns another status, or the countdown ends.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;
import com.lansavik.riderside.jyg_riderside.utils.PhoneFormatCheckUtils;
import com.lansavik.riderside.jyg_riderside.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机号：shows the bound number, sends a code to the new one, checks it, then binds it.
 */
public class ChangePhoneActivity extends BaseFragmentActivity implements View.OnClickListener {
    private CommTitleBar title_bar;
    private TextView tvChangePhoneOld;
    private EditText etChangePhoneNew;
    private TextView tvChangePhoneCode;
    private EditText etChangePhoneCode;
    private Button btChangePhone;

    /**
     * Captured when the activity is built; getMobile and changeMobile take rid and token from it,
     * while changeMobile's success branch reads a fresh copy to save.
     */
    private Login login = MyApplication.getLogin();

    /**
     * Runs for 60000 ms, ticking every 1000 ms, and is started only in sendCode's success branch.
     * onTick shows whole seconds by integer division, so 45300 ms left shows "45s".
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvChangePhoneCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // The text stayed disabled through the countdown because the tap handler disabled it;
            // this is where a successful send lets it be tapped again.
            tvChangePhoneCode.setEnabled(true);
            tvChangePhoneCode.setText("重新获取");
        }
    };

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_change_phone);
    }

    @Override
    protected void findViewById() {
        title_bar = (CommTitleBar) findViewById(R.id.title_bar);
        tvChangePhoneOld = (TextView) findViewById(R.id.tv_change_phone_old);
        etChangePhoneNew = (EditText) findViewById(R.id.et_change_phone_new);
        tvChangePhoneCode = (TextView) findViewById(R.id.tv_change_phone_code);
        etChangePhoneCode = (EditText) findViewById(R.id.et_change_phone_code);
        btChangePhone = (Button) findViewById(R.id.bt_change_phone);
    }

    @Override
    protected void initActionBar() {
        title_bar.setTitle("更换手机号");
        title_bar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        // This activity listens to both views, and onClick tells them apart by id.
        tvChangePhoneCode.setOnClickListener(this);
        btChangePhone.setOnClickListener(this);
    }

    @Override
    protected void main() {
        // Runs once per creation, after the listeners are set; if the request fails,
        // tvChangePhoneOld keeps what the layout gave it.
        getMobile();
    }

    /**
     * 获取当前绑定的手机号
     */
    private void getMobile() {
        HttpsUtils httpsUtils = new HttpsUtils(Contants.GET_MOBILE) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ChangePhoneActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // The number sits in a nested object, {"status":1,"msg":{"mobile":...}}; a
                        // missing msg or mobile throws and only prints a trace.
                        tvChangePhoneOld.setText(jsonObject.getJSONObject("msg").getString("mobile"));
                    } else if (status == 5) {
                        intentActivity(ChangePhoneActivity.this, LoginActivity.class, null);
                        Toast.makeText(ChangePhoneActivity.this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        httpsUtils.addParam("rid", login.getRiderid());
        httpsUtils.addParam("token", login.getToken());
        httpsUtils.send();
    }

    /**
     * 发送验证码前的手机号检查
     */
    private void sendCode() {
        String phone = etChangePhoneNew.getText().toString().trim();
        // The format is checked locally before any request; the code text is enabled again here
        // because onClick disabled it before calling.
        if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
            Toast.makeText(ChangePhoneActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            tvChangePhoneCode.setEnabled(true);
            return;
        }
        HttpsUtils httpsUtils = new HttpsUtils(Contants.SEND_CODE) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(ChangePhoneActivity.this, "获取验证码失败");
                tvChangePhoneCode.setEnabled(true);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        timer.start();
                        ToastUtil.showToast(ChangePhoneActivity.this, "验证码已发送");
                    } else {
                        ToastUtil.showToast(ChangePhoneActivity.this, "验证码发送失败");
                        tvChangePhoneCode.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Only the number goes to SEND_CODE; this request carries no rid or token.
        httpsUtils.addParam("mobile", phone);
        httpsUtils.send();
    }

    /**
     * 点击确定之后的验证码检测，通过后绑定新号码
     */
    private void checkCode() {
        // Final so the callback can pass it to changeMobile; it is read from the field at confirm
        // time and sent to CHECK_CODE together with the code.
        final String phone = etChangePhoneNew.getText().toString().trim();
        String code = etChangePhoneCode.getText().toString().trim();
        // Only the code's presence is checked here; whether it matches is left to CHECK_CODE.
        if (code.isEmpty()) {
            ToastUtil.showToast(ChangePhoneActivity.this, "请输入验证码");
            return;
        }
        HttpsUtils httpsUtils = new HttpsUtils(Contants.CHECK_CODE) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(ChangePhoneActivity.this, "验证码错误");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // changeMobile is called from this success callback, so binding starts only
                    // after the code is accepted.
                    if (jsonObject.getInt("status") == 1) {
                        changeMobile(phone);
                    } else {
                        ToastUtil.showToast(ChangePhoneActivity.this, "验证码错误");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        httpsUtils.addParam("mobile", phone)
                .addParams("verify", code);
        httpsUtils.send();
    }

    /**
     * 绑定新手机号（该号码已通过验证码检测）
     */
    private void changeMobile(final String phone) {
        HttpsUtils httpsUtils = new HttpsUtils(Contants.CHANGE_MOBILE) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ChangePhoneActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // A fresh copy is read, changed and written back, so the saved login
                        // carries the new number while this activity's login field keeps the old
                        // object.
                        Login saved = MyApplication.getLogin();
                        saved.setPhone(phone);
                        MyApplication.saveLogin(saved);
                        Toast.makeText(ChangePhoneActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        // The screen closes only on status 1; on 0 it stays open, and on 5 login
                        // opens on top of it.
                        finish();
                    } else if (status == 0) {
                        Toast.makeText(ChangePhoneActivity.this, "修改失败", Toast.LENGTH_LONG).show();
                    } else if (status == 5) {
                        intentActivity(ChangePhoneActivity.this, LoginActivity.class, null);
                        Toast.makeText(ChangePhoneActivity.this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        httpsUtils.addParam("rid", login.getRiderid());
        httpsUtils.addParam("token", login.getToken());
        httpsUtils.addParam("mobile", phone);
        httpsUtils.send();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_phone_code:
                tvChangePhoneCode.setEnabled(false); //验证码按钮不能多次点击
                sendCode();
                break;
            case R.id.bt_change_phone:
                checkCode();
                break;
        }
    }
}
