/*
 * The fallback result listener: success is ignored, and every error is shown as a long toast built
 * from the request's message or a default chosen by result code.
 */
package com.ks.frame.urirouter.components;

import android.text.TextUtils;
import android.widget.Toast;

import com.ks.frame.urirouter.core.Debugger;
import com.ks.frame.urirouter.core.OnCompleteListener;
import com.ks.frame.urirouter.core.UriRequest;

/**
 * 默认的跳转结果回调：成功不处理，失败时 Toast 提示
 */
public class DefaultOnCompleteListener implements OnCompleteListener {

    /**
     * The listener holds no state, so one shared instance serves every request.
     */
    public static final DefaultOnCompleteListener INSTANCE = new DefaultOnCompleteListener();

    @Override
    public void onSuccess(UriRequest request) {
    }

    @Override
    public void onError(UriRequest request, int resultCode) {
        String text = request.getErrorMessage();
        // A message already set on the request wins over these defaults; RootUriHandler sets one
        // for a missing context or an empty link.
        if (TextUtils.isEmpty(text)) {
            switch (resultCode) {
                case CODE_NOT_FOUND:
                    text = "不支持的跳转链接";
                    break;
                case CODE_FORBIDDEN:
                    text = "没有权限";
                    break;
                default:
                    text = "跳转失败";
                    break;
            }
        }
        // The code is always appended, so two failures with the same text can still be told apart.
        text += "(" + resultCode + ")";
        if (Debugger.isEnableDebug()) {
            text += "\n" + request.getUri();
        }
        // A request with no context still ends up here, because RootUriHandler reports it as a bad
        // request, so the toast must be skipped.
        if (request.getContext() != null) {
            Toast.makeText(request.getContext(), text, Toast.LENGTH_LONG).show();
        }
    }
}
