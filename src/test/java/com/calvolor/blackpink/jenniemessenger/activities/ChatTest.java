/*
 * Exercises the chat screen as a user would. Each test resets the static script index and ad
 * counter, writes the rated flag to the same "isRated" preferences the screen uses, builds the
 * activity, then types into the input, clicks send and advances the looper to watch the contact's
 * scripted replies appear as table rows. The flag picks the first or the second conversation's
 * string array, and running past the script's end leads to the offline status, the rate dialog or
 * an alert, and their buttons. The last tests cover the phone button and the declined-call message
 * typed on returning from the call screen.
 */
package com.calvolor.blackpink.jenniemessenger.activities;

import static com.calvolor.blackpink.jenniemessenger.activities.LaunchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.calvolor.blackpink.jenniemessenger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The chat screen as a user drives it: opening, sending, the end of the script and the phone. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    ActivityController<MainActivity> controller;
    MainActivity chat;
    LinearLayout container;
    String[] first;
    String[] second;

    @Before
    public void setUp() {
        // messageIndex is static, so without this reset one test's progress through the script
        // would carry into the next.
        MainActivity.messageIndex = 0;
        HomeActivity.clickCount = 0;
        // Expected lines come from the same string arrays the screen plays, so the tests follow
        // the script rather than copying it.
        first = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.system_message_array_ist_conv);
        second = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.system_message_array_second_conv);
    }

    void open(boolean rated) {
        // The flag is written before the activity is built so that the opening conversation
        // follows it.
        setRated(rated);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        chat = controller.get();
        container = chat.findViewById(R.id.msgContainer);
    }

    void setRated(boolean rated) {
        // commit() writes synchronously, so the value is in place before the next line runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("isRated", Context.MODE_PRIVATE).edit().putBoolean("isRated", rated).commit();
    }

    boolean rated() {
        // Defaults to false, as on an install where the flag was never written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("isRated", Context.MODE_PRIVATE).getBoolean("isRated", false);
    }

    /** Sending takes a few milliseconds of looper time, so a reply is awaited with a margin. */
    static final long REPLY = 4600;

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void send(String line) {
        chat.messageInput.setText(line);
        chat.sendButton.performClick();
    }

    String status() {
        return chat.statusText.getText().toString();
    }

    /**
     * Code points above U+FFFF take two Java chars, so 0x1F603 becomes a surrogate pair here.
     */
    String emoji(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /** Sends the last line of the conversation so that the contact's last line follows. */
    void reachLastLine() {
        // Two below the count, so the line sent now is answered by the contact's last scripted
        // line, first[5] in the test below.
        MainActivity.messageIndex = MainActivity.messageCount - 2;
        send("last");
        idle(REPLY);
    }

    String storeUrl() {
        return "market://details?id=" + chat.getPackageName();
    }

    @Test
    public void openingWithFlagSetPlaysSecondConversationAfterTyping() {
        open(true);
        // Nothing is shown at first; at 1 s the status shows the typing text, at 1.5 s a row of
        // dots appears, and by 4.5 s the dots give way to the second conversation's first line and
        // the status is online again.
        assertEquals(0, container.getChildCount());

        idle(1000);
        assertEquals(chat.getString(R.string.user_typing), status());
        idle(500);
        assertTrue(text(container, 0).matches("\\.+"));

        idle(3000);
        assertEquals(second[0], text(container, 0));
        assertEquals("online", status());
    }

    @Test
    public void sentLineIsFollowedByNextScriptedLine() {
        open(false);
        send("hello");

        // Row 0 holds the opening line, so the user's line is row 1 and the reply is row 2; the
        // input is emptied after sending.
        assertEquals("hello", text(container, 1));
        assertEquals("", chat.messageInput.getText().toString());
        idle(REPLY);
        assertEquals(first[1] + emoji(0x1F603), text(container, 2));
    }

    @Test
    public void emptySendShowsErrorUntilTyping() {
        open(false);
        send("");

        // An empty send sets an error on the input and adds no row, and the error is gone once a
        // character is typed.
        assertEquals("Please type your message", chat.messageInput.getError().toString());
        assertEquals(1, container.getChildCount());
        chat.messageInput.setText("h");
        assertNull(chat.messageInput.getError());
    }

    @Test
    public void replyKeepsItsOwnEmojiWhenNextLineIsSentWhileTyping() {
        open(false);
        send("one");
        idle(2000);
        // The second line is sent 2 s into the first reply's typing; 8 s later both replies are
        // shown in order, each with its own emoji, 0x1F603 then 0x1F60B.
        send("two");
        idle(8000);

        assertEquals("two", text(container, 2));
        assertEquals(first[1] + emoji(0x1F603), text(container, 3));
        assertEquals(first[2] + emoji(0x1F60B), text(container, 4));
    }

    @Test
    public void lastLineGoesOfflineThenRateYesStoresFlagAndOpensStore() {
        open(false);
        reachLastLine();

        // The final reply is the last child; the status turns offline at once, while the rate
        // dialog appears only a second later.
        assertEquals(first[5] + emoji(0x1F632), text(container, container.getChildCount() - 1));
        assertEquals("offline", status());
        assertFalse(chat.rateDialog.isShowing());
        idle(1000);
        assertTrue(chat.rateDialog.isShowing());

        chat.rateDialog.findViewById(R.id.button_yes).performClick();
        assertTrue(rated());
        assertFalse(chat.rateDialog.isShowing());
        assertEquals(storeUrl(), shadowOf(chat).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateNoDismissesThroughStartAppFallback() {
        open(false);
        reachLastLine();
        idle(1000);

        // No counts one ad click and the dialog is already dismissed without advancing the looper;
        // the flag stays unset.
        chat.rateDialog.findViewById(R.id.button_no).performClick();
        assertEquals(1, HomeActivity.clickCount);
        assertFalse(chat.rateDialog.isShowing());
        assertFalse(rated());
    }

    @Test
    public void sendingPastEndOfFirstConversationWithFlagSetStartsSecond() {
        open(false);
        // An index of count minus one makes this send run past the script's end; with the flag now
        // set, the sent line is kept, the index wraps to 0 and the reply is the second
        // conversation's first line.
        MainActivity.messageIndex = MainActivity.messageCount - 1;
        setRated(true);
        send("bye");

        assertEquals("bye", text(container, 1));
        assertEquals(0, MainActivity.messageIndex);
        idle(REPLY);
        assertEquals(second[0], text(container, 2));
    }

    @Test
    public void sendingPastEndWithoutFlagAsksToRateOrExit() {
        open(false);
        // Without the flag, running past the end shows an alert instead of adding the line; its
        // negative button finishes the activity once pending looper tasks run.
        MainActivity.messageIndex = MainActivity.messageCount - 1;
        send("bye");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, container.getChildCount());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void rateAfterSecondConversationClearsFlagAndOpensStore() {
        open(true);
        // With the flag set, the alert's positive button clears it, the reverse of the first
        // conversation, and opens the store.
        MainActivity.messageIndex = MainActivity.messageCount - 1;
        send("bye");

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(rated());
        assertEquals(storeUrl(), shadowOf(chat).getNextStartedActivity().getDataString());
    }

    @Test
    public void phoneButtonOpensCallScreen() {
        open(false);
        chat.findViewById(R.id.image_button_phone).performClick();

        Intent started = shadowOf(chat).getNextStartedActivity();
        // The started intent targets CallActivity, and returnFromCall is set for the screen's
        // return.
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(chat.returnFromCall);
    }

    @Test
    public void returningFromCallTypesDeclinedMessageOnlyPastFirstMessage() {
        open(false);
        chat.phoneButton.performClick();
        // Pause through resume stands for coming back from the call screen; with only the opening
        // line shown, no declined message is added even after 20 s.
        controller.pause().stop().restart().start().resume();
        idle(20000);
        assertEquals(1, container.getChildCount());

        send("hi");
        idle(REPLY);
        chat.phoneButton.performClick();
        controller.pause().stop().restart().start().resume();
        // After one exchange the return does add it: the wait is 1 s plus 100 ticks of 150 ms, the
        // typewriter's interval, giving four rows with the message in row 3.
        idle(1000 + 150 * 100);
        assertEquals(4, container.getChildCount());
        assertEquals(chat.getString(R.string.call_declined_message), text(container, 3));
    }
}
