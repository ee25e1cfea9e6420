/*
 * Wraps a content view and shows exactly one of four children at a time: the content, or a
 * loading, empty or error page. Each page is built the first time it is shown and then kept.
 * Setting a custom layout id discards any page already built, so the next show builds it from the
 * new id. Listener fields are read on each click, so listeners may be set before or after their
 * page exists.
 */
package com.ks.ui.loadinglayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 包裹内容 View，在加载中、空页面、错误页面和内容之间切换。
 * 加载、空、错误页面可由布局 id 指定，否则用默认页面（默认页面才有文字、图标和按钮）。
 */
public class LoadingLayout extends FrameLayout {

    private View contentView;
    private View loadingView;
    private View emptyView;
    private View errorView;
    /**
     * -1 means no custom layout, so the default page is built instead.
     */
    private int loadingResId = -1;
    private int emptyResId = -1;
    private int mErrorResId = -1;
    /**
     * The default pages' text and image views exist from construction, so their setters work
     * before any page is shown.
     */
    private final TextView emptyText;
    private final ImageView emptyImage;
    private final TextView errorText;
    private final ImageView errorImage;
    private OnClickListener retryListener;
    private OnClickListener errorRetryListener;
    private OnClickListener backListener;

    public LoadingLayout(Context context) {
        super(context);
        emptyText = text("暂无内容");
        emptyImage = new ImageView(context);
        errorText = text("加载失败，请检查网络");
        errorImage = new ImageView(context);
    }

    /**
     * 把 view 换成包裹它的 LoadingLayout（view 有父布局时占据它原来的位置）
     */
    public static LoadingLayout wrap(View view) {
        LoadingLayout layout = new LoadingLayout(view.getContext());
        ViewGroup parent = (ViewGroup) view.getParent();
        // The layout takes the view's index and layout params in its parent, so it appears exactly
        // where the view was; a view with no parent is only wrapped, and the caller must attach
        // the layout.
        if (parent != null) {
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(layout, index, params);
        }
        layout.contentView = view;
        layout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    public void setLoading(int layoutId) {
        loadingResId = layoutId;
        // Removes any page already built, so the next showLoading inflates the new id; a page that
        // was visible disappears until it is shown again.
        loadingView = replace(loadingView, null);
    }

    public void setEmpty(int layoutId) {
        emptyResId = layoutId;
        emptyView = replace(emptyView, null);
    }

    public void setMErrorResId(int layoutId) {
        mErrorResId = layoutId;
        errorView = replace(errorView, null);
    }

    /** 点空页面重新加载，错误页面没有单独的重试监听时也用它 */
    public void setRetryListener(OnClickListener listener) {
        retryListener = listener;
    }

    /** 错误页面的重试按钮 */
    public void setErrorRetryListener(OnClickListener listener) {
        errorRetryListener = listener;
    }

    /** 空页面和错误页面的返回按钮 */
    public void setOnBackListener(OnClickListener listener) {
        backListener = listener;
    }

    public void setErrorText(String text) {
        errorText.setText(text);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void setErrorImage(int drawableRes) {
        errorImage.setImageResource(drawableRes);
    }

    public void setEmptyImage(int drawableRes) {
        emptyImage.setImageResource(drawableRes);
    }

    public void showLoading() {
        if (loadingView == null) {
            // Without a custom id, the default is a progress bar centred in a full-size frame.
            loadingView = replace(null, loadingResId != -1 ? inflate(loadingResId) : centered(new ProgressBar(getContext())));
        }
        show(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = replace(null, emptyResId != -1 ? inflate(emptyResId) : page(emptyImage, emptyText));
            // The whole empty page is a retry target, custom layouts included; taps do nothing
            // while no retry listener is set.
            emptyView.setOnClickListener(v -> {
                if (retryListener != null) retryListener.onClick(v);
            });
        }
        show(emptyView);
    }

    public void showError() {
        if (errorView == null) {
            // A custom error layout gets no click handling here; only the default page wires its
            // retry button.
            if (mErrorResId != -1) {
                errorView = replace(null, inflate(mErrorResId));
            } else {
                Button retry = new Button(getContext());
                retry.setText("重试");
                retry.setOnClickListener(v -> {
                    // The error-specific listener wins; without it, the general retry listener is
                    // used.
                    OnClickListener l = errorRetryListener != null ? errorRetryListener : retryListener;
                    if (l != null) l.onClick(v);
                });
                errorView = replace(null, page(errorImage, errorText, retry));
            }
        }
        show(errorView);
    }

    public void showContent() {
        show(contentView);
    }

    private void show(View shown) {
        // Pages not built yet are skipped. On a layout made without wrap there is no content view,
        // so showContent hides every page.
        for (View v : new View[]{contentView, loadingView, emptyView, errorView}) {
            if (v != null) v.setVisibility(v == shown ? VISIBLE : GONE);
        }
    }

    private View replace(View old, View now) {
        if (old != null) removeView(old);
        // Every page fills the layout and is added after the content, so it sits above it.
        if (now != null) addView(now, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return now;
    }

    private View inflate(int layoutId) {
        // Inflated against this layout to get its layout params, but not attached; replace
        // attaches it.
        return LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    private TextView text(String initial) {
        TextView tv = new TextView(getContext());
        tv.setText(initial);
        tv.setTextColor(Color.DKGRAY);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private View centered(View child) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    /** 默认页面：左上角返回，居中的图标、文字和按钮 */
    private View page(View... children) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setBackgroundColor(Color.WHITE);
        TextView back = text("返回");
        // The padding is in raw pixels, not dp.
        back.setPadding(32, 32, 32, 32);
        back.setOnClickListener(v -> {
            if (backListener != null) backListener.onClick(v);
        });
        frame.addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.TOP));
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        for (View child : children) {
            column.addView(child, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        frame.addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }
}
