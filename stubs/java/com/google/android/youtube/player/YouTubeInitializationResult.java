// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), a client of
// the YouTube app on the device that no Maven repository serves: the outcome of initializing,
// which here always succeeds.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS;

    public boolean isUserRecoverableError() {
        return false;
    }

    /** Null, as for every result that is not user recoverable. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return null;
    }
}
