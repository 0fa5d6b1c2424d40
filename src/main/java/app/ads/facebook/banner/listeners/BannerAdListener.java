package app.ads.facebook.banner.listeners;

import android.view.View;

import com.calvolor.blackpink.jenniemessenger.activities.CallActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/**
 * Listens to the call screen's Facebook banner. When it fails, the hidden AdMob banner is shown
 * and loaded in its place.
 */
public class BannerAdListener implements AdListener {

    public CallActivity activity;

    public BannerAdListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The AdMob banner stays hidden until this error arrives; only onError acts, so a Facebook
        // banner that loads leaves the AdMob one hidden.
        activity.adView.setVisibility(View.VISIBLE);
        activity.adView.loadAd(activity.adRequest);
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
