/*
 * Logs a rider in with an SMS code. Editing the phone field enables the code button once the text
 * is 11 characters. A tap on that button disables it, validates the number and posts it to
 * SEND_CODE, and a successful reply starts a 60-second countdown. The agreement checkbox switches
 * the login button's listener on or off. A login tap sends the code to CHECK_CODE, and on success
 * login() posts the phone to LOGIN, saves the returned Login, sets JPush alias and tags, and opens
 * MainActivity. An SMSSDK event handler is registered in initDatas and unregistered in onDestroy.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.util.ArraySet;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;
import com.lansavik.riderside.jyg_riderside.utils.PhoneFormatCheckUtils;
import com.lansavik.riderside.jyg_riderside.utils.ToastUtil;

import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity implements OnSendMessageHandler, View.OnClickListener {

    private TextView tvProtocol;
    private CommTitleBar title_bar;
    private EditText etLoginPhone;
    private EditText etLoginYanzhengma;
    private CheckBox rbXieyi;
    private TextView tvLoginConfirmNumber;
    private Button btLogin;
    /**
     * Runs for 60000 ms with 1000 ms ticks; integer division makes a tick at 59999 ms show "59s",
     * and onFinish re-enables the button that onClick disabled.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvLoginConfirmNumber.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            tvLoginConfirmNumber.setEnabled(true);
            tvLoginConfirmNumber.setText("重新获取");
        }
    };
    /**
     * Kept in a field so onDestroy can unregister the same instance that was registered.
     */
    private EventHandler eventHandler;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void findViewById() {
        tvProtocol = (TextView) findViewById(R.id.tv_protocol);
        title_bar = (CommTitleBar) findViewById(R.id.title_bar);
        etLoginPhone = (EditText) findViewById(R.id.et_login_phone);
        etLoginYanzhengma = (EditText) findViewById(R.id.et_login_yanzhengma);
        rbXieyi = (CheckBox) findViewById(R.id.rb_xieyi);
        tvLoginConfirmNumber = (TextView) findViewById(R.id.tv_login_confirm_number);
        btLogin = (Button) findViewById(R.id.bt_login);
        tvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, UserProtocolActivity.class));
            }
        });
    }

    @Override
    protected void main() {

    }

    @Override
    protected void initActionBar() {
        title_bar.setTitle("登录");
        title_bar.setLeftView(R.drawable.nav_10, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
// 执行初始化
        myEventHandler();

        //监听手机号输入
        etLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming only strips the ends, so inner spaces count toward the length. Exactly
                // 11 characters attach this activity as the listener, and any other length, such
                // as 10, swaps in a listener that only shows a toast. Until the first edit, this
                // code sets no listener at all.
                if (s.toString().trim().length() == 11) {
                    tvLoginConfirmNumber.setOnClickListener(LoginActivity.this);
                } else {
                    tvLoginConfirmNumber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast(LoginActivity.this, "请输入11位手机号");
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        rbXieyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking removes the listener, so taps on the gray button do nothing. Until
                // the box is first toggled, this code sets no listener on the button.
                if (isChecked) {
                    btLogin.setBackgroundResource(R.drawable.shape_button_blue);
                    btLogin.setOnClickListener(LoginActivity.this);
                } else {
                    btLogin.setBackgroundResource(R.drawable.shape_button_gray);
                    btLogin.setOnClickListener(null);
                }
            }
        });
    }

    /**
     * 发送验证码前的手机号检查
     */
    private void initMessage() {
        final String phone = etLoginPhone.getText().toString().trim();
        //检查手机号是否合法
        if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
            Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            tvLoginConfirmNumber.setEnabled(true);
            return;
        }

        HttpsUtils httpsUtils = new HttpsUtils(Contants.SEND_CODE) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(LoginActivity.this, "获取验证码失败");
                tvLoginConfirmNumber.setEnabled(true);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        // The countdown starts only on status 1; the button then stays disabled
                        // until the timer's onFinish.
                        timer.start();
                        ToastUtil.showToast(LoginActivity.this, "验证码已发送");
                    } else {
                        ToastUtil.showToast(LoginActivity.this, "验证码发送失败");
                        tvLoginConfirmNumber.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(LoginActivity.this, "验证码发送失败");
                    tvLoginConfirmNumber.setEnabled(true);
                }
            }
        };
        httpsUtils.addParam("mobile", etLoginPhone.getText().toString().trim());
        httpsUtils.send();
    }

    /**
     * 点击登录之后的验证码检测
     */
    private void checkCode() {
        // An empty code stops here, before any request is sent.
        if (etLoginYanzhengma.getText().toString().trim().isEmpty()) {
            ToastUtil.showToast(LoginActivity.this, "请输入验证码");
            return;
        }
        HttpsUtils httpsUtils = new HttpsUtils(Contants.CHECK_CODE) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(LoginActivity.this, "网络连接异常，请检查网络设置");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A valid code leads to login(), which checks the phone format again before
                    // calling LOGIN.
                    if (jsonObject.getInt("status") == 1) {
                       login();
                    } else {
                        ToastUtil.showToast(LoginActivity.this, "验证码错误");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(LoginActivity.this, "网络连接异常，请检查网络设置");
                }
            }
        };
        httpsUtils.addParam("mobile", etLoginPhone.getText().toString().trim())
                .addParams("verify", etLoginYanzhengma.getText().toString().trim());
        httpsUtils.send();
    }

    @Override
    public boolean onSendMessage(String country, String phone) {
        return false;
    }

    private void myEventHandler() {
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // The toasts in this handler are posted with runOnUiThread, which moves the UI
                // work onto the main thread.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // 处理成功的结果
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        // 短信发送校验验证码回调
                        // 调用登录接口
                        Log.i("login_my", "afterEvent: diao");
                        login(); // 登录
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        // 获取验证码成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoginActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // 处理错误的结果
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 获取验证码失败的情况
                            try {
                                //data 转成一个Throwable 对象
                                Throwable throwable = (Throwable) data;
                                throwable.printStackTrace();
                                JSONObject obj = new JSONObject(throwable.getMessage());
                                //判断提示信息
                                String des = obj.optString("detail");
                                //判断状态信息
                                int status = obj.optInt("status");
                                if (status > 0 && !TextUtils.isEmpty(des)) {
                                    Toast.makeText(LoginActivity.this, des, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } catch (Exception e) {
                                Toast.makeText(LoginActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // 如果请求失败
                    ((Throwable) data).printStackTrace();
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler); //注册短信回调
    }

    /**
     * Only the mobile number is sent; in the button path, the code has already been verified by
     * checkCode.
     */
    private void login() {
        //检查手机号是否合法
        if (!PhoneFormatCheckUtils.isPhoneLegal(etLoginPhone.getText().toString().trim())) {
            Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpsUtils utils = new HttpsUtils(Contants.LOGIN) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(LoginActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only status 4 counts as success; any other status ends without a message.
                    if (jsonObject.getInt("status") == 4) {
                        String userid = jsonObject.getString("rid");
                        String token = jsonObject.getString("token");
                        String city = jsonObject.getString("city");
                        Login login = new Login(userid, token);
                        login.setCity(city);
                        login.setPhone(etLoginPhone.getText().toString().trim());
                        //极光推送设置别名
                        JPushInterface.setAlias(LoginActivity.this, Integer.parseInt(userid), userid);
                        String zhuce = jsonObject.getString("zhuce");
                        //给用户设置标签-极光推送
                        Set<String> set = new ArraySet<>();
                        set.add(zhuce);
                        JPushInterface.setTags(LoginActivity.this, Integer.parseInt(userid), set);

                        // Stored through MyApplication before MainActivity opens, so screens that
                        // call MyApplication.getLogin() later read the new rid and token.
                        MyApplication.saveLogin(login);
                        intentActivity(LoginActivity.this, MainActivity.class, null);
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
                }
            }
        };
        utils.addParam("mobile", etLoginPhone.getText().toString().trim());
        utils.send();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing to the label after the activity is destroyed.
        timer.cancel();
        // 销毁回调监听接口
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_confirm_number:
                // Disabled first to block repeated taps; initMessage's failure paths or the
                // timer's onFinish turn it back on.
                tvLoginConfirmNumber.setEnabled(false); //验证码按钮不能多次点击
                initMessage();
                break;
            case R.id.bt_login:
                // This repeats the checkbox gate, because the listener is only attached while the
                // box is checked.
                if (rbXieyi.isChecked()) {
                    // 同意协议，发送请求
                    checkCode();
                } else {
                    ToastUtil.showToast(this, "请先阅读并同意示例商城用户协议");
                }
                break;
        }
    }
}
