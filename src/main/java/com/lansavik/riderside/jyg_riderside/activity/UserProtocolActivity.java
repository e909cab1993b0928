/*
 * Shows the user agreement in a WebView under a title bar whose back icon closes the screen. main
 * calls getData, which asks USER_JUMP_HTML for the page address and loads whatever msg comes back.
 * The page stays blank when the request fails or the status is not 1.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户协议：reached from the login screen, so the request carries no login.
 */
public class UserProtocolActivity extends BaseFragmentActivity {
    private CommTitleBar title_bar;

    private WebView wb_help_center;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_guize);
    }

    @Override
    protected void findViewById() {
        title_bar = (CommTitleBar) findViewById(R.id.title_bar);
        wb_help_center = (WebView) findViewById(R.id.wb_help_center);
    }

    @Override
    protected void initActionBar() {
        title_bar.setTitle("用户协议");
        title_bar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void main() {
        getData();
    }

    /**
     * Asks for the agreement's page URL and loads the returned "msg" when status is 1.
     */
    private void getData() {
        HttpsUtils httpUtils = new HttpsUtils(Contants.USER_JUMP_HTML) {
            // Empty, so a network failure gives the rider no message and the WebView stays blank.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // Logs the raw reply under user_protocol so the returned address can be checked.
                Log.i("user_protocol", "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        String msg = jsonObject.getString("msg");
                        wb_help_center.loadUrl(msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks status or msg, lands here and only
                    // prints the trace.
                    e.printStackTrace();
                }
            }
        };
        // Sent with no parameter added, unlike the withdrawal page, which adds a category.
        httpUtils.send();
    }
}
