/*
 * Stand-in for the CMS ad library's entry point. The ad service is not rebuilt here: no ad is ever
 * ready or shown, and banners stay empty.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.widget.RelativeLayout;

public class CMSMain {

    /** Returns whether an interstitial was shown for actionId; none is. */
    public static boolean showInterstitial(Activity activity, String actionId) {
        return false;
    }

    /** Returns whether the CMS took the back press (an ad on screen); with no ads it never does. */
    public static boolean onBackPressed() {
        return false;
    }

    public static boolean isInterstitialReadyForAction(Activity activity, String actionId) {
        return false;
    }

    /** Leaves the banner layout empty. */
    public static void addBanner(Activity activity, RelativeLayout layout, String actionId) {
    }
}
