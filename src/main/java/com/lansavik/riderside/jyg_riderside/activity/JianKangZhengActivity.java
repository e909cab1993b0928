/*
 * Shows the rider's health-certificate state and lets the rider upload a photo of the certificate.
 * initDatas first queries HEALTH_VERDIFY with the saved rid and token, and the returned
 * health_status sets up the screen: statuses 1, 3 and 0 show the stored image with a label, and
 * status 2 attaches the click listeners. In state 2, tapping the image opens the ImagePicker grid,
 * and onActivityResult collects the chosen files into pictures1. Tapping the button compresses
 * those files with Luban, stores the first result in file1 and calls initData to upload it to
 * HEALTH. A status of 5 from either request opens LoginActivity.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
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

public class JianKangZhengActivity extends BaseFragmentActivity {
    private CommTitleBar titleBar;
    private ImageView iv_idcard_zheng;
    private Button bt_renzheng;
    /**
     * Request code that onActivityResult checks to confirm the result came from the grid opened by
     * takePhoto1.
     */
    private static final int IMAGE_PICKER1 = 1000;
    private ImagePicker imagePicker1;
    /**
     * Raw selection from the most recent picker result; each result replaces it.
     */
    private ArrayList<ImageItem> images1;
    /**
     * Set only by the Luban success callback, and initData dereferences it, so initData must not
     * run before a compression has succeeded.
     */
    private File file1;
    List<ImageItem> list1 = new ArrayList<>();
    /**
     * Grows with each accepted pick and is never cleared; the whole list is handed to Luban, but
     * only its first compressed file is uploaded.
     */
    private List<File> pictures1 = new ArrayList<>();
    /**
     * Read once when the activity is constructed; both requests take rid and token from this
     * object.
     */
    private Login login = MyApplication.getLogin();

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_jiankangzheng);
    }

    @Override
    protected void findViewById() {
        titleBar = (CommTitleBar) findViewById(R.id.title_bar);
        iv_idcard_zheng = (ImageView) findViewById(R.id.iv_idcard_zheng);
        bt_renzheng = (Button) findViewById(R.id.bt_renzheng);
    }

    @Override
    protected void main() {

    }

    @Override
    protected void initActionBar() {
        titleBar.setTitle("健康证");
        titleBar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JianKangZhengActivity.this.finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        // The picker can only be opened through the listener that the verification response
        // attaches in state 2, so the picker is used only after this request answers.
        getRenZhengIMG();
        initImagePicker1();
    }

    /**
     * 操作回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_CODE_ITEMS is handled; any other result code, such as a cancelled picker,
        // leaves everything unchanged with no message.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER1) {
                images1 = null;
                images1 = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                for (int i = 0; i < images1.size(); i++) {
                    // The extension test is case-insensitive, so "IMG_1.JPG" passes, while ".webp"
                    // or ".gif" shows the unsupported-format toast and is skipped.
                    if (!images1.get(i).path.toLowerCase().endsWith(".jpg") && !images1.get(i).path.toLowerCase().endsWith(".jpeg") && !images1.get(i).path.toLowerCase().endsWith(".png")) {
                        Toast.makeText(this, "文件格式不支持", Toast.LENGTH_SHORT).show();

                    } else {
                        // Inserting at index i (0 with the limit of 1) puts a later pick ahead of
                        // earlier ones, so element 0 of both lists is the newest image.
                        list1.add(i, images1.get(i));
                        File file = new File(images1.get(i).path);
                        pictures1.add(i, file);
                        // Previews pictures1 element 0, which after the insertion above is the
                        // image just picked.
                        Glide.with(JianKangZhengActivity.this).load(pictures1.get(0)).crossFade().into(iv_idcard_zheng);
                    }
                }
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 选择相机
     */
    private void takePhoto1() {

        // ImageGridActivity takes its settings from the ImagePicker singleton configured in
        // initImagePicker1.
        Intent intent = new Intent(JianKangZhengActivity.this, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER1);

    }

    private void initImagePicker1() {
        // ImagePicker is a shared singleton, so every option is set again here rather than relying
        // on earlier values.
        imagePicker1 = ImagePicker.getInstance();
        // Multi mode combined with a limit of 1 gives the grid UI but allows only one image to be
        // selected.
        imagePicker1.setMultiMode(true);//模式 -- 是否单选
        imagePicker1.setImageLoader(new ImageLoaderUtils());   //设置图片加载器
        imagePicker1.setShowCamera(true);  //显示拍照按钮
        imagePicker1.setSelectLimit(1);    //选中数量
        imagePicker1.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker1.setOutPutY(1000);//保存文件的高度。单位像素

        imagePicker1.setCrop(false);        //是否裁剪（单选才有效）


        // Empties the crop cache folder of plain files; subfolders are left as they are, and a
        // null listFiles result (missing or unreadable folder) is skipped.
        File cropCacheFolder = imagePicker1.getCropCacheFolder(this);
        File[] files = new File(cropCacheFolder.getPath()).listFiles();

        if (null != files)
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    files[i].delete();
                }
            }

    }

    /**
     * Uploads file1 as the multipart field "myFile" together with rid and token: status 1 shows
     * success and closes the screen, 0 shows a failure toast, 5 goes to login, and any other
     * status or unparsable JSON produces no message.
     */
    private void initData() {
        HttpsUtils utils = new HttpsUtils(Contants.HEALTH) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(JianKangZhengActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("======", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Toast.makeText(JianKangZhengActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                        finish();
                    } else if (status == 0) {
                        Toast.makeText(JianKangZhengActivity.this, "提交失败", Toast.LENGTH_LONG).show();
                    } else if (status == 5) {
                        intentActivity(JianKangZhengActivity.this, LoginActivity.class, null);
                        Toast.makeText(JianKangZhengActivity.this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        utils.addParam("rid", login.getRiderid());
        utils.addParam("token", login.getToken());
        // The uploaded file name is the compressed file's name, not the name of the picked
        // original.
        utils.addFile("myFile", file1.getName(), file1);
        utils.send();
    }

    /**
     * Fetches the certificate state and builds the UI for it; the outcome depends on the string
     * health_status inside "msg" when status is 1.
     */
    private void getRenZhengIMG() {
        HttpsUtils utils = new HttpsUtils(Contants.HEALTH_VERDIFY) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(JianKangZhengActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("======", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        JSONObject msg = jsonObject.getJSONObject("msg");
                        String healthStatus = msg.getString("health_status");
                        // A health_status that is missing makes getString throw JSONException,
                        // which is only logged, so the screen stays as the layout defines it.
                        if (healthStatus.equals("1")) {
                            // The image URL is Contants.PIC_URL followed by the relative path held
                            // in "health".
                            Glide.with(JianKangZhengActivity.this).load(Contants.PIC_URL + msg.getString("health")).crossFade().into(iv_idcard_zheng);
                            bt_renzheng.setText("已认证");
                            bt_renzheng.setBackground(getResources().getDrawable(R.drawable.shape_corner_gray));
                        } else if ("3".equals(healthStatus)) {
                            Glide.with(JianKangZhengActivity.this).load(Contants.PIC_URL + msg.getString("health")).crossFade().into(iv_idcard_zheng);
                            bt_renzheng.setText("认证被拒");
                            bt_renzheng.setBackground(getResources().getDrawable(R.drawable.shape_button_gray));
                        }
                        // status == 0 审核中 == 2 未认证
                        if ("0".equals(healthStatus)) {
                            bt_renzheng.setText("审核中");
                            bt_renzheng.setBackground(getResources().getDrawable(R.drawable.shape_button_gray));
                            Glide.with(JianKangZhengActivity.this).load(Contants.PIC_URL + msg.getString("health")).crossFade().into(iv_idcard_zheng);
                        } else if ("2".equals(healthStatus)) {
                            // Listeners are attached only in state 2, so in every other state this
                            // code gives the image and button no click action.
                            iv_idcard_zheng.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    takePhoto1();
                                }
                            });
                            bt_renzheng.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With nothing picked yet (pictures1 empty) the tap only shows
                                    // a toast asking for the certificate photo.
                                    if (pictures1.size() > 0) {
                                        // Luban compresses asynchronously; the upload is started
                                        // from onSuccess, not from this click handler.
                                        Luban.compress(JianKangZhengActivity.this, pictures1)
                                                .launch(new OnMultiCompressListener() {
                                                    @Override
                                                    public void onStart() {
                                                    }

                                                    @Override
                                                    public void onSuccess(List<File> fileList) {
                                                        file1 = fileList.get(0);
                                                        // Checking for null keeps initData from calling
                                                        // getName on a missing file.
                                                        if (file1 != null) {
                                                            initData();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        Toast.makeText(JianKangZhengActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    } else {
                                        Toast.makeText(JianKangZhengActivity.this, "请选择完整证件照片", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    } else if (status == 0) {
                        Toast.makeText(JianKangZhengActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                    } else if (status == 5) {
                        intentActivity(JianKangZhengActivity.this, LoginActivity.class, null);
                        Toast.makeText(JianKangZhengActivity.this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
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
}
