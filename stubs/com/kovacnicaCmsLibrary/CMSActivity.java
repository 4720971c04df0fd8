/*
 * Stand-in for the CMS ad library's base activity. The ad service is not rebuilt here: there is
 * nothing to load, so the CMS reports ready as soon as the subclass has set its views up.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.os.Bundle;

public class CMSActivity extends Activity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onCMSReady(true);
    }

    /** Called once the CMS is ready; success tells whether it set up. */
    public void onCMSReady(boolean success) {
    }

    /** Called when the interstitial shown for actionId closes. */
    public void onInterstitialClose(String actionId, boolean isVideoAd) {
    }
}
