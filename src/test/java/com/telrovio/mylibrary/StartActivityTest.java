/*
 * Robolectric tests of StartActivity, which on opening posts its package name to an ad-settings
 * url and stores the JSON reply through Tools. Each test runs a local MockWebServer and points the
 * activity at it through the photohide.ads.url system property. Each test also resets the static
 * ad counters, so one test's loads do not leak into the next.
 */
package com.telrovio.mylibrary;

import static ir.lormeto.photohide.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import ir.lormeto.photohide.LoginActivity;
import ir.lormeto.photohide.R;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private MockWebServer server = new MockWebServer();
    private Tools tools;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("photohide.ads.url", server.url("/getData.php").toString());
        tools = new Tools(RuntimeEnvironment.getApplication());
        // These counters are static and survive between tests in one process unless reset here.
        StartActivity.adsTapsellLoaded = 0;
        StartActivity.adsMagnetLoaded = 0;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The property is cleared so no later test posts to this server after it has shut down.
        System.clearProperty("photohide.ads.url");
    }

    private StartActivity start() {
        // setupActivity takes the activity through create, start and resume, so its opening work
        // has run when this returns.
        return Robolectric.setupActivity(StartActivity.class);
    }

    @Test
    public void openingReadsSettingsPostsPackageAndStoresReply() throws Exception {
        // The reply sets the ad type and one unit id but leaves out contact_us_url.
        server.enqueue(new MockResponse().setBody("{\"ads_type\":\"tapsell\",\"Magnet.AdUnitID\":\"m-42\"}"));
        // This is stored before start so the activity reads it instead of its built-in contact
        // url.
        tools.setDbKeyValue("contact_us_url", "https://stored.example/contact");
        StartActivity activity = start();

        int[] entries = {R.id.start_tv, R.id.rate_tv, R.id.other_app_tv, R.id.support_tv};
        for (int id : entries) {
            TextView entry = (TextView) activity.findViewById(id);
            assertTrue(entry.isShown());
            // Each menu entry must carry a custom font, not the default typeface.
            assertNotEquals(Typeface.DEFAULT, entry.getTypeface());
        }
        // These are checked before the reply is awaited: both hold fixed values, while the reply's
        // unit id goes only to the database below.
        assertEquals("12345", Settings.App.DEVELOPER_ID);
        assertEquals("0123456789", Settings.Magnet.UnitID);
        assertEquals("https://stored.example/contact", Settings.App.contact_us_url);

        // takeRequest gives null after five seconds without a request, which makes the next line
        // fail.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertTrue(request.getBody().readUtf8().startsWith("Package_Name=ir.lormeto.photohide"));
        // The reply is stored asynchronously, so this polls until the ads_type value shows up
        // under the key myads.
        waitFor(() -> "tapsell".equals(tools.getDbKeyValue("myads", null)));
        assertEquals("m-42", tools.getDbKeyValue("Magnet.AdUnitID", null));
        // a field the reply lacks keeps its stored value
        assertEquals("https://stored.example/contact", tools.getDbKeyValue("contact_us_url", null));
    }

    @Test
    public void replyThatIsNotJsonOrNoServerStoresNothing() throws Exception {
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        start();
        server.takeRequest(5, TimeUnit.SECONDS);
        Thread.sleep(300);
        // With the server down, the second start's POST fails, which covers the no-server case.
        server.shutdown();
        start();
        Thread.sleep(300);
        waitFor(() -> true);
        // Neither the HTML reply nor the failed request may store an ad type.
        assertNull(tools.getDbKeyValue("myads", null));
    }

    @Test
    public void magnetFrameShowsWhenTheAdComesBack() throws Exception {
        StartActivity activity = start();
        // With no ad type stored, the test waits for the counter the activity raises when its ad
        // loads, then expects that frame shown and the other hidden.
        waitFor(() -> StartActivity.adsMagnetLoaded == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_magnet).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ads_tapsell).getVisibility());
    }

    @Test
    public void tapsellFrameShowsWhenTypeIsTapsellAndATapsellAdWasCounted() throws Exception {
        tools.setDbKeyValue("myads", "tapsell");
        // The stored type together with a counter of 1 must select the other frame.
        StartActivity.adsTapsellLoaded = 1;
        StartActivity activity = start();
        waitFor(() -> StartActivity.adsMagnetLoaded == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.ads_magnet).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_tapsell).getVisibility());
    }

    @Test
    public void menuEntriesOpenLoginStoreAndContact() {
        StartActivity activity = start();
        activity.findViewById(R.id.start_app).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.rate_app).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("bazaar://details?id=ir.lormeto.photohide", rate.getDataString());
        // The rate entry's intent is sent straight to the store app by package name.
        assertEquals("com.farsitel.bazaar", rate.getPackage());

        activity.findViewById(R.id.other_app).performClick();
        assertEquals("bazaar://collection?slug=by_author&aid=12345", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.contact_us).performClick();
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        // Nothing is stored in this test, so the contact entry opens the built-in url.
        assertEquals("https://example.com/contact", contact.getDataString());
    }

    @Test
    public void backShowsExitDialog() {
        StartActivity activity = start();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.alertExitCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second back press shows a fresh dialog, which is then fetched as the latest one.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertRateApp).performClick();
        assertEquals("com.farsitel.bazaar", shadowOf(activity).getNextStartedActivity().getPackage());
        assertTrue(activity.isFinishing());
    }
}
