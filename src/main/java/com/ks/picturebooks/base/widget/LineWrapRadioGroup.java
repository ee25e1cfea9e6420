/*
 * Lays out tag views in wrapping rows from left to right and limits its measured height to a set
 * number of rows unless told to show all. setData inflates one tag view per Data item and routes
 * clicks on the tag body and its close icon to an OnItemClickListener. When the limit is one row,
 * an optional expand view is inserted into the first row, and clicking it raises the limit to five
 * rows through expand. onMeasure counts rows and picks the full or the capped height from the
 * flags that expand, expandAll and shrink set before they request a new layout; onLayout then
 * places each child with a similar wrap test.
 */
package com.ks.picturebooks.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ks.picturebooks.base.R;

import java.util.List;

/**
 * 设置限制行的流式布局控件
 *
 */
public class LineWrapRadioGroup extends RadioGroup implements View.OnClickListener {
    private final String TAG = LineWrapRadioGroup.class.getSimpleName();
    private final int DEFALUT_MAX_SHOW_LINE = 5;
    private int maxShowLine = 1;//最大可显示行数，默认为 1
    /**
     * Counts wraps, so when there are children it is one less than the number of rows.
     */
    private int lineCount = 0;//实际行数
    /**
     * This is the height of the first maxShowLine rows, recorded only when at least that many
     * wraps occur; padding is added only when the cap is applied.
     */
    private int defaultTotalShowHeight;//最大可显示行数的默认高度
    private int totalShowHeight;//总高度
    private boolean bFirstLine = true;//是否第一行了
    private boolean bShowAll = false;//是否全部显示
    private View expandView = null;//展开的view

    public LineWrapRadioGroup(Context context) {
        super(context);
    }

