/*
 * Keeps at most one ProgressDialog in static fields, together with the Context it was created for;
 * show replaces any earlier dialog, and dismiss clears both fields.
 */
package com.lorvitix.yiyou.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载对话框
 */
public class LoadDialog {

    private static ProgressDialog sDialog;
    private static Context sOwner;

    public static void show(Context context) {
        show(context, "加载中...");
    }

    /** 再次show时先关闭原来的对话框 */
    public static void show(Context context, String message) {
        // An Activity that is already finishing gets no dialog, and any current dialog is left as
        // it is.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismiss(context);
        sDialog = new ProgressDialog(context);
        sDialog.setMessage(message);
        // Only outside touches are blocked; whether the back key cancels is left at
        // ProgressDialog's default.
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();
        sOwner = context;
    }

    /** 没有对话框或所属的Activity正在结束时什么也不做 */
    public static void dismiss(Context context) {
        if (sDialog != null && sDialog.isShowing()
                && !(sOwner instanceof Activity && ((Activity) sOwner).isFinishing())) {
            sDialog.dismiss();
        }
        // Both fields are cleared whether or not dismiss ran, so after this call the class holds
        // neither the old dialog nor its Context.
        sDialog = null;
        sOwner = null;
    }
}
