/* Stand-in for NewbieGuide's Controller (see com.app.hubert.guide.NewbieGuide): the guide layer over the activity. */
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.GuidePage.HighLightEntry;

public class Controller {
    private static final String PREFS = "NewbieGuide";
    private final Builder builder;
    private FrameLayout layer;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        SharedPreferences prefs = builder.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (builder.guidePages.isEmpty() || (!builder.alwaysShow && prefs.getBoolean(builder.label, false))) return;
        // Only the first page is shown, and later pages never appear, whereas NewbieGuide moves on
        // to the next page when one is dismissed.
        GuidePage page = builder.guidePages.get(0);
        ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        Rect decorRect = new Rect();
        decor.getGlobalVisibleRect(decorRect);
        layer = new FrameLayout(builder.activity);
        layer.setBackgroundColor(Color.argb(0xB0, 0, 0, 0));
        if (page.everywhereCancelable) layer.setOnClickListener(v -> remove());
        else layer.setClickable(true);
        for (HighLightEntry entry : page.highLights) {
            Rect rect = new Rect();
            entry.anchor.getGlobalVisibleRect(rect);
            rect.offset(-decorRect.left, -decorRect.top);
            // This area view draws nothing, so the anchor stays dimmed under the layer, whereas
            // NewbieGuide clears the highlight out of its mask.
            View area = new View(builder.activity);
            if (entry.options.onClickListener != null) area.setOnClickListener(entry.options.onClickListener);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height());
            lp.leftMargin = rect.left;
            lp.topMargin = rect.top;
            layer.addView(area, lp);
            if (entry.options.relativeGuide != null) {
                View guide = LayoutInflater.from(builder.activity).inflate(entry.options.relativeGuide.layout, layer, false);
                FrameLayout.LayoutParams glp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                glp.leftMargin = rect.left;
                int gravity = entry.options.relativeGuide.gravity;
                glp.topMargin = (gravity == Gravity.BOTTOM ? rect.bottom : rect.top) + entry.options.relativeGuide.padding;
                layer.addView(guide, glp);
            }
        }
        decor.addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        prefs.edit().putBoolean(builder.label, true).apply();
        if (page.onLayoutInflatedListener != null) page.onLayoutInflatedListener.onLayoutInflated(layer, this);
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onShowed(this);
    }

    public void remove() {
        if (layer == null || layer.getParent() == null) return;
        ((ViewGroup) layer.getParent()).removeView(layer);
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onRemoved(this);
    }
}
