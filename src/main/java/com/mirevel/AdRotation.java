/*
 * Keeps one shared object that decides which ad network should serve the next full-screen video or
 * reward video, based on weights passed to the update methods. Each ad kind has a mode string. It
 * is "none" until a weight pair with a positive sum arrives, "count" when the two weights are
 * equal, and "major" otherwise. In count mode each next call bumps that kind's counter and
 * alternates between two networks. In major mode it returns the list that sortByCount built,
 * ordered by descending weight. Before any update call the next methods return null.
 */
package com.mirevel;

import com.mirevel.AdRotation.AdNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AdRotation {
    private static final AdRotation INSTANCE = new AdRotation();
    private int fullVideoCounter = 0;
    private String fullVideoMode = "none";
    private int rewardCounter = 0;
    private ArrayList<AdNetwork> rewardOrder = new ArrayList<>();
    private String rewardMode = "none";
    private int interstitialCounter = 0;
    private ArrayList<AdNetwork> interstitialOrder = new ArrayList<>();
    private String interstitialMode = "none";
    /**
     * Stays null until updateFullVideoWeights receives two unequal weights with a positive sum.
     */
    private ArrayList<AdNetwork> fullVideoOrder;

    public enum AdNetwork {
        GDT,
        TT,
        KS,
        NONE
    }

    private AdRotation() {
    }

    public static AdRotation getInstance() {
        return INSTANCE;
    }

    /**
     * A sum of zero or less leaves mode and order untouched. Networks with a weight of zero or
     * less are left out. Example: tt=3, ks=5 gives major mode with order [KS, TT], and tt=0, ks=4
     * gives [KS].
     */
    public void updateFullVideoWeights(int ttWeight, int ksWeight) {
        if ((ttWeight + ksWeight) > 0) {
            if (ttWeight == ksWeight) {
                fullVideoMode = "count";
            } else {
                fullVideoMode = "major";

                Map<AdNetwork, Integer> majorHash = new TreeMap<>();
                if (ksWeight > 0) majorHash.put(AdNetwork.KS, ksWeight);
                if (ttWeight > 0) majorHash.put(AdNetwork.TT, ttWeight);
                fullVideoOrder = sortByCount(majorHash);
            }
        }
    }

    /**
     * Starting from a counter of 0, the first call returns [TT], the second [KS], and so on. Count
     * mode builds a new one-element list per call. Major mode hands back the stored list itself,
     * so a caller that modifies it changes every later result.
     */
    public ArrayList<AdNetwork> nextFullVideoSource() {
        if (fullVideoMode.equals("count")) {
            fullVideoCounter++;
            if (fullVideoCounter % 2 == 0) {
                return new ArrayList<AdNetwork>() {{
                    add(AdNetwork.KS);
                }};
            } else {
                return new ArrayList<AdNetwork>() {{
                    add(AdNetwork.TT);
                }};
            }
        } else if (fullVideoMode.equals("major")) {
            return fullVideoOrder;
        }
        return null;
    }

    /**
     * Same rules as the full-video update, with GDT in place of KS. Example: tt=2, gdt=6 gives
     * [GDT, TT], while tt=4, gdt=4 switches to alternation.
     */
    public void updateRewardWeights(int ttWeight, int gdtWeight) {
        if ((ttWeight + gdtWeight) > 0) {
            if (ttWeight == gdtWeight) {
                rewardMode = "count";
            } else {
                rewardMode = "major";

                Map<AdNetwork, Integer> majorHash = new TreeMap<>();
                if ((gdtWeight > 0)) majorHash.put(AdNetwork.GDT, gdtWeight);
                if (ttWeight > 0) majorHash.put(AdNetwork.TT, ttWeight);
                rewardOrder = sortByCount(majorHash);
            }
        }
    }

    /**
     * Alternates TT on odd calls and GDT on even calls, so the first call after entering count
     * mode gives TT.
     */
    public ArrayList<AdNetwork> nextRewardSource() {
        if (rewardMode.equals("count")) {
            rewardCounter++;
            if (rewardCounter % 2 == 0) {
                return new ArrayList<AdNetwork>() {{
                    add(AdNetwork.GDT);
                }};
            } else {
                return new ArrayList<AdNetwork>() {{
                    add(AdNetwork.TT);
                }};
            }
        } else if (rewardMode.equals("major")) {
            return rewardOrder;
        }
        return null;
    }

    /**
     * Same weighting rules as the reward update. The result is kept only in interstitialMode and
     * interstitialOrder.
     */
    public void updateInterstitialWeights(int ttWeight, int gdtWeight) {
        if ((ttWeight + gdtWeight) > 0) {
            if (ttWeight == gdtWeight) {
                interstitialMode = "count";
            } else {
                interstitialMode = "major";

                Map<AdNetwork, Integer> majorHash = new TreeMap<>();
                if ((gdtWeight > 0)) majorHash.put(AdNetwork.GDT, gdtWeight);
                if (ttWeight > 0) majorHash.put(AdNetwork.TT, ttWeight);
                interstitialOrder = sortByCount(majorHash);
            }
        }
    }

    // Orders the networks by descending weight.
    private ArrayList<AdNetwork> sortByCount(Map<AdNetwork, Integer> map) {
        List<Map.Entry<AdNetwork, Integer>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<AdNetwork, Integer>>() {
            @Override
            public int compare(Map.Entry<AdNetwork, Integer> o1, Map.Entry<AdNetwork, Integer> o2) {
                // Comparing o2 to o1 reverses natural Integer order, giving descending weights.
                // Collections.sort is stable, so equal weights keep the TreeMap's enum order (GDT,
                // TT, KS).
                return o2.getValue().compareTo(o1.getValue());
            }
        });
        ArrayList<AdNetwork> ret = new ArrayList<>();
        for (Map.Entry<AdNetwork, Integer> e : list) ret.add(e.getKey());
        return ret;
    }
}
