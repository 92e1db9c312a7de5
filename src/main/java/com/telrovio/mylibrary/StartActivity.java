/*
 * Home screen that styles its labels with an asset font, wires buttons for starting the app,
 * rating, other apps and contact, loads Settings and starts the Magnet native banner. Rating and
 * other apps open the Bazaar store by package, and start opens LoginActivity. A back press shows
 * an exit dialog that is built fresh each time. The static counters are shared with
 * MagnetNativeBanner, which uses them to choose the visible ad container.
 */
package com.telrovio.mylibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.lormeto.photohide.LoginActivity;
import ir.lormeto.photohide.R;

public class StartActivity extends Activity {

    /**
     * A non-zero adsTapsellLoaded, together with AdsType "tapsell", makes MagnetNativeBanner show
     * the Tapsell container; adsMagnetLoaded grows by one per Magnet ad received.
     */
    public static int adsTapsellLoaded=0;
    public static int adsMagnetLoaded=0;


    Button btnOk;
    Button btnCancel;
    Button btnOtherApp;
    Button btnRate;
    TextView alertExitTextView;
    Typeface myfont;
    TextView startTextView;
    TextView rateTextView;
    TextView otherAppTextView;
    TextView supportTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        state=1;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_main);

        myfont = Typeface.createFromAsset(getAssets(),
                "fonts/iransans.ttf");

        startTextView = (TextView) findViewById(R.id.start_tv);
        rateTextView = (TextView) findViewById(R.id.rate_tv);
        otherAppTextView = (TextView) findViewById(R.id.other_app_tv);
        supportTextView = (TextView) findViewById(R.id.support_tv);

        startTextView.setTypeface(myfont);
        rateTextView.setTypeface(myfont);
        otherAppTextView.setTypeface(myfont);
        supportTextView.setTypeface(myfont);

        // This local RelativeLayout shadows the Button field btnRate, which only the exit dialog
        // sets; the same holds for btnOtherApp below.
        RelativeLayout btnRate = (RelativeLayout) findViewById(R.id.rate_app);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
            }
        });

        RelativeLayout btnOtherApp = (RelativeLayout) findViewById(R.id.other_app);
        btnOtherApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otherApp();
            }
        });

        RelativeLayout btnContactUs = (RelativeLayout) findViewById(R.id.contact_us);
        btnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactUs();
            }
        });

        RelativeLayout start_app = (RelativeLayout) findViewById(R.id.start_app);
        start_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(StartActivity.this, LoginActivity.class);
                startActivity(i);

            }
        });

        ImageView ads_image = (ImageView) findViewById(R.id.ads_image);
        // R here is the ir.lormeto.photohide class imported above, so ids like icon resolve there.
        ads_image.setImageResource(R.drawable.icon);

        // Must run before the banner starts, since the statics it fills are logged next and read
        // by the banner's load and callbacks.
        new Settings(getApplicationContext()).init(this);

        Log.i("AdsType", Settings.App.AdsType);

        showNativeAdMagnet();
        showNativeAdTapsell();


    }
    private int state = 1;
    @Override
    public void onBackPressed() {
        // A new Dialog is built on every back press, and the button and text fields are reassigned
        // to its views each time.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.my_exit_dialog);

        alertExitTextView = (TextView) dialog.findViewById(R.id.alertExitText);
        btnOk = (Button) dialog.findViewById(R.id.alertExitOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this activity, then ends the whole process with status 0.
                finish();
                System.exit(0);
            }
        });
        btnCancel = (Button) dialog.findViewById(R.id.alertExitCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnRate = (Button) dialog.findViewById(R.id.alertRateApp);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike OK, the rate and other-app buttons finish the activity but leave the
                // process running.
                rateApp();
                dialog.dismiss();
                finish();
            }
        });
        btnOtherApp = (Button) dialog.findViewById(R.id.alertOtherApp);
        btnOtherApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otherApp();
                dialog.dismiss();
                finish();
            }
        });

        myfont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
        btnOk.setTypeface(myfont);
        btnCancel.setTypeface(myfont);
        btnRate.setTypeface(myfont);
        btnOtherApp.setTypeface(myfont);
        alertExitTextView.setTypeface(myfont);
        dialog.show();

    }

    public void showNativeAdTapsell() {
        Log.i("Ads", "showNativeAdTapsell");
        final FrameLayout adLayout = (FrameLayout) findViewById(R.id.ads_tapsell);
    }

    public void showNativeAdMagnet() {
        Log.i("Ads", "showNativeAdMagnet");
        final FrameLayout adLayout = (FrameLayout) findViewById(R.id.ads_magnet);
        new MagnetNativeBanner(this,adLayout);

    }

    public void rateApp(){
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setData(Uri.parse("bazaar://details?id=" + Settings.App.Package_Name));
        intent.setPackage("com.farsitel.bazaar");
        startActivity(intent);
    }

    public void otherApp(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // DEVELOPER_ID is the manifest developer_id with its first character dropped.
        intent.setData(Uri.parse("bazaar://collection?slug=by_author&aid=" + Settings.App.DEVELOPER_ID));
        intent.setPackage("com.farsitel.bazaar");
        startActivity(intent);
    }

    public void contactUs(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Log.i("url", Settings.App.contact_us_url);
        // The URL is the manifest value unless a server reply stored a replacement under
        // contact_us_url before Settings.init read it.
        intent.setData(Uri.parse(Settings.App.contact_us_url));
        startActivity(intent);
    }
}
