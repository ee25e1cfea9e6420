/*
 * Measures, after each response comes back, how far the device clock is from the server's Date
 * header, and records that offset in DiffTimeUtils. intercept passes the request on unchanged and
 * hands the header to checkServerDateTime. That method parses only every eighth non-empty header.
 * When parsing fails, the error is printed and nothing is recorded.
 */
package com.ks.frame.interceptor.interceptor;

import android.text.TextUtils;

import com.ks.frame.interceptor.utils.DiffTimeUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>
 * 时区检测拦截器
 */
public class TimeZoneCheckInterceptor implements Interceptor {

    /**
     * 服务器时间检测计数
     */
    private int serverTimeCount;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String serverTimeString = response.header("Date");
        checkServerDateTime(serverTimeString);
        return response;
    }


    /**
     * 检测时区
     *
     * @param serverDateTimeStr 服务器返回的时间
     */
    private void checkServerDateTime(String serverDateTimeStr) {
        if (TextUtils.isEmpty(serverDateTimeStr)) return;

        int countPeriod = 8;

        // Only headers that passed the empty check are counted, so over 20 such responses only the
        // 8th and 16th are parsed.
        serverTimeCount++;

        if (serverTimeCount % countPeriod == 0) {

            SimpleDateFormat inputDateFormat =
                    new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);

            // The pattern matches the RFC 1123 form sent in HTTP Date headers, and fixing the zone
            // to GMT makes the parsed value an absolute instant.
            inputDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            try {
                Date date = inputDateFormat.parse(serverDateTimeStr);
                long serverTime = date.getTime();
                long currentTime = System.currentTimeMillis();

                long diffMs = serverTime - currentTime;

                // Offsets up to 30 minutes count as none: a server 10 minutes ahead stores 0,
                // while one 45 minutes ahead stores 2,700,000.
                if (Math.abs(diffMs) > 30 * 60 * 1000) {
                    DiffTimeUtils.setDiffMs(diffMs);
                } else {
                    DiffTimeUtils.setDiffMs(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
