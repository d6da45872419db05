/*
 * Checks that starting the Robolectric application, which must be MyApplication, initialises
 * analytics, the device-id service and three ad SDKs with the manifest's ids. Results are read
 * back from the per-tag logs that UnityHost.logs returns. Only Pangle's first log line is
 * compared, so later Pangle entries do not affect the test.
 */
package com.app.application;

import static com.mirevel.UnityHost.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void appStartStartsAnalyticsDeviceIdAndTheAdSdksWithTheManifestIds() {
        // Robolectric creates the application class named in the manifest, so this fails if the
        // manifest names a different class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals("[init package=com.app.application deviceType=1 pushSecret=]", logs("Umeng").toString());
        assertEquals("[InitEntry com.app.application]", logs("MSA").toString());
        assertEquals("[init appId=500100001]", logs("Kuaishou").toString());
        assertEquals("[init appId=1110001234]", logs("GDT").toString());
        assertEquals("init appId=5001234 appName=Mirevel Game", logs("Pangle").get(0));
    }
}
