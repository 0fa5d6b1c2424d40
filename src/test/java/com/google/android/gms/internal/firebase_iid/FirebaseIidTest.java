/*
 * Tests the executor factory and zze's message hooks. A recorder zzg appends one entry per hook
 * call to a shared list, and the handler's callback logs each message and throws for what 2. Tests
 * install the recorder in zze's static propagator and check the order prepare, start, handle,
 * error, end, and tearDown clears that static again.
 */
package com.google.android.gms.internal.firebase_iid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FirebaseIidTest {

    /**
     * Shared by the recorder and the handler callback, so hook calls and handling end up in one
     * ordered log.
     */
    final List<String> calls = new ArrayList<>();

    /** Records each hook call; the token is the message's what. */
    final zzg recorder = new zzg() {
        @Override
        public void zza(zze handler, Message message, long uptimeMillis) {
            calls.add("prepare " + message.what);
        }

        @Override
        public Object zza(zze handler, Message message) {
            calls.add("start " + message.what);
            return "token" + message.what;
        }

        @Override
        public void zza(zze handler, Throwable error, Object token) {
            calls.add("error " + error.getMessage() + " " + token);
        }

        @Override
        public void zza(zze handler, Message message, Object token) {
            calls.add("end " + token);
        }
    };

    /**
     * Returning true tells Handler the message was handled; what 2 throws to exercise the error
     * path.
     */
    final zze handler = new zze(Looper.getMainLooper(), message -> {
        calls.add("handle " + message.what);
        if (message.what == 2) {
            throw new IllegalStateException("boom");
        }
        return true;
    });

    @After
    public void tearDown() {
        // propagator is static and outlives this test instance, so it is cleared after each test.
        zze.propagator = null;
    }

    @Test
    public void executorRunsTasksOnOneThreadAndHidesThePool() throws Exception {
        // The factory is asked for four core threads, yet the result is not a
        // ScheduledThreadPoolExecutor, and a delayed task and an immediate one both report the
        // same thread.
        ScheduledExecutorService executor = new zzc(new zzd()).zza(4, Executors.defaultThreadFactory(), 0);
        assertFalse(executor instanceof ScheduledThreadPoolExecutor);

        Thread first = executor.schedule(Thread::currentThread, 10, TimeUnit.MILLISECONDS).get();
        assertSame(first, executor.submit(Thread::currentThread).get());
        executor.shutdown();
    }

    @Test
    public void dispatchWrapsHandlerInStartAndEnd() {
        zze.propagator = recorder;
        // dispatchMessage runs on the calling thread and there is no prepare entry, since the
        // message was never sent.
        handler.dispatchMessage(handler.obtainMessage(1));
        assertEquals(Arrays.asList("start 1", "handle 1", "end token1"), calls);
    }

    @Test
    public void throwingHandlerIsReportedEndedOnceAndRethrown() {
        zze.propagator = recorder;
        IllegalStateException thrown = assertThrows(IllegalStateException.class,
                () -> handler.dispatchMessage(handler.obtainMessage(2)));
        assertEquals("boom", thrown.getMessage());
        // On a throw, error gets the start token, end still runs once, and the same exception
        // reaches the caller.
        assertEquals(Arrays.asList("start 2", "handle 2", "error boom token2", "end token2"), calls);
    }

    @Test
    public void sentMessageIsPreparedBeforeDispatch() {
        zze.propagator = recorder;
        // Sending triggers prepare at once; start, handle and end follow only when the looper is
        // idled.
        handler.sendEmptyMessage(1);
        assertEquals(Arrays.asList("prepare 1"), calls);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("prepare 1", "start 1", "handle 1", "end token1"), calls);
    }
}
