/*
 * Checks the network order AdRotation gives for rewarded and full videos. Each test sets weights,
 * then reads lists from nextRewardSource or nextFullVideoSource. With equal weights each call
 * returns a single network, and successive calls alternate from either starting network. With
 * unequal weights both networks come back, heaviest first, and a zero weight leaves only the other
 * network. AdRotation is a shared singleton, so each test sets its weights before reading.
 */
package com.mirevel;

import static com.mirevel.AdRotation.AdNetwork.GDT;
import static com.mirevel.AdRotation.AdNetwork.KS;
import static com.mirevel.AdRotation.AdNetwork.TT;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirevel.AdRotation.AdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The network order videos play in: equal weights alternate, unequal ones go heaviest first. */
@RunWith(RobolectricTestRunner.class)
public class AdRotationTest {
    private final AdRotation rotation = AdRotation.getInstance();

    @Test
    public void rewardOrder() {
        rotation.updateRewardWeights(2, 2);
        List<AdNetwork> first = rotation.nextRewardSource();
        // With weights of 2 and 2 the first pick may be TT or GDT, so the test accepts either,
        // then requires the other, then the first again.
        assertTrue(first.equals(asList(TT)) || first.equals(asList(GDT)));
        assertEquals(first.equals(asList(TT)) ? asList(GDT) : asList(TT), rotation.nextRewardSource());
        assertEquals(first, rotation.nextRewardSource());
        rotation.updateRewardWeights(1, 3);
        assertEquals(asList(GDT, TT), rotation.nextRewardSource());
        assertEquals(asList(GDT, TT), rotation.nextRewardSource());
        // A GDT weight of 0 removes GDT from the list entirely instead of moving it to the end.
        rotation.updateRewardWeights(5, 0);
        assertEquals(asList(TT), rotation.nextRewardSource());
    }

    @Test
    public void fullVideoOrder() {
        rotation.updateFullVideoWeights(1, 1);
        List<AdNetwork> first = rotation.nextFullVideoSource();
        assertTrue(first.equals(asList(TT)) || first.equals(asList(KS)));
        assertEquals(first.equals(asList(TT)) ? asList(KS) : asList(TT), rotation.nextFullVideoSource());
        assertEquals(first, rotation.nextFullVideoSource());
        rotation.updateFullVideoWeights(3, 2);
        assertEquals(asList(TT, KS), rotation.nextFullVideoSource());
        rotation.updateFullVideoWeights(0, 4);
        assertEquals(asList(KS), rotation.nextFullVideoSource());
    }
}
