/* Stand-in for HappyBubble's BubbleDialog (see com.xujiaji.happybubble.BubbleLayout): a dialog showing its content in a bubble. */
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {

    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private BubbleLayout bubbleLayout;
    private View contentView;
    private int offsetY;

    public BubbleDialog(Context context) {
        super(context);
        bubbleLayout = new BubbleLayout(context);
    }

    public BubbleDialog setTransParentBackground() {
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    /** The bubble's pointer is drawn on its bottom edge, so the bubble stands above its place (TOP). */
    public BubbleDialog setPosition(Position... positions) {
        // The positions are ignored in this stub, unlike HappyBubble, whose dialog uses them to
        // choose which side of the clicked view the bubble opens on.
        return this;
    }

    public BubbleDialog setBubbleContentView(View view) {
        contentView = view;
        return this;
    }

    public BubbleDialog setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public BubbleDialog setBubbleLayout(BubbleLayout layout) {
        bubbleLayout = layout;
        return this;
    }

    @Override
    public void show() {
        if (contentView != null && contentView.getParent() == null) bubbleLayout.addView(contentView);
        setContentView(bubbleLayout);
        bubbleLayout.setOnClickEdgeListener(this::dismiss);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        attrs.y = (int) (offsetY * getContext().getResources().getDisplayMetrics().density);
        getWindow().setAttributes(attrs);
        super.show();
    }
}
