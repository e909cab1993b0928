/*
 * Lists the rider's tasks. main() sets up a vertical RecyclerView backed by a MyTaskFirstAdapter,
 * and initDatas() requests page pageNum of tasks from Contants.MY_WORK with the stored rider id
 * and token. On a status 1 reply, the msg array is parsed into MyTask objects and handed to the
 * adapter. Status 0 shows the no-data toast, and status 5 opens the login screen.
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
import com.lansavik.riderside.jyg_riderside.adapter.MyTaskFirstAdapter;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.bean.MyTask;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：任务中心
 */

public class MyTaskActivity extends BaseFragmentActivity {
    private CommTitleBar tbMyTask;
    private RecyclerView rvMyTask;

    /**
     * Replaced as a whole by each parsed reply; new results are never appended to it.
     */
    private ArrayList<MyTask> myTasks = new ArrayList<>();
    /**
     * Created in initRecyclerView, which main() calls. The status 1 branch calls setDatas on it,
     * so the adapter must exist before the reply arrives.
     */
    private MyTaskFirstAdapter adapter = null;
    private Login login = MyApplication.getLogin();
    /**
     * Sent as the page parameter. Nothing in this class changes it, so only page 1 is requested.
     */
    private int pageNum = 1;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_my_task);
    }

    @Override
    protected void findViewById() {
        tbMyTask = (CommTitleBar) findViewById(R.id.tb_activity_my_task);
        rvMyTask = (RecyclerView) findViewById(R.id.rv_activity_my_task);
    }

    @Override
    protected void initActionBar() {
        tbMyTask.setTitle("我的任务");
        tbMyTask.setLeftView(R.drawable.ico_fanhui_1,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyTaskActivity.this.finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        // With no stored login, no request is made at all, and the list stays empty without any
        // message.
        if (login == null) {
            return;
        }
        HttpsUtils utils = new HttpsUtils(Contants.MY_WORK) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyTaskActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("======", response);
                try {
                    JSONObject jsonObject =new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if(status == 1){
                        // getString on an array value returns its JSON text. Gson then parses that
                        // text using a TypeToken, which keeps the element type MyTask despite type
                        // erasure; a msg of [{...},{...}] yields a list of two tasks.
                        String msg = jsonObject.getString("msg");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<MyTask>>() {}.getType();
                        myTasks = gson.fromJson(msg, type);
                        adapter.setDatas(myTasks);
                    }else if(status == 0){
                        Toast.makeText(MyTaskActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
                    }else if(status == 5){
                        // The login screen opens on top of this one, and this screen is not
                        // finished.
                        intentActivity(MyTaskActivity.this, LoginActivity.class, null);
                        Toast.makeText(MyTaskActivity.this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        utils.addParam("rid",login.getRiderid());
        utils.addParam("token",login.getToken());
        utils.addParam("page",String.valueOf(pageNum));
        utils.send();

    }

    @Override
    protected void main() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // VERTICAL is already the default orientation of LinearLayoutManager, so this call only
        // states it explicitly.
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMyTask.setLayoutManager(manager);
        adapter = new MyTaskFirstAdapter(this);
        rvMyTask.setAdapter(adapter);
    }

}
