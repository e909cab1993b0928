/*
 * Rider's personal center. On start it fetches the profile from Contants.MY_SELF to show the
 * nickname and avatar, and it sends taps on each row to that row's own screen. The nickname is
 * changed through an edit-text dialog whose text goes to ChangeName. The avatar is changed in
 * three steps: takePhoto opens the image picker, onActivityResult filters and compresses the
 * chosen file, and ChangeImage uploads it. Both change requests call initData again on success, so
 * the profile on screen is refreshed, and every request sends the rider id and token from the
 * login captured when the activity was created.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.bases.MyDialog;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.GlideImgManager;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;
import com.lansavik.riderside.jyg_riderside.utils.ImageLoaderUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：个人中心
 */

public class MineActivity extends BaseFragmentActivity implements View.OnClickListener {
    private CommTitleBar commTitleBar;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_mobile;
    private TextView tv_renzheng;
    private TextView tv_jiankang;
    private TextView tv_work_city;
    private TextView tv_guanli_xize;
    private TextView tv_yijian;
    private TextView tv_guanyu;
    private Button bt_login_out;
    /**
     * Request code for the picker that takePhoto starts. onActivityResult handles a result only
     * when it arrives under this code.
     */
    private static final int IMAGE_PICKER = 1000;
    private ArrayList<ImageItem> images;
    /**
     * Captured when the activity object is built and reused by all three request methods. Logging
     * out below clears the stored login, but not this field.
     */
    Login login = MyApplication.getLogin();

