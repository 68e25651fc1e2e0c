/*
 * Feeds a list of sign-in records to a list view in reverse order, so the last element of the
 * backing ArrayList appears at position 0. getItem and getView both map position i to index
 * size-1-i, and getView reuses row views through a ViewHolder kept in each view's tag,
 * highlighting only the first row.
 */
package com.lorvitix.yiyou.signin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.signin.SignInInfo;
import com.lorvitix.yiyou.utils.UIUtils;

import java.util.ArrayList;

/**
 * 考勤详情
 */
public class SignInRecordAdapter extends BaseAdapter {

    /**
     * Holds the list passed to the constructor by reference, so later changes to it show after
     * notifyDataSetChanged.
     */
    public ArrayList<SignInInfo> mSignInInfos;

    public SignInRecordAdapter(ArrayList<SignInInfo> mSignInInfos)
    {
        this.mSignInInfos = mSignInInfos;

    }

    @Override
    public int getCount() {
        return mSignInInfos.size();
    }

    @Override
    public SignInInfo getItem(int i) {
        // Reverses the order: with three records, position 0 returns index 2 and position 2
        // returns index 0.
        return mSignInInfos.get(mSignInInfos.size()-1-i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the position itself, so an id follows the row, not the record, when records are
        // added.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        if (view == null) {
            mHolder = new ViewHolder();
            view = UIUtils.inflate(R.layout.list_item_signin_main_record);
            mHolder.rlSignIn = (LinearLayout) view.findViewById(R.id.ll_signin_main);
            mHolder.tvTime = (TextView) view.findViewById(R.id.tv_signin_main_time);
            mHolder.tvAddress = (TextView) view.findViewById(R.id.tv_signin_main_address);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // 最新的一条记录显示在最上面并高亮
        if (i == 0) {
            // Colors are set in both branches because a recycled view keeps the color of the row
            // it showed before.
            mHolder.tvTime.setTextColor(UIUtils.getColor(R.color.color_blue_45c6be));
            mHolder.tvAddress.setTextColor(UIUtils.getColor(R.color.color_blue_45c6be));
        }else {
            mHolder.tvTime.setTextColor(UIUtils.getColor(R.color.color_gray_c3c3c3));
            mHolder.tvAddress.setTextColor(UIUtils.getColor(R.color.color_gray_c3c3c3));
        }
        mHolder.tvTime.setText(mSignInInfos.get(mSignInInfos.size()-1-i).getDate()+"  "
                +mSignInInfos.get(mSignInInfos.size()-1-i).getDate_hm());
        mHolder.tvAddress.setText(mSignInInfos.get(mSignInInfos.size()-1-i).getLocation_text());
        return view;
    }

    public class ViewHolder {
        LinearLayout rlSignIn;
        TextView tvTime;
        TextView tvAddress;
    }
}
