/*
 * Stand-in for StartApp's SDK, which no registry here serves. There is no ad server, so no ad
 * ever becomes ready, showing one reports it not displayed, and no state is saved.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {

    public enum AdMode {
        AUTOMATIC
    }

    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public boolean isReady() {
        return false;
    }

    public void loadAd(AdMode mode) {
    }

    public boolean showAd(AdDisplayListener listener) {
        // Always reports not displayed at once; the real SDK shows loaded ads.
        listener.adNotDisplayed(this);
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
