/*
 * Stand-in for the ad network adapter class; the screens use it only as the key of request extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
