/*
 * Tints or makes translucent an Activity's status bar, choosing per API level between window
 * flags, setStatusBarColor and an added status-bar-high View. setTranslucentForImageView makes the
 * window transparent, then adds or reuses a translucent strip inside the content view and pushes a
 * given view down by the status bar height once. setColor colours the bar natively on Lollipop and
 * later; on KitKat it adds or reuses a coloured strip in the decor view and sets fitsSystemWindows
 * on the content children. The strips are found again by fixed IDs, so repeated calls update them
 * instead of adding another.
 */
package com.ks.ktx.ext

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.annotation.RequiresApi

internal val DEFAULT_STATUS_BAR_ALPHA = 112; //状态栏透明度
private val FAKE_TRANSLUCENT_VIEW_ID: Int = 196852660; //模拟半透明状态栏View ID
private val FAKE_STATUS_BAR_VIEW_ID: Int = 699043; //模拟状态栏View ID
private val TAG_KEY_HAVE_SET_OFFSET: Int = -123; //是否已经设置偏移值TAG KEY

/**
 * 为给定的第一个TitleBar的ImageView设置状态栏透明度
 * 注意：自定义的TitleBar（在xml）记得加上  android:fitsSystemWindows="true"
 * @param needOffsetView 需要偏移的view
 * @param isLight        状态栏字体颜色是否亮, false 暗色字体
 */
fun Activity.setTranslucentForImageView(
    statusBarAlpha: Int,
    needOffsetView: View?,
    isLight: Boolean
) {
    // Below KitKat nothing changes, not even the offset of needOffsetView.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        return
    }
    setTransparentForWindow(this);
    addTranslucentView(this, statusBarAlpha, isLight)
    if (needOffsetView != null) {
        // The tag stops the status bar height from being added twice when this runs again for the
        // same view; a missing tag reads as null.
        val haveSetOffset: Boolean? = needOffsetView.getTag(TAG_KEY_HAVE_SET_OFFSET) as Boolean?;
        if (haveSetOffset != null && haveSetOffset) {
            return;
        }
        // Precondition: the view's layout params must be MarginLayoutParams, otherwise this cast
        // throws.
        val lp: ViewGroup.MarginLayoutParams =
            needOffsetView.getLayoutParams() as ViewGroup.MarginLayoutParams;
        // Example: a topMargin of 8 with a 24 px status bar becomes 32.
        lp.setMargins(
            lp.leftMargin,
            lp.topMargin + getStatusBarHeight(), lp.rightMargin, lp.bottomMargin
        );
        needOffsetView.setTag(TAG_KEY_HAVE_SET_OFFSET, true);
    }
}

/**
 * 获取状态栏高度
 * @return 返回状态栏高度
 */
fun Activity.getStatusBarHeight(): Int {
    // Looks the framework dimen up by name; getDimensionPixelSize converts it to whole pixels.
    val resId: Int =
        this.getResources().getIdentifier("status_bar_height", "dimen", "android");
    return this.getResources().getDimensionPixelSize(resId);
}

/**
 * 创建模拟状态栏View
 */
@RequiresApi(Build.VERSION_CODES.KITKAT)
private fun createStatusBarView(activity: Activity, color: Int, alpha: Int): View {
    // 绘制一个和状态栏一样高的矩形
    val statusBarView = View(activity);
    val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, activity.getStatusBarHeight()
    )
    statusBarView.setLayoutParams(params)
    statusBarView.setBackgroundColor(calculateStatusColor(color, alpha))
    statusBarView.setId(FAKE_STATUS_BAR_VIEW_ID)
    return statusBarView
}

/**
 * 使状态栏透明
 */
@RequiresApi(Build.VERSION_CODES.KITKAT)
private fun setTransparentForWindow(activity: Activity) {
    // Lollipop and later make the bar itself transparent and let content lay out under it; KitKat
    // only has the translucent-status window flag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        activity.getWindow()
            .setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}

