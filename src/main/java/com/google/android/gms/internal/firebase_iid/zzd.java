package com.google.android.gms.internal.firebase_iid;

/**
 * The type of the argument that zzc's constructor ignores.
 */
public final class zzd {
}
