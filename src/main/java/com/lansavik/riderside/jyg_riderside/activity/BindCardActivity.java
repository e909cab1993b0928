/*
 * Lets the rider enter or edit a bank card and sends it to BIND_CARD. initDatas fills the three
 * fields from a serialized BankCard extra when one is given, and main wires the button. bindCard
 * checks the trimmed input, posts it with the saved rider id and token, and acts on the status in
 * the JSON reply.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.bean.BankCard;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡：starts from the wallet's card (extra "card"); the wallet reloads on resume.
 */
public class BindCardActivity extends BaseFragmentActivity {
    private CommTitleBar title_bar;
    private EditText etBindCardName;
    private EditText etBindCardBank;
    private EditText etBindCardNum;
    private Button btBindCard;

    /**
     * Read once when the activity object is built, so bindCard sends the rid and token of this
     * copy rather than re-reading the saved login.
     */
    private Login login = MyApplication.getLogin();

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_bind_card);
    }

    @Override
    protected void findViewById() {
        title_bar = (CommTitleBar) findViewById(R.id.title_bar);
        etBindCardName = (EditText) findViewById(R.id.et_bind_card_name);
        etBindCardBank = (EditText) findViewById(R.id.et_bind_card_bank);
        etBindCardNum = (EditText) findViewById(R.id.et_bind_card_num);
        btBindCard = (Button) findViewById(R.id.bt_bind_card);
    }

    @Override
    protected void initActionBar() {
        title_bar.setTitle("绑定银行卡");
        title_bar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        // Without the extra the fields keep whatever the layout gives them, for a fresh entry.
        BankCard card = (BankCard) getIntent().getSerializableExtra("card");
        if (card != null) {
            etBindCardName.setText(card.getRealname());
            etBindCardBank.setText(card.getBank());
            etBindCardNum.setText(card.getCardnum());
        }
    }

    @Override
    protected void main() {
        btBindCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindCard();
            }
        });
    }

    private void bindCard() {
        String realname = etBindCardName.getText().toString().trim();
        String bank = etBindCardBank.getText().toString().trim();
        String cardnum = etBindCardNum.getText().toString().trim();
        // All three fields are required after trimming; a name of only spaces trims to an empty
        // string and stops here, before any request is sent.
        if (realname.isEmpty() || bank.isEmpty() || cardnum.isEmpty()) {
            Toast(BindCardActivity.this, "请填写完整信息");
            return;
        }
        // The anonymous subclass supplies the callbacks; the parameters are added below, and
        // nothing goes out until send().
        HttpsUtils httpsUtils = new HttpsUtils(Contants.BIND_CARD) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(BindCardActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status 1 closes the screen, 0 keeps it open for another try and 5 opens
                    // login; other statuses do nothing, and a reply without status throws
                    // JSONException, which only prints a trace.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Toast.makeText(BindCardActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (status == 0) {
                        Toast.makeText(BindCardActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
                    } else if (status == 5) {
                        // Login opens on top of this screen, which is not finished and so stays in
                        // the back stack.
                        intentActivity(BindCardActivity.this, LoginActivity.class, null);
                        Toast.makeText(BindCardActivity.this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // rid and token identify the rider; the other three values are the trimmed fields checked
        // above.
        httpsUtils.addParam("rid", login.getRiderid());
        httpsUtils.addParam("token", login.getToken());
        httpsUtils.addParam("realname", realname);
        httpsUtils.addParam("bank", bank);
        httpsUtils.addParam("cardnum", cardnum);
        httpsUtils.send();
    }
}
