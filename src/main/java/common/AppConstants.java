/*
 * Holds constants and mutable static flags that the screens use to hand state to one another
 * without intents. The flags start false or empty each time the process starts, and any screen may
 * read or change them directly. What a flag means rests on the screens that set and read it.
 */
package common;

/**
 * Values and flags shared by the photo screens, kept in static fields for the life of the process.
 */
public class AppConstants {

    /** The application id; the FileProvider authority is this plus ".provider". */
    public static final String applicationId = "com.cybera.myname";

    /** The package that may read a photo's Uri before it is deleted. */
    public static final String targetPackage = applicationId;

    /** Where CropActivity was opened from ("vieneDe"). */
    public static final String originCamera = "camera";
    public static final String originGallery = "gallery";
    public static final String originCurrentImage = "currentImage";
    public static final String mainOrigin = "main";

    public static final int jpegQuality = 90;
    public static final int maxFileNameLength = 30;

    // A photo picked in the saved-photo list "to use as background"; the photo menu reads it.
    public static boolean imageChosenFromList = false;
    public static String chosenImageName = "";
    public static boolean reloadImage = false;

    public static String savedImageName = "";

    public static boolean activityRunning = false;
    public static boolean cropActivityCreated = false;
    public static boolean cropped = false;
    public static boolean saveRequested = false;
    public static boolean imageSaved = false;
    public static boolean mainNeedsRefresh = false;
    public static boolean adsFailed = false;
    public static boolean bannerFailed = false;

    public static boolean imageMenuOpened = false;
    public static boolean imageMenuClosed = false;
    public static boolean finishImageMenu = false;
    public static boolean backgroundMenuStarted = false;
    public static boolean backgroundMenuActive = false;
    public static boolean backgroundChanged = false;
    public static boolean imageFromCamera = false;
    public static boolean imageFromGallery = false;
    public static boolean bannerLoadFailed = false;
    public static boolean bannerError = false;
    /**
     * Raised by DesktopActivity just before it opens the settings screen; nothing in this class
     * lowers it.
     */
    public static boolean preferencesFromDesktop = false;

    public static boolean mainActivityActive = false;
    public static boolean backgroundEnabled = false;
    public static boolean changeBackgroundFlag = false;
}
