/*
 * Builds a confirm-style dialog fragment whose whole view tree is made in code: a title, then by
 * type a text-entry box or a text body, and a row of two equal-width buttons. A caller creates it
 * through newInstance, which stores the type and optional text as arguments. It sets button
 * labels, the click callback and the title through setDialogClickListener and setMessage before
 * the view is created, because onCreateView reads those fields only once while building. The
 * buttons forward clicks to the callback and never close the dialog themselves, so the caller
 * closes it with cancel and reads typed input with getEditTextString.
 */
package com.lansavik.riderside.jyg_riderside.bases;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.R;

public class MyDialog extends DialogFragment {

    /**
     * Only assigned when the type is 2.
     */
    private TextView textView;
    private  String title;
    /**
     * Read when the view is built; a null label leaves that button blank.
     */
    private String positiveText,negativeText;//右侧按钮

    /**
     * Called directly by both button click handlers.
     */
    private OnDialogClickListener listener;
    private Button btnNegative,btnPositive;
    private EditText editText;
    /**
     * 1 adds an input box, 2 adds a text body, and any other value shows only the title and
     * buttons.
     */
    private int mType;
    private String mText;

    /**
     * The text is shown only when type is 2.
     */
    public static final MyDialog newInstance(int type,String text)
    {
        MyDialog fragment = new MyDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("text", text);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Leaves the "text" argument unset, so mText is null.
     */
    public static final MyDialog newInstance(int type)
    {
        MyDialog fragment = new MyDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //半透明
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not dismiss, so the dialog closes only through cancel
        // or dismiss.
        setCancelable(false);
        //设置 布局
        mType = getArguments().getInt("type");
        mText = getArguments().getString("text");
        View view = dialogLayout(getActivity());
        // The window background is transparent, so this drawable on the root is what frames the
        // dialog.
        view.setBackgroundResource(R.drawable.shape_button_white);
        return view ;
    }

    private View dialogLayout(Context context) {
        //====================//全局布局
        LinearLayout rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams paramsFrame = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(paramsFrame);
        rootLayout.setBackgroundColor(Color.WHITE);
        //====================//弹出布局
        LinearLayout llPop = new LinearLayout(context);
        LinearLayout.LayoutParams paramsllPop = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        llPop.setOrientation(LinearLayout.VERTICAL);
        // Panel size in pixels: on a 1080x1920 screen the height is 1920/3 = 640 and the width
        // 1080*3/4 = 3240/4 = 810, with integer division.
        int height = getScreenHeight();
        int width = getScreenWidth();
        paramsllPop.height = height/3;
        paramsllPop.width = width*3/4;
        llPop.setLayoutParams(paramsllPop);
        // 底部按钮布局
        LinearLayout llBottom = new LinearLayout(context);
        LinearLayout.LayoutParams paramsllBottom = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        llBottom.setOrientation(LinearLayout.HORIZONTAL);
        llBottom.setLayoutParams(paramsllBottom);
        //====================//底部两个按钮
        btnNegative = new Button(context);
        btnPositive = new Button(context);
        // Labels are copied now, so later calls to setDialogClickListener do not change the shown
        // buttons.
        btnNegative.setText(negativeText);
        btnPositive.setText(positiveText);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.setNegativeOnClickListener();
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.setPositiveOnClickListener();
            }
        });
        // Width 0 with weight 1 on each button splits the row evenly; the margins give 30 px at
        // the outer edges and 15+15 = 30 px between the buttons.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
        params1.setMargins(30,0,15,20);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
        params2.setMargins(15,0,30,20);
        btnNegative.setBackgroundResource(R.drawable.shape_button_backgroud);
        btnPositive.setBackgroundResource(R.drawable.shape_button_backgroud);
        btnNegative.setLayoutParams(params1);
        btnPositive.setLayoutParams(params2);
        //中上全局布局
        LinearLayout llCache = new LinearLayout(context);
        // Height 0 with weight 1 makes the content area take whatever panel height the
        // wrap-content button row leaves.
        LinearLayout.LayoutParams paramsCache = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0, 1.0f);
        llCache.setOrientation(LinearLayout.VERTICAL);
        llCache.setLayoutParams(paramsCache);
        //=====================//标题
        TextView tv = new TextView(context);
        // The title also has weight 1, so with an input box or text body the two halve the content
        // area, and otherwise the title fills it.
        LinearLayout.LayoutParams paramsTv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,0, 1.0f);
        paramsTv.gravity = Gravity.CENTER;
        paramsTv.setMargins(30,30,0,0);
        tv.setTextColor(getResources().getColor(R.color.blacktext));
        tv.setTextSize(23);
        // The title is read only here, so setMessage must run before the view is created.
        tv.setText(title);
        tv.setLayoutParams(paramsTv);
        llCache.addView(tv);

        switch (mType){
            case 1:
                //=====================//输入框
                editText = new EditText(context);
                LinearLayout.LayoutParams paramsTv1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0, 1.0f);
                paramsTv1.gravity = Gravity.CENTER;
                paramsTv1.setMargins(0,0,0,30);
                editText.setTextColor(getResources().getColor(R.color.qianhei));
                editText.setHint("请输入内容");
                editText.setLayoutParams(paramsTv1);
                llCache.addView(editText);
                break;
            case 2:
                //=====================//文字框
                textView = new TextView(context);
                LinearLayout.LayoutParams paramsTv2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0, 1.0f);
                paramsTv2.gravity = Gravity.CENTER;
                textView.setTextColor(getResources().getColor(R.color.qianhei));
                textView.setText(mText);
                textView.setLayoutParams(paramsTv2);
                llCache.addView(textView);
        }


        // 添加布局
        llBottom.addView(btnNegative);
        llBottom.addView(btnPositive);
        llPop.addView(llCache);
        llPop.addView(llBottom);
        rootLayout.addView(llPop);
        return rootLayout;
    }
    //获取当前屏幕的高
    private int getLayoutHeight() {
        WindowManager wm = getActivity().getWindowManager();
        return wm.getDefaultDisplay().getHeight();
    }
    /**
     * Full display height in pixels from the default display's metrics.
     */
    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    private int getScreenWidth()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    /**
     * Implemented by the caller; neither method is followed by an automatic dismiss.
     */
    public interface OnDialogClickListener{
        void  setPositiveOnClickListener();
        void  setNegativeOnClickListener();
    }

    /**
     * Must be called before the dialog is shown, since the labels are read while the view is
     * built.
     */
    public void setDialogClickListener(String positiveText,String negativeText,OnDialogClickListener listener){
        this.listener=listener;
        this.positiveText=positiveText;
        this.negativeText=negativeText;
    }
    /**
     * The given text becomes the dialog's title.
     */
    public void setMessage(String text){
        this.title=text;
    }
    public void cancel(){
        dismiss();
    }
    /**
     * Returns the trimmed input, or "" when there is no input box (type other than 1, or the view
     * is not yet built).
     */
    public String getEditTextString(){
       return editText!=null?editText.getText().toString().trim():"";
    }
}
