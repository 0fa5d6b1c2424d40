/*
 * Builds scheduled executors as a one-thread pool from the given thread factory, wrapped so
 * callers cannot cast it back and reconfigure it.
 */
package com.google.android.gms.internal.firebase_iid;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public final class zzc implements zzb {
  public zzc() {
  }

  /**
   * The zzd argument is discarded, so this acts like the no-argument constructor.
   */
  public zzc(zzd ignored) {
    this();
  }

  // Always creates a single-thread pool; the int arguments are ignored.
  @Override
  @NonNull
  public final ScheduledExecutorService zza(int corePoolSize, ThreadFactory threadFactory, int timeoutWatchdogDelaySeconds) {
    return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, threadFactory));
  }
}
