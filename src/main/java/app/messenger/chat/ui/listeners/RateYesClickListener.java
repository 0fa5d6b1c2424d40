package app.messenger.chat.ui.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calvolor.blackpink.jenniemessenger.activities.MainActivity;

import d.b.b.c.c.n.s.b;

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
        b.h = activity.getSharedPreferences("isRated", 0);
        b.h.edit().putBoolean("isRated", !activity.rated).commit();
        activity.rateDialog.dismiss();

        final String appPackageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
