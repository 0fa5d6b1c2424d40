/*
 * Drives the call screen with virtual time on the main looper. Each test starts the activity with
 * the ringing and busy tones registered and the ad counter reset, advances the clock with idle,
 * and checks the tone, the caption, whether the screen is finishing and which banner is visible.
 * One test swaps in a shadow interstitial that reports loaded until shown, so ending the call
 * waits for that ad's close callback before the screen finishes.
 */
package com.calvolor.blackpink.jenniemessenger.activities;

import static com.calvolor.blackpink.jenniemessenger.activities.LaunchTest.sound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.calvolor.blackpink.jenniemessenger.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The call screen: ringing, busy after 8 s, hanging up, and the banners. */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    CallActivity call;

    @Before
    public void setUp() {
        LaunchTest.registerSounds();
        // clickCount is static and survives between tests, so each test starts it from zero.
        HomeActivity.clickCount = 0;
        call = Robolectric.setupActivity(CallActivity.class);
    }

    /**
     * Moves the main looper's clock forward by the given milliseconds, running every task that
     * falls due in that span.
     */
    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void unansweredCallTurnsBusyAfterEightSeconds() {
        // 7900 ms is just short of the 8 s mark, so the ringing tone must still be the data
        // source; the next 100 ms crosses the mark.
        idle(7900);
        assertEquals(sound(R.raw.ringingphone), shadowOf(call.mediaPlayer).getDataSource());

        idle(100);
        assertEquals("User Busy", call.callingText.getText().toString());
        assertEquals(sound(R.raw.busysignal), shadowOf(call.mediaPlayer).getDataSource());
        assertTrue(call.mediaPlayer.isPlaying());
    }

    @Test
    public void endingCallStopsToneFinishesAndStartsNoBusyTone() {
        MediaPlayer ringing = call.mediaPlayer;
        idle(2000);
        call.endCallButton.performClick();

        // The ringing player has reached END, so it was released; 6 s more of looper time, past
        // the point where the busy tone would start, leaves the field null.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringing).getState());
        assertTrue(call.isFinishing());
        idle(6000);
        assertNull(call.mediaPlayer);
    }

    /** An AdMob interstitial that is loaded until it is shown, as with an ad server. */
    @Implements(InterstitialAd.class)
    public static class LoadedInterstitial {
        /**
         * Starts loaded, as a fetched ad would be; show() clears it, so the test can tell the ad
         * was shown.
         */
        boolean loaded = true;
        AdListener listener;

        @Implementation
        protected boolean isLoaded() {
            return loaded;
        }

        @Implementation
        protected void show() {
            loaded = false;
        }

        @Implementation
        protected void setAdListener(AdListener adListener) {
            // Keeps the listener the activity installs, so the test can fire onAdClosed itself.
            listener = adListener;
        }
    }

    @Test
    @Config(shadows = LoadedInterstitial.class, instrumentedPackages = "com.google.android.gms.ads")
    public void closingShownAdMobInterstitialFinishesCall() {
        // With the shadow reporting a loaded ad, ending the call shows it and leaves the activity
        // running until the close callback.
        call.endCallButton.performClick();
        LoadedInterstitial ad = Shadow.extract(call.adMobInterstitial);
        assertFalse(ad.loaded);
        assertFalse(call.isFinishing());

        ad.listener.onAdClosed();
        assertTrue(call.isFinishing());
    }

    @Test
    public void failedFacebookBannerShowsAdMobBanner() {
        LinearLayout banner = call.findViewById(R.id.layout_banner);
        // The Facebook banner is the first child of the banner layout and the AdMob view starts
        // hidden; once the Facebook load reports an error within 1 s, the error listener makes the
        // AdMob view visible.
        assertSame(call.facebookBanner, banner.getChildAt(0));
        assertEquals(View.GONE, call.adView.getVisibility());

        idle(1000);
        assertEquals(View.VISIBLE, call.adView.getVisibility());
    }
}
