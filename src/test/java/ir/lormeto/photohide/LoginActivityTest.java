/*
 * Drives LoginActivity under Robolectric by typing into its two password fields and clicking its
 * cards, then reads the result from the stored preferences, the toasts and dialogs shown, and the
 * next activity started. The first-run and later-run tests depend on whether a "Password"
 * preference already exists. The permission test replays framework answers to check when the
 * activity asks again. Static state (LoginActivity.passwordSet, AppTheme.apiClient, the backend
 * URL property and the default locale) is reset around each test so no test inherits another's.
 */
package ir.lormeto.photohide;

import static ir.lormeto.photohide.TestSupport.nextIntent;
import static ir.lormeto.photohide.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.lormeto.photohide.utils.AppTheme;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Both storage permissions, in the order the activity's request is answered with; index 0 is
     * the one whose rationale flag the tests change.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        // The flag is static and outlives a test within the same sandbox, so it is reset before
        // every test.
        LoginActivity.passwordSet = false;
        // no backend: the update check fails at once
        System.setProperty("photohide.backend.url", "http://127.0.0.1:9/");
        // Cleared after the URL property is set, so the app does not keep a client left over from
        // an earlier test.
        AppTheme.apiClient = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("photohide.backend.url");
        // Restores US as the JVM default, so later tests never depend on a default left by a
        // language change.
        Locale.setDefault(Locale.US);
    }

    /**
     * Each call sets up a new activity, fills the first and repeat fields, then clicks card_share,
     * which submits them.
     */
    private LoginActivity login(String password, String again) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_passwordagain)).setText(again);
        activity.findViewById(R.id.card_share).performClick();
        return activity;
    }

    /**
     * Returns null when no activity was started, so callers can assert that nothing opened.
     */
    private static String nextStarted(LoginActivity activity) {
        Intent intent = nextIntent(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** What the framework does when the permission dialog answers. */
    private static void answerPermissions(LoginActivity activity, int result) {
        // Activity refuses a new requestPermissions call while this field is true; the framework
        // clears it before delivering a result, so the test does the same so that the activity may
        // ask again from inside the callback.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // Request code 1 is the code the activity is expected to have asked with; both permissions
        // receive the same result.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{result, result});
    }

    @Test
    public void firstRunSetsPasswordOnlyWhenBothFieldsMatch() {
        // Empty input and then mismatched input must each show their error text and store no
        // password.
        LoginActivity activity = login("", "");
        assertTrue(shows(activity.getWindow().getDecorView(), "رمز را وارد کنید فیلد نباید خالی باشد"));
        activity = login("1234", "4321");
        assertTrue(shows(activity.getWindow().getDecorView(), "رمز عبور صحیح نیست"));
        assertNull(AppTheme.preferences.getValue("Password"));

        activity = login("1234", "1234");
        // Only a matching pair is saved, and it opens SecurePanel straight away.
        assertEquals("1234", AppTheme.preferences.getValue("Password"));
        assertEquals(SecurePanel.class.getName(), nextStarted(activity));
    }

    @Test
    public void laterRunsCheckPasswordAndCountAttempts() {
        // With a stored password the activity is in check mode, so only the first field is read.
        AppTheme.preferences.putValue("Password", "1234");
        LoginActivity activity = login("0000", "");
        // In check mode the repeat-field card is hidden entirely.
        assertEquals(View.GONE, activity.findViewById(R.id.card_againpass).getVisibility());
        // After one wrong password the expected message embeds the count 2, so the attempt counter
        // is checked through the visible text.
        assertTrue(shows(activity.getWindow().getDecorView(), "رمز اشتباه است فقط" + 2 + " می توانید امتحان کنید"));
        // A wrong password starts no activity.
        assertNull(nextStarted(activity));

        ((EditText) activity.findViewById(R.id.et_password)).setText("1234");
        activity.findViewById(R.id.card_share).performClick();
        assertEquals(SecurePanel.class.getName(), nextStarted(activity));

        // The close image finishes the activity rather than navigating elsewhere.
        activity.findViewById(R.id.img_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storagePermissionIsAskedUntilGrantedOrNeverAskedAgain() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // The shadow records a new object for every request, so identity comparison tells a fresh
        // request from the previous one.
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        // Rationale true means the user denied without choosing never-ask-again, so the activity
        // should ask again and show its toast.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        Object secondRequest = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(firstRequest, secondRequest);
        assertEquals("مجوز مورد نیاز برای قفل کردن فایل", ShadowToast.getTextOfLatestToast());
        // The first-run marker stays unset until the permission is granted.
        assertNull(AppTheme.preferences.getValue("IsFirstTime"));

        // denied with never-ask-again: the system answers at once, so asking again would loop
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        // Rationale false together with a denial means never-ask-again; the same-identity check
        // that follows proves no further request was made.
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertSame(secondRequest, shadowOf(activity).getLastRequestedPermission());

        // Granted in the application shadow too, so the activity's own permission check agrees
        // with the result passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        // Granting is what records that the first run is over.
        assertEquals("No", AppTheme.preferences.getValue("IsFirstTime"));
    }

    /**
     * Opens the bottom sheet from card_setting and returns it; the sheet must be showing already,
     * with no looper idling.
     */
    private Dialog openSettingsSheet(LoginActivity activity) {
        activity.findViewById(R.id.card_setting).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    @Test
    public void settingsSheetOpensThemeScreenShareAndFeedback() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        Dialog sheet = openSettingsSheet(activity);
        sheet.findViewById(R.id.layout_changeTheme).performClick();
        assertEquals(Settings.class.getName(), nextStarted(activity));

        sheet.findViewById(R.id.layout_shareapp).performClick();
        Intent chooser = nextIntent(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://cafebazaar.ir/app/ir.lormeto.photohide", share.getStringExtra(Intent.EXTRA_TEXT));

        // From here on, starting an intent that no activity resolves throws, so the feedback email
        // intent fails and the activity falls back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        sheet.findViewById(R.id.layout_feedback).performClick();
        assertEquals("There are no email apps installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageIsKeptAndAppRestartsInIt() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Choosing Hindi must persist "hi" and restart the app.
        openSettingsSheet(activity).findViewById(R.id.layout_changelanguagehindi).performClick();
        assertEquals("hi", AppTheme.preferences.getValue("selectedLanguage"));
        Intent restart = nextIntent(activity);
        assertEquals("com.telrovio.mylibrary.StartActivity", restart.getComponent().getClassName());
        // The restart clears the task so that the old activities do not stay behind the new start
        // activity.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A fresh LoginActivity must read the saved language and apply it to its configuration and
        // strings.
        LoginActivity restarted = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("hi", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("एक पासवर्ड चुनें और उसे दो बार लिखें", ((TextView) restarted.findViewById(R.id.tv_carddescription)).getText().toString());
    }
}
