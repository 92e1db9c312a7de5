/*
 * Checks that the device can use fingerprint login, then prepares an AES key and cipher in the
 * Android key store and starts a scan through FingerprintAuthCallback. The checks run in order,
 * and the first one that fails writes its message to the activity's message view and stops. The
 * order of calls matters: createKey sets the keyStore field and generates the key, and initCipher
 * reads both, so createKey must run first. The cipher is wrapped in a CryptoObject and passed to
 * the scan.
 */
package ir.lormeto.photohide.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import ir.lormeto.photohide.R;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintHelper {
    /**
     * Null until createKey sets it.
     */
    private KeyStore keyStore;
    /**
     * Set up for encryption by initCipher, then wrapped in the CryptoObject for the scan.
     */
    private Cipher cipher;
    TextView messageView;
    Activity activity;

    public FingerprintHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * If you've set authenticator to required then
     * Lock Screen must be enabled otherwise there will be AppCrash
     */
    public void startAuthentication() {
        // The activity must already show a layout that contains this view, because each failing
        // check writes to it.
        messageView = (TextView) activity.findViewById(R.id.tv_biometrixsmessage);
        KeyguardManager keyguardManager;


        keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        FingerprintManager fingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        // The order is hardware, permission, enrolled fingerprints, then a secure lock screen.
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {

            messageView.setText("\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647\u060c\u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0627\u0632 \u0633\u0646\u0633\u0648\u0631 \u0627\u062b\u0631 \u0627\u0646\u06af\u0634\u062a \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u0646\u0645\u06cc \u06a9\u0646\u062f.");
        } else {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {

                messageView.setText("Fingerprint authentication permission not enabled");

            } else {
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    messageView.setText("Register at least one fingerprint in Settings");
                } else {
                    // The key requires user authentication, and the key store allows that only
                    // with a secure lock screen, so this check must come before createKey.
                    if (!keyguardManager.isKeyguardSecure()) {
                        messageView.setText("Lock screen security not enabled in Settings");
                    } else {


                        // A key is generated on every call under the alias that initCipher later
                        // reads back.
                        createKey();
                        // If the key has been invalidated, no scan starts and the message view
                        // keeps its current text.
                        if (initCipher()) {
                            FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                            new FingerprintAuthCallback(activity).startListening(fingerprintManager, cryptoObject);

                        }
                    }

                }
            }
        }
    }

    /**
     * Generates the AES key in the Android key store.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void createKey() {
        // If this fails, the error is only printed and keyStore stays null. keyStore.load below
        // then throws, and the catch turns that into a RuntimeException.
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyGenerator keyGenerator = null;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }

        try {
            keyStore.load(null);
            // The alias must match the one initCipher looks up. CBC mode with PKCS7 padding must
            // match initCipher's transformation, and the ENCRYPT purpose allows ENCRYPT_MODE.
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("androidHive",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }


    /**
     * Initializes the cipher with the stored key.
     *
     * @return false if the key was permanently invalidated.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher() {
        try {
            // With these constants the transformation is "AES/CBC/PKCS7Padding", the same mode and
            // padding the key was built with.
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            // load(null) loads the Android key store, which keeps its keys without a file or
            // password.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("androidHive",
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }


}
