/*
 * Finds the device's IP address in two ways: by scanning local network interfaces, or by asking a
 * remote HTTP service. The service replies with a script-style assignment that wraps a JSON
 * object. The two network methods send the same GET request with 2-second timeouts and keep the
 * text after "=" with semicolons removed. They then read "cip", plus "cname" for the city. Errors
 * in the network methods are logged, and the caller gets an empty string or nulls instead of an
 * exception.
 */
package com.ks.frame.utils.net

import android.util.Log
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.URL

object IpUtil {

    @JvmStatic
    fun getLocalIPAddress(): String {
        // If no interface has a usable address, the literal text "null" is returned, not a Kotlin
        // null.
        var ipAddr = "null"
        var iterator = NetworkInterface.getNetworkInterfaces()
        while (iterator.hasMoreElements()) {
            val next = iterator.nextElement()
            val addressIterator = next.inetAddresses
            while (addressIterator.hasMoreElements()) {
                val inetAddress = addressIterator.nextElement()
                // Loopback and IPv6 addresses are skipped, and the first match in enumeration
                // order wins.
                if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                    return inetAddress.hostAddress.toString()
                }
            }

        }
        return ipAddr
    }


    //获取ip地址
    const val IPURL = "http://pv.sohu.com/cityjson?ie=utf-8"
    @JvmStatic
    suspend fun getNetIp(): String {
        var result = ""
        try {
            val url = URL(IPURL)
            val openConnection = url.openConnection() as HttpURLConnection
            openConnection.readTimeout = 2000
            openConnection.connectTimeout = 2000
            openConnection.useCaches = false
            openConnection.requestMethod = "GET"
            openConnection.setRequestProperty(
                "user-agent",
                "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36"
            )
            // Only status 200 is parsed; any other code is logged and leaves result as "".
            if (openConnection.responseCode == 200) {
                val inputStream = openConnection.inputStream
                val reader = BufferedReader(InputStreamReader(inputStream))
                var line = ""
                var builder = StringBuilder()
                while (true) {
                    // readLine drops line breaks, so the body is joined into one string with no
                    // separators.
                    line = reader.readLine() ?: break
                    builder.append(line)
                }
                val retJson = builder.toString()
                val trim =
                    retJson.split("=")[1].trim().toString().replace(";", "")
                val json = JSONObject(trim)
                // optString gives "" when the key is absent.
                result = json.optString("cip")
            } else {
                Log.e("IpUtil", "网络连接异常，无法获取IP地址！")
            }
        } catch (e: java.lang.Exception) {
            // Parse errors and network errors both end here.
            Log.e("IpUtil", "获取IP地址时出现异常，异常信息是：$e")
        }
        return result
    }


    @JvmStatic
    suspend fun getIpCity(): Array<String?> {
        // Index 0 holds the IP and index 1 holds the city name; both stay null if the request or
        // the parsing fails.
        val result = arrayOfNulls<String>(2)
        try {
            val url = URL(IPURL)
            val openConnection = url.openConnection() as HttpURLConnection
            openConnection.readTimeout = 2000
            openConnection.connectTimeout = 2000
            openConnection.useCaches = false
            openConnection.requestMethod = "GET"
            openConnection.setRequestProperty(
                "user-agent",
                "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36"
            )
            if (openConnection.responseCode == 200) {
                val inputStream = openConnection.inputStream
                val reader = BufferedReader(InputStreamReader(inputStream))
                var line = ""
                var builder = StringBuilder()
                while (true) {
                    line = reader.readLine() ?: break
                    builder.append(line)
                }
                val retJson = builder.toString()
                Log.e("IpUtil", retJson)
                val trim =
                    retJson.split("=")[1].trim().toString().replace(";", "")
                Log.e("IpUtil", trim)
                val json = JSONObject(trim)

                result[0] = json.optString("cip")
                // Reads the city from the same JSON object as the IP.
                result[1] = json.optString("cname")
            } else {
                Log.e("IpUtil", "网络连接异常，无法获取IP地址！")
            }
        } catch (e: java.lang.Exception) {
            Log.e("IpUtil", "获取IP地址时出现异常，异常信息是：$e")
        }
        return result
    }
}
