/*
 * Shows one delivery order to the rider and lets them act on it: accept it, confirm pickup or
 * confirm delivery, chosen by the "type" intent extra. In onCreate, after super.onCreate, the
 * goods list, map and bottom button are set up, a receiver for the rider-location broadcast is
 * registered, and getData requests the order. getData fills the text views, the goods list, the
 * two phone numbers and the shop and user markers. The bottom button runs OrderOperation, which
 * posts to the URL picked in initBtn and closes the page on success. The map, type, url and login
 * fields are shared across these steps.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.adapter.OrderDetailAdapter;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.bean.OrderDetailBean;
import com.lansavik.riderside.jyg_riderside.utils.ContactUtils;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.DateUtils;
import com.lansavik.riderside.jyg_riderside.utils.GoodsUtils;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String CTL_ACTION = "com.lansavik.riderside.jyg_riderside.locationservice";//广播标记
    private CommTitleBar tbOrderDetail;//标题头
    private TextView tvTime;//时间
    private TextView tvIncome;//收入
    private TextView tvShopName;//店铺名
    private TextView tvUserName;//用户名
    private TextView tvShopDistance;//商家距离
    private TextView tvUserDistance;//用户距离
    private TextView tvRemark;//备注
    private TextView tvNumber; //编号
    private RecyclerView rvOrderDetail; //商品信息列表
    private OrderDetailAdapter adapter = null; /** 商品信息详情*/

    private NestedScrollView nsvOrderDetail;
    private MapView mapView; //百度地图
    private BaiduMap map = null;//百度地图
    private LatLng rider;//骑手定位点
    private LatLng user; //用户定位点
    private LatLng shop;//商家定位点
    private LocationClient locationClient = null;//百度定位服务
    private ImageView ivShopContact; //联系商家
    private ImageView ivUserContact; //联系用户
    private Button btnBottom;
    private String shopPhone = "";//商家电话
    private String userPhone = "";//用户电话
    private String orderId = "";//订单id
    private String time = ""; //客户填写的时间
    private String pick_time = ""; //期望取货时间
    private String arrive_time = ""; //期望送货时间
    private String detail_url = "";//订单详情列表地址
    private String url = "";//button 操作链接
    private int toastSuccess = R.string.jie_dan_cheng_gong;
    private int toastFailed = R.string.jie_dan_shi_bai;
    private HttpsUtils httpsUtils = null;
    private Intent intent = null;
    /**
     * Read once when the activity is built; getData and OrderOperation read it again before each
     * request, so a login cleared meanwhile stops the request.
     */
    private Login login=MyApplication.getLogin();
    private changeReceiver receiver = null; // 定位广播接收器
    /**
     * 0 is the accept page, 1 the pickup page and 2 the delivery page, as mapped in initBtn; any
     * other value leaves url empty.
     */
    private int type = 0;//页面类型: 接单、取货、送货


    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    protected void findViewById() {

        mapView = (MapView) findViewById(R.id.mv_activity_order_detail);
        tbOrderDetail = (CommTitleBar) findViewById(R.id.tb_activity_order_detail);
        tvTime = (TextView) findViewById(R.id.tv_activity_order_detail_time);
        tvIncome = (TextView) findViewById(R.id.tv_activity_order_detail_income);
        tvShopName = (TextView) findViewById(R.id.tv_activity_order_detail_shop_name);
        tvUserName = (TextView) findViewById(R.id.tv_activity_order_detail_user_name);
        tvShopDistance = (TextView) findViewById(R.id.tv_activity_order_detail_shop_distance);
        tvUserDistance = (TextView) findViewById(R.id.tv_activity_order_detail_user_distance);
        tvRemark = (TextView) findViewById(R.id.tv_activity_order_detail_remark);
        tvNumber = (TextView) findViewById(R.id.tv_activity_order_detail_number);
        ivShopContact = (ImageView) findViewById(R.id.iv_activity_order_detail_shop_contact);
        ivUserContact = (ImageView) findViewById(R.id.iv_activity_order_detail_user_contact);
        btnBottom = (Button) findViewById(R.id.btn_activity_order_detail_bottom);
        nsvOrderDetail = (NestedScrollView) findViewById(R.id.nsv_activity_order_detail);
        // Click listeners are attached only for a logged-in, verified rider (getIsRenZheng() ==
        // 1); otherwise the two contact icons and the bottom button do nothing when tapped.
        if (login!=null) {
            if (login.getIsRenZheng() == 1) {
                ivShopContact.setOnClickListener(this);
                ivUserContact.setOnClickListener(this);
                btnBottom.setOnClickListener(this);
            } else {
                Toast.makeText(this, "请先完成实名认证", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this,R.string.token_yan_zheng_shi_bai,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initActionBar() {
        tbOrderDetail.setTitle("订单详情");
        tbOrderDetail.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        intent = this.getIntent();
        // A missing extra gives 0, so the page then behaves as the accept page.
        type = intent.getIntExtra("type", 0);//页面类型
        orderId = intent.getStringExtra("orderid");//订单Id
        time = intent.getStringExtra("time");//客户填写的时间
        // Read from the "pic_time" extra and sent to the server as "pick_time".
        pick_time = intent.getStringExtra("pic_time");//期望取货时间
        arrive_time = intent.getStringExtra("arrive_time");//送货时间
    }

    @Override
    protected void main() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initMapView and initBtn read mapView, btnBottom and type, so they depend on
        // super.onCreate having already run the view and data hooks.
        super.onCreate(savedInstanceState);
        initRecyclerView();
        initMapView();
        initBtn();
        receiver = new changeReceiver(); //定位广播
        IntentFilter filter = new IntentFilter(CTL_ACTION);
        // ContextWrapper passes the call to this activity, so the plain unregisterReceiver in
        // onDestroy removes the same registration.
        ContextWrapper wrapper = new ContextWrapper(this);
        wrapper.registerReceiver(receiver, filter);
        // Runs after initBtn, so type is already known when the request's status parameter is
        // chosen.
        getData();
    }

    @Override
    protected void onPause() {
        // The Baidu MapView must be told about the activity's pause, resume and destroy, which
        // these three overrides forward.
        mapView.onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        // Unregistering here stops onReceive from touching the map after it has been destroyed.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activity_order_detail_bottom:
                OrderOperation();
                break;
            // The shop-contact icon dials shopPhone and the user-contact icon dials userPhone; the
            // fields are filled from getMobile (shop) and getMobile2 (user) in getData.
            case R.id.iv_activity_order_detail_shop_contact: //联系商户

                ContactUtils.ContactUS(this, shopPhone);
                break;
            case R.id.iv_activity_order_detail_user_contact: //联系用户

                ContactUtils.ContactUS(this, userPhone);
                break;
            default:
                break;
        }
    }


    /**
     * 初始化商品信息列表
     */

    private void initRecyclerView() {
        // The list is looked up here rather than in findViewById; onCreate calls initRecyclerView
        // before getData can fill it.
        rvOrderDetail = (RecyclerView) findViewById(R.id.rv_activity_order_detail);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvOrderDetail.setLayoutManager(manager);
        // Turning off nested scrolling lets the list move together with the surrounding
        // NestedScrollView instead of scrolling on its own.
        rvOrderDetail.setNestedScrollingEnabled(false);//解决滑动嵌套问题

    }

    /**
     * 初始化MapView
     */

    private void initMapView() {
        map = mapView.getMap();
        map.clear();
        // The my-location layer must be on for the setMyLocationData calls in changeReceiver to
        // show the rider's position.
        map.setMyLocationEnabled(true);
        UiSettings ui = map.getUiSettings();
        // Tilt (overlooking) gestures are switched off; panning and zooming stay on.
        ui.setOverlookingGesturesEnabled(false);
        //设置地图缩放级别
        MapStatus mapStatus = new MapStatus.Builder().zoom(17.0f).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        map.setMapStatus(mapStatusUpdate);
        // While a finger drags over the map, the parent is asked not to intercept, so the drag
        // pans the map instead of scrolling the page. On up or cancel, interception is allowed
        // again. Returning false lets the map still handle every event.
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        v.getParent().requestDisallowInterceptTouchEvent(true); //禁止父view拦截MapView 的滑动事件
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;

                }
                return false;
            }
        });
        // The camera starts at the rider position held in MyApplication.rider, not at the shop or
        // the user.
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(MyApplication.rider);
        map.animateMapStatus(status);
    }

    //给商家位置和用户位置添加覆盖物
    private void addOverlay() {
        // The user marker uses ico_dingwei_1 and the shop marker ico_dingwei_2; both need shop and
        // user to be set, which getData checks before calling.
        BitmapDescriptor userIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.ico_dingwei_1);
        BitmapDescriptor shopIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.ico_dingwei_2);
        OverlayOptions shopOptions = new MarkerOptions().position(shop).icon(shopIcon);
        OverlayOptions userOptions = new MarkerOptions().position(user).icon(userIcon);
        map.addOverlay(shopOptions);
        map.addOverlay(userOptions);

    }

    /**
     * 获取订单详情数据
     */
    private void getData() {
        // Status 0 shows the same network toast as onError. Status 1 fills the page, and status 5
        // clears the saved login. Other statuses are ignored. A JSONException is only printed.
        httpsUtils = new HttpsUtils(Contants.ORDER_DETAIL) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(OrderDetailActivity.this, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject json = new JSONObject(response);
                    int sta = json.getInt("status");
                    if (sta == 0) //没数据
                    {
                        Toast.makeText(OrderDetailActivity.this, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
                    } else if (sta == 1) { //有数据
                        OrderDetailBean bean = new Gson().fromJson(response, OrderDetailBean.class);
                        // With a null msg the page stays empty, but no error is shown.
                        if (bean.getMsg() != null) {

                            // The server time arrives as a string and is converted to a double
                            // before DateUtils formats it, with an empty second argument.
                            tvTime.setText(DateUtils.getTime(Double.valueOf(bean.getMsg().getTime()), ""));

                            // The freight value is shown behind the jin_bi prefix string.
                            tvIncome.setText(getString(R.string.jin_bi) + bean.getMsg().getFreight());
                            tvShopName.setText(bean.getMsg().getShopname());
                            tvShopDistance.setText(bean.getMsg().getShop_distance());
                            tvUserDistance.setText(bean.getMsg().getUser_distance());
                            tvUserName.setText(bean.getMsg().getDestination());
                            tvRemark.setText(bean.getMsg().getCyaoqiu());
                            tvNumber.setText(bean.getMsg().getYundanid());

                            // The adapter is created on the first response and reused afterwards,
                            // with only its data swapped and the list refreshed.
                            if (adapter == null) {// 设置列表数据
                                adapter = new OrderDetailAdapter(OrderDetailActivity.this, GoodsUtils.getGoodsList(bean.getMsg().getGoodsinfo())); //商品消息
                                rvOrderDetail.setAdapter(adapter);
                            } else {
                                adapter.setBean(GoodsUtils.getGoodsList(bean.getMsg().getGoodsinfo()));
                                adapter.notifyDataSetChanged();
                            }

                            // Both coordinate strings are parsed by GoodsUtils.getLatLng; markers
                            // are added only when both results are non-null.
                            user = GoodsUtils.getLatLng(bean.getMsg().getUser_coordinate()); //用户位置
                            shop = GoodsUtils.getLatLng(bean.getMsg().getShop_coordinate());//商家位置

                            // These numbers are what the contact icons dial; until a response
                            // arrives they stay empty strings.
                            shopPhone = bean.getMsg().getMobile();
                            userPhone = bean.getMsg().getMobile2();
                            if (user != null && shop != null) addOverlay();//地图上标注用户、商家位置
                        }
                    } else if (sta == 5) { //token 验证失败
                        Toast.makeText(OrderDetailActivity.this,R.string.token_yan_zheng_shi_bai,Toast.LENGTH_SHORT).show();
                        MyApplication.saveLogin(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
		// With no login, no request is sent and the page keeps its empty views.
		login=MyApplication.getLogin();
        if(login!=null) {
            httpsUtils.addParam("rid", login.getRiderid()); //骑手ID
            httpsUtils.addParam("token", login.getToken()); //验证码
            httpsUtils.addParam("orderid", orderId); //订单ID
            // zb carries the value of MyApplication.getLaLo(); the order actions in OrderOperation
            // do not send it.
            httpsUtils.addParam("zb", MyApplication.getLaLo());
            httpsUtils.addParam("time", time); //客户填写的时间
            httpsUtils.addParam("pick_time", pick_time); //取货时间
            httpsUtils.addParam("arrive_time", arrive_time); //送货时间

            // The accept page (type 0) sends status "1"; the pickup and delivery pages send "2".
            if (type != 0) { //不是接单页面
                httpsUtils.addParam("status","2"); //需要传入订单状态
            } else {
                httpsUtils.addParam("status","1"); //需要传入订单状态
            }

            httpsUtils.send();
        }
    }

    /**
     * 订单操作
     */

    private void OrderOperation() {
		// Posts the rider, token, order id and the three time values to the URL chosen in initBtn.
		// On status 1 a type-specific toast is shown and the page closes. Status 0 shows a failure
		// toast, status 5 clears the login, and status 2 shows wei_ren_zheng on the accept page or
		// qu_can_chao_shi otherwise.
		login=MyApplication.getLogin();
        if(login!=null) {
            HttpsUtils httpUtils = new HttpsUtils(url) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(OrderDetailActivity.this, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int sta = json.getInt("status");
                        if (sta == 0) { //失败
                            if (type == 0)
                                Toast.makeText(OrderDetailActivity.this, R.string.jie_dan_shi_bai, Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(OrderDetailActivity.this, R.string.que_ren_shi_bai, Toast.LENGTH_SHORT).show();
                        } else if (sta == 1) { //成功
                            if (type == 0) {
                                Toast.makeText(OrderDetailActivity.this, R.string.jie_dan_cheng_gong, Toast.LENGTH_SHORT).show();
                            } else if (type == 1) {
                                Toast.makeText(OrderDetailActivity.this, R.string.qu_huo_cheng_gong, Toast.LENGTH_SHORT).show();
                            } else if (type == 2) {
                                Toast.makeText(OrderDetailActivity.this, R.string.song_huo_wan_cheng, Toast.LENGTH_SHORT).show();
                            }
                            // Closing the page after any success keeps the same action from being
                            // sent again from here.
                            OrderDetailActivity.this.finish();
                        } else if (sta == 5) { //token 验证失败
                            Toast.makeText(OrderDetailActivity.this, R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
                            MyApplication.saveLogin(null);
                        } else if (sta == 2) { //未认证
                            // For status 2 the accept page reports the rider as unverified, while
                            // the pickup and delivery pages show qu_can_chao_shi.
                            if (type == 0) {
                                Toast.makeText(OrderDetailActivity.this, R.string.wei_ren_zheng, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(OrderDetailActivity.this, R.string.qu_can_chao_shi, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            httpUtils.addParam("rid", login.getRiderid()); //骑手ID
            httpUtils.addParam("token", login.getToken()); //验证码
            httpUtils.addParam("orderid", orderId); //订单ID
            httpUtils.addParam("time", time); //客户填写的时间
            httpUtils.addParam("pick_time", pick_time); //取货时间
            httpUtils.addParam("arrive_time", arrive_time); //送货时间
            httpUtils.send();
        }
    }

    /**
     * 判断页面类型
     * 接单、取货 或者 送货 跳转到此页面的原因不同 传入数据不同
     */

    private void initBtn() {

        // Sets both the button label and the action URL from type, for example type 1 gives "确认取货"
        // and Contants.ORDER_PICK.
        if (type == 0) {

            btnBottom.setText("接单");
            url = Contants.ORDER_TAKE_OVER;
        } else if (type == 1) {
            btnBottom.setText("确认取货");
            url = Contants.ORDER_PICK;
        } else if (type == 2) {
            btnBottom.setText("确认送货");
            url = Contants.ORDER_CONFIRM;
        }

    }

    /**
     * 骑手位置广播回调
     */

    class changeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "radius" extra comes from the broadcast, defaulting to 0. Latitude and
            // longitude are read from MyApplication.rider, and the direction is fixed at 100.
            if (intent != null) {

                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(intent.getFloatExtra("radius", 0)) //精度信息
                        // 方向
                        .direction(100).latitude(MyApplication.rider.latitude)
                        .longitude(MyApplication.rider.longitude).build();
                map.setMyLocationData(locData);

            }
        }

    }
}
