/*
 * Lets a rider submit front and back ID-card photos for real-name verification. At setup,
 * getRenZhengIMG asks the server for the current state. If the rider is verified or under review,
 * the screen shows the stored photos and relabels the button; otherwise it wires the two image
 * views to the picker and the button to submission. Picker results come back through
 * onActivityResult into pictures1 and pictures2. On submit, each side is compressed by Luban in
 * turn, the first results go into file1 and file2, and initData uploads both with the rider id and
 * token.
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

public class RenZhengActivity extends BaseFragmentActivity
{
    private ImageView iv_idcard_zheng;
    private ImageView iv_idcard_fan;
    private Button bt_renzheng;
    private CommTitleBar titleBar;
    /**
     * Request codes that tell onActivityResult whether a picker result belongs to the front photo
     * (IMAGE_PICKER1) or the back photo (IMAGE_PICKER2).
     */
    private static final int IMAGE_PICKER1 = 1000;
    private static final int IMAGE_PICKER2 = 2000;
    private ImagePicker imagePicker1;
    private ImagePicker imagePicker2;
    /**
     * list1 and list2 keep the picked ImageItem entries, while pictures1 and pictures2 keep the
     * matching File objects that the submit button checks and compresses. None of these lists is
     * cleared here, so every accepted pick stays in its list for the life of the activity.
     */
    List<ImageItem> list1 = new ArrayList<>();
    private List<File> pictures1 = new ArrayList<>();
    List<ImageItem> list2 = new ArrayList<>();
    private List<File> pictures2 = new ArrayList<>();
    /**
     * Read once when the activity object is built; both requests take rid and token from this
     * object.
     */
    private Login login = MyApplication.getLogin();
    /**
     * Compressed front and back files. They are set only inside the Luban success callbacks and
     * are read by initData without any check.
     */
    private File file1;
    private File file2;
    private ArrayList<ImageItem> images1;
    private ArrayList<ImageItem> images2;

    @Override
    protected void bindViews()
    {
        setContentView(R.layout.activity_renzheng);
    }

    @Override
    protected void findViewById()
    {
        titleBar = (CommTitleBar) findViewById(R.id.title_bar);
        iv_idcard_zheng = (ImageView) findViewById(R.id.iv_idcard_zheng);
        iv_idcard_fan = (ImageView) findViewById(R.id.iv_idcard_fan);
        bt_renzheng = (Button) findViewById(R.id.bt_renzheng);
    }

    @Override
    protected void initActionBar()
    {
        titleBar.setTitle("实名认证");
        titleBar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                //处理返回按钮点击事件
                finish();
            }
        });
    }

    @Override
    protected void main()
    {

    }

    @Override
    protected void initDatas()
    {
        // The image views and the button get click listeners only from this request's reply, and
        // only when the rider is not yet verified. If the request fails or returns another status,
        // nothing on the screen can start a submission.
        getRenZhengIMG();
        initImagePicker2();
        initImagePicker1();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        //添加图片返回
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS)
        {
            // The side to update is chosen by the request code. Null data, or a request code that
            // matches neither picker, falls through to the "no data" toast.
            if (data != null && requestCode == IMAGE_PICKER1)
            {
                images1 = null;
                images1 = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                for (int i = 0; i < images1.size(); i++)
                {
                    // Only paths ending in .jpg, .jpeg or .png are accepted, in any letter case
                    // because the path is lower-cased first. Any other file only shows the "file
                    // format not supported" toast and is not added.
                    if (images1.get(i).path.toLowerCase().endsWith(".jpg") || images1.get(i).path.toLowerCase().endsWith(".jpeg") || images1.get(i).path.toLowerCase().endsWith(".png"))
                    {
                        // Inserting at index i instead of appending puts a new pick ahead of the
                        // earlier ones. When a result holds one item, i is 0, so a second pick
                        // goes to index 0 and pushes the first pick to index 1. The newest photo
                        // therefore sits at index 0, which the preview below loads.
                        list1.add(i, images1.get(i));
                        File file = new File(images1.get(i).path);
                        pictures1.add(i, file);
                        // The preview always loads index 0 of pictures1, which is the most
                        // recently accepted front photo.
                        Glide.with(this).load(pictures1.get(0)).crossFade().into(iv_idcard_zheng);
                    }
                    else
                    {
                        Toast.makeText(this, "文件格式不支持", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else if (data != null && requestCode == IMAGE_PICKER2)
            {
                // Same steps as for the front photo, but writing to list2, pictures2 and the
                // back-side preview.
                images2 = null;
                images2 = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                for (int i = 0; i < images2.size(); i++)
                {
                    if (images2.get(i).path.toLowerCase().endsWith(".jpg") || images2.get(i).path.toLowerCase().endsWith(".jpeg") || images2.get(i).path.toLowerCase().endsWith(".png"))
                    {
                        list2.add(i, images2.get(i));
                        File file = new File(images2.get(i).path);
                        pictures2.add(i, file);
                        Glide.with(this).load(pictures2.get(0)).crossFade().into(iv_idcard_fan);
                    }
                    else
                    {
                        Toast.makeText(this, "文件格式不支持", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else
            {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * takePhoto1 and takePhoto2 open the same ImageGridActivity and differ only in the request
     * code, which is how onActivityResult routes the result to the front or the back photo.
     */
    private void takePhoto1()
    {
        Intent intent = new Intent(RenZhengActivity.this, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER1);
    }

    private void takePhoto2()
    {
        Intent intent = new Intent(RenZhengActivity.this, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER2);
    }

    //上传图片
    private void initImagePicker1()
    {
        // The settings allow one image, show a camera entry, turn cropping off and set a 1000 by
        // 1000 pixel output size.
        imagePicker1 = ImagePicker.getInstance();
        imagePicker1.setMultiMode(true);//设置单选或者多选
        imagePicker1.setImageLoader(new ImageLoaderUtils());
        imagePicker1.setShowCamera(true);//是否显示拍照按钮
        imagePicker1.setSelectLimit(1);//设置最多选择张数
        imagePicker1.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker1.setOutPutY(1000);//保存文件的高度。单位像素
        imagePicker1.setCrop(false);//是否需要裁剪
        // Regular files in the picker's crop cache folder are deleted; subfolders are left as they
        // are. If listFiles returns null, because the folder is missing or is not a directory, the
        // loop is skipped.
        File file = imagePicker1.getCropCacheFolder(RenZhengActivity.this);
        File[] files = file.listFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isFile())
                {
                    files[i].delete();
                }
            }
        }
    }

    private void initImagePicker2()
    {
        // Same setup as initImagePicker1, except that setCrop is not called here.
        imagePicker2 = ImagePicker.getInstance();
        imagePicker2.setMultiMode(true);//设置单选或者多选
        imagePicker2.setImageLoader(new ImageLoaderUtils());
        imagePicker2.setShowCamera(true);//是否显示拍照按钮
        imagePicker2.setSelectLimit(1);//设置最多选择张数
        imagePicker2.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker2.setOutPutY(1000);//保存文件的高度。单位像素
        File file = imagePicker2.getCropCacheFolder(RenZhengActivity.this);
        File[] files = file.listFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isFile())
                {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Sends both compressed photos to the verification endpoint. It must run only after both Luban
     * callbacks have set file1 and file2, because their getName() is read directly.
     */
    private void initData()
    {
        HttpsUtils httpsUtils = new HttpsUtils(Contants.VERIFIED)
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                Toast.makeText(RenZhengActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id)
            {
                Log.i("======", response);
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    // Status 1 means accepted and closes the screen; 0 means rejected; 5 means the
                    // session expired and sends the user to login. Other values are silently
                    // ignored; a reply that cannot be read is reported as a failed request.
                    if (status == 1)
                    {
                        Toast.makeText(RenZhengActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                        RenZhengActivity.this.finish();
                    }
                    else if (status == 0)
                    {
                        Toast.makeText(RenZhengActivity.this, "提交失败", Toast.LENGTH_LONG).show();
                    }
                    else if (status == 5)
                    {
                        intentActivity(RenZhengActivity.this, LoginActivity.class, null);
                        Toast.makeText(RenZhengActivity.this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(RenZhengActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
                }
            }
        };
        // rid and token are sent as plain parameters, and the two photos as files under myFile1
        // (front) and myFile2 (back).
        httpsUtils.addParam("rid", login.getRiderid());
        httpsUtils.addParam("token", login.getToken());
        httpsUtils.addFile("myFile1", file1.getName(), file1);
        httpsUtils.addFile("myFile2", file2.getName(), file2);
        httpsUtils.send();
    }

    /**
     * Fetches the rider's verification state, and from it decides whether the screen is read-only
     * or lets the rider pick photos and submit.
     */
    private void getRenZhengIMG()
    {
        HttpsUtils httpsUtils = new HttpsUtils(Contants.VERIFIED_IMG)
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                Toast.makeText(RenZhengActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id)
            {
                Log.i("======", response);
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    // Only outer status 1 carries the msg object with the verification state.
                    // Statuses 0 and 5 get a toast or the login redirect, and any other value does
                    // nothing.
                    if (status == 1)
                    {
                        JSONObject msg = jsonObject.getJSONObject("msg");
                        String verifyStatus = msg.getString("status");
                        // verifyStatus comes from getString, so a missing key throws JSONException,
                        // which the catch below reports as a failed request.
                        if (verifyStatus.equals("1"))//已认证
                        {
                            // Verified: the stored images from id_facade and id_obverse are shown,
                            // and the button is relabelled and greyed. No click listener is
                            // attached here to the images or the button.
                            Glide.with(RenZhengActivity.this).load(msg.getString("id_facade")).crossFade().into(iv_idcard_zheng);
                            Glide.with(RenZhengActivity.this).load(msg.getString("id_obverse")).crossFade().into(iv_idcard_fan);
                            bt_renzheng.setText("已认证");
                            bt_renzheng.setBackground(getResources().getDrawable(R.drawable.shape_corner_gray));
                        }
                        else if ("3".equals(verifyStatus))//审核中
                        {
                            // Under review: the same display with a different label and
                            // background. Again, nothing is made clickable here.
                            Glide.with(RenZhengActivity.this).load(msg.getString("id_facade")).crossFade().into(iv_idcard_zheng);
                            Glide.with(RenZhengActivity.this).load(msg.getString("id_obverse")).crossFade().into(iv_idcard_fan);
                            bt_renzheng.setText("审核中");
                            bt_renzheng.setBackground(getResources().getDrawable(R.drawable.shape_button_gray));
                        }
                        else
                        {
                            //未认证
                            iv_idcard_zheng.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    takePhoto1();
                                }
                            });
                            iv_idcard_fan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    takePhoto2();
                                }
                            });
                            bt_renzheng.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    // Each side needs at least one accepted photo. Otherwise the
                                    // "choose complete ID photos" toast shows and nothing is
                                    // compressed or sent.
                                    if (pictures1.size() > 0 && pictures2.size() > 0)
                                    {
                                        // Compression is chained: the back photos are compressed
                                        // only after the front ones succeed, and initData runs
                                        // only after both succeed. A failure at either step shows
                                        // the "add failed" toast and sends nothing.
                                        Luban.compress(RenZhengActivity.this, pictures1).launch(new OnMultiCompressListener() {
                                            @Override
                                            public void onStart()
                                            {
                                            }

                                            @Override
                                            public void onSuccess(List<File> fileList)
                                            {
                                                // Every accepted front photo is passed to Luban, but
                                                // only the first file of the compressed list is kept
                                                // for upload.
                                                file1 = fileList.get(0);
                                                Luban.compress(RenZhengActivity.this, pictures2).launch(new OnMultiCompressListener() {
                                                    @Override
                                                    public void onStart()
                                                    {
                                                    }

                                                    @Override
                                                    public void onSuccess(List<File> fileList)
                                                    {
                                                        file2 = fileList.get(0);
                                                        initData();
                                                    }

                                                    @Override
                                                    public void onError(Throwable e)
                                                    {
                                                        Toast.makeText(RenZhengActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(Throwable e)
                                            {
                                                Toast.makeText(RenZhengActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    else
                                    {
                                        Toast.makeText(RenZhengActivity.this, "请选择完整证件照片", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                    else if (status == 0)
                    {
                        Toast.makeText(RenZhengActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                    }
                    else if (status == 5)
                    {
                        intentActivity(RenZhengActivity.this, LoginActivity.class, null);
                        Toast.makeText(RenZhengActivity.this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(RenZhengActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_LONG).show();
                }
            }
        };
        httpsUtils.addParam("rid", login.getRiderid());
        httpsUtils.addParam("token", login.getToken());
        httpsUtils.send();
    }

}
