/*
 * Logs at error level with the location as the tag; String.valueOf turns a null location into the
 * tag "null".
 */
package common;

import android.util.Log;

/**
 * Writes a caught error to the log: where it happened, what was running and any extra text.
 */
public class ErrorLogger {

    public static void log(String where, String what, String extra, Throwable error) {
        Log.e(String.valueOf(where), what + " " + extra, error);
    }
}
