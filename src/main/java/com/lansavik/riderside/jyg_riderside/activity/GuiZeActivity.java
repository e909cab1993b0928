/*
 * Shows the rules page in a WebView. When the screen starts, it requests JUMPHTML with category
 * "4". When the response has status 1, the "msg" field is loaded as a URL. A network error, any
 * other status or a malformed body leaves the WebView empty.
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

public class GuiZeActivity extends BaseFragmentActivity {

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
        title_bar.setTitle("规则说明");
        title_bar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void main() {
        // The page content comes from the server, so loading starts here and nothing is shown
        // until the response arrives.
        getData();
    }

    /**
     * 获取后台数据
     */
    private void getData() {
        HttpsUtils httpUtils = new HttpsUtils(Contants.JUMPHTML) {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // Logs the raw response under the help_center tag.
                Log.i("help_center", "onResponse: " + response);
                try {
                    JSONObject o = new JSONObject(response);
                    int status = o.getInt("status");
                    // Only status 1 is acted on, and msg is treated as the page URL.
                    if (status == 1) {
                        String msg = o.getString("msg");
                        wb_help_center.loadUrl(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Category "4" selects which page the server returns.
        httpUtils.addParam("category", "4");
        httpUtils.send();
    }
}
