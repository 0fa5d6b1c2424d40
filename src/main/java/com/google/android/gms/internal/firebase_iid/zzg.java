package com.google.android.gms.internal.firebase_iid;

import android.os.Message;

/**
 * Hooks that zze calls around each message: prepare before it is queued, then start, error and
 * end around its dispatch. The token that start returns is handed to error and end.
 */
public interface zzg {

  /**
   * Called when the message is sent, before the looper dispatches it.
   */
  void zza(zze handler, Message message, long uptimeMillis);

  Object zza(zze handler, Message message);

  /**
   * Called before end; end still follows once.
   */
  void zza(zze handler, Throwable error, Object token);

  void zza(zze handler, Message message, Object token);
}
