/*
 * Stand-in for StartApp's SDK, which no registry here serves: an ad that a listener is told about.
 */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
