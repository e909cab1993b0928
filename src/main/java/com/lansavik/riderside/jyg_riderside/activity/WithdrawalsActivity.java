/*
 * Screen where a logged-in rider withdraws money from their balance. The balance arrives as the
 * "overage" intent extra, and the tip text has its "本人" part coloured red. Tapping the code label
 * disables it and asks the SEND_CODE server to text a code to the stored phone; a status-1 reply
 * starts the 60-second countdown, which re-enables the label when it ends. The confirm button
 * checks the amount and a 4-character code, then disables itself and sends the code to CHECK_CODE;
 * only on status 1 does it post the withdrawal to INDEX_WITHDRAW. An SMSSDK event handler is
 * registered in initDatas and unregistered in onDestroy.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lansavik.riderside.jyg_riderside.utils.StringFormatUtil;
import com.lansavik.riderside.jyg_riderside.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class WithdrawalsActivity extends BaseFragmentActivity implements OnSendMessageHandler, View.OnClickListener {
    private CommTitleBar titleBar;
    private TextView tv_yue, tvLoginConfirmNumber;
    private EditText et_yanzhengma, et_account_name, et_withdrawals_account, et_withdrawals_money;
    /**
     * Kept as a field so onDestroy can unregister the same instance that myEventHandler
     * registered.
     */
    private EventHandler eventHandler;
    private Button bt_queding;
    /**
     * Read in initDatas and read again on each confirm click. It may be null, so every request
     * method checks it before use.
     */
    private Login login;
    private TextView tvCardTip;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_withdrawals);
    }

    @Override
    protected void findViewById() {
        titleBar = (CommTitleBar) findViewById(R.id.title_bar);
        tvCardTip = (TextView) findViewById(R.id.text1);
        tvLoginConfirmNumber = (TextView) findViewById(R.id.tv_login_confirm_number);
        tvLoginConfirmNumber.setOnClickListener(this);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
        et_account_name = (EditText) findViewById(R.id.et_account_name);
        et_withdrawals_account = (EditText) findViewById(R.id.et_withdrawals_account);
        et_withdrawals_money = (EditText) findViewById(R.id.et_withdrawals_money);
        bt_queding = (Button) findViewById(R.id.bt_queding);
        bt_queding.setOnClickListener(this);
    }

    @Override
    protected void initActionBar() {
        titleBar.setTitle("提现");
        titleBar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        // May be null when no session is stored. The click handlers then send the user to
        // LoginActivity instead of making a request.
        login = MyApplication.getLogin();
        // Registering here keeps the SMSSDK callback active for the whole life of the screen,
        // until onDestroy removes it.
        myEventHandler();
        Intent intent = getIntent();
        // The balance string is shown exactly as passed. A missing extra is null, and string
        // concatenation turns it into "￥null".
        String overage = intent.getStringExtra("overage");
        tv_yue.setText("￥" + overage);
        String wholeStr = "保障财产，您只能使用"+ "本人" +"银行卡";
        // The full sentence, the substring to highlight and a red colour resource are passed in.
        // The resulting styled text becomes the card tip.
        StringFormatUtil spanStr=new StringFormatUtil(this,wholeStr,"本人",R.color.text_red).fillColor();
        tvCardTip.setText(spanStr.getResult());
    }

    @Override
    protected void main() {

    }

    /**
     * 发送验证码请求
     */
    private void initMessage() {
        // onClick already checks login before calling this method. If login is null here, nothing
        // is sent and the label stays disabled.
        if (login != null) {
            HttpsUtils httpsUtils = new HttpsUtils(Contants.SEND_CODE) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToast(WithdrawalsActivity.this, "获取验证码失败");
                    tvLoginConfirmNumber.setEnabled(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            // The countdown starts only after the server confirms with status 1.
                            // The label therefore stays disabled for the full 60 s, and onFinish
                            // re-enables it.
                            timer.start();
                            ToastUtil.showToast(WithdrawalsActivity.this, "验证码已发送");
                        } else {
                            ToastUtil.showToast(WithdrawalsActivity.this, "验证码发送失败");
                            // Re-enabling the label on a bad status, a parse failure or a network
                            // error lets the user ask for a new code straight away.
                            tvLoginConfirmNumber.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(WithdrawalsActivity.this, "验证码发送失败");
                        tvLoginConfirmNumber.setEnabled(true);
                    }
                }
            };

            // The code goes to the phone number stored in the session, not to a number the user
            // types.
            httpsUtils.addParam("mobile", login.getPhone());
            httpsUtils.send();
        }
    }


    private void checkCode() {
        // onClick has already rejected an empty code, so this branch only catches input that is
        // blank once trimmed.
        if (et_yanzhengma.getText().toString().trim().isEmpty()) {
            ToastUtil.showToast(this, "请输入验证码");
        } else {
            HttpsUtils httpsUtils = new HttpsUtils(Contants.CHECK_CODE) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToast(WithdrawalsActivity.this, "网络连接异常，请检查网络设置");
                    bt_queding.setEnabled(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            // This is the only way the confirm button reaches WithDrawals. The
                            // button stays disabled until the withdrawal response re-enables it.
                            WithDrawals();
                        } else {
                            ToastUtil.showToast(WithdrawalsActivity.this, "验证码错误");
                            bt_queding.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(WithdrawalsActivity.this, "网络连接异常，请检查网络设置");
                        bt_queding.setEnabled(true);
                    }
                }
            };

            // The same stored phone is sent with the trimmed code, so the server can check the
            // code against the number it texted.
            httpsUtils.addParam("mobile", login.getPhone())
                    .addParams("verify", et_yanzhengma.getText().toString().trim());
            httpsUtils.send();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from updating views after the activity is
        // destroyed.
        timer.cancel();
        SMSSDK.unregisterEventHandler(eventHandler); //解除事件监听
    }

    /**
     * 注册短信SDK事件回调
     */
    private void myEventHandler() {
        // SMSSDK invokes afterEvent from its own callbacks. All Toasts and the withdrawal call are
        // posted through runOnUiThread so they run on the main thread.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // A completed submit-code event calls WithDrawals directly, without the
                    // CHECK_CODE request.
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //提现提现
                                WithDrawals();
                            }
                        });
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//服务器验证码发送成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WithdrawalsActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // On failure, data is treated as a Throwable whose message is parsed as JSON.
                    // For example, status 3 with a non-empty detail shows that detail. Status 0 or
                    // an empty detail shows nothing. A message that is not JSON shows "验证码获取失败".
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Throwable throwable = (Throwable) data;
                                throwable.printStackTrace();
                                JSONObject object = new JSONObject(throwable.getMessage());
                                String des = object.optString("detail");//错误描述
                                int status = object.optInt("status");//错误代码
                                if (status > 0 && !TextUtils.isEmpty(des)) {
                                    Toast.makeText(WithdrawalsActivity.this, des, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } catch (Exception e) {
                                Toast.makeText(WithdrawalsActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    ((Throwable) data).printStackTrace();
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * 提现
     */
    private void WithDrawals() {
        if (login != null) {
            HttpsUtils utils = new HttpsUtils(Contants.INDEX_WITHDRAW) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(WithdrawalsActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
                    bt_queding.setEnabled(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.i("======", response);
                    // The button is re-enabled before parsing, so any response, including
                    // unparseable text, leaves it usable again.
                    bt_queding.setEnabled(true);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        // Status 0 means failure and status 1 means success, which closes the
                        // screen. Status 5 clears the saved login and opens LoginActivity. Any
                        // other status produces no message.
                        if (status == 0) {
                            Toast.makeText(WithdrawalsActivity.this, "提现失败", Toast.LENGTH_SHORT).show();
                        } else if (status == 1) {
                            Toast.makeText(WithdrawalsActivity.this, "提现成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (status == 5) {
                            Toast.makeText(WithdrawalsActivity.this, R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
                            MyApplication.saveLogin(null);
                            startActivity(new Intent(WithdrawalsActivity.this, LoginActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(WithdrawalsActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
                    }
                }
            };
            Log.i(TAG, "WithDrawals: " + login.getRiderid());
            utils.addParam("rid", login.getRiderid());
            utils.addParam("token", login.getToken());
            // The amount is sent as typed, with no trimming or numeric check. onClick only made
            // sure the trimmed text was not empty.
            utils.addParam("money", et_withdrawals_money.getText().toString());
            utils.send();
        } else {
            Toast.makeText(this, R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * 获取验证码倒计时
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division drops the fraction, so 59 400 ms left shows "59s". Ticks arrive
            // about every 1000 ms across the 60 000 ms total.
            tvLoginConfirmNumber.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label is enabled again and reads "重新获取", so the user
            // can request another code.
            tvLoginConfirmNumber.setEnabled(true);
            tvLoginConfirmNumber.setText("重新获取");
        }
    };

    @Override
    public boolean onSendMessage(String country, String phone) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_confirm_number:
                if (login != null) {
                    // Disabling the label before the request stops a second tap from sending a
                    // second code. The error callbacks or the timer's onFinish re-enable it.
                    tvLoginConfirmNumber.setEnabled(false);
                    initMessage();
                } else {
                    Toast.makeText(this, R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }

                break;
            case R.id.bt_queding:

                // Checks run in this order: amount not empty, then code not empty, then code
                // exactly 4 characters long. Only input that passes all three reaches checkCode.
                if (et_withdrawals_money.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入提现金额", Toast.LENGTH_LONG).show();
                } else if (!et_yanzhengma.getText().toString().equals("")) {
                    if (et_yanzhengma.getText().toString().length() == 4) {
                        // Login is read again so that a session saved since initDatas is used for
                        // the request.
                        login = MyApplication.getLogin();
                        if (login != null) {
                            bt_queding.setEnabled(false);
                            checkCode();
                        } else {
                            // Unlike the code-label branch, a missing login here only shows a
                            // Toast. It does not open LoginActivity.
                            Toast.makeText(this, R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "验证码输入错误", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }
}
