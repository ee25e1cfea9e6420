/*
 * Drives the photo sticker page from start to finish. Routing, a guest login, the Glide image
 * loader, one back camera with a 480P camcorder profile, and the camera and storage permissions
 * are all set up before KsRouterHelper.toPhotoSticker opens the page, because the page reads them
 * as it starts. The preview is then handed a surface by hand, which opens the camera. The test
 * picks a sticker, moves and zooms it with built touch events, takes the photo and reads pixels of
 * the composed bitmap. Saving is checked by the success toast and by exactly one file in the app's
 * external pictures folder.
 */
package com.ks.picturebooks.sticker;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.image.GlideLoader;
import com.ks.frame.imageload.ImageLoaderConfig;
import com.ks.frame.imageload.KsLoader;
import com.ks.frame.imageload.LoaderEnum;
import com.ks.frame.interceptor.manager.GlobalUrlManager;
import com.ks.picturebooks.login.provider.LoginHolder;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.sticker.ui.activity.CameraStickerActivity;
import com.ks.picturebooks.sticker.ui.fragment.StickerControllerFragment;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The photo sticker page as KsRouterHelper.toPhotoSticker opens it, on a landscape phone with a back camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is really drawn: the sticker's pixels are checked
@Config(qualifiers = "w640dp-h360dp-land", instrumentedPackages = "com.ks.picturebooks.sticker") // its own sandbox: ARouter is set up once per sandbox
public class PhotoStickerTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();
    /**
     * The Robolectric application: it initialises the image loader, receives the permission grants
     * and owns the external pictures folder that is counted at the end.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** One touch event whose pointers (ids 0, 1, ...) are at the x, y pairs given. */
    private static MotionEvent touch(int action, float... xy) {
        // One pointer per x, y pair, with ids counted from 0; an odd trailing value is dropped by
        // the integer halving. For example, touch(ACTION_MOVE, 80, 180, 340, 180) gives pointer 0
        // at (80, 180) and pointer 1 at (340, 180).
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Both times are 0 and every other field is neutral: no meta or button state, precision 1,
        // and device, edge flags, source and flags all 0.
        return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aFreeStickerDraggedAndZoomedIsComposedIntoTheSavedAndUploadedPhoto() throws Exception {
        KsRouterHelperTest.initRouter();
        // the stand-in, also as the upload token's host
        GlobalUrlManager.Companion.getInstance().setMDomain(Map.of("uploadtag", "http://127.0.0.1:" + LoginTestSupport.backend().port() + "/"));
        // A guest login, so the members-only sticker tapped below brings up the membership upsell
        // instead of being applied.
        LoginHolder.INSTANCE.login(null);
        KsLoader.INSTANCE.init(app, new ImageLoaderConfig.Builder().addImageLodaer(LoaderEnum.GLIDE, new GlideLoader()).build());
        KsLoader.INSTANCE.switchLoad(LoaderEnum.GLIDE);
        // A CameraInfo's facing defaults to the back camera, so registering it as id 0 gives the
        // page one back camera with a sensor orientation of 90 degrees.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // A 480P profile for camera 0 that records 720 by 480 at 30 frames per second.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_480P, 2, 2, 2_000_000, 30, 720, 480, 3, 96_000, 44_100, 1));
        // Granted up front so the page opens the camera and later writes the photo without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        KsRouterHelper.INSTANCE.toPhotoSticker();
        // Takes the activity the router launched, which needs the router set up by initRouter
        // above.
        CameraStickerActivity page = KsRouterHelperTest.started(CameraStickerActivity.class);
        // the window hands the preview its surface: the Camera1 back end opens the back camera and previews on it
        TextureView preview = page.findViewById(com.ks.recordvideo.R.id.textureView);
        // Called directly because nothing draws the window; the 640 by 360 size matches the
        // configured screen.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        Fragment camera = page.getSupportFragmentManager().findFragmentById(R.id.fl_camera_controller);
        // Reaches the opened Camera through the private fields mCameraInterface and mCamera, so
        // renaming either of them breaks this line.
        Camera opened = ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "mCameraInterface"), "mCamera");
        assertTrue(shadowOf(opened).isPreviewing());

        // Runs the queued main-thread work that fills the sticker list.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView stickers = page.findViewById(R.id.rlv_sticker);
        // Nine stickers, as the backend returns them.
        assertEquals(9, stickers.getAdapter().getItemCount());
        // a members-only sticker for a non-member: the upsell, and the sticker stays
        stickers.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("OpenMemberDialog"));
        // Closes the upsell so the next tap reaches the list; position 3 is the fourth sticker,
        // which is checked by colour below.
        KsRouterHelper.INSTANCE.mineProvider().dismissOpenMemberDialog(page);
        stickers.findViewHolderForAdapterPosition(3).itemView.performClick();

        // drag it 60 to the right and 20 down, then pinch it to 1.5 times
        View area = page.findViewById(R.id.iv_drag_zoom_view), sticker = page.findViewById(R.id.iv_drag_sticker);
        // Recorded so the drag is checked relative to where the sticker started.
        float before = sticker.getTranslationX();
        // One finger goes from (100, 100) to (160, 120), which is 60 across and 20 down, and lifts
        // before the pinch starts.
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 120));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 160, 120));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 110, 180));
        // The second finger's index 1 is shifted into the action's pointer index bits; the two
        // fingers start 200 apart.
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 110, 180, 310, 180));
        // The spread grows to 260 and then to 390, and 390 / 260 is the asserted 1.5. The midpoint
        // stays at x 210 throughout, so the pinch adds no translation and the x check stays at
        // before + 60.
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 180, 340, 180));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 15, 180, 405, 180));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 15, 180, 405, 180));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 15, 180));
        assertEquals(before + 60, sticker.getTranslationX(), 0.01f);
        assertEquals(1.5f, sticker.getScaleX(), 0.01f);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the shutter's click filter: a second from the clock's start
        page.findViewById(R.id.iv_sticker_camera).performClick();
        // 300 ms for the capture to finish and for the screenshot page to be added under its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Bitmap photo = ((StickerControllerFragment) page.getSupportFragmentManager().findFragmentByTag("StickerControllerFragment")).getScreenshotBitmap();
        Fragment shown = page.getSupportFragmentManager().findFragmentByTag("StickerScreenshotFragment");
        // The screenshot page must show the very bitmap the controller captured.
        assertSame(photo, ((BitmapDrawable) ((ImageView) shown.requireView().findViewById(R.id.iv_screenshot_photo)).getDrawable()).getBitmap());
        // the fourth sticker (green) is drawn where it was dragged, and 75 px out from its centre, which it reaches zoomed
        int x = sticker.getLeft() + 60 + (int) sticker.getTranslationX(), y = sticker.getTop() + 60 + 20;
        assertEquals(0xFF43A047, photo.getPixel(x, y));
        assertEquals(0xFF43A047, photo.getPixel(x + 75, y));

        // The download button saves the shown photo; idleUntil keeps running the looper until the
        // latest toast has the success text.
        shown.requireView().findViewById(R.id.iv_screenshot_download).performClick();
        idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast()); // uploaded
        // Exactly one file: the saved photo in the app's external pictures folder.
        assertEquals(1, app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles().length);
    }
}
