package com.callevo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callevo.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 已保存账号列表(FyAccountListDialog)：每行显示账号和上次登录时间。
 * The lists are read live (they are AccountListUtils' shared lists), so the rows follow them; the
 * row views take no focus or clicks, so the ListView's item click gets the tap.
 */
public class FyAccountListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mAccounts;
    private List<String> mTimes;

    /**
     * @param accounts 账号，按行
     * @param times    对应的上次登录时间(秒或毫秒时间戳，其它文字原样显示)
     */
    public FyAccountListAdapter(Context context, List<String> accounts, List<String> times) {
        mContext = context;
        mAccounts = accounts;
        mTimes = times;
    }

    @Override
    public int getCount() {
        return mAccounts == null ? 0 : mAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    AppConfig.resourceId(mContext, "callevo_accountlist_item", "layout"), parent, false);
            holder = new ViewHolder();
            holder.tvAccount = (TextView) convertView.findViewById(AppConfig.resourceId(mContext, "fy_tv_item_account", "id"));
            holder.tvTime = (TextView) convertView.findViewById(AppConfig.resourceId(mContext, "fy_tv_item_time", "id"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvAccount.setText(mAccounts.get(position));
        String time = mTimes != null && position < mTimes.size() ? mTimes.get(position) : "";
        holder.tvTime.setText(formatTime(time));
        return convertView;
    }

    /**
     * A 10-digit (seconds) or 13-digit (milliseconds) timestamp becomes "yyyy-MM-dd HH:mm"; any
     * other text is shown as it is.
     */
    static String formatTime(String time) {
        if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time) || (time.length() != 10 && time.length() != 13)) {
            return time == null ? "" : time;
        }
        long millis = Long.parseLong(time) * (time.length() == 10 ? 1000L : 1L);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    private static class ViewHolder {
        TextView tvAccount;
        TextView tvTime;
    }
}
