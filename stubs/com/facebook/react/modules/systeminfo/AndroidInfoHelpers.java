/* Stand-in for React Native's AndroidInfoHelpers (react-native 0.63, not served): the packager's host. */
package com.facebook.react.modules.systeminfo;

public class AndroidInfoHelpers {
    private static String sDeviceLocalhost = "localhost";

    public static void setDeviceLocalhost(String deviceLocalhost) {
        sDeviceLocalhost = deviceLocalhost;
    }
}
