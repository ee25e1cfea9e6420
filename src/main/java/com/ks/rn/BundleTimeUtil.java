/*
 * Builds a fresh React Native map that pairs each bundle key with a fixed string value. RNCenter
 * hands the map to the CodePush package, and RNHost turns each key into a module name of the form
 * ks-rn-book-<key>.
 */
package com.ks.rn;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class BundleTimeUtil {
    public static WritableMap getBundleTime() {
        WritableMap map = new WritableNativeMap();
        map.putString("vip","1664258061880");
        map.putString("search","1612513710934");
        map.putString("parent","1664258061880");
        map.putString("paradise","1612513710934");
        map.putString("mine","1612513710934");
        map.putString("ip","1613615445956");
        map.putString("card","1612513710934");
        map.putString("common","1638874410329");
        return map;
    }
}
