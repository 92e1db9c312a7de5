/*
 * Runs the app's network, push and fingerprint paths against a MockWebServer whose address is
 * passed through the photohide.backend.url property. The update tests queue a checkVersion answer,
 * start LoginActivity, check the posted body and then the dialog it shows; the token test checks
 * the body posted by FirebaseIDService. The push test starts the messaging service directly and
 * inspects the posted notification. The fingerprint tests toggle hardware, permission, enrolled
 * prints and lock-screen state one at a time and read the message the login screen shows.
 */
package ir.lormeto.photohide;

import static ir.lormeto.photohide.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import ir.lormeto.photohide.firebase.FirebaseIDService;
import ir.lormeto.photohide.firebase.MyFirebaseMessagingService;
import ir.lormeto.photohide.utils.AppTheme;

import java.security.Security;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Store page address that both the update dialog and the notification must open.
     */
    private static final String STORE = "https://cafebazaar.ir/app/ir.lormeto.photohide";
    /**
     * A new server per test instance; it is started and shut down around every test.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("photohide.backend.url", server.url("/").toString());
        // Cleared so the app builds its client against this test's server address.
        AppTheme.apiClient = null;
        LoginActivity.passwordSet = false;
        app = RuntimeEnvironment.getApplication();
        // Clears the Userdata preferences, so no password or flag from another test applies.
        app.getSharedPreferences("Userdata", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("photohide.backend.url");
    }

    private Dialog updateDialog(String title, String message) throws Exception {
        // Title and message are inserted without escaping, so they must not contain quotes.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"Status\":\"NeededUpdate\",\"Title\":\""
                + title + "\",\"Message\":\"" + message + "\"}}"));
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Waits up to 5 seconds; a missed request yields null and the next line fails.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/checkVersion.php", request.getPath());
        // The version check posts the version as JSON.
        assertEquals("{\"Version\":\"2.4\"}", request.getBody().readUtf8());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Removes anything started while the activity was set up, so the next started intent is
        // the dialog's.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.textDialog)).getText().toString());
        assertTrue(TestSupport.shows(dialog.getWindow().getDecorView(), title));
        return dialog;
    }

    @Test
    public void neededUpdateDialogAcceptOpensStoreDeclineDismisses() throws Exception {
        Dialog dialog = updateDialog("New", "Please update");
        dialog.findViewById(R.id.acceptButton).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        assertFalse(dialog.isShowing());

        // A second activity consumes a second queued response, so the decline path gets a fresh
        // dialog.
        dialog = updateDialog("Again", "Still old");
        dialog.findViewById(R.id.declineButton).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void upToDateOrNoServerShowsNoDialog() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":{\"Status\":\"UpToDate\"}}"));
        Robolectric.buildActivity(LoginActivity.class).setup();
        server.takeRequest(5, TimeUnit.SECONDS);
        // With the server down, the second activity's request fails to connect.
        server.shutdown();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Gives the failing request time to finish before the main looper delivers any result.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pushMessagePostsNotificationOpeningStore() {
        // The service is created and handed a title and a body as intent extras.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onStartCommand(new Intent().putExtra("title", "Hello").putExtra("body", "New version"), 0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New version", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must start an activity, not a service or broadcast.
        assertTrue(shadowOf(n.contentIntent).isActivity());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(STORE, open.getDataString());
    }

    @Test
    public void tokenRefreshPostsTokenToServer() throws Exception {
        // Queues an empty JSON answer for the token post.
        server.enqueue(new MockResponse().setBody("{}"));
        Robolectric.buildService(FirebaseIDService.class).create().get().onStartCommand(new Intent(), 0, 1);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/putData.php", request.getPath());
        // The body must carry the same token the Firebase instance returns here.
        assertEquals("{\"Token\":\"" + FirebaseInstanceId.getInstance().getToken() + "\"}", request.getBody().readUtf8());
    }

    private ShadowFingerprintManager fingerprint() {
        // Takes the shadow of the fingerprint service so the tests can set hardware and enrolled
        // prints.
        return Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
    }

    private void lockScreen(boolean secure) {
        // Sets whether the keyguard reports a secure lock screen, one of the fingerprint
        // requirements.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(secure);
    }

    @Test
    public void fingerprintMatchOpensSecurePanel() {
        // Registers the keystore provider in the host JVM before the activity starts.
        Security.addProvider(new keystore.AndroidKeyStoreProvider());
        fingerprint().setIsHardwareDetected(true);
        fingerprint().setDefaultFingerprints(1);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        lockScreen(true);
        AppTheme.preferences.putValue("Password", "1234");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Fires the success callback of the authentication the activity started.
        fingerprint().authenticationSucceeds();
        assertEquals(activity.getString(R.string.str_authsuccess), text(activity));
        assertEquals(SecurePanel.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachMissingFingerprintRequirementShowsItsMessage() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // With default settings no hardware is detected, and this message is shown.
        assertEquals("متاسفانه،دستگاه شما از سنسور اثر انگشت پشتیبانی نمی کند.", text(controller.get()));

        fingerprint().setIsHardwareDetected(true);
        shadowOf(app).denyPermissions(Manifest.permission.USE_FINGERPRINT);
        // Pausing and resuming makes the activity check the requirements again with the new
        // setting.
        controller.pause().resume();
        assertEquals("Fingerprint authentication permission not enabled", text(controller.get()));

        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // Hardware and permission now pass, so the next failing check is enrolled prints.
        fingerprint().setDefaultFingerprints(0);
        controller.pause().resume();
        assertEquals("Register at least one fingerprint in Settings", text(controller.get()));

        fingerprint().setDefaultFingerprints(1);
        // All earlier requirements pass, so only the insecure lock screen is left to report.
        lockScreen(false);
        controller.pause().resume();
        assertEquals("Lock screen security not enabled in Settings", text(controller.get()));

        // a device without the feature has no fingerprint service at all
        ActivityController<LoginActivity> noService = Robolectric.buildActivity(LoginActivity.class).create();
        // Unwraps the activity's wrappers down to the ContextImpl, whose shadow holds the system
        // services.
        Context base = noService.get().getBaseContext();
        while (base instanceof ContextWrapper) base = ((ContextWrapper) base).getBaseContext();
        ((ShadowContextImpl) Shadow.extract(base)).removeSystemService(Context.FINGERPRINT_SERVICE);
        // The service is removed after create but before start and resume, so the activity's check
        // finds none and shows the no-hardware message.
        noService.start().resume();
        assertEquals("متاسفانه،دستگاه شما از سنسور اثر انگشت پشتیبانی نمی کند.", text(noService.get()));
    }

    private static String text(LoginActivity activity) {
        // Reads the biometric message view on which every fingerprint assertion relies.
        return ((TextView) activity.findViewById(R.id.tv_biometrixsmessage)).getText().toString();
    }
}
