/*
 * Feedback form with up to four optional photo attachments. Picked images build up in send and are
 * shown by FeedbackAdapter in a five-column grid. Tapping the add cell opens the image picker, and
 * a delete cell removes that picture. On commit the content must not be empty. Any attached images
 * are first compressed with Luban, and the compressed files, or an empty list when there are none,
 * go to Commit. Commit uploads them as numbered file parts together with the rider id, token,
 * phone and content. A phone number is optional, but if one is typed it must pass
 * PhoneFormatCheckUtils before anything is sent.
 */
package com.lansavik.riderside.jyg_riderside.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.adapter.FeedbackAdapter;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.jyg_riderside.bases.CommTitleBar;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;
import com.lansavik.riderside.jyg_riderside.utils.ImageLoaderUtils;
import com.lansavik.riderside.jyg_riderside.utils.PhoneFormatCheckUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CommTitleBar tbFeedback;
    private EditText etContent;
    private EditText etPhone;
    private Button btnCommit;
    private RelativeLayout rlFeedback;
    private RecyclerView rvFeedback;

    /**
     * Total image cap. The picker limit is reset to MAX_SELECT - num before each pick.
     */
    private final int MAX_SELECT = 4;
    private ImagePicker imagePicker = null;
    /**
     * Picked images in the order they were added. A position here is the same index the delete
     * callback passes, and this list is what gets compressed on commit.
     */
    private List<ImageItem> send = new ArrayList<>();
    /**
     * Request code that onActivityResult matches to tell a picker result apart from other results.
     */
    private final int IMAGE_PICKER = 1000;
    /**
     * Running count of images added through onActivityResult.
     */
    private int num = 0;
    private HttpsUtils httpsUtils = null;
    private FeedbackAdapter adapter = null;
    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void findViewById() {
        tbFeedback = (CommTitleBar) findViewById(R.id.tb_activity_feedback);
        etContent = (EditText) findViewById(R.id.et_activity_feedback_content);
        etPhone = (EditText) findViewById(R.id.et_activity_feedback_phone);
        btnCommit = (Button) findViewById(R.id.btn_activity_feedback_commit);
        rvFeedback = (RecyclerView) findViewById(R.id.rv_activity_feedback);
        btnCommit.setOnClickListener(this);
    }

    @Override
    protected void initActionBar() {
        tbFeedback.setTitle("意见反馈");
        tbFeedback.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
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
        // The picker is configured before the grid because the grid's add-image click changes the
        // picker's limit.
        initImagePicker();
        initRecyclerView();
    }
    /**
     * 初始化图片选择类
     */
    private void initImagePicker(){
        imagePicker = ImagePicker.getInstance();
        //设置图片加载器
        imagePicker.setImageLoader(new ImageLoaderUtils());
        //显示拍照按钮
        imagePicker.setShowCamera(true);
        //选中数量限制
        imagePicker.setSelectLimit(MAX_SELECT);
        //裁剪的时候是否保存矩形
        imagePicker.setSaveRectangle(true);
        //设置裁剪框的形状
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        //设置裁剪框的宽度和高度
        imagePicker.setFocusWidth(MyApplication.width);
        imagePicker.setFocusHeight(MyApplication.width);
        //设置导出图片的宽度和高度
        imagePicker.setOutPutX(IMAGE_PICKER);
        imagePicker.setOutPutY(IMAGE_PICKER);
    }

    /**
     * Callers show the dialog before calling this, and each callback hides it. An empty fileList
     * sends only the text fields.
     */
    private void Commit(List<File> fileList) {
        httpsUtils = new HttpsUtils(Contants.FEEDBACK) {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideDialog();
                Toast.makeText(FeedBackActivity.this, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                hideDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    // Same status handling as the complaint form: 1 thanks the user and closes the
                    // screen, 5 clears the stored login, and any other status only hides the
                    // dialog.
                    switch (status) {
                        case 0:
                            Toast.makeText(FeedBackActivity.this, "反馈失败，请检查您的网路链接", Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            Toast.makeText(FeedBackActivity.this, "感谢您的真诚意见，我们将谨慎处理", Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        case 5:
                            Toast.makeText(FeedBackActivity.this, R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
                            MyApplication.saveLogin(null);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Login login = MyApplication.getLogin();
        // With no stored login nothing is sent; the dialog is hidden and the user told to log in.
        if (login != null) {
            httpsUtils.addParam("rid", login.getRiderid());
            httpsUtils.addParam("token", login.getToken());
            httpsUtils.addParam("phone", etPhone.getText().toString().trim());
            httpsUtils.addParam("content", etContent.getText().toString().trim());
            // File parts are numbered from 1. With three files they are myFile1 to myFile3,
            // holding fileList entries 0 to 2. An empty list adds no parts.
            for (int i = 1; i < fileList.size() + 1; i++) {
                httpsUtils.addFile("myFile" + i, fileList.get(i - 1).getName(), fileList.get(i - 1));
            }
            httpsUtils.send();
        } else {
            hideDialog();
            Toast.makeText(this, R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Five images per row in the grid.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        rvFeedback.setLayoutManager(manager);
        adapter = new FeedbackAdapter(this);
        rvFeedback.setAdapter(adapter);
        adapter.setListener(new FeedbackAdapter.itemOnClickListener() {
            @Override
            public void onImgClick(int num) {
                // With 3 pictures already shown, the adapter passes 3 and the picker allows only
                // one more, which keeps the total at 4.
                imagePicker.setSelectLimit(MAX_SELECT - num);
                Intent i = new Intent(FeedBackActivity.this, ImageGridActivity.class);
                startActivityForResult(i, IMAGE_PICKER);
            }
        });
        adapter.setDeletelistener(new FeedbackAdapter.itemDeleteOnClickListener() {
            @Override
            public void onImgDeleteClick(int num) {
                // Removes the image at the tapped position and hands the shorter list back so the
                // grid redraws.
                send.remove(num);
                adapter.setDatas(send);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activity_feedback_commit:
                // Only the content is required. An empty content field just shows a toast.
                if(etContent.getText().length()!=0){
                    List<File> list = new ArrayList<>();
                    // Each picked image is turned into a File from its path for compression.
                    for (int i = 0; i < send.size(); i++) {
                        list.add(new File(send.get(i).path));
                    }
                    // With images, the dialog is shown and compression runs asynchronously. With
                    // none, compression is skipped and the form is sent directly.
                    if (list != null && list.size() > 0) {
                        showDialog();
                        Luban.compress(this, list)
                                .launch(new OnMultiCompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(List<File> fileList) {
                                        // The phone is checked only after compression, while the
                                        // dialog is already showing. So a bad number must hide the
                                        // dialog before the toast, and nothing is sent.
                                        if(!TextUtils.isEmpty(etPhone.getText())){
                                            if (!TextUtils.isEmpty(etPhone.getText()) && PhoneFormatCheckUtils.isPhoneLegal(etPhone.getText().toString().trim())) {
                                                Commit(fileList);
                                            }else{
                                                hideDialog();
                                                Toast.makeText(FeedBackActivity.this,"请输入正确手机号码",Toast.LENGTH_SHORT).show();
                                            }
                                        }else{
                                            Commit(fileList);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        hideDialog();
                                        Toast.makeText(FeedBackActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else {
                        // Without images the phone is checked before showDialog, so a bad number
                        // only shows a toast.
                        if(!TextUtils.isEmpty(etPhone.getText())){
                            if (!TextUtils.isEmpty(etPhone.getText()) && PhoneFormatCheckUtils.isPhoneLegal(etPhone.getText().toString().trim())) {
                                showDialog();
                                Commit(list);
                            }else{
                                Toast.makeText(FeedBackActivity.this,"请输入正确手机号码",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            showDialog();
                            Commit(list);
                        }
                    }
                }else{
                    Toast.makeText(FeedBackActivity.this,"反馈信息不能为空",Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results carrying RESULT_CODE_ITEMS and the IMAGE_PICKER request code are
        // handled. Other result codes are ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                List<ImageItem> datas = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // New picks are appended to the earlier ones, and the adapter is refreshed with
                // the whole list.
                send.addAll(datas);
                num += datas.size();
                // If no adapter exists yet, one is built from just this batch, given an add-image
                // listener and attached to the grid.
                if (adapter == null) {
                    adapter = new FeedbackAdapter(FeedBackActivity.this, datas);

                    adapter.setListener(new FeedbackAdapter.itemOnClickListener() {
                        @Override
                        public void onImgClick(int num) {
                            Intent i = new Intent(FeedBackActivity.this, ImageGridActivity.class);
                            startActivityForResult(i, IMAGE_PICKER);
                        }
                    });
                    rvFeedback.setAdapter(adapter);
                } else {
                    adapter.setDatas(send);
                }
            }
        }
    }
}
