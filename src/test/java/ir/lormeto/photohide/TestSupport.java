package ir.lormeto.photohide;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

/**
 * Background work (Volley, Retrofit, AsyncTask) answers on the paused main looper: idle it until
 * the condition holds.
 */
public final class TestSupport {
    /**
     * Up to 100 rounds of 50 ms, about the 5 s named in the failure; the looper is idled before
     * each check so answers already posted are seen.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not reached in 5 s");
    }

    /** Whether a shown TextView in the view's tree reads the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The next activity the given one started, past its permission requests; null when none. */
    public static Intent nextIntent(Activity activity) {
        Intent intent;
        // Permission requests start an activity with this action; they are skipped so callers get
        // the screen the activity actually opened.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }
}
