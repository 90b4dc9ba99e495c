package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.callevo.config.AppConfig;

/**
 * 加载中的弹窗
 */

public class FyLoadDialog extends Dialog implements View.OnClickListener {

    private View mView;


    /**
     * The theme is the callevo_MyDialog style, looked up by name. The layout is inflated now and
     * becomes the content on first show.
     */
    public FyLoadDialog(Context context) {
        super(context, AppConfig.resourceId(context, "callevo_MyDialog", "style"));
        mView = LayoutInflater.from(context).inflate(
                AppConfig.resourceId(context, "callevo_loadview", "layout"), null);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
    }

    @Override
    public void onClick(View v) {

    }

}
