/*
 * Posts the contact's declined-call line into the chat: the typewriter view starts typing the
 * stored message, is put in the row's first cell with the time view beside it, and the row is
 * appended to the activity's message container before the screen scrolls down.
 */
package app.messenger.chat.ui.listeners;

import android.widget.TableRow;
import android.widget.TextView;

import com.calvolor.blackpink.jenniemessenger.R;
import com.calvolor.blackpink.jenniemessenger.activities.MainActivity;
import com.calvolor.blackpink.jenniemessenger.activities.TextTypeWriter;

/**
 * Types the contact's declined-call message into a new row after the user returns from a call.
 */
public class CallDeclinedMessageRunnable implements Runnable {

    public MainActivity activity;
    public TextTypeWriter messageText;
    public TableRow messageRow;
    public TextView timeView;

    public CallDeclinedMessageRunnable(MainActivity activity, TextTypeWriter messageText, TableRow messageRow, TextView timeView) {
        this.activity = activity;
        this.messageText = messageText;
        this.messageRow = messageRow;
        this.timeView = timeView;
    }

    @Override
    public void run() {
        messageText.typeText(activity.getString(R.string.call_declined_message));
        // Indexes 0 and 1 fix the cell order, message then time; the views must not already have a
        // parent, or addView throws, so each instance can only be run once.
        messageRow.addView(messageText, 0);
        messageRow.addView(timeView, 1);
        activity.messageContainer.addView(messageRow);
        activity.scrollToBottom();
    }
}
