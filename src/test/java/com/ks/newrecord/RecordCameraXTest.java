/*
 * Sets up a Robolectric device whose camera 0 is a back-facing Camera2 camera of full hardware
 * level, with output sizes, one 480p recording profile and AVC and AAC encoders, then opens the
 * record pages and watches CameraX's camera state. device runs before each test to register all of
 * this and grant the camera and audio permissions. releaseCameraX shuts the CameraX provider down
 * after each test so the next one starts fresh. cameraState reads the state of the device's only
 * camera and waits until it reaches the type asked for, while DeviceProfiles supplies the
 * recording profile in the EncoderProfiles form through CamcorderProfile.getAll.
 */
package com.ks.newrecord;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.media.EncoderProfiles;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Parcelable;
import android.util.Size;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraState;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.ks.newrecord.config.CameraCustomConfig;
import com.ks.newrecord.ui.RecordDefaultActivity;
import com.ks.newrecord.ui.RecordFragment;
import com.ks.newrecord.ui.RecordFullScreenActivity;
import com.ks.recordvideo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The capture page on a phone with a full Camera2 back camera (its sizes, recording profile and encoders), where
 * RecordFragment takes the CameraX back end. Photos and videos are not taken here: under Robolectric CameraX opens
 * the camera but never gets a capture session (see README, the camera).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordCameraXTest.DeviceProfiles.class)
public class RecordCameraXTest {

