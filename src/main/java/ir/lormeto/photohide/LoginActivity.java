/*
 * Runs the app's entry screen, which either creates a password on first use or checks the stored
 * one before opening SecurePanel. onCreate applies the saved language before super.onCreate,
 * builds the settings bottom sheet, and picks create or login mode from the stored "Password"
 * preference. It then themes the views, asks for storage permissions and checks the server for an
 * update. The static passwordSet flag and the per-instance remainingAttempts counter drive
 * didTapSecure, while onResume starts fingerprint authentication on API 23 and above.
 */
package ir.lormeto.photohide;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.gson.JsonObject;

import ir.lormeto.photohide.theme.ColorTheme;
import ir.lormeto.photohide.utils.AppTheme;
import ir.lormeto.photohide.utils.FingerprintHelper;
import ir.lormeto.photohide.utils.LoadingDialog;
import ir.lormeto.photohide.utils.MyCustomApplication;
import ir.lormeto.photohide.utils.WarningDialog;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends LocalizationActivity {
    EditText passwordInput, passwordAgainInput;
    TextView cardDescription, shareText,biometricMessage;
    BottomSheetDialog bottomSheet;
    CardView shareCard, settingCard, againPassCard;
    ImageView closeImage;

    /**
     * Static, so it outlives this activity instance within the process; in this class it is set to
     * true only in onCreate, when a non-empty password is stored.
     */
    public static boolean passwordSet;
    WarningDialog updateDialog;
    static {
        // Runs once when the class loads, before any layout of this activity is inflated, so
        // compat widgets can take vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    //region OverrideMethods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the layout is inflated in the chosen
        // language; with no stored value the current locale stays.
        if (AppTheme.preferences.getValue("selectedLanguage") != null)
            setLanguage(AppTheme.preferences.getValue("selectedLanguage"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The sheet's content must be set before setupSettingsMenu, because that method finds its
        // rows through bottomSheet.findViewById and would get null otherwise.
        bottomSheet = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottom_navigation, null);
        bottomSheet.setContentView(view);
        setupSettingsMenu();
        // A fresh palette is installed before applyTheme, and the color lookups below read from
        // it.
        AppTheme.themePalette = new ColorTheme();

        //region Init Elements
        settingCard = (CardView) findViewById(R.id.card_setting);
        againPassCard = (CardView) findViewById(R.id.card_againpass);
        cardDescription = (TextView) findViewById(R.id.tv_carddescription);
        biometricMessage=(TextView) findViewById(R.id.tv_biometrixsmessage);
        shareCard = (CardView) findViewById(R.id.card_share);
        closeImage = (ImageView) findViewById(R.id.img_close);
        passwordInput = (EditText) findViewById(R.id.et_password);
        shareText = (TextView) findViewById(R.id.tv_share);
        passwordAgainInput = (EditText) findViewById(R.id.et_passwordagain);

        // Login mode: a non-empty stored password hides the confirm card and sets passwordSet;
        // otherwise the screen stays in create mode with both fields shown.
        if (AppTheme.preferences.getValue("Password") != null && !TextUtils.isEmpty(AppTheme.preferences.getValue("Password"))) {
            cardDescription.setText(getString(R.string.str_login));
            shareText.setText(getString(R.string.str_letsgo));
            againPassCard.setVisibility(View.GONE);
            passwordSet = true;
        }

        new AppTheme().applyTheme(this);
        if (AppTheme.preferences != null) {
            settingCard.setCardBackgroundColor(Color.parseColor(AppTheme.themePalette.getPrimaryColor()));
            shareCard.setCardBackgroundColor(Color.parseColor(AppTheme.themePalette.getAccentColor()));
            // The sheet's root layout is looked up only to tint it; a null result leaves it
            // untinted.
            if (bottomSheet.findViewById(R.id.fragment_history_menu_bottom) != null) {
                LinearLayout bottomNavigation = (LinearLayout) bottomSheet.findViewById(R.id.fragment_history_menu_bottom);
                bottomNavigation.setBackgroundColor(Color.parseColor(AppTheme.themePalette.getPrimaryColor()));
            }
        }
        //endregion

        requestStoragePermissions();
        // Both calls run on every creation, including after restartApp.
        checkForUpdate();
    }
    /**
     * Fires the system request for write and read storage, then returns whether both are already
     * granted at this moment; the request is asynchronous, so the user's answer arrives later in
     * onRequestPermissionsResult with request code 1.
     */
    public boolean requestStoragePermissions() {
        int REQUEST_EXTERNAL_STORAGE = 1;
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);

        //check whether the permissions are granted
        int writePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        return (writePermission == PackageManager.PERMISSION_GRANTED) && (readPermission == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Refreshed on each permission result; stays false below API 23, where the rationale check is
     * skipped.
     */
    boolean showRationale = false;

    /**
     * Ignores requestCode and grantResults and rereads the write permission directly. When
     * granted, it records "IsFirstTime" once; when denied, it asks again only if the system says a
     * rationale should be shown, and shows a toast either way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int writePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (writePermission == PackageManager.PERMISSION_GRANTED) {
            if (AppTheme.preferences != null)
                if (AppTheme.preferences.getValue("IsFirstTime") == null)
                    AppTheme.preferences.putValue("IsFirstTime", "No");
        } else {
            if (showRationale)
                requestStoragePermissions();
            Toast.makeText(this, "مجوز مورد نیاز برای قفل کردن فایل", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts down from 3 on each wrong password in didTapSecure; being an instance field, it is 3
     * again whenever the activity is created anew.
     */
    int remainingAttempts = 3;

    @Override
    public void onResume() {
        super.onResume();
        // Fingerprint authentication and Context.getColor(int) both need API 23; any exception
        // from starting authentication is printed, and the password field remains usable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            biometricMessage.setText("اثر انگشت");
            biometricMessage.setTextColor(LoginActivity.this.getColor(R.color.white));
           try {
                new FingerprintHelper(this).startAuthentication();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings is started with request code 2 and returns result code 2 with a "selected"
        // extra; only the value "theme" triggers a restart.
        if (resultCode == 2) {
            if (data.getExtras().get("selected").toString().equals("theme"))
                AppTheme.restartApp(LoginActivity.this);
        }
    }
    //endregion

    //region PrivateMethods

    private void setupSettingsMenu() {
        // Wires each row of the sheet: the theme row opens Settings for a result, the three
        // language rows save a language code through the application and restart, and the last two
        // share the app or compose a feedback mail.
        bottomSheet.findViewById(R.id.layout_changeTheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(LoginActivity.this, Settings.class), 2);
            }
        });
        bottomSheet.findViewById(R.id.layout_changelanguagehindi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
                ((MyCustomApplication) getApplication()).saveLanguage("hi");
                AppTheme.restartApp(LoginActivity.this);
            }
        });
        bottomSheet.findViewById(R.id.layout_changelanguageenglish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
                ((MyCustomApplication) getApplication()).saveLanguage("en");
                AppTheme.restartApp(LoginActivity.this);
            }

        });
        bottomSheet.findViewById(R.id.layout_changelanguagemarathi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
                ((MyCustomApplication) getApplication()).saveLanguage("mr");
                AppTheme.restartApp(LoginActivity.this);
            }
        });
        bottomSheet.findViewById(R.id.layout_shareapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });
        bottomSheet.findViewById(R.id.layout_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message/rfc822 type limits the chooser to mail handlers; an
                // ActivityNotFoundException from startActivity is caught and reported with a
                // toast.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "File Locker Feedback");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Enter your feedback here. We will Love to hear any suggestion from you");
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(LoginActivity.this, "There are no email apps installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void shareApp() {
        // The link is built from the runtime package name, so it follows the installed build, and
        // it is shared as plain text through a chooser.
        String appPageUrl = "https://cafebazaar.ir/app/" + getPackageName();
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, " ");
        i.putExtra(Intent.EXTRA_TEXT, appPageUrl);
        startActivity(Intent.createChooser(i, "Share Using..."));
    }

    //endregion

    //region FireEvents
    public void didTapClose(View view) {
        // Bound from the layout; finishing closes only this screen.
        finish();
    }

    public void didTapSecure(View view) {
        // Three paths: with a stored password and tries left, a match opens SecurePanel, leaving
        // this screen on the back stack, and a mismatch costs one try; with a stored password and
        // no tries left, no comparison happens and the message shows 0; with no password, both
        // fields must match and be non-empty before saving. For example, three wrong entries take
        // remainingAttempts 3, 2, 1, 0, and the fourth tap falls into the second branch.
        if (passwordSet && remainingAttempts > 0) {
            if (passwordInput.getText().toString().equals(AppTheme.preferences.getValue("Password"))) {
                startActivity(new Intent(LoginActivity.this, SecurePanel.class));
            } else {
                // Decremented before the message is built, so the shown count is the number left
                // after this try.
                remainingAttempts--;
                Snackbar.make(view, "رمز اشتباه است فقط" + remainingAttempts + " می توانید امتحان کنید", Snackbar.LENGTH_LONG).show();
            }
        } else if (passwordSet) {
            Snackbar.make(view, "رمز اشتباه است فقط" + remainingAttempts + " می توانید امتحان کنید", Snackbar.LENGTH_LONG).show();
        } else {
            if (passwordInput.getText().toString().equals(passwordAgainInput.getText().toString())) {
                // Two empty fields are equal, so they pass the match test above and are rejected
                // only here, by the else branch.
                if (!TextUtils.isEmpty(passwordInput.getText().toString()) && !TextUtils.isEmpty(passwordAgainInput.getText().toString())) {
                    AppTheme.preferences.putValue("Password", passwordInput.getText().toString());
                    startActivity(new Intent(LoginActivity.this, SecurePanel.class));
                    // Finishing removes the creation screen, so Back from SecurePanel does not
                    // return to it.
                    finish();
                }
                else {
                    Snackbar.make(view, "رمز را وارد کنید فیلد نباید خالی باشد", Snackbar.LENGTH_LONG).show();

                }
            } else {
                Snackbar.make(view, "رمز عبور صحیح نیست", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    public void didTapSettings(View view) {
        // Guards against showing the sheet twice on repeated taps.
        if (!bottomSheet.isShowing()) {
            bottomSheet.show();
        }
    }

    //endregion

    private void checkForUpdate() {
        // Sends AppTheme.appVersion to the version endpoint asynchronously; only a successful body
        // whose "data" has Status "NeededUpdate" opens the dialog, and any parse or access error
        // is printed and ignored.
        updateDialog = new WarningDialog(this);
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("Version", AppTheme.appVersion);
        AppTheme.getApiClient().getService().checkVersion(jsonParams).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {

                    if (response.isSuccessful() && response.body() != null && response.body().get("data") != null) {
                        // The Gson element is turned back into JSON text and parsed into org.json
                        // so its fields can be read with get.
                        JSONObject data = new JSONObject(response.body().get("data").toString());

                        // org.json's get throws JSONException for a missing key rather than
                        // returning null, so a missing Status, Title or Message ends in the catch
                        // below.
                        if (data.get("Status") != null && data.get("Status").equals("NeededUpdate"))
                            updateDialog.showWarning(data.get("Title").toString(),
                                    data.get("Message").toString(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/ir.lormeto.photohide"));
                                                startActivityForResult(marketIntent, 100);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            // The dialog is dismissed after the attempt, whether
                                            // or not the store page opened.
                                            updateDialog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            updateDialog.dismiss();
                                        }
                                    }, new LoadingDialog(LoginActivity.this, "Loading..."));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Network failures leave the screen as it is; login works the same without a server
            // reply.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }
}
