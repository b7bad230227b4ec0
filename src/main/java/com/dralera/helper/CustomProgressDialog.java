/*
 * Builds a dialog with no title whose content is a horizontal row holding a spinner and a text
 * view; setMessage changes only the text.
 */
package com.dralera.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with a spinner and a message, built in code.
 */
public class CustomProgressDialog extends Dialog {

    private TextView messageView;

    public CustomProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels for this screen and rounded; at density 2.0 this is 32 px.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        // Left padding only, to space the text away from the spinner.
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
