package app.messenger.chat.ui.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calvolor.blackpink.jenniemessenger.RatePreferences;
import com.calvolor.blackpink.jenniemessenger.activities.MainActivity;

/**
 * The rate dialog's yes button: stores the "isRated" flag (set from the first conversation,
 * cleared from the second), closes the dialog and opens the app's store page.
 */
public class RateYesClickListener implements View.OnClickListener {

    public MainActivity activity;

    public RateYesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Replaces the shared holder's preferences on every press.
        RatePreferences.sharedPreferences = activity.getSharedPreferences("isRated", Context.MODE_PRIVATE);
        // Stores the opposite of activity.rated: false after the first conversation gives true,
        // true after the second gives false. commit writes before the store page opens.
        RatePreferences.sharedPreferences.edit().putBoolean("isRated", !activity.rated).commit();
        activity.rateDialog.dismiss();

        final String appPackageName = activity.getPackageName();
        try {
            // The market: URI needs a store app; without one, the ActivityNotFoundException falls
            // back to the web page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
