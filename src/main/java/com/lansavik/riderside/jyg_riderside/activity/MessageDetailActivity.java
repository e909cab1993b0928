/*
 * Shows the detail page of one message. It reads the message id from the launching intent and asks
 * the server at Contants.USER_JUMP_HTML for it, sending the stored rider id and token. The URL in
 * the reply is then loaded into a WebView. A loading dialog stays up until a reply comes, an error
 * occurs, or no login is found. A status of 9 in the reply sends the user to LoginActivity and
 * closes this screen.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.bean.MessageDetailBean;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseFragmentActivity {

    private CommTitleBar tbMessageDetail;
    /**
     * Read once, when the activity object is built, so a login saved afterwards is not seen here.
     * If it is null, initData sends no request.
     */
    private Login loginModel = MyApplication.getLogin();
    private WebView wbMessageDetail;
    private String tid;
    private String type;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_message_detail);
    }

    @Override
    protected void findViewById() {
        tbMessageDetail = (CommTitleBar) findViewById(R.id.tb_message_detail);
        wbMessageDetail = (WebView) findViewById(R.id.wb_message_detail);
    }

    @Override
    protected void initActionBar() {
        tbMessageDetail.setTitle("消息详情");
        tbMessageDetail.setLeftView(R.mipmap.img_icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDetailActivity.this.finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        // The tid extra is the id of the message to show. It is null if the caller did not set it,
        // and it is forwarded as it is in the tid parameter.
        tid = getIntent().getStringExtra("tid");
    }

    @Override
    protected void main() {
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    private void initData() {
        showDialog();
        // Without a stored login there is no rider id or token to send. The dialog is just closed,
        // and the WebView stays blank.
        if(loginModel != null){
            HttpsUtils httpUtils = new HttpsUtils(Contants.USER_JUMP_HTML) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    hideDialog();
                    Toast(MessageDetailActivity.this,getString(R.string.qing_jian_cha_nin_de_wang_luo_lian_jie));
                }

                @Override
                public void onResponse(String response, int id) {
                    hideDialog();
                    Log.i("messageDetail", "onResponse: "+response);
                    try {
                        JSONObject object = new JSONObject(response);
                        // getInt throws JSONException if status is missing or not a number. The
                        // catch below only prints it, so the page stays empty. Any status other
                        // than 1 or 9 also does nothing beyond closing the dialog.
                        int status = object.getInt("status");
                        if(status == 1){
                            MessageDetailBean bean = new Gson().fromJson(response, MessageDetailBean.class);
                            // On status 1, the msg field of the reply holds the address of the
                            // page to show, so it is loaded as a URL and not shown as text.
                            wbMessageDetail.loadUrl(bean.getMsg());
                        }else if(status == 9){
                            Toast(MessageDetailActivity.this,getString(R.string.token_yan_zheng_shi_bai));
                            startActivity(new Intent(MessageDetailActivity.this,LoginActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            httpUtils.addParam("tid",tid);
            httpUtils.addParam("rid",loginModel.getRiderid());
            httpUtils.addParam("token", loginModel.getToken());
            httpUtils.send();
        } else {
            hideDialog();
        }
    }
}
