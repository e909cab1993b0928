/*
 * Screen for viewing and changing the rider's work city. initDatas asks GET_CITY for the saved
 * address and shows it, or "请选择" if none is set. It also builds a two-column province/city picker
 * from DBhelper data and shows the picker when the city row is tapped. Choosing an entry sets
 * address, which the confirm button posts to MODIFY_CITY; an empty address blocks submission. The
 * rider session is read once, when the activity object is created.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.bean.Area;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.bean.ProvinceBean;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.DBhelper;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkCityActivity extends BaseFragmentActivity {
    private CommTitleBar titleBar;
    private LinearLayout ll_work_city;
    private TextView tv_work_city;
    OptionsPickerView pvOptions;
    ArrayList<ProvinceBean> provinceBeanList = new ArrayList<>();
    ArrayList<Area> provinceList;
    ArrayList<Area> cityAreas;
    ArrayList<String> cities;
    /**
     * Each entry lists the cities of the province at the same index in provinceBeanList. The
     * selection listener depends on the two lists staying in step.
     */
    ArrayList<List<String>> cityList = new ArrayList<>();
    private DBhelper dBhelper;
    private Button bt_change_phone;
    /**
     * Read once when the activity is constructed and not refreshed afterwards. Both initCity and
     * changeCity use it.
     */
    private Login login = MyApplication.getLogin();
    /**
     * Stays empty until the user picks an entry, so the confirm button refuses to submit before
     * any choice is made.
     */
    private String address = "";

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_workcity);
    }

    @Override
    protected void findViewById() {
        bt_change_phone = (Button) findViewById(R.id.bt_change_phone);
        titleBar = (CommTitleBar) findViewById(R.id.title_bar);
        tv_work_city = (TextView) findViewById(R.id.tv_work_city);
        ll_work_city = (LinearLayout) findViewById(R.id.ll_work_city);
        //确认
        bt_change_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty address shows a prompt instead of calling changeCity.
                if (address != null && !"".equals(address)){
                    changeCity();
                }else {
                Toast(WorkCityActivity.this,"请选择您的工作城市");
                }

            }
        });
    }

    @Override
    protected void initActionBar() {
        titleBar.setTitle("工作城市");
        titleBar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initDatas() {
        // The request runs asynchronously. The picker below is built from local DB data without
        // waiting for the reply.
        initCity();
        pvOptions = new OptionsPickerView(this);
        dBhelper = new DBhelper(this);
        provinceList = dBhelper.getProvince();
        for (int i = 0; i < provinceList.size(); i++) {
            String name = provinceList.get(i).getName();
            provinceBeanList.add(new ProvinceBean(name));
            cities = new ArrayList<String>();
            // A province with no code gets a one-item city list holding its own name, so its
            // second column still has an entry.
            if (provinceList.get(i).getCode() != null) {
                cityAreas = dBhelper.getCity(provinceList.get(i).getCode());
                for (int j = 0; j < cityAreas.size(); j++) {
                    cities.add(cityAreas.get(j).getName());
                }
            } else {
                cities.add(provinceList.get(i).getName());
            }
            // Appending at index i keeps cityList.get(i) matched with provinceBeanList.get(i).
            cityList.add(cities);
        }
        pvOptions.setPicker(provinceBeanList, cityList, true);
        // 不循环滚动
        pvOptions.setCyclic(false, false, false);
        pvOptions.setCyclic(false);
        // The picker opens on the first province and its first city.
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String s = provinceBeanList.get(options1).getPickerViewText();
                // For these six names the province name itself becomes the address. For example,
                // choosing 北京 gives "北京" whatever the second column shows, while any other
                // province at city index 2 gives cityList.get(options1).get(2).
                if ("北京".equals(s) || "上海".equals(s) || "天津".equals(s) || "重庆".equals(s) || "澳门".equals(s) || "香港".equals(s)) {
                    address = provinceBeanList.get(options1).getPickerViewText();
                } else {
                    address = cityList.get(options1).get(option2);
                }
                tv_work_city.setText(address);
            }
        });
        ll_work_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
            }
        });
    }

    @Override
    protected void main() {

    }

    /**
     * 解析数据
     */
    public void parseJson(String result) {
        // The input is expected to be a JSON array of objects with "name" and a "city" array of
        // {name}. Results are appended to the same lists the picker uses, not replacing them.
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String name = jsonObject.getString("name");
                provinceBeanList.add(new ProvinceBean(name));
                JSONArray jsonArrayCity = jsonObject.optJSONArray("city");
                cities = new ArrayList<String>();
                for (int j = 0; j < jsonArrayCity.length(); j++) {
                    JSONObject cityObject = jsonArrayCity.optJSONObject(j);
                    String cityName = cityObject.optString("name");
                    cities.add(cityName);
                }
                cityList.add(cities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取数据
     */
    private void initCity() {
        HttpsUtils utils = new HttpsUtils(Contants.GET_CITY) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(WorkCityActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("======", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        JSONObject msg = jsonObject.getJSONObject("msg");
                        // The server may send the literal text "null" or an empty string. Either
                        // is treated as no saved city.
                        if (msg.getString("address").equals("null") || msg.getString("address") == null
                                || msg.getString("address").equals("")) {
                            tv_work_city.setText("请选择");
                        } else {
                            tv_work_city.setText(msg.getString("address"));
                        }
                    } else if (jsonObject.getInt("status") == 5) {
                        // Status 5 opens LoginActivity. Unlike the withdrawal screen, it does not
                        // clear the saved login or close this screen.
                        intentActivity(WorkCityActivity.this, LoginActivity.class, null);
                        Toast.makeText(WorkCityActivity.this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        utils.addParam("rid", login.getRiderid());
        utils.addParam("token", login.getToken());
        utils.send();
    }

    /**
     * 修改城市
     */
    private void changeCity() {
        HttpsUtils utils = new HttpsUtils(Contants.MODIFY_CITY) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(WorkCityActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("======", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // On success the screen closes. Status 0 shows "修改失败", and any other
                        // status is ignored.
                        Toast(WorkCityActivity.this, "提交成功");
                        finish();
                    }else if(status == 5){
                        intentActivity(WorkCityActivity.this, LoginActivity.class, null);
                        Toast.makeText(WorkCityActivity.this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
                    }else if(status == 0){
                        Toast.makeText(WorkCityActivity.this, "修改失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        utils.addParam("rid", login.getRiderid());
        utils.addParam("token", login.getToken());
        // The chosen city is sent as plain text: the province name for the six special names, the
        // city name otherwise.
        utils.addParam("city", address);
        utils.send();
    }
}
