/*
 * Calls PermissionsUtils as the game's activity would. Robolectric's recorded permission requests
 * show what is asked and when, and passes counts the passPermissons callbacks. The static fields
 * isCheck and hintCount carry state between calls and between tests, so reset sets them before
 * each test.
 */
package com.mirevel;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** Job 13: the permissions helper, as the game's activity calls it. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PermissionsUtils utils = PermissionsUtils.getInstance();
    /**
     * Counts passPermissons calls; forbitPermissons calls are not counted.
     */
    private int passes;
    private final PermissionsUtils.IPermissionsResult result = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            passes++;
        }

        @Override
        public void forbitPermissons() {
        }
    };

    @Before
    public void reset() {
        PermissionsUtils.isCheck = false;
        // Every test starts from 9. The second test shows that a request sets the counter to 0 and
        // that later checks raise it to 1.
        PermissionsUtils.hintCount = 9;
    }

    @Test
    public void firstCheckAsksForTheDefaultsAndEveryPathPasses() {
        // A null list asks for the three default permissions with request code 100, and nothing
        // passes yet.
        utils.chekPermissions(activity, null, result);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION},
                request.requestedPermissions);
        assertEquals(100, request.requestCode);
        assertEquals(0, passes);

        // A result with request code 101 is ignored.
        utils.onRequestPermissionsResult(activity, 101, request.requestedPermissions, new int[] {0, 0, 0});
        assertEquals(0, passes);
        // A result for code 100 passes even with one permission denied (-1).
        utils.onRequestPermissionsResult(activity, 100, request.requestedPermissions, new int[] {0, -1, 0});
        assertEquals(1, passes);
        // A second check after that passes at once.
        utils.chekPermissions(activity, null, result);
        assertEquals(2, passes);
    }

    @Test
    public void theCounterDecidesWhenTheWholeListIsAskedFor() {
        // Only READ_PHONE_STATE is granted, yet the request asks for the whole list, granted
        // entries included, and hintCount drops to 0.
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        utils.chekPermissions(activity, new String[] {READ_PHONE_STATE, CAMERA}, result);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {READ_PHONE_STATE, CAMERA}, request.requestedPermissions);
        assertEquals(0, PermissionsUtils.hintCount);

        // Below the max it passes without asking, as it does with nothing missing.
        PermissionsUtils.isCheck = false;
        // CAMERA is missing and the counter is low, yet no request is made and the check passes;
        // the all-granted call also passes, and across the two calls hintCount rises from 0 to 1.
        utils.chekPermissions(activity, new String[] {CAMERA}, result);
        PermissionsUtils.isCheck = false;
        utils.chekPermissions(activity, new String[] {READ_PHONE_STATE}, result);
        // assertSame shows that no new request was recorded.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(1, PermissionsUtils.hintCount);
        assertEquals(2, passes);
    }
}
