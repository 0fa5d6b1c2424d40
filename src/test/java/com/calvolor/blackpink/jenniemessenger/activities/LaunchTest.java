/*
 * Launch check plus helpers the other activity tests share: registerSounds gives the media shadow
 * a duration for each raw tone, sound builds the android.resource data source that a created
 * player is matched against, and text reads the first cell of a chat row. The test opens the chat
 * screen and checks its first scripted line, then opens the call screen and checks that it is
 * ringing.
 */
package com.calvolor.blackpink.jenniemessenger.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calvolor.blackpink.jenniemessenger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app: the launcher chat screen, then the call screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Lets MediaPlayer.create find the raw sounds, as it does on a device. */
    public static void registerSounds() {
        for (int id : new int[] {R.raw.ringingphone, R.raw.busysignal}) {
            // ShadowMediaPlayer needs media info for a data source before it can be prepared;
            // 60000 ms is the duration and 0 ms the preparation delay, so each tone plays at once.
            ShadowMediaPlayer.addMediaInfo(sound(id), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    public static DataSource sound(int id) {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        return DataSource.toDataSource("android.resource://" + app + "/" + id);
    }

    public static String text(LinearLayout container, int row) {
        // Each chat row is a TableRow whose child 0 holds the message text, so row indexes count
        // messages in order.
        return ((TextView) ((TableRow) container.getChildAt(row)).getChildAt(0)).getText().toString();
    }

    @Before
    public void setUp() {
        registerSounds();
    }

    @Test
    public void chatShowsFirstMessageAndCallScreenRings() {
        MainActivity chat = Robolectric.setupActivity(MainActivity.class);
        LinearLayout container = chat.findViewById(R.id.msgContainer);
        assertEquals(chat.getResources().getStringArray(R.array.system_message_array_ist_conv)[0], text(container, 0));

        CallActivity call = Robolectric.setupActivity(CallActivity.class);
        assertEquals(View.VISIBLE, call.findViewById(R.id.calling_text).getVisibility());
        assertEquals(sound(R.raw.ringingphone), shadowOf(call.mediaPlayer).getDataSource());
        assertEquals(true, call.mediaPlayer.isPlaying());
    }
}
