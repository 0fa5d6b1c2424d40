package app.messenger.chat.ui.listeners;

import android.view.View;

import com.calvolor.blackpink.jenniemessenger.R;
import com.calvolor.blackpink.jenniemessenger.activities.HomeActivity;
import com.calvolor.blackpink.jenniemessenger.activities.MainActivity;

/**
 * The rate dialog's no button: shows an interstitial, and the ad-close paths dismiss the dialog.
 */
public class RateNoClickListener implements View.OnClickListener {

    public MainActivity activity;

    public RateNoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Counted on every press; one press makes the count 1.
        HomeActivity.clickCount++;
        // Set before showInterstitial, whose close path dismisses the dialog.
        activity.pendingButtonId = R.id.button_no;
        activity.showInterstitial();
    }
}
