/*
 * Shows a log's image attachments as up to nine square cells, three per row. set rebuilds the
 * children, onMeasure sizes every cell from the available width, and onLayout places the cells row
 * by row with a gap between them.
 */
package com.lorvitix.yiyou.worklog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 日志的图片九宫格：只显示 isimage 为 "1" 的附件（最多 9 张，每行 3 张），点击某张用 PhotoActivity 全屏查看。
 * 传入的列表在 set 时就读完（调用方随后会从同一列表里删掉图片）。
 */
public class NineGridLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;
    private int mGap;

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels and truncated; a density of 2.0 gives 8.
        mGap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setPersonImage(List<PersonWorkLogData.FileList> fileList) {
        removeAllViews();
        for (PersonWorkLogData.FileList file : fileList) {
            // This check comes before the isimage test, so only images count toward the nine, and
            // non-image files are skipped without taking a cell.
            if (getChildCount() == MAX_COUNT) {
                break;
            }
            if (!"1".equals(file.getIsimage())) {
                continue;
            }
            // The full address is file_path followed by file_url; it is final so that the click
            // listener can capture it.
            final String url = file.getFile_path() + file.getFile_url();
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoActivity.start(getContext(), url);
                }
            });
            addView(image);
            // Loading starts after addView, and the cell stays empty until Picasso delivers the
            // image.
            Picasso.with(getContext()).load(url).into(image);
        }
    }

    public void setTeamImage(List<PersonWorkLogData.FileList> fileList) {
        setPersonImage(fileList);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 300, no padding and a gap of 8 give cells of (300 - 16) / 3 = 94. max
        // keeps the cell at 0 when padding and gaps exceed the width.
        int cell = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - mGap * (COLUMNS - 1)) / COLUMNS);
        int count = getChildCount();
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Four images make 2 rows: 2 * 94 + 8 = 196. No children give a height of 0 plus padding.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mGap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cell = child.getMeasuredWidth();
            // Index 4 lands in column 1, row 1, so its left and top both sit 94 + 8 = 102 past the
            // padding.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + mGap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + mGap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