    private ImagePicker imagePicker;
    List<ImageItem> list = new ArrayList<>();
    private List<File> pictures = new ArrayList<>();

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_mine);
    }

    @Override
    protected void findViewById() {
        commTitleBar = (CommTitleBar) findViewById(R.id.title_bar);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setOnClickListener(this);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_mobile.setOnClickListener(this);
        tv_renzheng = (TextView) findViewById(R.id.tv_renzheng);
        tv_renzheng.setOnClickListener(this);
        tv_jiankang = (TextView) findViewById(R.id.tv_jiankang);
        tv_jiankang.setOnClickListener(this);
        tv_work_city = (TextView) findViewById(R.id.tv_work_city);
        tv_work_city.setOnClickListener(this);
        tv_guanli_xize = (TextView) findViewById(R.id.tv_guanli_xize);
        tv_guanli_xize.setOnClickListener(this);
        tv_yijian = (TextView) findViewById(R.id.tv_yijian);
        tv_yijian.setOnClickListener(this);
        tv_guanyu = (TextView) findViewById(R.id.tv_guanyu);
        tv_guanyu.setOnClickListener(this);
        bt_login_out = (Button) findViewById(R.id.bt_login_out);
        bt_login_out.setOnClickListener(this);
    }

    @Override
    protected void initActionBar() {
        commTitleBar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        initImagePicker();
        initData();
    }

    private void initData() {
        HttpsUtils utils = new HttpsUtils(Contants.MY_SELF) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MineActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("======", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {

                        // On status 1, msg is an object holding nickname and images. A missing key
                        // throws JSONException, which is only printed, so the views keep what they
                        // showed before.
                        JSONObject msg = jsonObject.getJSONObject("msg");
                        String nickname = msg.getString("nickname");
                        String images = msg.getString("images");
                        tv_name.setText(nickname);
                        // images holds the avatar address. It is handed to GlideImgManager
                        // together with the default morentou drawable and the target ImageView.
                        GlideImgManager.glideLoader(MineActivity.this, images, R.mipmap.morentou, R.mipmap.morentou, iv_head, 0);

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

    @Override
    protected void main() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_name://修改昵称
                // Both button callbacks are left empty. The entered text arrives through onGetText
                // with the tag "Name", and ChangeName sends it as the new nickname.
                showEditTextDialog("请输入要修改的昵称", "确定", "取消", 1, new MyDialog.OnDialogClickListener() {
                    @Override
                    public void setPositiveOnClickListener() {

                    }

                    @Override
                    public void setNegativeOnClickListener() {

                    }
                }, "Name", new OnDialogTextListener() {
                    @Override
                    public void onGetText(String tag, String text) {
                        ChangeName(text);

                    }
                });
                break;
            case R.id.iv_head://修改头像
                takePhoto();
                break;
            case R.id.tv_mobile://更换手机号
                intentActivity(MineActivity.this, ChangePhoneActivity.class, null);
                break;
            case R.id.tv_renzheng://人证信息
                intentActivity(MineActivity.this, RenZhengActivity.class, null);
                break;
            case R.id.tv_jiankang://健康证照
                intentActivity(MineActivity.this, JianKangZhengActivity.class, null);
                break;
            case R.id.tv_work_city://城市切换
                intentActivity(MineActivity.this, WorkCityActivity.class, null);
                break;
            case R.id.tv_guanli_xize://管理细则
                intentActivity(MineActivity.this, RuleDescriptionActivity.class, null);
                break;
            case R.id.tv_yijian://意见反馈
                intentActivity(MineActivity.this, FeedBackActivity.class, null);
                break;
            case R.id.tv_guanyu://关于我们
                intentActivity(MineActivity.this, AboutUsActivity.class, null);
                break;
            // Saving a null login only affects later reads of MyApplication.getLogin(). This
            // screen just closes and does not open LoginActivity itself.
            case R.id.bt_login_out://退出登录
                //清空登录缓存
                MyApplication.saveLogin(null);
                //关闭当前页面
                finish();
                break;

            default:
                break;
        }
    }

    private void initImagePicker() {

        // getInstance hands back one shared picker, so these settings stay in force for any screen
        // that uses it later.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(true);                      //图片选择模式
        imagePicker.setImageLoader(new ImageLoaderUtils());  //设置图片加载器
        imagePicker.setShowCamera(true);                     //显示拍照按钮
        // Multi mode with a limit of 1 still returns a list, which onActivityResult walks, but
        // that list holds at most one image. The picked image is cropped to 1000 by 1000 output.
        imagePicker.setSelectLimit(1);              //选中数量限制
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);

        //清理裁剪缓存目录中的文件
        File cacheFolder = imagePicker.getCropCacheFolder(this);
        // listFiles returns null when the folder does not exist or cannot be read, hence the
        // check. Only plain files are deleted; subfolders are left as they are.
        File[] cacheFiles = cacheFolder.listFiles();
        if (cacheFiles != null) {
            for (int i = 0; i < cacheFiles.length; i++) {
                if (cacheFiles[i].isFile()) {
                    cacheFiles[i].delete();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports chosen images with its own RESULT_CODE_ITEMS and not RESULT_OK. Any
        // other result code, such as the one from a cancel, skips everything below.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                images = null;
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                for (int i = 0; i < images.size(); i++) {
                    //只添加".jpg"、".jpeg"和".png"格式的照片
                    if (images.get(i).path.toLowerCase().endsWith(".jpg") || images.get(i).path.toLowerCase().endsWith(".jpeg") || images.get(i).path.toLowerCase().endsWith(".png")) {
                        // Index i inserts instead of appending. With the select limit of 1, the
                        // single pick goes in at index 0, ahead of anything an earlier pick left
                        // in these fields.
                        list.add(i, images.get(i));
                        File f = new File(images.get(i).path);
                        pictures.add(i, f);
                    } else {
                        Toast.makeText(this, "文件格式不支持", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Luban compresses every file in pictures, but only the first file it returns is
                // uploaded. The order of pictures therefore decides which image becomes the
                // avatar.
                Luban.compress(MineActivity.this, pictures).launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        // The compressed copy, not the picked original, is what gets uploaded.
                        ChangeImage(fileList.get(0));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MineActivity.this, "添加失败", Toast.LENGTH_SHORT).show();

                    }
                });

            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }


    }

    private void takePhoto() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER);
    }

    /**
     * Sends the file under the field name myFile, with its own file name, together with rid and
     * token.
     */
    private void ChangeImage(File file) {
        HttpsUtils utils = new HttpsUtils(Contants.MODIFY_IMAGE) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MineActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("===1===", response);
                try {
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("status");
                    if (status == 1) {
                        // Calling initData again fetches the profile anew, so the new avatar
                        // replaces the old one on screen.
                        initData();
                        Toast.makeText(MineActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                    } else if (status == 0) {
                        Toast.makeText(MineActivity.this, "修改失败", Toast.LENGTH_LONG).show();
                    } else if (status == 5) {
                        // Status 5 means the session is no longer accepted. LoginActivity is
                        // opened, but this screen is not finished, so going back returns here.
                        intentActivity(MineActivity.this, LoginActivity.class, null);
                        Toast.makeText(MineActivity.this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        utils.addParam("rid",login.getRiderid());
        utils.addParam("token",login.getToken());
        utils.addFile("myFile", file.getName(), file);
        utils.send();
    }


    /**
     * Reply handling is the same as in ChangeImage. Status 1 refreshes the profile, 0 shows the
     * failure toast and 5 opens the login screen; any other status is ignored.
     */
    private void ChangeName(String name) {
        HttpsUtils utils = new HttpsUtils(Contants.MODIFY_NICK) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MineActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("======", response);
                try {
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("status");
                    if (status == 1) {
                        initData();
                        Toast.makeText(MineActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                    } else if (status == 0) {
                        Toast.makeText(MineActivity.this, "修改失败", Toast.LENGTH_LONG).show();
                    } else if (status == 5) {
                        intentActivity(MineActivity.this, LoginActivity.class, null);
                        Toast.makeText(MineActivity.this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        utils.addParam("rid",login.getRiderid());
        utils.addParam("token",login.getToken());
        utils.addParam("name",name);
        utils.send();
    }
}
