/*
 * Shows a modal tip with a title, a message and one confirm button, and pressing that button ends
 * the whole process. The content view is inflated in the constructor and bound in onCreate.
 * onCreate fills in the texts and styles the button from resources looked up by name.
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callevo.config.AppConfig;

public class FyTipDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private View mView;
    private String title;
    private String promptcontent;

    public FyTipDialog(Context context, String title, String promptcontent) {
        super(context, AppConfig.resourceId(context,"callevo_MyDialog", "style"));
        this.mContext = context;
        this.title = title;
        this.promptcontent = promptcontent;


        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        // Inflated without a parent and set as content only in onCreate, so the title, text and
        // button exist from the first show.
        mView = mLayoutInflater.inflate(AppConfig.resourceId(context,"callevo_tip", "layout"), null);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(mView);
        TextView tv_title = (TextView) this.findViewById(AppConfig.resourceId(mContext,"fy_tv_title", "id"));
        TextView tv_text = (TextView) this.findViewById(AppConfig.resourceId(mContext,"fy_tv_text", "id"));
        Button bt_ok = (Button) this.findViewById(AppConfig.resourceId(mContext,"fy_bt_determine", "id"));
        bt_ok.setOnClickListener(this);
        tv_title.setText(title);
        tv_text.setText(promptcontent);
        bt_ok.setBackgroundResource(AppConfig.resourceId(mContext,"callevo_frame_fillet", "drawable"));
        bt_ok.setTextColor(AppConfig.getColor(mContext,"callevo_colors"));

    }

    @Override
    public void onClick(View v) {
        // The button id is resolved by name again and compared with the clicked view; the button
        // is the only view given this listener.
        if (v.getId() == AppConfig.resourceId(mContext,"fy_bt_determine", "id")) {
            this.dismiss();
            // After dismissing, the process exits with status 0, so pressing OK closes the app
            // rather than returning to the caller.
            System.exit(0);
        }
    }


}
