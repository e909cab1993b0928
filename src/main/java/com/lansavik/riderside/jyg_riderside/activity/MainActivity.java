/*
 * Runs the rider's home screen: a side drawer, three tab pages backed by MainViewPager fragments,
 * a work button and a centre button. initDatas builds the pager and registers a local message
 * receiver. onResume reloads the selected page, then reads the saved Login to pick the button
 * state and request the profile name and avatar. Every reload path reads `current`, the selected
 * tab index kept by the page listener. The centre button asks the server to set the rider's open
 * flag to 0, and drawer entries open their screen or fall back to LoginActivity when no login is
 * saved.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.ViewPagerIndicator;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.fragement.MainViewPager;
import com.lansavik.riderside.jyg_riderside.receiver.LocalBroadcastManager;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.ExampleUtil;
import com.lansavik.riderside.jyg_riderside.utils.GlideImgManager;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {


    private DrawerLayout dl_activity_main;
    private LinearLayout ll_left_menu, ll_login;
    private RelativeLayout rl_activity_main_user_info;
    private CircleImageView cimgUserIcon;
    private TextView tvName;
    private ViewPagerIndicator indicator;
    private ViewPager vp_main;
    private ImageView left, right;
    private Button center, btnWork;
    private FragmentPagerAdapter adapter = null;
    /**
     * Fragments in tab order: the list index is the pager position and also the type passed to
     * setType, so it must stay aligned with titles.
     */
    private List<MainViewPager> views = new ArrayList<MainViewPager>();
    /**
     * Tab labels; their count sets how many fragments initViewPager creates and how many tabs the
     * indicator shows.
     */
    private List<String> titles = Arrays.asList("新任务", "待取货", "配送中");
    /**
     * Index of the selected page, written by onPageSelected and read by onResume, initLeft, the
     * work button and the centre button's success path; it starts at 0 to match
     * setViewPager(vp_main, 0).
     */
    private int current = 0;
    private TextView myMoney, myTask, helpCenter, setting;
    /**
     * Shared by every navigation branch of onClick, which overwrites it before each startActivity.
     */
    private Intent intent = null;
    private boolean resumeSuccess = false;
    /**
     * Created in registerMessageReceiver and unregistered in onDestroy with the same
     * LocalBroadcastManager instance.
     */
    private MessageReceiver mMessageReceiver;
    /**
     * Action of the broadcast sent from onRequestPermissionsResult, with extra "refresh" set to 1,
     * once the first requested permission is granted.
     */
    public static final String MAIN_ACTIVITY_ACTION = "com.lansavik.riderside.jyg_riderside.activity.mainactivity";
    public MainActivity mainActivity;
    /**
     * Notification
     */
    public static final String KEY_TITLE = "title";
    /**
     * KEY_MESSAGE and KEY_EXTRAS name the string extras MessageReceiver reads;
     * MESSAGE_RECEIVED_ACTION is the only action its filter accepts.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String MESSAGE_RECEIVED_ACTION = "com.lansavik.riderside.jyg_riderside.MESSAGE_RECEIVED_ACTION";
    /**
     * Static, so it is readable without an activity instance; set before super.onResume and
     * cleared before super.onPause.
     */
    public static boolean isForeground = false;//判断是否在前台的变量

    @Override
    protected void bindViews() {
        // Must run before findViewById, because every lookup there resolves against this layout.
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void findViewById() {
        // Each clickable view is routed to onClick by id; btnWork's listener set here is replaced
        // with a local one on every onResume.
        dl_activity_main = (DrawerLayout) findViewById(R.id.dl_activity_main);
        ll_left_menu = (LinearLayout) findViewById(R.id.ll_activity_main_left_menu);
        cimgUserIcon = (CircleImageView) findViewById(R.id.cimg_activity_main_user_icon);
        tvName = (TextView) findViewById(R.id.tv_activity_main_user_name);
        ll_login = (LinearLayout) findViewById(R.id.ll_login_resigt);
        indicator = (ViewPagerIndicator) findViewById(R.id.vi_activity_main);
        vp_main = (ViewPager) findViewById(R.id.vp_activity_main);
        left = (ImageView) findViewById(R.id.iv_activity_main_left);
        right = (ImageView) findViewById(R.id.iv_activity_main_right);
        center = (Button) findViewById(R.id.btn_activity_main_center);
        btnWork = (Button) findViewById(R.id.btn_activity_main_btn1);
        myMoney = (TextView) findViewById(R.id.tv_activity_main_money);
        myTask = (TextView) findViewById(R.id.tv_activity_main_task);
        helpCenter = (TextView) findViewById(R.id.tv_activity_main_help_center);
        setting = (TextView) findViewById(R.id.tv_activity_main_setting);
        myMoney.setOnClickListener(this);
        myTask.setOnClickListener(this);
        helpCenter.setOnClickListener(this);
        setting.setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        center.setOnClickListener(this);
        btnWork.setOnClickListener(this);
        rl_activity_main_user_info = (RelativeLayout) findViewById(R.id.rl_activity_main_user_info);
        rl_activity_main_user_info.setOnClickListener(this);
    }

    @Override
    protected void initActionBar() {

    }

    @Override
    protected void main() {

        // All three permissions are requested in a single dialog; request code 10086 is the only
        // code onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE}, 10086);
    }

    @Override
    protected void initDatas() {
        // Depends on findViewById having already set indicator and vp_main, which initViewPager
        // uses.
        initViewPager();
        //初始化广播
        registerMessageReceiver();
    }

    private void initViewPager() {
        // One fragment is created for each entry of titles, with types 0, 1 and 2.
        for (int i = 0; i < titles.size(); i++) {
            MainViewPager fragment = new MainViewPager();
            fragment.setType(i);
            // The progress dialog shown by onPageSelected, initLeft or the work button is closed
            // here once the fragment reports that its load finished.
            fragment.setDataLoaded(new MainViewPager.DataLoaded() {
                @Override
                public void complete() {
                    hideDialog();

                }
            });
            views.add(fragment);
        }
        // Returns the prebuilt fragments by index instead of creating new ones, so `views` remains
        // the way to reach each page.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return views.get(position);
            }

            @Override
            public int getCount() {
                return views.size();
            }
        };
        indicator.setTabItemTitles(titles);
        vp_main.setAdapter(adapter);
        // The limit equals the page count (3), so all three fragments stay alive when the rider
        // swipes between tabs.
        vp_main.setOffscreenPageLimit(views.size());
        indicator.setViewPager(vp_main, 0);
        vp_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page switch restarts that page from page 1 and fetches with argument 2; the
                // same three-step sequence appears in initLeft and the work button.
                current = position;
                showDialog();
                views.get(current).setPage(1);
                views.get(current).getData(2);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Reloads the selected page from page 1; the dialog shown here stays up until that fragment's
     * DataLoaded.complete calls hideDialog.
     */
    private void initLeft() {
        showDialog();
        views.get(current).setPage(1);
        views.get(current).getData(2);
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so the flag is already true while the rest of resume runs.
        isForeground = true;
        super.onResume();
        // Only the current page is reloaded, and only when that fragment's loaded flag is set; the
        // other two pages keep their loaded lists until they are selected.
        if (views.get(current).loaded) {
            initLeft();
        }
        resumeSuccess = true;
        // Declared final so the anonymous listener and callback below can use it; the work button
        // writes setOpen(1) on this same object and saves it.
        final Login login = MyApplication.getLogin();
        if (login != null) {
            // Open flag 0 shows "开工" and hides the centre button; any other value shows "刷新列表"
            // with the centre button visible.
            if (login.getOpen() == 0) {
                btnWork.setText("开工");
                center.setVisibility(View.GONE);
            } else {
                btnWork.setText("刷新列表");
                center.setVisibility(View.VISIBLE);
            }
            // Built on each resume around the login read above, overriding the listener set in
            // findViewById, so btnWork clicks do not reach onClick.
            btnWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is read again at click time, because a status 5 response can clear the
                    // saved login after this listener was attached.
                    if (MyApplication.getLogin() == null) {//登录已失效
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    } else if (MyApplication.getLogin().getIsRenZheng() == 1) {//判断是否实名认证
                        // The first press while open is 0 switches the button to the open state
                        // and persists open=1 locally, with no request here; then the current page
                        // reloads either way.
                        if (MyApplication.getLogin().getOpen() == 0) {
                            btnWork.setText("刷新列表");
                            center.setVisibility(View.VISIBLE);
                            login.setOpen(1);
                            MyApplication.saveLogin(login);
                        }
                        showDialog();
                        views.get(current).setPage(1);
                        views.get(current).getData(2);
                    } else {
                        Toast(MainActivity.this, "请先完成实名认证");
                    }
                }
            });
            // Profile request sent with rid and token; the response fills the drawer header.
            HttpsUtils httpsUtils = new HttpsUtils(Contants.MY_SELF) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(MainActivity.this, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject o = new JSONObject(response);
                        int status = o.getInt("status");
                        // Status 0 shows the network toast, 1 fills the name and avatar, and 5
                        // clears the saved login; other statuses do nothing, and a JSON error is
                        // only printed.
                        if (status == 0) {
                            Toast.makeText(MainActivity.this, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
                        } else if (status == 1) {
                            if (status == 1) {
                                JSONObject msg = o.getJSONObject("msg");
                                String nickname = msg.getString("nickname");
                                String images = msg.getString("images");
                                tvName.setText(nickname);
                                // The morentou image is used both while loading and when the
                                // avatar URL fails.
                                GlideImgManager.glideLoader(MainActivity.this, images, R.mipmap.morentou, R.mipmap.morentou, cimgUserIcon, 0);
                            }
                        } else if (status == 5) {
                            Toast.makeText(MainActivity.this, R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
                            // With the login cleared, the next onResume takes the logged-out
                            // branch and the work button opens LoginActivity.
                            MyApplication.saveLogin(null);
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
            // Logged-out state: the centre button is hidden, a placeholder name is shown, and the
            // work button opens the login screen.
            center.setVisibility(View.GONE);
            tvName.setText("未登录");
            btnWork.setText("登录");
            btnWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in initDatas; the receiver is held for the activity's
        // whole life, not just while it is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }


    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Only intents sent with MESSAGE_RECEIVED_ACTION through the package's own
        // LocalBroadcastManager reach this receiver.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + message + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void setCustomMsg(String msg) {

    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id. Every navigation entry opens its screen when a login is saved and
        // opens LoginActivity otherwise.
        switch (v.getId()) {
            case R.id.iv_activity_main_left:
                dl_activity_main.openDrawer(ll_left_menu, true);
                break;
            case R.id.btn_activity_main_center:
                // Centre button: asks the server (Contants.GONE) to close the rider's shift,
                // sending rid and token.
                final Login login = MyApplication.getLogin();
                if (login != null) {
                    HttpsUtils httpsUtils = new HttpsUtils(Contants.GONE) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(MainActivity.this, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject o = new JSONObject(response);
                                int status = o.getInt("status");
                                // Status 0 means orders are still unfinished, 1 means the shift
                                // closed, and 5 clears the saved login; any other status shows a
                                // generic error.
                                if (status == 0) {
                                    Toast.makeText(MainActivity.this, "您还有订单没处理完，请处理完后再收工", Toast.LENGTH_SHORT).show();

                                } else if (status == 1) {
                                    Toast.makeText(MainActivity.this, "收工", Toast.LENGTH_SHORT).show();
                                    // Persists open=0 and returns the screen to the "开工" state,
                                    // then refetches the current page with getData(2), without
                                    // resetting the page or showing the dialog.
                                    login.setOpen(0);
                                    MyApplication.saveLogin(login);
                                    center.setVisibility(View.GONE);
                                    btnWork.setText("开工");
                                    views.get(current).getData(2);
                                } else if (status == 5) {
                                    Toast.makeText(MainActivity.this, R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
                                    MyApplication.saveLogin(null);
                                } else {
                                    Toast.makeText(MainActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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
                    Toast.makeText(MainActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_activity_main_right:
                // Notification centre entry; the drawer items below follow the same logged-in /
                // login-screen split.
                if (MyApplication.getLogin() != null) {
                    intent = new Intent(MainActivity.this, NotificationCenterActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_activity_main_user_info:
                if (MyApplication.getLogin() != null) {
                    intent = new Intent(MainActivity.this, MineActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_activity_main_money:
                if (MyApplication.getLogin() != null) {
                    intent = new Intent(MainActivity.this, MyWalletActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_activity_main_task:
                if (MyApplication.getLogin() != null) {
                    intent = new Intent(MainActivity.this, MyTaskActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_activity_main_help_center:
                if (MyApplication.getLogin() != null) {
                    intent = new Intent(MainActivity.this, HelpCenterActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_activity_main_setting:
                if (MyApplication.getLogin() != null) {
                    intent = new Intent(MainActivity.this, SetActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 拿到权限后，发送刷新广播
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, which is ACCESS_COARSE_LOCATION because it comes
        // first in the request array; the other two results do not affect the outcome.
        switch (requestCode) {
            case 10086:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(MAIN_ACTIVITY_ACTION);
                    i.putExtra("refresh", 1);
                    // Sent with Context.sendBroadcast, the system-wide broadcast, not through the
                    // LocalBroadcastManager this activity registers with.
                    sendBroadcast(i);
                } else {
                    Toast.makeText(this, "定位权限申请失败，请手动开启", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
