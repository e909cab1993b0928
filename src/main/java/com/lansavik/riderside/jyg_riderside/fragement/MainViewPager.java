/*
 * Shows one list of a rider's orders in a pull-to-refresh list, where type picks which of three
 * order endpoints is queried. getData drives everything: with no saved login it shows a login
 * prompt, when the rider is not open it shows a rest panel, and otherwise it posts rider id,
 * token, page, location and city and fills or extends the list from the reply. It also re-checks
 * the rider's verification status on each call. The page field is shared state: a pull-to-refresh
 * resets it to 1 after a 2-second delay, and each successful page increments it so load-more
 * fetches the next one. Every getData outcome reports to the DataLoaded callback and stops the
 * refresh spinner.
 */
package com.lansavik.riderside.jyg_riderside.fragement;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.activity.LoginActivity;
import com.lansavik.riderside.jyg_riderside.activity.RenZhengActivity;
import com.lansavik.riderside.jyg_riderside.adapter.OrderAdapter;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragment;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.bean.OrderBean;
import com.lansavik.riderside.jyg_riderside.loadmore.LoadMoreWrapper;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;
import com.lansavik.riderside.jyg_riderside.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainViewPager extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Message code the handler matches to run the delayed reload.
     */
    private static final int REFRESH_COMPLETE = 0X110;
    private OrderAdapter adapter =null;
    private HttpsUtils httpsUtils =null;
    private Login login =null;
    private String url;//地址
    /**
     * Next page to request; 1 replaces the list, higher values append, and it is incremented after
     * each status-1 reply.
     */
    private int page=1;
    /**
     * 0 queries the mission list, 1 the pick-up list, any other value the third list; it is also
     * passed to the adapter when that is built.
     */
    private int type = 0;
    /**
     * Latest page received only, not the whole list; load-more checks its size.
     */
    private OrderBean bean;
    private boolean isFirst=true;
    /**
     * Becomes true after the first result, and gates the location-failure toast so it is not shown
     * on the first load.
     */
    public  boolean loaded=false;
    private DataLoaded dataLoaded;
    public void setDataLoaded(DataLoaded dataLoaded){
        this.dataLoaded = dataLoaded;
    }
    public void setType(int type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Empty-list panel, rest panel and verification prompt; the first two and the list swap
     * visibility, while the verification prompt is toggled separately.
     */
    private LinearLayout rl_item_vp_no_data,ll_item_vp_no_open,ll_item_vp_no_renzheng;
    private TextView tv_renzheng;
    private SwipeRefreshLayout id_swipe_ly;
    private RecyclerView rvOrderList;
    private LoadMoreWrapper mLoadMoreWrapper;
    @Override
    protected int getLayoutId() {
        return R.layout.item_vp_fragment_main;
    }

    @Override
    protected void findViewById() {
        id_swipe_ly= (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        rvOrderList= (RecyclerView) findViewById(R.id.rv_item_vp_fragment_main);
        ll_item_vp_no_open= (LinearLayout) findViewById(R.id.ll_item_vp_no_open);
        ll_item_vp_no_renzheng= (LinearLayout) findViewById(R.id.ll_item_vp_no_renzheng);
        rl_item_vp_no_data= (LinearLayout) findViewById(R.id.rl_item_vp_no_data);
        tv_renzheng= (TextView) findViewById(R.id.tv_renzheng);
    }

    @Override
    protected void initActionBar() {

    }

    @Override
    protected void initDatas() {
        login = MyApplication.getLogin();
        id_swipe_ly.setOnRefreshListener(this);
        id_swipe_ly.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_blue_bright,
                android.R.color.holo_blue_bright, android.R.color.holo_blue_bright);
        // Shows the spinner for the first load; each getData branch turns it off.
        id_swipe_ly.setRefreshing(true);
        getData(1);
    }
    @Override
    protected void main() {
        initRecyclerView();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvOrderList.setLayoutManager(manager);
        adapter = new OrderAdapter(getActivity(),type);
        // The adapter calls refresh with its current items; an empty list switches to the empty
        // panel and clears the adapter.
        adapter.setListener(new OrderAdapter.NoDataListener() {
            @Override
            public void showTextDialog(String title) {

            }

            @Override
            public void refresh(List<OrderBean.MsgBean >bean) {
                if(bean.size()==0){
                    ll_item_vp_no_open.setVisibility(View.GONE);
                    rl_item_vp_no_data.setVisibility(View.VISIBLE);
                    rvOrderList.setVisibility(View.GONE);
                    adapter.setBean(null);
                }
                mLoadMoreWrapper.notifyDataSetChanged();
            }
        });
        // The wrapper adds the load-more footer around the adapter and is what the RecyclerView
        // holds, so change notifications go through it.
        mLoadMoreWrapper = new LoadMoreWrapper(getActivity(),adapter);
        mLoadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {
            @Override
            public void onRetry() {
                getData(1);
            }
            @Override
            public void onLoadMore() {
                // A page under 10 items is treated as the last: a 7-item page shows the footer as
                // complete, while a 10-item page requests the page value already advanced after
                // it.
                if(bean==null||bean.getMsg().size()<10){
                    mLoadMoreWrapper.showLoadComplete();
                    return;
                }
                getData(1);

            }
        });
        rvOrderList.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.showLoadComplete();
    }

    public void getData(int isActivity){
        // Re-read on every call so a login, logout or cleared token since the last load takes
        // effect.
        login = MyApplication.getLogin();
        if(login!=null){
            // Verification status is requested alongside the order list on every load with a
            // login.
            getIsRenZheng();
            tv_renzheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentActivity(getActivity(), RenZhengActivity.class,null);
                }
            });
            // No order request is sent; the rest panel is shown and loading is reported as
            // finished.
            if(login.getOpen()==0){//休息
                loaded=true;
                setClose();
                dataLoaded.complete();
                id_swipe_ly.setRefreshing(false);
            }else{//开始接单
                String url;
                if(type==0){
                    url= Contants.ORDER_LIST_MISSION;
                }else if(type==1){
                    url= Contants.ORDER_LIST_PICK_UP;
                }else{
                    url= Contants.ORDER_LIST_PEISONGZHONG;
                }
                httpsUtils = new HttpsUtils(url) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dataLoaded.complete();
                        mLoadMoreWrapper.showLoadError();
                        id_swipe_ly.setRefreshing(false);
                        Toast.makeText(getContext(), R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // Completion is reported before parsing, so the spinner stops even when
                        // the reply cannot be parsed.
                        loaded=true;
                        dataLoaded.complete();
                        mLoadMoreWrapper.showLoadComplete();
                        id_swipe_ly.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            // status 0 means no orders (on a later page, none past those shown), 1
                            // means a page of orders, and 5 means an invalid token, which clears
                            // the saved login. Other values leave the views unchanged.
                            if(status==0&&page==1){
                                ll_item_vp_no_open.setVisibility(View.GONE);
                                rl_item_vp_no_data.setVisibility(View.VISIBLE);
                                rvOrderList.setVisibility(View.GONE);
                                adapter.setBean(null);
                                mLoadMoreWrapper.notifyDataSetChanged();
                            }else if(status==1){
                                ll_item_vp_no_open.setVisibility(View.GONE);
                                rl_item_vp_no_data.setVisibility(View.GONE);
                                rvOrderList.setVisibility(View.VISIBLE);
                                Gson gson = new Gson();
                                // Overwrites bean with just this page, which is what the load-more
                                // size check relies on.
                                bean = gson.fromJson(response, OrderBean.class);
                                // Example: after a refresh page is 1, so the list is replaced and
                                // page becomes 2; a load-more then sends page 2, appends it and
                                // page becomes 3.
                                if(page==1){
                                    adapter.setBean(bean.getMsg());
                                }else{
                                    adapter.addBean(bean.getMsg());
                                }
                                mLoadMoreWrapper.notifyDataSetChanged();
                                page++;
                            }else if(status==5){
                                Toast.makeText(getContext(), R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
                                // With the saved login cleared, the next getData takes the
                                // no-login branch.
                                MyApplication.saveLogin(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                httpsUtils.addParam("rid",login.getRiderid());
                httpsUtils.addParam("token",login.getToken());
                httpsUtils.addParam("page",page+"");
                if(MyApplication.rider!=null){
                    // Location is sent as "longitude,latitude", or as an empty string when none is
                    // known.
                    httpsUtils.addParam("zb",MyApplication.rider.longitude+","+MyApplication.rider.latitude);
                }else{
                    httpsUtils.addParam("zb","");
                    if(loaded){
                        ToastUtil.showToast(getContext(),"定位失败，请检查权限及gps开关是否开启");
                    }
                }
                httpsUtils.addParam("city",MyApplication.city);
                httpsUtils.send();
            }
        }else{
            // Without a login the rest panel is shown, the verification prompt is hidden, and the
            // prompt text is rebound to open the login screen.
            loaded=true;
            dataLoaded.complete();
            id_swipe_ly.setRefreshing(false);
            setClose();
            ll_item_vp_no_renzheng.setVisibility(View.GONE);
            tv_renzheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentActivity(getActivity(), LoginActivity.class,null);
                }
            });
        }
    }
    @Override
    public void onRefresh() {

        // The actual reload happens 2 seconds later in the handler; the spinner stays on until
        // getData's callbacks stop it.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
    }

    /**
     * Runs on the looper of the thread that creates the fragment, so getData and view updates
     * happen on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    // Reset first so the reply replaces the list instead of appending to it.
                    page=1;
                    getData(1);
                    break;
            }
        }
    };
    /**
     * Called by the owner-supplied listener once a getData attempt has finished, on every branch.
     */
    public interface DataLoaded {
        void complete();
    }
    /**
     * Shows the rest panel and hides both the list and the empty panel, leaving the verification
     * prompt as it was.
     */
    public void setClose(){
        rl_item_vp_no_data.setVisibility(View.GONE);
        ll_item_vp_no_open.setVisibility(View.VISIBLE);
        rvOrderList.setVisibility(View.GONE);
    }
    /**
     * Posts rider id and token to the verification endpoint, stores the result on the login and
     * shows or hides the verification prompt.
     */
    private void getIsRenZheng(){
        HttpsUtils utils = new HttpsUtils(Contants.VERIFIED_IMG) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The flag is set to 0 here but not saved.
                login.setIsRenZheng(0);
                Toast.makeText(getActivity(), "未获取到认证状态", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if(status==1){
                        JSONObject msg = jsonObject.getJSONObject("msg");
                        String verifyStatus = msg.getString("status");
                        // Only the status string "1" counts as verified; any other value sets the
                        // flag to 0 and shows the prompt.
                        if("1".equals(verifyStatus)){
                            login.setIsRenZheng(1);
                            ll_item_vp_no_renzheng.setVisibility(View.GONE);
                        }else{
                            login.setIsRenZheng(0);
                            ll_item_vp_no_renzheng.setVisibility(View.VISIBLE);
                        }
                        // Saved so the verification flag persists with the login.
                        MyApplication.saveLogin(login);
                    }else if(status==0){
                        Toast.makeText(getActivity(), "未获取到认证状态", Toast.LENGTH_LONG).show();
                    }else if(status==5){
                        // Status 5 sends the rider to the login screen but leaves the saved login
                        // in place.
                        intentActivity(getActivity(),LoginActivity.class,null);
                        Toast.makeText(getActivity(), "登录超时，请重新登录", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        utils.addParam("rid",login.getRiderid());
        utils.addParam("token",login.getToken());
        utils.send();
    }
}
