/*
 * The last-resort handler: it sends the URI as an ACTION_VIEW intent limited to this app's own
 * activities. It completes with success once an activity is started, or with not-found when none
 * matches.
 */
package com.ks.frame.urirouter.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ks.frame.urirouter.core.UriCallback;
import com.ks.frame.urirouter.core.UriHandler;
import com.ks.frame.urirouter.core.UriRequest;
import com.ks.frame.urirouter.core.UriResult;

/**
 * 兜底处理：以 ACTION_VIEW 打开本应用中声明了该 uri 的页面，找不到页面时以 404 结束
 */
public class StartUriHandler extends UriHandler {

    @Override
    protected boolean shouldHandle(UriRequest request) {
        // Accepts every request, so any handler added after it at the same or lower priority is
        // never reached.
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUri());
        intent.setPackage(request.getContext().getPackageName());
        // The intent is confined to this package, so only this app's activities that declare the
        // URI count. An empty match ends with not-found instead of letting startActivity throw.
        if (request.getContext().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            callback.onComplete(UriResult.CODE_NOT_FOUND);
            return;
        }
        // A non-Activity context, such as the Application, has no task to launch into, so the
        // platform requires NEW_TASK for it.
        if (!(request.getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        request.getContext().startActivity(intent);
        callback.onComplete(UriResult.CODE_SUCCESS);
    }

    @Override
    public String toString() {
        return "StartUriHandler";
    }
}
