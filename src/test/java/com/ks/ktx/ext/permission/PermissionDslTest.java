/*
 * Exercises the permission DSL behind PermissionsKt.request on a FragmentActivity for the camera
 * permission. ask registers callbacks that record their names into got. answer plays the system's
 * reply through the activity's own result dispatch, so the DSL's handling runs as it would on a
 * device. The paths run in order: refusal with and without onNeverAskAgain, refusal and grant
 * after a rationale, and an already granted permission that skips the request.
 */
package com.ks.ktx.ext.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermissionDslTest {

    private final List<String> got = new ArrayList<>();

    /**
     * The rationale callback calls retry, so on that path a second request follows and its outcome
     * is recorded after "rationale".
     */
    private void ask(FragmentActivity activity, boolean withNeverAskAgain) {
        PermissionsKt.request(activity, new String[]{Manifest.permission.CAMERA}, dsl -> {
            dsl.onGranted(() -> { got.add("granted"); return Unit.INSTANCE; });
            dsl.onDenied(() -> { got.add("denied"); return Unit.INSTANCE; });
            if (withNeverAskAgain) dsl.onNeverAskAgain(() -> { got.add("never"); return Unit.INSTANCE; });
            dsl.onShowRationale(request -> { got.add("rationale"); request.retry(); return Unit.INSTANCE; });
            return Unit.INSTANCE;
        });
    }

    private static void answer(FragmentActivity activity, int result) {
        // Answers the latest request with one result, reusing its permissions and request code so
        // the reply matches the request in flight.
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, req.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // as the system answers: this also ends the request in flight
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, req.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    @Test
    public void grantedDeniedNeverAskAgainAndRationalePaths() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // The rationale flag is not yet set, so a refusal reads as never ask again.
        ask(activity, true);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("no rationale wanted after the refusal: never ask again", List.of("never"), got);

        got.clear();
        ask(activity, false);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("without onNeverAskAgain the refusal goes to onDenied", List.of("denied"), got);

        got.clear();
        // From here on the rationale flag is set, so each request that reaches the system first
        // reports "rationale" and retries before its answer.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ask(activity, true);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("rationale", "denied"), got);

        got.clear();
        ask(activity, true);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("rationale", "granted"), got);

        got.clear();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The last request's hash is taken before asking, and an equal hash afterwards shows that
        // no new request was made.
        int before = shadowOf(activity).getLastRequestedPermission().hashCode();
        ask(activity, true);
        assertEquals("already granted: no request", List.of("granted"), got);
        assertEquals(before, shadowOf(activity).getLastRequestedPermission().hashCode());
    }
}
