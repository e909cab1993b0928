/*
 * Shows the rider's wallet: the balance, whether a bank card is bound, and a list of wallet
 * entries, with routes to card binding and to withdrawal. Each onResume resets pageNum and sends
 * two separate requests, one to Contants.WALLET for balance and card and one to
 * Contants.WALLET_DETAIL for entries, both carrying the rider id and token from the shared Login.
 * The balance response also writes the phone into that Login and saves it. mBankCard ties the
 * parts together: the balance response fills it, the title bar hands it to BindCardActivity, and
 * the withdrawal button checks it.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.adapter.MyWalletAdapter;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.bean.BankCard;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.bean.MyWalletDetails;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseFragmentActivity {

    private RecyclerView rv_wallet_detailed;

    private CommTitleBar titleBar;

    private TextView tv_yue;
    private Button bt_tixian;

    private MyWalletAdapter adapter;

    /**
     * Read once when the activity is built. Every request takes rid and token from it, and a
     * successful balance response updates its phone and saves it.
     */
    private Login login = MyApplication.getLogin();

    /**
     * Replaced as a whole by each list response, never appended to.
     */
    private ArrayList<MyWalletDetails> myWallets = new ArrayList<>();

    /**
     * Sent as the page parameter of the list request. It is set back to 1 on every resume, so each
     * reload starts from the first page.
     */
    private int pageNum = 1;

    /**
     * Stays a fresh BankCard until a successful balance response fills it. It is passed as the
     * card extra to BindCardActivity and checked before withdrawal.
     */
    private BankCard mBankCard = new BankCard();

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_my_wallet);
    }

    @Override
    protected void findViewById() {
        titleBar = (CommTitleBar)findViewById(R.id.title_bar);
        tv_yue = (TextView)findViewById(R.id.tv_yue);
        bt_tixian = (Button)findViewById(R.id.bt_tixian);
    }

    @Override
    protected void initActionBar() {
        titleBar.setTitle("我的钱包");
        titleBar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWalletActivity.this.finish();
            }
        });
        titleBar.setRight2Text("绑定银行卡", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWalletActivity.this, BindCardActivity.class);
                // The extra holds whatever card state the last balance response left, or the fresh
                // object if none has arrived yet.
                intent.putExtra("card", mBankCard);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initDatas() {
        rv_wallet_detailed = (RecyclerView)findViewById(R.id.rv_wallet_detailed);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_wallet_detailed.setLayoutManager(manager);

        adapter = new MyWalletAdapter(this);
        rv_wallet_detailed.setAdapter(adapter);


        bt_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Withdrawal is allowed only when the last balance response reported cardflag 1.
                // The overage passed on is the text currently shown in tv_yue, not a value fetched
                // at click time.
                if(!mBankCard.isBind()){
                    Toast(MyWalletActivity.this, "请先点绑定银行卡");
                }else {
                    Map map = new HashMap();
                    map.put("overage", tv_yue.getText().toString());
                    intentActivity(MyWalletActivity.this, WithdrawalsActivity.class, map);
                }
            }
        });
    }

    @Override
    protected void main() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the balance and card state are fetched again when the
        // user returns from binding or withdrawal.
        pageNum=1;
        initData();
    }

    private void initData() {
        HttpsUtils httpsUtils = new HttpsUtils(Contants.WALLET) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyWalletActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(final String response, int id) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    // Status 1 carries a msg object. Statuses 0 and 5 are handled below, and any
                    // other status is ignored.
                    if(status==1){
                        JSONObject msg = jsonObject.getJSONObject("msg");
                        login.setPhone(msg.getString("phone"));
                        MyApplication.saveLogin(login);
                        tv_yue.setText(msg.getString("overage"));
                        // cardflag is compared as a string, so only the exact text 1 counts as
                        // bound. Otherwise only the bind flag is cleared, and the previous bank,
                        // number and name stay on the object.
                        if(msg.getString("cardflag").equals("1")){
                            mBankCard.setBind(true);
                            mBankCard.setBank(msg.getString("bank"));
                            mBankCard.setCardnum(msg.getString("cardnum"));
                            mBankCard.setRealname(msg.getString("realname"));
                        }else {
                            mBankCard.setBind(false);
                        }
                    }else if(status==0){
                        Toast.makeText(MyWalletActivity.this,"获取余额失败",Toast.LENGTH_LONG).show();
                    }else if(status==5){
                        // Status 5 is treated as a session timeout: it opens LoginActivity with no
                        // extras and shows a toast.
                        intentActivity(MyWalletActivity.this, LoginActivity.class,null);
                        Toast.makeText(MyWalletActivity.this,"登录超时，请重新登录",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        httpsUtils.addParam("rid",login.getRiderid());
        httpsUtils.addParam("token",login.getToken());
        httpsUtils.send();

        // This request is sent right after the balance request without waiting for it. The two
        // responses may arrive in either order, but they touch separate views and fields.
        HttpsUtils detailHttpsUtils = new HttpsUtils(Contants.WALLET_DETAIL) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyWalletActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(final String response, int id) {
                Log.i("======",response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if(status==1){
                        // msg is read as text, and Gson parses it into the typed entry list
                        // through a TypeToken. There is no status 0 branch here, so a failed list
                        // fetch leaves the list unchanged without a message.
                        String msg = jsonObject.getString("msg");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<MyWalletDetails>>(){}.getType();
                        myWallets=gson.fromJson(msg, listType);
                        adapter.setData(myWallets);
                    }else if(status==5){
                        intentActivity(MyWalletActivity.this, LoginActivity.class,null);
                        Toast.makeText(MyWalletActivity.this,"登录超时，请重新登录",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        detailHttpsUtils.addParam("rid",login.getRiderid());
        detailHttpsUtils.addParam("token",login.getToken());
        detailHttpsUtils.addParam("page", String.valueOf(pageNum));
        detailHttpsUtils.send();
    }

}
