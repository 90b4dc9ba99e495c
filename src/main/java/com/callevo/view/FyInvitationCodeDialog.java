/*
 * Shows an invitation-code dialog. The constructor inflates a layout looked up by name through
 * AppConfig. onCreate installs that layout, sets drawable backgrounds on the header, the content
 * area and the register button, and connects the close icon to this dialog's click handler.
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.callevo.config.AppConfig;

/**
 * 邀请码界面
 */

public class FyInvitationCodeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private Exitdialoglistener mExitdialoglistener;

    public interface Exitdialoglistener {

        public void onClick(View v);
    }

    public FyInvitationCodeDialog(Context context, int theme, Exitdialoglistener listener) {
        super(context, theme);
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(
                AppConfig.resourceId(context, "callevo_invitationcodedialog", "layout"), null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view inflated in the constructor becomes the content here, so the findViewById
        // lookups below only work after this call.
        setContentView(mView);

        // 关闭弹窗
        findViewById(AppConfig.resourceId(mContext, "fy_iv_dialogclose", "id")).setOnClickListener(this);

        // If the layout lacks any of these three views, findViewById returns null and the matching
        // setBackgroundResource call below throws.
        RelativeLayout rl_topview = (RelativeLayout) findViewById(AppConfig.resourceId(mContext, "rl_topview", "id"));
        LinearLayout ll_dialogcontent2view = (LinearLayout) findViewById(AppConfig.resourceId(mContext, "fy_ll_dialogcontent2view", "id"));
        Button btRegiste = (Button) findViewById(AppConfig.resourceId(mContext, "fy_bt_registe", "id"));

        rl_topview.setBackgroundResource(AppConfig.resourceId(mContext, "fysdksdk_top_circular", "drawable"));
        ll_dialogcontent2view.setBackgroundResource(AppConfig.resourceId(mContext, "callevo_frame", "drawable"));
        btRegiste.setBackgroundResource(AppConfig.resourceId(mContext, "callevo_colorframe", "drawable"));

    }

    @Override
    public void onClick(View v) {
        // In onCreate only the close icon is given this listener, so it is the one click that
        // dismisses the dialog.
        if (v.getId() == AppConfig.resourceId(mContext, "fy_iv_dialogclose", "id")) {
            dismiss();
        }

    }
}
