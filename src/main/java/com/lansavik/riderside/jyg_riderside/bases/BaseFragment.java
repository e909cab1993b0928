/*
 * Base for fragments. onCreateView inflates getLayoutId() and keeps that view, then calls
 * findViewById, initActionBar, initDatas and main in that order before returning it.
 */
package com.lansavik.riderside.jyg_riderside.bases;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public abstract class BaseFragment extends Fragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
        findViewById();
        initActionBar();
        initDatas();
        main();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void findViewById();

    protected abstract void initActionBar();

    protected abstract void initDatas();

    protected abstract void main();

    /**
     * Searches the fragment's inflated view, so it works only once onCreateView has inflated it;
     * before that, view is null.
     */
    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    public void intentActivity(Context context, Class<?> cls, Map<String, String> extras) {
        BaseFragmentActivity.intentActivity(context, cls, extras);
    }
}
