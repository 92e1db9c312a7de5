/*
 * Wraps a ProgressDialog whose content is replaced by a spinner tinted with the theme's primary
 * color on a transparent window. show and hide check the current state, so repeated calls do
 * nothing. The context must be an Activity, because hide casts it to check whether it is
 * finishing.
 */
package ir.lormeto.photohide.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

public class LoadingDialog {

    ProgressBar progressBar;
    ProgressDialog progressDialog;
    Context context;

    public LoadingDialog(Context context, String message) {
        this.progressDialog = new ProgressDialog(context);
        this.context = context;
        progressDialog.setMessage(message);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // AppTheme.themePalette must be set and its primary color must be a parseable color string
        // before construction.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(AppTheme.themePalette.getPrimaryColor()), PorterDuff.Mode.SRC_IN);
        progressDialog.setCancelable(true);
    }

    public void show() {
        if (!progressDialog.isShowing()) {
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            // The spinner is set as content only after show, because the dialog builds its own
            // views when it is first shown.
            progressDialog.setContentView(progressBar);
        }
    }

    public void hide() {
        if (progressDialog.isShowing()) {
            // If the activity is already finishing, dismiss is skipped.
            if (!((Activity) context).isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }
}
