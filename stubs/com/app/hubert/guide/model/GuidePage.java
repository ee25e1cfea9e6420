/* Stand-in for NewbieGuide's GuidePage (see com.app.hubert.guide.NewbieGuide). */
package com.app.hubert.guide.model;

import android.view.View;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    public boolean everywhereCancelable = true;
    public OnLayoutInflatedListener onLayoutInflatedListener;
    public final List<HighLightEntry> highLights = new ArrayList<>();

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        onLayoutInflatedListener = listener;
        return this;
    }

    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, HighlightOptions options) {
        highLights.add(new HighLightEntry(view, options));
        return this;
    }

    public static class HighLightEntry {
        public final View anchor;
        public final HighlightOptions options;

        HighLightEntry(View anchor, HighlightOptions options) {
            this.anchor = anchor;
            this.options = options;
        }
    }
}
