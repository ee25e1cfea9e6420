/*
 * Exposes native helpers to React Native JavaScript: image lookup, notch height, settings screens
 * and app options. getImageUri and getBangsHeight are blocking synchronous calls that return
 * straight to JavaScript, while getOptions answers through a Promise. The notch height is cached
 * in a static field shared by every instance. getBangsHeight fills it lazily from KsNotchJudge,
 * and native code can override it through setCurrentBangsHeight. The settings methods build
 * Intents and start them from the application context.
 */
package com.ks.rn;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.ks.rn.utils.bangs.KsNotchJudge;

import java.io.File;

public class RNModule extends ReactContextBaseJavaModule {

    /**
     * React application context kept from construction; it is not an Activity, so every Intent
     * started from it carries FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    /**
     * Cached notch height in dp; -1 means not yet known, which makes getBangsHeight measure again
     * on its next call.
     */
    private static int mBangsHeight = -1;

    public RNModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    public static int getCurrentBangsHeight() { return mBangsHeight; }

    /**
     * Replaces the cached height and returns the stored value; a negative value makes
     * getBangsHeight recompute on its next call.
     */
    public static int setCurrentBangsHeight(int inBangsHeight) {
        mBangsHeight = inBangsHeight;
        return mBangsHeight;
    }

    @Override
    public String getName() {
        // JavaScript looks this module up under this name.
        return "KSRNModule";
    }

    @ReactMethod
    public void initSuccess() {
        RNCenter.setInitSuccess();
    }

    //同步方式，可能导致native卡顿，慎用
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getImageUri(String relativePath) {
        // Keeps the path from the first "drawable" onward and appends it to the assets root, so
        // "res/drawable-xhdpi/icon.png" becomes "drawable-xhdpi/icon.png".
        String drawablePath = relativePath.substring(relativePath.indexOf("drawable"));
        String url = RNCenter.getAssetsPath() + drawablePath;
        if ((new File(url).exists())) {
            return url;
        }
        else {
            // Falls back to a packaged resource: the base name between the last slash and the last
            // dot ("icon" in the example) is resolved to a resource URI. A non-empty URI yields
            // the marker "useRes"; otherwise null is returned.
            String fileName = relativePath.substring(relativePath.lastIndexOf("/") + 1, relativePath.lastIndexOf("."));
            if (!ResourceDrawableIdHelper.getInstance()
                    .getResourceDrawableUri(mContext, fileName).toString().equals("")) {
                return "useRes";
            }
        }
        return null;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public int getBangsHeight() {
        if (mBangsHeight < 0) {
            // KsNotchJudge reports pixels, so dividing by density gives dp: 96 px at density 3.0
            // is 32 dp. A -1 result stays negative, is stored as -1 and is measured again on the
            // next call.
            double bangsDp = KsNotchJudge.getBangsHeight(getCurrentActivity(), RNCenter.getContext()) / PixelUtil.getDisplayMetricDensity();
            mBangsHeight = bangsDp < 0 ? -1 : (int) bangsDp;
        }
        return mBangsHeight;
    }

    @ReactMethod
    public void openAppNotificationSettings() {
        final String SETTINGS_ACTION = "android.settings.APP_NOTIFICATION_SETTINGS";

        // The package goes under both the app_package/app_uid extras and the
        // android.provider.extra.APP_PACKAGE key, so a settings screen reading either form finds
        // it.
        Intent i = new Intent(SETTINGS_ACTION);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.putExtra("app_package", mContext.getPackageName());
        i.putExtra("app_uid", mContext.getApplicationInfo().uid);
        i.putExtra("android.provider.extra.APP_PACKAGE", mContext.getPackageName());
        // Starts the screen only when some activity resolves the Intent, so a device without this
        // screen does nothing instead of throwing.
        if (i.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(i);
        }
    }

    @ReactMethod
    public void openAppSettings() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {   //8.0及以上
            // Android 8.0 and above open the details page for this package.
            Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            mContext.startActivity(intent);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //8.0以下
            try {
                // Android 5.0 to 7.x open the notification settings page instead; if starting it
                // throws, toAppDetail opens the details page.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", mContext.getPackageName());
                intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
                mContext.startActivity(intent);
            } catch (Exception e) {
                toAppDetail(mContext);
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // KitKat opens the details page through its action string with the default category.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
            mContext.startActivity(intent);
        } else {
            toAppDetail(mContext);
        }
    }

    /**
     * Opens the details page for the given context's package; Uri.fromParts builds the same
     * "package:<name>" URI as the 8.0 branch.
     */
    public static void toAppDetail(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    @ReactMethod
    public void getOptions(Promise promise) throws PackageManager.NameNotFoundException {
        // Flags 0 request no extra package data; only versionName is read.
        PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

        WritableMap map = new WritableNativeMap();
        // Resolves with bundleTime (the map from BundleTimeUtil) and appVersion (the installed
        // versionName).
        map.putMap("bundleTime", BundleTimeUtil.getBundleTime());
        map.putString("appVersion", packageInfo.versionName);

        promise.resolve(map);
    }
}
