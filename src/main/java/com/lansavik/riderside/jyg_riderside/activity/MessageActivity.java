/*
 * Shows a list of announcements fetched from Contants.MESSAGE_LIST in a RecyclerView wrapped by
 * LoadMoreWrapper, inside a SwipeRefreshLayout. main builds the list and starts the first load,
 * and initData either replaces or appends items depending on `page`. Pull-to-refresh waits two
 * seconds through mHandler, resets to page 1 and reloads. While registered with MyReceiver, a push
 * calls refreshUi, which reloads as well; the listener is set on resume and cleared on destroy.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.adapter.MessageAdapter;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.bean.MessageBean;
import com.lansavik.riderside.jyg_riderside.loadmore.LoadMoreWrapper;
import com.lansavik.riderside.jyg_riderside.receiver.MyReceiver;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, MyReceiver.RefreshListener {

    private SwipeRefreshLayout srMessage;
    private CommTitleBar tbMessage;
    private RecyclerView rvMessage;
    /**
     * The `what` code that mHandler maps to "reset to page 1 and reload".
     */
    private static final int REFRESH_COMPLETE = 0X110;
    /**
     * Read once when the activity object is created; initData uses this captured value for the
     * activity's whole life.
     */
    private Login login = MyApplication.getLogin();
    private MessageAdapter adapter;
    private MessageBean bean;
    /**
     * Selects replace (1) or append (anything else) in initData; this class only ever sets it to
     * 1.
     */
    private int page = 1;
    private LoadMoreWrapper mLoadMoreWrapper;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void findViewById() {
        srMessage = (SwipeRefreshLayout) findViewById(R.id.sr_message);
        tbMessage = (CommTitleBar) findViewById(R.id.tb_message);
        rvMessage = (RecyclerView) findViewById(R.id.rv_message);
    }

    @Override
    protected void initActionBar() {
        tbMessage.setTitle("活动公告");
        tbMessage.setLeftView(R.mipmap.img_icon_back_white, new View.OnClickListener() {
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
        initRecyclerView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared in onDestroy rather than onPause, so a push that arrives while the screen is
        // paused still triggers refreshUi.
        MyReceiver.setListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyReceiver.setListener(null);
        // Drops a pending delayed REFRESH_COMPLETE, so initData is not run after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }


    private void initRecyclerView() {
        rvMessage.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        adapter = new MessageAdapter(this);
        // The wrapper adds a footer with load states: onRetry repeats initData, while onLoadMore
        // only resets the footer to complete.
        mLoadMoreWrapper = new LoadMoreWrapper(this, adapter);
        mLoadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {
            @Override
            public void onRetry() {
                initData();
            }

            @Override
            public void onLoadMore() {
                mLoadMoreWrapper.showLoadComplete();
            }
        });
        // The RecyclerView's adapter is the wrapper, which is why initData calls
        // notifyDataSetChanged on mLoadMoreWrapper rather than on adapter.
        rvMessage.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.showLoadComplete();
        srMessage.setOnRefreshListener(this);
        srMessage.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Spinner shown for the first load; initData's callbacks turn it off, as does the no-login
        // branch.
        srMessage.setRefreshing(true);
    }

    private void initData() {
        // Shown before the login check so that both the request callbacks and the no-login branch
        // can hide it.
        showDialog();
        if (login != null) {
            HttpsUtils httpsUtils = new HttpsUtils(Contants.MESSAGE_LIST) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    srMessage.setRefreshing(false);
                    mLoadMoreWrapper.showLoadError();
                    hideDialog();
                }

                @Override
                public void onResponse(String response, int id) {
                    // Dialog, spinner and footer are reset before parsing, so they clear even when
                    // the status is not 1 or the JSON is malformed.
                    hideDialog();
                    srMessage.setRefreshing(false);
                    mLoadMoreWrapper.showLoadComplete();
                    try {
                        JSONObject object = new JSONObject(response);
                        int status = object.getInt("status");
                        if (status == 1) {
                            // The whole response is mapped to MessageBean; on page 1 its msg list
                            // replaces the adapter data, and on later pages it is appended.
                            bean = new Gson().fromJson(response, MessageBean.class);
                            if (page == 1) {
                                adapter.setData(bean.getMsg());
                            } else {
                                adapter.addData(bean.getMsg());
                            }
                            mLoadMoreWrapper.notifyDataSetChanged();
                        } else if (status == 9) {
                            Toast(MessageActivity.this, getString(R.string.token_yan_zheng_shi_bai));
                            startActivity(new Intent(MessageActivity.this, LoginActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            httpsUtils.addParam("rid", login.getRiderid());
            httpsUtils.addParam("token", login.getToken());
            httpsUtils.send();
        } else {
            hideDialog();
            srMessage.setRefreshing(false);
        }

    }

    @Override
    public void onRefresh() {
        // The reload runs 2000 ms after the pull, through REFRESH_COMPLETE on mHandler, and the
        // spinner stays up until initData's response arrives.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
    }

    @Override
    public void refreshUi() {
        // Called by MyReceiver; reloads with the current page value, which in this class is always
        // 1.
        initData();
    }

    /**
     * The handler is an anonymous inner class bound to the thread that creates the activity.
     * Messages still pending are removed in onDestroy.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    // Resetting to 1 makes the response replace the list instead of appending to
                    // it.
                    page = 1;
                    initData();
                    break;
                default:
                    break;
            }

        }
    };
}