    public LineWrapRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取ViewGroup 给的宽高大小
        int withaxis = MeasureSpec.getSize(widthMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightaxis = MeasureSpec.getSize(heightMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int lineW = 0;
        int lineH = 0;
        int w = 0;
        int h = 0;
        // Children are measured with the group's own specs before their sizes are summed.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        lineCount = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
            int childw = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            //宽度叠加后大于父控件
            Log.d(TAG, "i = " + i + " lineWidth = " + lineW + " deltaX = " + childw);
            // A child wraps when adding its margin-inclusive width to the current row would exceed
            // the available width minus the horizontal padding.
            if (lineW + childw + getPaddingLeft() + getPaddingRight() > (withaxis)) {
                //如果最大显示一行，则将隐藏的按钮加上
                if (maxShowLine == 1 && null != expandView && indexOfChild(expandView) == -1) {
                    int dp60 = dp2px(getContext(), 60);
                    final LayoutParams ll = new LayoutParams(dp60, LayoutParams.WRAP_CONTENT);
                    // Example: width 300, no padding, row width 260: 260 + 60 > 300, so the expand
                    // view goes before the row's last child at index i - 1; otherwise it goes
                    // right after the row at index i.
                    if (lineW + dp60 + getPaddingLeft() + getPaddingRight() > (withaxis)) {
                        addView(expandView, i - 1, ll);
                    } else if (lineW + dp60 + getPaddingLeft() + getPaddingRight() <= (withaxis)) {
                        addView(expandView, i, ll);
                    }
                    break;
                }
                // The finished row's width and height are folded into w and h, and the overflowing
                // child starts the next row.
                w = Math.max(lineW, w);
                lineW = childw;
                h = h + lineH;
                lineH = childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + lp.topMargin;
                lineCount++;
                if (lineCount <= maxShowLine) {//存储最大可显示行数时的高度
                    defaultTotalShowHeight = h;
                }
            } else {
                lineW = lineW + childw;
                lineH = Math.max(lineH, childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            //设置最后一行循环时，累加行高
            if (i == childCount - 1) {
                h = h + lineH;
                w = Math.max(lineW, w);
            }
        }
        w += getPaddingLeft() + getPaddingRight();
        totalShowHeight = h + getPaddingTop() + getPaddingBottom();
        //当最大可显示行数小于实际使用行数时，则父控件取最大可显示行数时的高度；否则父控件值为实际的总高度
        if (bShowAll || maxShowLine > lineCount) {
            setMeasuredDimension(widthModel == MeasureSpec.EXACTLY ? withaxis : w, heightModel == MeasureSpec.EXACTLY ? heightaxis : totalShowHeight);
        } else {
            defaultTotalShowHeight += getPaddingTop() + getPaddingBottom();
            // Falls back to the full height when no capped height was recorded.
            setMeasuredDimension(widthModel == MeasureSpec.EXACTLY ? withaxis : w, heightModel == MeasureSpec.EXACTLY ? heightaxis : defaultTotalShowHeight > 0 ? defaultTotalShowHeight : totalShowHeight);
        }
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {

        // Row width here comes from the layout bounds (right minus left) rather than the measure
        // spec.
        int childCount = getChildCount();
        int lineW = 0;
        int lineH = 0;
        int offsetW = getPaddingLeft();
        int offsetH = getPaddingTop();
        bFirstLine = true;
        for (int j = 0; j < childCount; j++) {
            View childView = getChildAt(j);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
            //当前的宽高加上下一个的宽高
            if (offsetW + childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + getPaddingRight() > (i2 - i)) {
                //重新赋值
                offsetW = getPaddingLeft();
                offsetH = offsetH + lineH;
                lineH = getChildAt(j).getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                // On each wrap, lineW collects the wrapped child's top margin, and that sum shifts
                // every later child down.
                lineW += lp.topMargin;
                bFirstLine = false;
            } else {
                lineH = Math.max(lineH, childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                // Left margins are added before placing only on the first row. On later rows they
                // are added after each child, so a wrapped row's first child sits at the left
                // padding.
                if (bFirstLine) {
                    offsetW = offsetW + lp.leftMargin;
                }
            }
            int l = offsetW;
            int t = offsetH + lineW;
            int r = l + childView.getMeasuredWidth();
            int bottom = t + childView.getMeasuredHeight();
            childView.layout(l, t, r, bottom);
            // 第一行的左边距已计入 offsetW
            offsetW = r + lp.rightMargin + (bFirstLine ? 0 : lp.leftMargin);
        }

    }

    /**
     * Does not request a layout, so the new limit applies on the next measure pass.
     */
    public void setMaxShowLine(int maxShowLine) {
        this.maxShowLine = maxShowLine;
    }

    /**
     * 扩展到显示 对应行数
     */
    public void expand(int line) {
        // Removing the expand view frees its slot for tags; onMeasure re-inserts it only when
        // maxShowLine is 1.
        this.maxShowLine = line;
        bShowAll = false;
        if (null != expandView && indexOfChild(expandView) != -1) {
            removeView(expandView);
        }
        requestLayout();
    }

    /**
     * 展开全部
     */
    public void expandAll() {
        bShowAll = true;
        removeView(expandView);
        requestLayout();
    }

    /**
     * 收缩到最大可显示行数
     */
    public void shrink() {
        // Does not re-add an expand view removed by expandAll; the next measure pass inserts it
        // again only if maxShowLine is still 1.
        bShowAll = false;
        requestLayout();
    }

    /**
     * 设置展开的view
     */
    public void setExpandView(View expandView) {
        if (null == expandView) {
            return;
        }
        if (null != this.expandView && indexOfChild(this.expandView) != -1) {
            removeView(this.expandView);
        }
        this.expandView = expandView;
        // The group listens to the expand view so that onClick can recognise it and call expand.
        this.expandView.setOnClickListener(this);
        requestLayout();
    }

    private List<Data> mDataList;

    public static class Data {
        public String name;
        public int id;
        public boolean isShowClose;
    }

    /**
     * 装配数据 view
     *
     * @param dataList 数据
     */
    public void setData(List<Data> dataList) {
        // A null or empty list leaves the current tags in place.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // Every child is removed, including the expand view, before the new tags are inflated.
        this.removeAllViews();
        this.mDataList = dataList;
        Data data;
        for (int i = 0; i < mDataList.size(); i++) {
            data = dataList.get(i);
            View view = View.inflate(getContext(), R.layout.view_tag_view, null);
            TextView tvTagName = view.findViewById(R.id.tv_tag_name);
            tvTagName.setText(data.name);
            ImageView ivClose = view.findViewById(R.id.iv_close);
            ivClose.setVisibility(data.isShowClose ? VISIBLE : GONE);
            // The tag and its close icon carry the same Data, so onClick can return it whichever
            // of the two was clicked.
            view.setTag(data);
            ivClose.setTag(data);
            view.setOnClickListener(this);
            ivClose.setOnClickListener(this);
            // Names of 20 or more characters get a maximum width to keep a long tag bounded.
            if (data.name.length() >= 20) {
                tvTagName.setMaxWidth((int) getContext().getResources().getDimension(R.dimen.ks_dp_305));
            }
            this.addView(view);
        }
    }

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 60dp at density 2.0 gives 120.5 before truncation, which is 120 px.
        return (int) (dp * scale + 0.5f);
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(Data data);

        void onCloseClick(Data data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Clicks on the group itself also reach onClick, which ignores them.
        setOnClickListener(this);
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {

        // The expand view is checked first, so its clicks never reach the item listener and
        // instead show up to five rows.
        if (v == expandView) {
            expand(DEFALUT_MAX_SHOW_LINE);
            return;
        }
        if (mOnItemClickListener != null && v != this) {
            Data tagData = (Data) v.getTag();
            // The close icon is recognised by its view id; a click on any other tagged view is
            // reported as an item click.
            if (v.getId() == R.id.iv_close) {
                mOnItemClickListener.onCloseClick(tagData);
            } else {
                mOnItemClickListener.onItemClick(tagData);
            }
        }
    }
}
