// Stand-in for the BottomSheet library (com.kennyc.bottomsheet), which no Maven repository
// reachable here serves: a bottom sheet dialog showing the view given to its Builder, built on
// material's BottomSheetDialog.
package com.kennyc.bottomsheet;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheet extends BottomSheetDialog {

    public BottomSheet(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public BottomSheet create() {
            BottomSheet sheet = new BottomSheet(context);
            sheet.setContentView(view);
            return sheet;
        }
    }
}
