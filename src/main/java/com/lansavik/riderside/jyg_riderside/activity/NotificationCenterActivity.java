/*
 * Shows the rider's notifications in a vertical list fetched from Contants.NOTICE. initDatas sends
 * one request with the rider id, token and page, and main builds the RecyclerView's layout manager
 * and adapter. The response callback writes into that adapter, so main must have run before a
 * response is handled. Status 1 replaces the list with the parsed msg, status 5 sends the user to
 * login, and network failures show a toast.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.adapter.NotificationCentetAdapter;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.bean.NotificationCenter;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCenterActivity extends BaseFragmentActivity {


    private RecyclerView rv_notification;

    private NotificationCentetAdapter adapter;

    /**
     * Null until the first successful response. After that it holds the list last handed to the
     * adapter.
     */
    private ArrayList<NotificationCenter> myNotifications;

    private CommTitleBar titleBar;

    private Login login = MyApplication.getLogin();

    /**
     * Not changed anywhere in this class, so every request asks for page 1.
     */
    private int pageNum =1;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_notification_center);
    }

    @Override
    protected void findViewById() {
        titleBar = (CommTitleBar)findViewById(R.id.title_bar);
        rv_notification = (RecyclerView)findViewById(R.id.rv_notification);

    }

    @Override
    protected void initActionBar() {
        titleBar.setTitle("通知中心");
        titleBar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        // The request is sent from this hook and not from onResume, so the list is not reloaded
        // when the user comes back to this screen.
        HttpsUtils httpsUtils = new HttpsUtils(Contants.NOTICE) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(NotificationCenterActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(final String response, int id) {
                Log.i("======",response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if(status==1){
                        // msg is taken as text. The TypeToken carries the ArrayList element type
                        // that a plain class literal cannot express, so Gson builds
                        // NotificationCenter items.
                        String msg = jsonObject.getString("msg");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<NotificationCenter>>(){}.getType();
                        myNotifications=gson.fromJson(msg, listType);
                        adapter.setDatas(myNotifications);
                    }else if(status==5){
                        intentActivity(NotificationCenterActivity.this, LoginActivity.class,null);
                        Toast.makeText(NotificationCenterActivity.this,"登录超时，请重新登录",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        httpsUtils.addParam("rid",login.getRiderid());
        httpsUtils.addParam("token",login.getToken());
        httpsUtils.addParam("page", String.valueOf(pageNum));
        httpsUtils.send();
    }

    @Override
    protected void main() {
        initRecyclerView();

    }

    /**
     * Creates the adapter that the NOTICE response callback fills. A response handled before this
     * runs would find adapter null.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_notification.setLayoutManager(manager);
        adapter = new NotificationCentetAdapter(this);
        rv_notification.setAdapter(adapter);



    }
}
