/*
 * Handles requests whose URI scheme is "h5". It reads the page and pageParams query parameters and
 * Base64-decodes pageParams. It then asks the page delegate from KsUriRouter to open the page and
 * ends the chain. If page is empty, control passes to the next handler.
 */
package com.ks.frame.urirouter.common;

import android.text.TextUtils;

import com.ks.frame.urirouter.KsUriRouter;
import com.ks.frame.urirouter.core.UriCallback;
import com.ks.frame.urirouter.core.UriHandler;
import com.ks.frame.urirouter.core.UriRequest;
import com.ks.frame.urirouter.core.UriResult;
import com.ks.frame.urirouter.utils.Base64InRouter;

public class H5UriHandler extends UriHandler {

    public H5UriHandler() {
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return request.getUri().getScheme().equals("h5");
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        String page = request.getUri().getQueryParameter("page");
        String pageParams = request.getUri().getQueryParameter("pageParams");
        try {
            // Any exception from decoding, such as a missing or malformed pageParams, is caught
            // and leaves pageParams as an empty string, so the page still opens.
            pageParams = new String(Base64InRouter.decode(pageParams));
        } catch (Exception e) {
            e.printStackTrace();
            pageParams = "";
        }
        //如果page为空，会自动进入到下一个handler处理
        if (!TextUtils.isEmpty(page)) {
            KsUriRouter.getPageDelegate().handlePage(request.getContext(), page, pageParams);
            // The chain only completes if UriResult.CODE_SUCCESS equals 200; otherwise
            // handleResult falls through to onNext.
            handleResult(callback, UriResult.CODE_SUCCESS);
        } else {
            callback.onNext();
        }
    }

    /**
     * A result code of exactly 200 ends routing with onComplete. Any other code, for example 404,
     * passes the request on through onNext.
     */
    protected void handleResult(UriCallback callback, int resultCode) {
        if (resultCode == 200) {
            callback.onComplete(resultCode);
        } else {
            callback.onNext();
        }
    }

    @Override
    public String toString() {
        return "H5UriHandler";
    }
}
