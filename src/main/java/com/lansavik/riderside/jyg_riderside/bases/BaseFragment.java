package com.lansavik.riderside.jyg_riderside.bases;

import android.content.Context;
import android.content.Intent;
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

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    /**
     * Starts cls; every entry of extras (may be null) becomes a string extra.
     */
    public void intentActivity(Context context, Class<?> cls, Map<String, String> extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.startActivity(intent);
    }
}
