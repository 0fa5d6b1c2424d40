/*
 * Abstracts building a ScheduledExecutorService from a core pool size, a thread factory and an
 * integer delay.
 */
package com.google.android.gms.internal.firebase_iid;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Creates scheduled executors.
 */
public interface zzb {

  ScheduledExecutorService zza(int corePoolSize, ThreadFactory threadFactory, int timeoutWatchdogDelaySeconds);
}
