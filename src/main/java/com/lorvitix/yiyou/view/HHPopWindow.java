/*
 * Provides a drop-down popup menu built from a caller-supplied layout that holds three clickable
 * rows with the ids re_item2, re_item3 and re_item4. The constructor inflates the layout and makes
 * the popup focusable and dismissible by an outside tap or the back key. Tapping a row closes the
 * popup and then reports that row's position to the listener. showPopupWindow toggles the popup:
 * it opens below the anchor if hidden and closes it if already shown.
 */
package com.lorvitix.yiyou.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lorvitix.yiyou.R;

public class HHPopWindow extends PopupWindow {

    public HHPopWindow(Activity context, int layId, final OnItemClickListener onItemClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 利用layoutInflater获得View
        View conentView = inflater.inflate(layId, null);
        this.setContentView(conentView);
        // 设置SelectPicPopupWindow的View
        this.setWidth(LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setHeight(LayoutParams.WRAP_CONTENT);// 设置SelectPicPopupWindow弹出窗体的高
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(dw);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);
        // itme_id 数组
        int[] itemIds = {R.id.re_item2, R.id.re_item3, R.id.re_item4};
        // 创建item点击消失监听
        RelativeLayout relativeLayouts[] = {
                (RelativeLayout) conentView.findViewById(itemIds[0]),
                (RelativeLayout) conentView.findViewById(itemIds[1]),
                (RelativeLayout) conentView.findViewById(itemIds[2])

        };
        // Row order in itemIds sets the reported position: re_item2 gives 0, re_item3 gives 1 and
        // re_item4 gives 2. The layout must contain all three ids, or findViewById returns null
        // and the listener setup throws.
        for (int i = 0; i < relativeLayouts.length; i++) {
            final int finalI = i;
            // dismiss runs before the callback, so the popup is already closed when the listener
            // reacts to the tap.
            relativeLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onItemClickListener.onClick(finalI);
                }
            });
        }

    }

    public interface OnItemClickListener {
        void onClick(int position);
    }


    /**
     * 显示popupWindow
     *
     * @param parent view
     */
    public void showPopupWindow(View parent) {
        // A second call while the popup is showing closes it. When it opens, it sits 20 pixels
        // below the anchor's bottom-left corner.
        if (!isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, 0, 20);
        } else {
            this.dismiss();
        }
    }
}
