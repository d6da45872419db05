/*
 * Checks that Door's home-icon, promotion, share and parents'-center calls reach PushAar,
 * ParentsCenter and SocialCenter, by comparing their per-tag logs and the onChangeHomeIcon and
 * onChangePC_ messages. Home icons come from a file named by the push.icons property; each line
 * holds one name, or two joined by "||". initHomeButton's four flags decide which of the four
 * lefttop slots get a name. ParentsCenter's paid flag is static, so unpay clears it after each
 * test.
 */
package com.mirevel;

import static com.mirevel.UnityHost.logs;
import static com.mirevel.UnityHost.messages;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.ViewGroup;

import com.gq.hp.downloadlib.PushAar;
import com.gq.hp.downloadlib.parentscenter.ParentsCenter;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/** Jobs 11 and 12: home icons, cross-promotion and the parents' center through Door. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    private final Door door = Door.getInstance();

    @After
    public void unpay() {
        ParentsCenter.setPaid(false);
    }

    /**
     * Builds the exact JSON that onChangeHomeIcon carries: sprite names for lefttop1 to lefttop4,
     * in that order.
     */
    private static String icons(String s1, String s2, String s3, String s4) {
        return "{\"lefttop1Sprite\":\"" + s1 + "\",\"lefttop2Sprite\":\"" + s2
                + "\",\"lefttop3Sprite\":\"" + s3 + "\",\"lefttop4Sprite\":\"" + s4 + "\"}";
    }

    private static void icons(String lines) {
        // UnityHost.write saves the lines to a file, and the file's path goes into the property.
        System.setProperty("push.icons", UnityHost.write(lines).getPath());
    }

    @Test
    public void homeButtonsReachThePromotionLibrary() {
        UnityHost host = new UnityHost().init(false);
        ((Set<?>) UnityHost.get(PushAar.getInstance(), "downloads")).clear();
        // Lines "a||b", "c||d" and "e" with all flags on give e, c, a, b: slot 1 takes the last
        // line, slot 2 the first name of the middle line, and slots 3 and 4 the two names of the
        // first line.
        icons("a||b\nc||d\ne\n");
        door.initHomeButton("1", "1", "1", "1");
        // A repeated init sends a second identical message and is not deduplicated.
        door.initHomeButton("1", "1", "1", "1");
        host.idle();
        door.showHomeButtonLeft(1);
        door.showHomeButtonLeft(2);
        door.showHomeButtonLeft(3);
        // State strings are "1" or "0"; index 1 reads "1" only after button 4 is shown.
        assertEquals(asList("1", "0"), asList(door.homeButtonLeftState(0), door.homeButtonLeftState(1)));
        door.showHomeButtonLeft(4);
        assertEquals("1", door.homeButtonLeftState(1));
        door.destroy();
        door.start();
        door.openShare("hello", 1);

        assertEquals(asList(icons("e", "c", "a", "b"), icons("e", "c", "a", "b")), messages("onChangeHomeIcon"));
        // Button 1 gives turnToGamePage, 2 gives turnToXcx 0, 3 gives startDownload 0 and 4 gives
        // startDownload 1; destroy, start and openShare then follow in call order.
        assertEquals(asList("init channel=testad", "turnToGamePage", "turnToXcx 0", "startDownload 0",
                "startDownload 1", "destroy", "reEnter android.app.Activity", "turnToWeChat hello scene=1"), logs("PushAar"));
    }

    @Test
    public void zeroFlagsBlankTheirSlotsAndPlainNamesFillOneSlot() {
        UnityHost host = new UnityHost().init(false);
        icons("a||b\nc||d\ne\n");
        // Flags 0,1,0,1 blank slots 1 and 3, and flags 1,0,1,0 blank slots 2 and 4.
        door.initHomeButton("0", "1", "0", "1");
        door.initHomeButton("1", "0", "1", "0");
        host.idle();
        // A first line with a single plain name fills only slot 3 and leaves slot 4 empty; "a||",
        // with an empty second name, gives the same result.
        icons("a\nc\ne\n");
        door.initHomeButton("1", "1", "1", "1");
        host.idle();
        icons("a||\nc\ne\n");
        door.initHomeButton("1", "1", "1", "1");
        host.idle();
        assertEquals(asList(icons("", "c", "", "b"), icons("e", "", "a", ""), icons("e", "c", "a", ""), icons("e", "c", "a", "")),
                messages("onChangeHomeIcon"));
    }

    @Test
    public void parentsCenterReportsToUnityAndTakesTheCalls() {
        UnityHost host = new UnityHost();
        door.parentCenterInit("PC");
        host.idle();
        door.showParentsCenter(true);
        door.showPay();
        host.idle();
        // Paid is set before setPayResult, so the third VIP message becomes video_1 after two
        // video_0.
        ParentsCenter.setPaid(true);
        door.setPayResult(new PayResp());
        door.onRequestPermissionsResult(7, null, null);
        door.onActivityResult(3, -1, null);
        door.showCommunity(true);
        host.idle();
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        // Clicking the view added last to the content view is expected to send onChangePC_PlayGame
        // with the package name.
        content.getChildAt(content.getChildCount() - 1).performClick();

        assertEquals(asList("0"), messages("onChangePC_EYE"));
        assertEquals(asList("video_0", "video_0", "video_1"), messages("onChangePC_VIP"));
        assertEquals(asList("0"), messages("onChangePC_SEX"));
        assertEquals(asList("0"), messages("onChangePC_MSG"));
        assertEquals(asList("com.app.application"), messages("onChangePC_PlayGame"));
        assertEquals("com.app.application", door.getAPPID());
        assertEquals(asList("new channelAllowed=true", "init", "setSex true", "show", "toPay",
                "onPayResp errCode=0", "onRequestPermissionsResult 7", "onActivityResult 3 -1"), logs("ParentsCenter"));
        assertEquals(asList("show"), logs("SocialCenter"));
    }

    @Test
    public void storeChannelsGetTheCenterWithoutPermissionAndNoChannelIsAllowed() {
        UnityHost host = new UnityHost();
        Bundle metaData = shadowOf(host.activity.getPackageManager())
                .getInternalMutablePackageInfo(host.activity.getPackageName()).applicationInfo.metaData;
        // With no UMENG_CHANNEL the center is allowed, while a huawei channel gets
        // channelAllowed=false.
        metaData.remove("UMENG_CHANNEL");
        door.parentCenterInit("PC");
        host.idle();
        metaData.putString("UMENG_CHANNEL", "huawei");
        door.parentCenterInit("PC");
        host.idle();
        assertEquals(asList("new channelAllowed=true", "init", "new channelAllowed=false", "init"), logs("ParentsCenter"));
    }

    @Test
    public void uploadAnswersZeroBeforeInitThenWhetherTheFileExists() {
        UnityHost host = new UnityHost();
        String image = UnityHost.write("png").getPath();
        String cdn = "https://cdn.example/u";
        // Before parentCenterInit the upload answers "0"; after it, the answer is "1" for an
        // existing file and "0" for a missing path.
        door.uploadImg(image, cdn);
        door.parentCenterInit("PC");
        host.idle();
        door.uploadImg(image, cdn);
        door.uploadImg(image + ".missing", cdn);
        host.idle();
        assertEquals(asList("0", "1", "0"), messages("onChangePC_UPLOAD"));
    }
}
