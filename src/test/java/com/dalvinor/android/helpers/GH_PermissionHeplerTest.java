/*
 * Tests GH_PermissionHepler's permission flow on a plain Activity. checkPermission makes the
 * request, and answer replays the system's reply through onRequestPermissionsResult. The shared
 * listener records each callback in the answers list, so the order of grants and denials can be
 * checked. It also checks which permissions GH_PhotoHelper requests for the camera and the album
 * when SDK_INT is set to Marshmallow.
 */
package com.dalvinor.android.helpers;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.listeners.GH_OnPermissionGrantedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Permission requests (no screen of the app asks for one yet): the answer the caller gets, and who asks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GH_PermissionHeplerTest {

    /**
     * A singleton shared across tests, so each test answers every request it makes.
     */
    private final GH_PermissionHepler helper = GH_PermissionHepler.getInstance();
    private final List<String> answers = new ArrayList<>();
    /**
     * Records callbacks in the order they arrive, which is what the assertions on answers compare.
     */
    private final GH_OnPermissionGrantedListener listener = new GH_OnPermissionGrantedListener() {
        @Override
        public void onGranted() {
            answers.add("granted");
        }

        @Override
        public void onDenied() {
            answers.add("denied");
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        GB_DalviNorStatic.welcomeToDalviNor("test", RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Answers the last request made of the activity, as the system would, and returns it. */
    private PermissionsRequest answer(int... results) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With no results, permissions are passed as an empty array, as the system does when a
        // request is interrupted.
        helper.onRequestPermissionsResult(request.requestCode, results.length == 0 ? new String[0] : request.requestedPermissions, results);
        // Idling the main looper lets the listener callbacks run before the caller checks answers.
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    @Test
    public void grantedOnlyWhenEveryPermissionIsAndDeniedWhenTheRequestIsInterrupted() {
        helper.checkPermission(new String[]{CAMERA, READ_SMS}, activity, listener);
        // One of the two permissions is denied, so the whole request counts as denied.
        answer(PERMISSION_GRANTED, PERMISSION_DENIED);
        helper.checkPermission(new String[]{CAMERA, READ_SMS}, activity, listener);
        answer();
        assertEquals(List.of("denied", "denied"), answers);
    }

    @Test
    public void aPermissionRevokedInSettingsIsAskedForAgain() {
        helper.checkPermission(new String[]{CAMERA}, activity, listener);
        // The permission is granted on the application as well, so the helper sees CAMERA actually
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        answer(PERMISSION_GRANTED);
        // Revoking CAMERA afterwards must lead to a new request, not a grant remembered from
        // before.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        helper.checkPermission(new String[]{CAMERA}, activity, listener);
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        answer(PERMISSION_DENIED);
        assertEquals(List.of("granted", "denied"), answers);
    }

    @Test
    public void cameraAndAlbumAskForTheirPermissionsFromMarshmallowOn() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to M through reflection so the runtime-permission path runs; it is
        // static, so finally restores it for other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            GH_PhotoHelper.getInstance().takePhotoForCamera(activity, null);
            // The camera asks for CAMERA plus both storage permissions, in that order; all are
            // denied so no camera is opened.
            assertArrayEquals(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, answer(PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED).requestedPermissions);
            GH_PhotoHelper.getInstance().takePhotoForAlbum(activity, null);
            // The album asks only for the two storage permissions.
            assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, answer(PERMISSION_DENIED, PERMISSION_DENIED).requestedPermissions);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
