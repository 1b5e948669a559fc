/*
 * Shows and cancels one shared loading dialog that is held in a static field, so a
 * showLoadingDialog call in one place can be ended by a cancelLoading call in another.
 */
package com.raldeno.asprobeans.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import tortatix.com.R;

public class ProgressUtils {
    private static Dialog progressDialog;

    public static void showLoadingDialog(Context context) {
        // A new dialog is built only when none is showing, so repeated calls while it is visible
        // do not stack dialogs; the title feature is dropped before the content view is set, as
        // Android requires.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new Dialog(context);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public static void cancelLoading() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }
}