@RequiresApi(Build.VERSION_CODES.KITKAT)
fun setColor(activity: Activity, color: Int, statusBarAlpha: Int) {
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent flag cleared for
    // setStatusBarColor to show the colour.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        activity.getWindow()
            .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        //先将状态栏设置为透明
        activity.getWindow()
            .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        val decorView: ViewGroup = activity.window.decorView as ViewGroup;
        // Reusing the strip found by its ID keeps repeated calls from stacking views in the decor
        // view.
        var fakeStatusBarView: View? = decorView.findViewById(FAKE_STATUS_BAR_VIEW_ID);
        if (fakeStatusBarView != null) {
            if (fakeStatusBarView.getVisibility() == View.GONE) {
                fakeStatusBarView.setVisibility(View.VISIBLE);
            }
            fakeStatusBarView.setBackgroundColor(calculateStatusColor(color, statusBarAlpha));
        } else {
            decorView.addView(createStatusBarView(activity, color, statusBarAlpha));
        }
        // Pads the content below the bar so the strip does not cover it.
        setRootView(activity);
    }
}

/**
 * * 向activity中的contentview 或者 根布局为LinearView 等 设置fitSystemWindows 和 ClipToPadding,
 * 主要是为了保证Activity中的控件显示在状态栏之下
 */
@RequiresApi(Build.VERSION_CODES.KITKAT)
private fun setRootView(activity: Activity) {
    val parent: ViewGroup = activity.findViewById(android.R.id.content);
    // Only direct ViewGroup children of the content frame get the flags; plain Views are skipped.
    for (i in 0 until parent.childCount) {
        val childView: View = parent.getChildAt(i);
        if (childView is ViewGroup) {
            childView.setFitsSystemWindows(true);
            childView.setClipToPadding(true);
        }
    }
}

/**
 * 添加模拟StatusBar的半透明View
 *
 * @param isLight 是否使用白色半透明
 */
@RequiresApi(Build.VERSION_CODES.KITKAT)
private fun addTranslucentView(activity: Activity, alpha: Int, isLight: Boolean) {
    val contentView: ViewGroup = activity.findViewById(android.R.id.content);
    // Searched inside the content view, where addTranslucentView puts the strip, not in the decor
    // view.
    var fakeTranslucentView: View? = contentView.findViewById(FAKE_TRANSLUCENT_VIEW_ID);
    if (fakeTranslucentView != null) {
        if (fakeTranslucentView.getVisibility() == View.GONE) {
            fakeTranslucentView.setVisibility(View.VISIBLE);
        }
        if (isLight) {
            fakeTranslucentView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        } else {
            fakeTranslucentView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        }
    } else {
        // A newly created view is dark by default and is switched to light when isLight is set.
        val newTranslucentView: View = createTranslucentStatusBarView(activity, alpha);
        if (isLight) {
            newTranslucentView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        }
        contentView.addView(newTranslucentView);
    }
}

/**
 * 创建模拟状态栏View
 */
@RequiresApi(Build.VERSION_CODES.KITKAT)
private fun createTranslucentStatusBarView(activity: Activity, alpha: Int): View {
    // 绘制一个和状态栏一样高的矩形
    val statusBarView = View(activity);
    val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, activity.getStatusBarHeight()
    )
    statusBarView.setLayoutParams(params)
    // Dark by default; addTranslucentView repaints it white for the light case.
    statusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    statusBarView.setId(FAKE_TRANSLUCENT_VIEW_ID);
    return statusBarView;
}


//设置statusBar 和 alpha的混合产生之后的额颜色值
private fun calculateStatusColor(color: Int, alpha: Int): Int {
    // Alpha 0 returns the colour unchanged, including its own alpha byte.
    if (alpha == 0) {
        return color;
    }
    // Alpha is how much black is mixed in: each channel is scaled by 1 - alpha/255 and rounded.
    // Example: red 200 with alpha 112 gives a ≈ 0.561, so red becomes 112.
    val a = 1 - alpha / 255f;
    var red = color shr 16 and 0xff;
    var green = color shr 8 and 0xff;
    var blue = color and 0xff;
    red = (red * a + 0.5).toInt();
    green = (green * a + 0.5).toInt();
    blue = (blue * a + 0.5).toInt();
    // The result is always fully opaque, whatever alpha the input colour had.
    return 0xff shl 24 or (red shl 16) or (green shl 8) or blue;
}
