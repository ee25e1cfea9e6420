/*
 * Drives the capture page of RecordDefaultActivity on Robolectric's legacy Camera, with two
 * cameras set up in device(): photo, flash, camera switch, the back-press dialog and a timed
 * video. DeviceCamera shadows Camera so that the page's open call is kept in opened for checking
 * its parameters, and so that takePicture returns a real JPEG. open starts the page with a
 * CameraCustomConfig and makes the preview surface available by hand. confirm clicks the confirm
 * button and reads the returned MediaData list. Files are saved under a TemporaryFolder, so the
 * tests check them on disk.
 */
package com.ks.newrecord;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.Parcelable;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.ks.media.bean.MediaData;
import com.ks.newrecord.config.CameraCustomConfig;
import com.ks.newrecord.ui.RecordDefaultActivity;
import com.ks.recordvideo.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The camera pages on Robolectric's camera: a back camera (id 0) and a front one (id 1). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordCameraTest.DeviceCamera.class)
public class RecordCameraTest {

    /** Robolectric's camera, whose shutter hands over a real JPEG frame as a device does (the stock one gives none). */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Set on every open, including the page's own calls, so tests reach the camera the page
         * currently holds.
         */
        static Camera opened;
        /**
         * The shadowed Camera itself, passed to the jpeg callback as its camera argument.
         */
        @RealObject Camera real;

        @Implementation
        protected static Camera open(int id) {
            // Delegates to ShadowCamera.open so its bookkeeping, such as the last opened id, still
            // holds.
            return opened = ShadowCamera.open(id);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Encodes an 8×8 RGB image as JPEG with ImageIO and hands it to the jpeg callback
            // synchronously. The shutter and raw callbacks are not called.
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
                jpeg.onPictureTaken(out.toByteArray(), real);
            } catch (IOException e) {
                // An encoding failure fails the test rather than leaving the page waiting for a
                // picture.
                throw new AssertionError(e);
            }
        }
    }

    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void device() {
        // Camera 0 faces back with orientation 90 and camera 1 faces front with 270. Each gets a
        // 480p recording profile at 720×480.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                    30, CamcorderProfile.QUALITY_480P, 2, 2, 2_000_000, 30, 720, 480, 3, 96_000, 44_100, 1));
        }
        // Both permissions are granted in advance, so the page can open the camera without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Starts the capture page with a config, as its "config" extra, and hands the preview its surface. */
    private RecordDefaultActivity open(CameraCustomConfig config) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordDefaultActivity.class)
                .putExtra("config", (Parcelable) config);
        RecordDefaultActivity activity = Robolectric.buildActivity(RecordDefaultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextureView texture = activity.findViewById(R.id.textureView);
        // The test hands the preview's listener a surface of 720×1280 itself to start the preview.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        return activity;
    }

    private static ArrayList<MediaData> confirm(RecordDefaultActivity activity) {
        // Clicking confirm finishes the page with a result, and the selected media come back under
        // "resultData".
        activity.findViewById(R.id.tv_confirm).performClick();
        assertEquals(6002, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableArrayListExtra("resultData");
    }

    @Test
    public void capturePage_photoFlashSwitchAndBack() throws Exception {
        RecordDefaultActivity activity = open(new CameraCustomConfig.Builder().setCustomSaveDir(dir.getRoot().getPath()).build());
        // Flash starts off; one click on the switch turns it to torch, and the facing button
        // reopens on camera 1.
        assertEquals("off", DeviceCamera.opened.getParameters().getFlashMode());
        activity.findViewById(R.id.iv_flash_switch).performClick();
        assertEquals("torch", DeviceCamera.opened.getParameters().getFlashMode());
        activity.findViewById(R.id.iv_camera_facing).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // Back press shows a quit dialog. Its positive button keeps the page open, since
        // isFinishing stays false.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.iv_mode).performClick();
        TextView count = activity.findViewById(R.id.tv_media_num);
        // The photo is saved off the main loop, so idleUntil waits for the count to show; after
        // one photo it reads 1/9.
        idleUntil(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1/9", count.getText().toString());
        MediaData photo = confirm(activity).get(0);
        assertEquals(3000, photo.getMediaType());
        assertTrue(new File(photo.getPath()).length() > 0);
    }

    @Test
    public void cameraBackEnd_previewJpegWithExifAndVideoCountdown() throws Exception {
        RecordDefaultActivity activity = open(new CameraCustomConfig.Builder().setCustomSaveDir(dir.getRoot().getPath())
                .setVideoDuration(3000).build());
        assertTrue(shadowOf(DeviceCamera.opened).isPreviewing());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        activity.findViewById(R.id.iv_mode).performClick();
        TextView count = activity.findViewById(R.id.tv_media_num);
        idleUntil(() -> "1/9".contentEquals(count.getText()));
        File[] photos = dir.getRoot().listFiles((d, name) -> name.endsWith(".jpg"));
        assertEquals(1, photos.length);
        // The back camera's orientation of 90 is written into the saved JPEG as the EXIF rotate-90
        // tag.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(photos[0].getPath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));

        activity.findViewById(R.id.tv_title_video).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the shutter's fast-click guard
        ShadowChoreographer.setPaused(true); // the countdown's animation follows the looper's clock
        activity.findViewById(R.id.iv_mode).performClick();
        TextView time = activity.findViewById(R.id.tv_record_time);
        // The timer text starts at 60''; a change shows that recording began.
        idleUntil(() -> !"60''".contentEquals(time.getText()));
        assertFalse(time.getText().toString(), "60''".contentEquals(time.getText())); // the countdown runs
        // Advancing 3.1 s passes the configured 3000 ms limit, so recording stops by itself and
        // the video becomes item 2/9.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        idleUntil(() -> "2/9".contentEquals(count.getText()));
        MediaData video = confirm(activity).get(1);
        assertEquals(3001, video.getMediaType());
        // The video is saved in the custom save dir as .mp4 and reports the configured duration.
        assertEquals(dir.getRoot(), new File(video.getPath()).getParentFile());
        assertTrue(video.getPath().endsWith(".mp4"));
        assertEquals(3000, video.getVideoDuration());
    }
}
