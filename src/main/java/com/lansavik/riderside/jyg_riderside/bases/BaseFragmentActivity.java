/*
 * Base for the app's fragment activities. onCreate runs bindViews, findViewById, initActionBar,
 * initDatas and main in that order, so subclasses set the layout first, can use the views they
 * found when setting up the title bar, and start their work in main. It also offers a short toast,
 * a static launcher that fragments use too, one reusable loading dialog, and helpers for MyDialog
 * prompts.
 */
package com.lansavik.riderside.jyg_riderside.bases;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.Map;

public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * The runtime class's simple name, so it reads "BindCardActivity" in that subclass, not the
     * base class's name.
     */
    protected String TAG = getClass().getSimpleName();
    private ProgressDialog progressDialog;
    /**
     * The dialog opened by showTextViewDialog, closed by cancel().
     */
    private MyDialog textDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        findViewById();
        initActionBar();
        initDatas();
        main();
    }

    protected abstract void bindViews();

    protected abstract void findViewById();

    protected abstract void initActionBar();

    protected abstract void initDatas();

    protected abstract void main();

    /**
     * Always a short toast; the caller passes the context to use.
     */
    public void Toast(Context context, String text) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts cls; every entry of extras (may be null) becomes a string extra.
     */
    public static void intentActivity(Context context, Class<?> cls, Map<String, String> extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.startActivity(intent);
    }

    /**
     * Created on first use and reused after that; a call while the dialog is already showing does
     * nothing.
     */
    public void showDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideDialog() {
        // Skipped when nothing is showing or when the activity is finishing or destroyed.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a MyDialog; its buttons do not close it, the listener calls cancel() for that.
     */
    public void showTextViewDialog(String message, String positiveText, String negativeText, int type,
                                   MyDialog.OnDialogClickListener listener, String tag) {
        // Each call replaces textDialog, so cancel() closes only the most recent one.
        textDialog = MyDialog.newInstance(type);
        textDialog.setMessage(message);
        textDialog.setDialogClickListener(positiveText, negativeText, listener);
        textDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Closes the dialog of showTextViewDialog.
     */
    public void cancel() {
        if (textDialog != null) {
            textDialog.cancel();
            // Cleared so that a repeated cancel() does nothing.
            textDialog = null;
        }
    }

    /**
     * Shows a MyDialog with an input field (type 1). The positive button hands the typed text to
     * textListener, both buttons close the dialog.
     */
    public void showEditTextDialog(String message, String positiveText, String negativeText, int type,
                                   final MyDialog.OnDialogClickListener listener, final String tag,
                                   final OnDialogTextListener textListener) {
        final MyDialog dialog = MyDialog.newInstance(type);
        dialog.setMessage(message);
        // The caller's listener is wrapped, so on positive it runs first, then textListener gets
        // the typed text, then the dialog closes; listener and textListener must not be null.
        dialog.setDialogClickListener(positiveText, negativeText, new MyDialog.OnDialogClickListener() {
            @Override
            public void setPositiveOnClickListener() {
                listener.setPositiveOnClickListener();
                textListener.onGetText(tag, dialog.getEditTextString());
                dialog.cancel();
            }

            @Override
            public void setNegativeOnClickListener() {
                // On negative only listener is called; textListener gets nothing.
                listener.setNegativeOnClickListener();
                dialog.cancel();
            }
        });
        dialog.show(getSupportFragmentManager(), tag);
    }

    public interface OnDialogTextListener {
        void onGetText(String tag, String text);
    }
}
