/*
 * Builds router URIs of the form prefix + "kaishustory" + scheme + "?page=" + page +
 * "&pageParams=" + params. The params string defaults to "{}", goes through Base64InRouter.encode,
 * and is then URL-encoded as UTF-8. Each builder has a short overload that fills in a default
 * scheme argument. getSchemaUri first rebuilds the params as a JSON object from an existing URL's
 * query, then encodes it the same way. If URL-encoding fails, the error is printed and the
 * unescaped text is used; any other failure in getSchemaUri returns an empty string.
 */
package com.ks.frame.urirouter.constants;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ks.frame.urirouter.utils.Base64InRouter;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 路由参数通用工具
 */
public class KsUriConstants {

    /**
     * Host placed after every prefix; it is not final, so reassigning it changes all URIs built
     * afterwards.
     */
    public static String KAISHUSTORY_HOST = "kaishustory";

    /**
     * Unlike the other prefixes this lacks "://", which getNativeUri appends itself.
     */
    private static final String NATIVE_SCHEME = "native";

    /**
     * rn 页面跳转schema
     */
    private static final String RN_SCHEME = "rn://";

    /**
     * h5 页面跳转schema
     */
    private static final String H5_SCHEME = "h5://";

    /**
     * 根据页面名称组装Rn参数
     *
     * @return String 页面路由的schema
     */
    public static String getRnUri(String page, String pageParams) {
        return getRnUri(RN_SCHEME, page, pageParams);
    }

    /**
     * 根据页面名称组装H5参数
     *
     * @return String 页面路由的schema
     */
    public static String getH5Uri(String page, String pageParams) {
        return getH5Uri(H5_SCHEME, page, pageParams);
    }

    /**
     * 根据url组装路由参数
     *
     * @return String 页面路由的schema
     */
    public static String getSchemaUri(String url) {
        return getSchemaUri(RN_SCHEME, url);
    }

    /**
     * 根据页面名称组装Native参数
     *
     * @return String 页面路由的schema
     */
    public static String getNativeUri(String page, String pageParams) {
        return getNativeUri("", page, pageParams);
    }

    /**
     * 根据页面名称组装Rn参数
     *
     * @return String 页面路由的schema
     */
    public static String getRnUri(String scheme, String page, String pageParams) {
        // Null params become an empty JSON object, so pageParams is never absent from the result.
        pageParams = pageParams != null ? pageParams : "{}";
        String url = RN_SCHEME + KsUriConstants.KAISHUSTORY_HOST;
        String encodeParams = Base64InRouter.encode(pageParams.getBytes());
        try {
            // Escapes characters such as '+', '/' and '=' that the encoded text may contain, so it
            // survives as one query value.
            encodeParams = URLEncoder.encode(encodeParams, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The scheme argument is inserted between host and query rather than replacing the prefix,
        // and page is appended without any encoding.
        return url + scheme + "?page=" + page + "&pageParams=" + encodeParams;
    }

    /**
     * 根据页面名称组装H5参数
     *
     * @return String 页面路由的schema
     */
    public static String getH5Uri(String scheme, String url, String pageParams) {
        pageParams = pageParams != null ? pageParams : "{}";
        String tempUrl = H5_SCHEME + KsUriConstants.KAISHUSTORY_HOST;
        String encodeParams = Base64InRouter.encode(pageParams.getBytes());
        try {
            encodeParams = URLEncoder.encode(encodeParams, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The url argument is used as the page value.
        return tempUrl + scheme + "?page=" + url + "&pageParams=" + encodeParams;
    }

    /**
     * 根据url组装路由参数
     *
     * @return String 页面路由的schema
     */
    public static String getSchemaUri(String scheme, String url) {
        // Null or empty input, or a URL without a page query parameter, yields an empty string
        // instead of a URI.
        if (url == null || TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            Uri uri = Uri.parse(url);
            String page = uri.getQueryParameter("page");
            if (page == null || TextUtils.isEmpty(page)) {
                return "";
            }

            JSONObject jsonObject = new JSONObject();
            // Only the text between the first and a possible second "?" is read. Each pair keeps
            // just the part between its first and second "=", and pairs with no value are skipped.
            String[] urls = url.split("\\?");
            if (urls != null && urls.length > 1) {
                String urlParams = urls[1];
                if (urlParams != null && !urlParams.isEmpty()) {
                    String[] params = urlParams.split("&");
                    if (params != null && params.length > 0) {
                        for (int i = 0; i < params.length; i++) {
                            String[] param = params[i].split("=");
                            if (param != null && param.length > 1) {
                                String decode = param[1];
                                // Only the params key becomes a nested JSON object. Every other
                                // key, page included, is stored as its raw undecoded string, and a
                                // repeated key overwrites the earlier one.
                                if ("params".equals(param[0])) {
                                    if (decode.startsWith("%")) {//%7B%22couponTypeId%22:23%7D
                                        decode = URLDecoder.decode(decode, "UTF-8");
                                    }

                                    // Removes the first and last characters when the value begins
                                    // with a quote followed by "{", unwrapping a quoted JSON text.
                                    if (decode.length() > 4 && decode.startsWith("\"{")) {
                                        decode = decode.substring(1, decode.length() - 1);
                                    }
                                    // Invalid JSON throws here, and the outer catch turns that
                                    // into an empty result.
                                    JSONObject json = new JSONObject(decode);
                                    jsonObject.put(param[0], json);
                                } else {
                                    jsonObject.put(param[0], decode);
                                }
                            }
                        }
                    }
                }
            }
            // For ?page=home&params=%7B%22id%22:23%7D this holds page "home" and params {"id":23}.
            String pageParams = jsonObject.toString();
            Log.e("", "getSchemaUri: " + pageParams);
            String tempUrl = RN_SCHEME + KsUriConstants.KAISHUSTORY_HOST;
            String encodeParams = Base64InRouter.encode(pageParams.getBytes());
            try {
                encodeParams = URLEncoder.encode(encodeParams, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The rebuilt JSON replaces the original query as the single pageParams value.
            return tempUrl + scheme + "?page=" + page + "&pageParams=" + encodeParams;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 根据页面名称组装Native参数
     *
     * @return String 页面路由的schema
     */
    public static String getNativeUri(String scheme, String page, String pageParams) {
        pageParams = pageParams != null ? pageParams : "{}";
        String tempUrl = NATIVE_SCHEME + "://" + KsUriConstants.KAISHUSTORY_HOST;
        String encodeParams = Base64InRouter.encode(pageParams.getBytes());
        try {
            encodeParams = URLEncoder.encode(encodeParams, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempUrl + scheme + "?page=" + page + "&pageParams=" + encodeParams;
    }
}
