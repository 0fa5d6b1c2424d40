/*
 * Simulates an outgoing call that nobody answers, with ads shown when the call ends. onCreate
 * starts a looping ringtone, preloads three interstitial networks and a Facebook banner, and
 * schedules a switch to a "User Busy" state after eight seconds. Tapping the end-call button stops
 * the sound and tries one interstitial. The static HomeActivity.clickCount decides which network
 * is tried first. The activity closes when that ad is dismissed, or directly when the StartApp
 * fallback has nothing to show. The callEnded and destroyed flags keep the delayed task from
 * playing the busy tone after the call ends.
 */
package com.calvolor.blackpink.jenniemessenger.activities;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calvolor.blackpink.jenniemessenger.R;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import app.ads.facebook.banner.listeners.BannerAdListener;

public class CallActivity extends AppCompatActivity implements View.OnClickListener,
        InterstitialAdListener {

    //Banner Ads
    public AdView adView;
    public com.facebook.ads.AdView facebookBanner;

    // Interstitial Ad
    public InterstitialAd adMobInterstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public StartAppAd startAppAd;

    //Ad Request
    public AdRequest adRequest;

    public TextView callingText;

    public MediaPlayer mediaPlayer;
    public Handler handler;
    public ImageView endCallButton;
    public Context context;
    /**
     * Set when the user ends the call, so the delayed busy-signal task only updates the text.
     */
    public boolean callEnded;
    public boolean destroyed=false;

    /**
     * Registers the finish-on-close listener before calling show, so closing the ad also leaves
     * this screen. Callers check isLoaded first; if the ad is not loaded, nothing happens and the
     * activity stays open.
     */
    public void showAdMobInterstitial() {
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });
        }
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }

    /**
     * Used as the last fallback. If there is no network or no ready ad, the else branch finishes
     * at once. Otherwise the screen finishes when the ad is hidden or fails to display, so this
     * path always ends with the activity closing.
     */
    public void showStartAppAd() {
        if(startAppAd!=null&&startAppAd.isNetworkAvailable()&&startAppAd.isReady()) {
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    finish();
                }

                @Override
                public void adDisplayed(Ad ad) {

                }

                @Override
                public void adClicked(Ad ad) {

                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    finish();
                }
            });
        }else {
            finish();
        }
    }

    /**
     * Nulling the field after release makes a second call a no-op, and it never calls stop on a
     * released player. onClick, the delayed task and onDestroy can all reach this method.
     */
    public final void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onClick(View view) {
        // The increment happens once per tap, and both parity checks below read the same count, so
        // exactly one ad branch runs. For example, a count of 0 becomes 1 (odd), so AdMob is tried
        // first, then Facebook, then StartApp. The next tap makes it 2 (even), so Facebook is
        // tried first.
        if (view.getId() == R.id.imageView_end_call) {
            HomeActivity.clickCount++;
            callEnded = true;
            stopMediaPlayer();
            if (HomeActivity.clickCount % 2 == 1) {
                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    showAdMobInterstitial();
                } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    if(facebookInterstitial!=null&&facebookInterstitial.isAdLoaded()) {
                        try {
                            facebookInterstitial.show();
                        }catch (Throwable throwable){}
                    }
                } else {
                    showStartAppAd();
                }
            }

            if (HomeActivity.clickCount % 2 == 0) {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    if(facebookInterstitial!=null&&facebookInterstitial.isAdLoaded()) {
                        try {
                            facebookInterstitial.show();
                        }catch (Throwable throwable){}
                    }
                } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    showAdMobInterstitial();
                } else {
                    showStartAppAd();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_activity);
        context = this;

        // The interstitials are created and loaded here, while the phone rings, so one may already
        // be loaded by the time the user taps end call.
        adRequest = new AdRequest.Builder().build();
        mediaPlayer = MediaPlayer.create(context, R.raw.ringingphone);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        callEnded = false;

        adView = findViewById(R.id.adView);

        adMobInterstitial = new InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getString(R.string.admob_interstitial_call));

        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_interstitial_call));
        facebookInterstitial.setAdListener(this);

        startAppAd = new StartAppAd(this);

        if (adMobInterstitial != null && !adMobInterstitial.isLoaded() && !adMobInterstitial.isLoading()) {
            adMobInterstitial.loadAd(adRequest);
        }
        if (facebookInterstitial != null && !facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.loadAd();
        }
        if (startAppAd != null && !startAppAd.isReady()) {
            startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
        }

        //Banner Ad
        adView.setVisibility(View.GONE);
        this.facebookBanner = new com.facebook.ads.AdView(this, getString(R.string.facebook_banner_call), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.layout_banner)).addView(this.facebookBanner);
        this.facebookBanner.setAdListener(new BannerAdListener(this));
        this.facebookBanner.loadAd();

        endCallButton = findViewById(R.id.imageView_end_call);
        callingText = findViewById(R.id.calling_text);
        endCallButton.setOnClickListener(this);

        handler = new Handler();
        // After 8000 ms the label always changes to "User Busy". The ringtone is replaced by the
        // busy signal only if the call has not been ended.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callingText.setText("User Busy");
                if (!callEnded) {
                    stopMediaPlayer();
                    mediaPlayer=MediaPlayer.create(context,R.raw.busysignal);
                    // onDestroy removes this task, so no player is created after the screen is
                    // destroyed.
                    if(!destroyed)
                        mediaPlayer.start();
                }
            }
        }, 8000);
    }

    /**
     * Releases the player, then drops the pending busy-signal task from the same handler before
     * any destroyed check is needed, and frees both Facebook ad objects.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        facebookBanner.destroy();
        facebookInterstitial.destroy();
        destroyed=true;
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onError(com.facebook.ads.Ad ad, AdError adError) {
    }

    /**
     * Dismissing a Facebook interstitial finishes the screen, which matches what the AdMob and
     * StartApp paths do. The other Facebook callbacks are left empty.
     */
    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
        finish();
    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {
    }

    /**
     * StartApp state is restored before super, while on save it is written after super into the
     * same bundle.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (startAppAd != null)
            startAppAd.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (startAppAd != null)
            startAppAd.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The persistable variant forwards only the regular bundle to StartApp.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (startAppAd != null)
            startAppAd.onSaveInstanceState(outState);
    }
}
