/*
 * A Handler that lets a static hook observe messages: once when each is queued through
 * sendMessageAtTime, and around each dispatch. When no hook is set, it behaves like a plain
 * Handler.
 */
package com.google.android.gms.internal.firebase_iid;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.CallSuper;

public class zze extends Handler {
  /**
   * Shared by every instance. Each method copies it into a local once, so a concurrent change
   * cannot mix hooks within one dispatch.
   */
  public static zzg propagator;

  public zze() {
  }

  public zze(Looper looper) {
    super(looper);
  }

  public zze(Looper looper, Callback callback) {
    super(looper, callback);
  }

  private void prepare(Message message, long uptimeMillis) {
    zzg messagePropagator = propagator;
    if (messagePropagator != null) {
      messagePropagator.zza(this, message, uptimeMillis);
    }
  }

  /**
   * The token from the first hook call is passed to the error and completion calls. When dispatch
   * throws, the error hook runs, the exception is rethrown, and the finally block still makes the
   * completion call, so it runs once on either path.
   */
  @Override
  public final void dispatchMessage(Message message) {
    zzg messagePropagator = propagator;
    if (messagePropagator == null) {
      dispatchMessageTraced(message);
      return;
    }
    Object token = messagePropagator.zza(this, message);
    try {
      dispatchMessageTraced(message);
    } catch (Throwable e) {
      try {
        messagePropagator.zza(this, e, token);
        throw e;
      } finally {
        messagePropagator.zza(this, message, token);
      }
    }
    messagePropagator.zza(this, message, token);
  }

  @CallSuper
  public void dispatchMessageTraced(Message message) {
    super.dispatchMessage(message);
  }

  @Override
  public boolean sendMessageAtTime(Message message, long uptimeMillis) {
    prepare(message, uptimeMillis);
    return super.sendMessageAtTime(message, uptimeMillis);
  }
}
