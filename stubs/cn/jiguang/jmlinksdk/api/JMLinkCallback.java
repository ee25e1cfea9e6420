package cn.jiguang.jmlinksdk.api;

import android.net.Uri;

import java.util.Map;

/** Stand-in for JMLink's link callback (see JMLinkAPI). */
public interface JMLinkCallback {
    void execute(Map<String, String> paramMap, Uri uri);
}
