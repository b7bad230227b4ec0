package com.dralera.helper;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class CustomDialogs {

    /**
     * Builds, but does not show, a dialog with the message and one button that closes it.
     */
    public static AlertDialog showWarningDialog(Activity activity, String message, String buttonText, boolean cancelable) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(buttonText, null)
                .setCancelable(cancelable)
                .create();
    }
}
