/*
 * Checks the typewriter's timing by advancing the main looper in 150 ms steps and recording the
 * text after each one.
 */
package com.calvolor.blackpink.jenniemessenger.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextTypeWriterTest {

    @Test
    public void typeTextShowsOneMoreCharacterPerTick() {
        TextTypeWriter writer = new TextTypeWriter(RuntimeEnvironment.getApplication());
        writer.typeText("abc");

        List<String> shown = new ArrayList<>();
        // Six ticks for three characters: the first tick still shows nothing, then one more
        // character per tick, and the full text stays once typed.
        for (int tick = 0; tick < 6; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            shown.add(writer.getText().toString());
        }
        assertEquals(Arrays.asList("", "a", "ab", "abc", "abc", "abc"), shown);
    }
}
