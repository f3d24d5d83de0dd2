/*
 * Stand-in for the app's Firebase ad setup. The ad service is not rebuilt here: DistributAds only
 * logs that it was asked, so the screens that call it run without ads.
 */
package com.sydetro.touchretouch4;

import android.app.Activity;

import com.sydetro.photoeditor.SystemOperations;

public class FireBaseAdclass {

    public void DistributAds(Activity activity) {
        SystemOperations.d("Ads stand-in: no ads for " + activity.getClass().getSimpleName());
    }
}
