/*
 * Wraps AlertDialog.Builder: the constructor keeps the title and items, and init builds the
 * dialog, shows it and routes item clicks to the listener.
 */
package com.lorvitix.yiyou.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * 列表选择对话框，点击某项后回调其位置
 */
public class HHAlertDialog {

    public interface OnItemClickListner {
        void onClick(int position);
    }

    private final Context mContext;
    private final String mTitle;
    private final List<String> mItems;

    public HHAlertDialog(Context context, String title, List<String> items) {
        mContext = context;
        mTitle = title;
        mItems = items;
    }

    /** 创建并显示对话框 */
    public void init(final OnItemClickListner listener) {
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setItems(mItems.toArray(new String[mItems.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row and matches the index in mItems; listener must
                        // be non-null, or this call throws.
                        listener.onClick(which);
                    }
                })
                .show();
    }
}
