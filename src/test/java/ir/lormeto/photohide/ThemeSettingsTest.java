/*
 * Robolectric tests of the Settings theme picker and how LoginActivity uses what it saves. Tapping
 * one of six swatches moves the tick to that swatch. Confirming with card_share stores the theme
 * name in AppTheme.preferences and finishes with result code 2 and selected=theme. Fed that
 * result, LoginActivity starts com.telrovio.mylibrary.StartActivity, and a fresh LoginActivity
 * paints its cards and status bar from the saved palette. Closing with img_close leaves the
 * earlier saved name in place.
 */
package ir.lormeto.photohide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;

import ir.lormeto.photohide.theme.ColorTheme;
import ir.lormeto.photohide.utils.AppTheme;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsTest {
    /**
     * SWATCHES[i] and TICKS[i] both belong to swatch i+1, so the two arrays must keep the same
     * order.
     */
    private static final int[] SWATCHES = {R.id.img_theme1, R.id.img_theme2, R.id.img_theme3, R.id.img_theme4, R.id.img_theme5, R.id.img_theme6};
    private static final int[] TICKS = {R.id.img_selected1, R.id.img_selected2, R.id.img_selected3, R.id.img_selected4, R.id.img_selected5, R.id.img_selected6};

    @Before
    public void setUp() {
        System.setProperty("photohide.backend.url", "http://127.0.0.1:9/");
        AppTheme.apiClient = null;
    }

    /** Taps swatch n (1..6) and lets its bounce end. */
    private static void pick(Settings settings, int n) {
        settings.findViewById(SWATCHES[n - 1]).performClick();
        // Runs every main-looper task due within one simulated second; that second must cover the
        // bounce before any visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int cardColor(Activity activity, int id) {
        // The stub CardView.setCardBackgroundColor wraps the colour in a GradientDrawable, which
        // is why this cast holds; a card with any other background makes it fail.
        return ((GradientDrawable) activity.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void pickedThemeIsSavedAndLoginRestartsWithItsPalette() {
        Settings settings = Robolectric.setupActivity(Settings.class);
        pick(settings, 2);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.img_selected2).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.img_selected1).getVisibility());
        settings.findViewById(R.id.card_share).performClick();
        // The name is written only when card_share is tapped; swatch 2 saves LightGreen.
        assertEquals("LightGreen", AppTheme.preferences.getValue("SelectedTheme"));
        ShadowActivity shadow = shadowOf(settings);
        // This result code and intent are passed next to LoginActivity.onActivityResult, with 2 as
        // the request code.
        assertEquals(2, shadow.getResultCode());
        assertEquals("theme", shadow.getResultIntent().getStringExtra("selected"));

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.onActivityResult(2, 2, shadow.getResultIntent());
        // nextIntent skips permission requests, so this is the first real activity LoginActivity
        // started.
        assertEquals("com.telrovio.mylibrary.StartActivity", TestSupport.nextIntent(login).getComponent().getClassName());

        // A new LoginActivity reads the saved name when it is created: primary goes on
        // card_setting, accent on card_share, and primary-dark on the status bar.
        LoginActivity restarted = Robolectric.setupActivity(LoginActivity.class);
        ColorTheme green = new ColorTheme().greenTheme();
        assertEquals(Color.parseColor(green.getPrimaryColor()), cardColor(restarted, R.id.card_setting));
        assertEquals(Color.parseColor(green.getAccentColor()), cardColor(restarted, R.id.card_share));
        assertEquals(Color.parseColor(green.getPrimaryDarkColor()), restarted.getWindow().getStatusBarColor());
    }

    @Test
    public void closeKeepsTheSavedThemeAndReopeningShowsItsTick() {
        // Saved before Settings is created, so it opens with Teal's tick (swatch 5) showing.
        AppTheme.preferences.putValue("SelectedTheme", "Teal");
        Settings settings = Robolectric.setupActivity(Settings.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.img_selected5).getVisibility());
        // Picking swatch 1 and then closing must leave Teal saved, and the result extra must read
        // close.
        pick(settings, 1);
        settings.findViewById(R.id.img_close).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("close", shadowOf(settings).getResultIntent().getStringExtra("selected"));
        assertEquals("Teal", AppTheme.preferences.getValue("SelectedTheme"));
    }

    @Test
    public void eachSwatchSavesTheNameThatAppliesItsPalette() {
        // Index n-1 holds the primary colour expected once swatch n is confirmed.
        String[] primaries = {"#3498db", "#4fb054", "#9b59b6", "#34495e", "#009688", "#FF7043"};
        for (int n = 1; n <= 6; n++) {
            Settings settings = Robolectric.setupActivity(Settings.class);
            pick(settings, n);
            View tick = settings.findViewById(TICKS[n - 1]), swatch = settings.findViewById(SWATCHES[n - 1]);
            assertEquals(View.VISIBLE, tick.getVisibility());
            int[] tickAt = new int[2], swatchAt = new int[2];
            tick.getLocationInWindow(tickAt);
            swatch.getLocationInWindow(swatchAt);
            // The tick's horizontal centre must fall inside the swatch. For example, a swatch at
            // x=100 with width 60 accepts centres 100 to 159.
            int centre = tickAt[0] + tick.getWidth() / 2;
            assertTrue(centre >= swatchAt[0] && centre < swatchAt[0] + swatch.getWidth());
            settings.findViewById(R.id.card_share).performClick();
            // A blank ColorTheme makes sure applyTheme fills the palette from the name just saved,
            // not from the previous pass of the loop.
            AppTheme.themePalette = new ColorTheme();
            new AppTheme().applyTheme(settings);
            assertEquals(primaries[n - 1], AppTheme.themePalette.getPrimaryColor());
        }
    }
}
