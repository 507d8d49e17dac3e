/*
 * Process-wide mutable settings and flags, kept as public static fields: ad and consent state, the
 * last recorded surface size, touch sensitivity, video playback flags, two fixed bitrates, a cache
 * byte limit and the parts of video file paths. There are no instances or locking, so every caller
 * in the process reads and writes the same values.
 */
package com.cybera.myname;

import com.google.ads.consent.ConsentStatus;

public class AppSettings {
    public static Boolean adsEnabled = true;
    public static Boolean adsReady = false;
    public static ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    public static boolean consentChecked = false;

    public static int lastWidth = -1;
    public static int lastHeight = -1;
    public static int touchSensitivity = 50;

    public static boolean videoPlaying = false;
    public static int retryCount = 3;
    public static boolean videoPrepared = false;

    public static final Integer highBitrate = 3_000_000;
    public static final Integer lowBitrate  =   500_000;

    public static long maxCacheBytes = 1_000_000_000L;

    /**
     * The leading slash lets this be appended directly to a directory path.
     */
    public static String videoFolderName = "/cybeRaMyNameVideo";
    public static String videoExtension = ".mp4";
    public static Boolean consentGiven = false;
    public static boolean videoPaused = false;
    public static boolean videoLooping = false;
    public static boolean firstRun = false;
    public static boolean wallpaperActive = false;
    public static boolean tutorialShown = false;
    public static boolean adsLoading = false;
    public static boolean notificationSent = false;
    public static boolean purchased = false;
    public static String currentVideoName = "";

}
