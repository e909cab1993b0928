/*
 * Base for plain activities. onCreate calls bindViews, findViewById, initData and initActionBar in
 * that order, so a subclass must set its content view in bindViews before looking up views. It
 * also offers one reusable loading dialog.
 */
package com.lansavik.riderside.jyg_riderside.bases;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        findViewById();
        initData();
        initActionBar();
    }

    protected abstract void bindViews();

    protected abstract void findViewById();

    protected abstract void initData();

    protected abstract void initActionBar();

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
        // Dismissing is skipped once the activity is finishing or destroyed; calling hideDialog
        // when nothing is showing does nothing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            progressDialog.dismiss();
        }
    }
}
