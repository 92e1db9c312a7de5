/*
 * Receives fingerprint scan results and shows them in the host activity through a message text
 * view and a fingerprint icon that is tinted and then faded in. On success it opens SecurePanel if
 * a "Password" preference is stored, and otherwise shows a toast. FingerprintHelper creates this
 * callback after preparing a cipher and then calls startListening, which begins the scan.
 */
package ir.lormeto.photohide.utils;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.lormeto.photohide.R;
import ir.lormeto.photohide.SecurePanel;

public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {



    /**
     * Must be an Activity, because showMessage and setIconState cast it to find their views.
     */
    private Context context;

    public FingerprintAuthCallback(Context context) {
        this.context = context;

    }

    public void startListening(FingerprintManager fingerprintManager,
                               FingerprintManager.CryptoObject cryptoObject) {
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Without the USE_FINGERPRINT permission, the method returns silently and no scan starts.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Flags are 0 and the handler is null, which makes the framework deliver results on the
        // main thread to this object's overrides.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    /**
     * Errors are ignored, so the message view and icon stay as they were.
     */
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showMessage("Fingerprint Authentication help\n" + helpString, false);
    }

    @Override
    public void onAuthenticationFailed() {

        // showMessage first applies the accent tint, and setIconState(false) then replaces it with
        // red. Each call starts its own fade animation.
        showMessage(context.getString(R.string.str_authfailed), false);
        setIconState(false);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        showMessage(context.getString(R.string.str_authsuccess), true);
    }

    /**
     * Shows the message and, on success, opens the secure panel if a password is set.
     */
    public void showMessage(String message, Boolean isSuccess) {
        // Looked up again on every call from the activity's current layout.
        TextView messageView = (TextView) ((Activity) context).findViewById(R.id.tv_biometrixsmessage);

        setIconState(true);
        messageView.setText(message);
        // isSuccess is unboxed here, so it must not be null. A success with a stored password
        // opens SecurePanel. A success with no preferences or no password only shows the toast.
        // Help and failure messages only update the text.
        if (isSuccess && AppTheme.preferences != null && AppTheme.preferences.getValue("Password") != null) {
            Intent intent = new Intent(context, SecurePanel.class);
            context.startActivity(intent);

        } else if (isSuccess) {
            Toast.makeText(context, context.getString(R.string.str_setdefaultpassword), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tints the icon with the accent color when state is true and red when it is false, then fades
     * it in and ends on a white tint. Any exception, such as a missing icon view, is printed and
     * otherwise ignored.
     */
    void setIconState(boolean state) {

        try {

            final ImageView iconFingerPrint = (ImageView) ((Activity) context).findViewById(R.id.img_fingerprint);

            if (state) {
                iconFingerPrint.setColorFilter(ContextCompat.getColor
                        (context, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            } else {
                iconFingerPrint.setColorFilter(ContextCompat.getColor
                        (context, R.color.red), PorterDuff.Mode.MULTIPLY);
            }

            ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1);  // and animate from 0 to 1
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    iconFingerPrint.setAlpha(fraction);
                }
            });
            colorAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    iconFingerPrint.setColorFilter(ContextCompat.getColor
                            (context, R.color.white), PorterDuff.Mode.MULTIPLY);

                }
            });
            colorAnimation.setDuration(500);
            colorAnimation.setRepeatMode(ValueAnimator.RESTART);
            // A repeat count of 5 plays the 500 ms fade six times, 3000 ms in all, before
            // onAnimationEnd applies white.
            colorAnimation.setRepeatCount(5);

            colorAnimation.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