    /** The device's recording profiles as Android 12+ hands them out (the stock shadow keeps only the old form). */
    @Implements(CamcorderProfile.class)
    public static class DeviceProfiles extends ShadowCamcorderProfile {
        /**
         * Active from API 31 only; returns null when no profile was added for that camera and
         * quality. Otherwise it wraps the stored CamcorderProfile as one video and one audio
         * profile, calling the constructors by reflection. The id is parsed as an integer, which
         * matches the "0" registered in device.
         */
        @Implementation(minSdk = 31)
        protected static EncoderProfiles getAll(String cameraId, int quality) {
            if (!hasProfile(Integer.parseInt(cameraId), quality)) {
                return null;
            }
            CamcorderProfile p = get(Integer.parseInt(cameraId), quality);
            // Codec, frame width and height, frame rate and bit rate come straight from the stored
            // profile, so the Android 12+ form repeats what addProfile set.
            Object video = ReflectionHelpers.callConstructor(EncoderProfiles.VideoProfile.class,
                    ClassParameter.from(int.class, p.videoCodec), ClassParameter.from(int.class, p.videoFrameWidth),
                    ClassParameter.from(int.class, p.videoFrameHeight), ClassParameter.from(int.class, p.videoFrameRate),
                    ClassParameter.from(int.class, p.videoBitRate), ClassParameter.from(int.class, -1));
            Object audio = ReflectionHelpers.callConstructor(EncoderProfiles.AudioProfile.class,
                    ClassParameter.from(int.class, p.audioCodec), ClassParameter.from(int.class, p.audioChannels),
                    ClassParameter.from(int.class, p.audioSampleRate), ClassParameter.from(int.class, p.audioBitRate),
                    ClassParameter.from(int.class, -1));
            EncoderProfiles.VideoProfile[] videos = {(EncoderProfiles.VideoProfile) video};
            EncoderProfiles.AudioProfile[] audios = {(EncoderProfiles.AudioProfile) audio};
            // Duration and file format also come from the stored profile, so every value in the
            // returned EncoderProfiles traces back to device.
            return ReflectionHelpers.callConstructor(EncoderProfiles.class,
                    ClassParameter.from(int.class, p.duration), ClassParameter.from(int.class, p.fileFormat),
                    ClassParameter.from(EncoderProfiles.VideoProfile[].class, videos),
                    ClassParameter.from(EncoderProfiles.AudioProfile[].class, audios));
        }
    }

    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void device() {
        // One back camera at FULL level with its sensor turned 90 degrees, realtime timestamps and
        // a 1280 by 720 active array, which matches the largest output size offered below.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics characteristics = Shadow.extract(back);
        characteristics.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        characteristics.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        characteristics.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        characteristics.set(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE, CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME);
        characteristics.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 1280, 720));
        characteristics.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[] {CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        // Each of the three formats is offered at the same three sizes, 1280x720, 640x480 and
        // 320x240, nine output sizes in all.
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (int format : new int[] {0x22, 0x23, 0x21}) { // the HAL's formats: private (preview, video), YUV, JPEG (blob)
            for (Size size : new Size[] {new Size(1280, 720), new Size(640, 480), new Size(320, 240)}) {
                sizes.addOutputSize(format, size);
            }
        }
        characteristics.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Registering under id "0" is what DeviceProfiles relies on: parsing that id gives the
        // camera 0 used by addProfile below.
        shadowOf(manager).addCamera("0", back);
        // One encoder per MIME type: AVC video at 1280 by 720 and AAC audio at 44,100 Hz with one
        // channel, each named "encoder." plus its MIME type and declaring no profile levels.
        for (String mime : new String[] {MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC}) {
            MediaFormat format = mime.startsWith("video") ? MediaFormat.createVideoFormat(mime, 1280, 720)
                    : MediaFormat.createAudioFormat(mime, 44_100, 1);
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(format).setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]);
            if (mime.startsWith("video")) {
                // Only the video encoder gets COLOR_FormatSurface, the colour format for input
                // taken from a Surface.
                capabilities.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface});
            }
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("encoder." + mime).setIsEncoder(true)
                    .setCapabilities(capabilities.build()).build());
        }
        // The only recording profile is 480P for camera 0, at 640 by 480; getAll returns null for
        // any other quality.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_480P, 2, 2, 2_000_000, 30, 640, 480, 3, 96_000, 44_100, 1));
        // Both permissions are granted before any page is created.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void releaseCameraX() throws Exception {
        // get() blocks until the shutdown completes, so the next test's getInstance doesn't meet
        // this test's bound cameras.
        ProcessCameraProvider.shutdown().get();
    }

    /** Waits for CameraX's state of the device's one camera, and gives it. */
    private static CameraState.Type cameraState(CameraState.Type awaited) throws Exception {
        // The device has a single camera, so the first available CameraInfo is that one.
        CameraInfo camera = ProcessCameraProvider.getInstance(RuntimeEnvironment.getApplication()).get()
                .getAvailableCameraInfos().get(0);
        // The state's value may still be null or at an earlier type, so the wait needs both a
        // value and the awaited type.
        idleUntil(() -> camera.getCameraState().getValue() != null && camera.getCameraState().getValue().getType() == awaited);
        return camera.getCameraState().getValue().getType();
    }

    @Test
    public void previewBindsToThePagesLifecycle() throws Exception {
        // The config travels as the Parcelable extra "config", with its custom save folder set to
        // this test's temporary folder.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordDefaultActivity.class)
                .putExtra("config", (Parcelable) new CameraCustomConfig.Builder().setCustomSaveDir(dir.getRoot().getPath()).build());
        // setup() takes the page through create, start and resume, after which the camera is
        // expected to reach OPEN.
        ActivityController<RecordDefaultActivity> page = Robolectric.buildActivity(RecordDefaultActivity.class, intent).setup();
        assertEquals(CameraState.Type.OPEN, cameraState(CameraState.Type.OPEN));
        // Pausing and stopping the page must bring the camera to CLOSED, which shows the preview
        // follows the page's lifecycle.
        page.pause().stop();
        assertEquals(CameraState.Type.CLOSED, cameraState(CameraState.Type.CLOSED));
    }

    @Test
    public void theFullScreenPageStartedByItsHelperOpensTheCamera() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start fires an intent from host; getNextStartedActivity returns that intent so the page
        // is built from exactly what the helper sent.
        RecordFullScreenActivity.start(host);
        RecordFullScreenActivity page = Robolectric.buildActivity(RecordFullScreenActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The page must have placed a RecordFragment in fragment_container, and the camera must
        // then reach OPEN.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RecordFragment);
        assertEquals(CameraState.Type.OPEN, cameraState(CameraState.Type.OPEN));
    }
}
