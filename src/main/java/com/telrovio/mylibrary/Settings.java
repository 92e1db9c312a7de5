/*
 * Gathers ad and app configuration into static fields that other classes read directly. The
 * constructor seeds them from manifest meta-data. Then init asks a server for overrides and
 * replaces each field with a value stored under a matching key when one exists. Last, it
 * initialises AdCommon with the resulting ad_sdk. Construct first and then call init, because init
 * falls back to the constructor's values.
 */
package com.telrovio.mylibrary;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Response;
import com.telrovio.mylibrary.tools.Server;

import ir.norralor.adsdk.AdCommon;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings {
    Context context;
    public static String ad_sdk="";
    Activity activity;
    public Settings(Context context){
         this.context=context;

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // The first five values drop their first character with substring(1), while ads_type,
            // package_name and contact_us_url are used as read. A missing key makes getString
            // return null and substring throw, and the catch then skips every later assignment, so
            // those fields keep their previous values.
            App.DEVELOPER_ID = bundle.getString("developer_id");App.DEVELOPER_ID=App.DEVELOPER_ID.substring(1);
            Tapsell.appKey = bundle.getString("tapsell_app_key");Tapsell.appKey=Tapsell.appKey.substring(1);
            Tapsell.nativeBannerZoneId = bundle.getString("tapsell_zone_id");Tapsell.nativeBannerZoneId=Tapsell.nativeBannerZoneId.substring(1);
            Magnet.UnitID = bundle.getString("magnet_unit_id");Magnet.UnitID=Magnet.UnitID.substring(1);
            ad_sdk = bundle.getString("ad_sdk");ad_sdk=ad_sdk.substring(1);
            App.AdsType = bundle.getString("ads_type");
            App.Package_Name = bundle.getString("package_name");
            App.contact_us_url = bundle.getString("contact_us_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void init(Activity activity){
        Log.e("package",context.getPackageName());
        setInAppAds();
        Tools tools = new Tools(context);
        // Values stored under these keys override the manifest ones, and the stored key names
        // differ from the field names: "myads" holds AdsType and "Magnet.AdUnitID" holds
        // Magnet.UnitID. The store is read right after the request is sent, so a response saved by
        // its listener affects only reads made after that listener runs.
        App.AdsType=tools.getDbKeyValue("myads",App.AdsType);Log.e("AdsType",App.AdsType);
        App.contact_us_url=tools.getDbKeyValue("contact_us_url",App.contact_us_url);Log.e("contact_us_url",App.contact_us_url);
        Tapsell.appKey=tools.getDbKeyValue("Tapsell.appKey",Tapsell.appKey);Log.e("Tapsell",Tapsell.appKey);
        Tapsell.nativeBannerZoneId=tools.getDbKeyValue("Tapsell.nativeBannerZoneId",Tapsell.nativeBannerZoneId);Log.e("Tapsell",Tapsell.nativeBannerZoneId);
        Magnet.UnitID=tools.getDbKeyValue("Magnet.AdUnitID",Magnet.UnitID);Log.e("Magnet",Magnet.UnitID);
        ad_sdk=tools.getDbKeyValue("ad_sdk", Settings.ad_sdk);Log.e("ad_sdk",ad_sdk);
        AdCommon.init(activity, Settings.ad_sdk, false, true);
    }


    /**
     * Posts the package name to the URL in system property photohide.ads.url, or the default, and
     * saves the reply's recognised keys through Tools. Keys absent from the reply leave earlier
     * stored values untouched, and a reply that is not valid JSON stores nothing.
     */
    private void setInAppAds(){
        HashMap<String, String> params = new HashMap<>();
        params.put("Package_Name", App.Package_Name);
        Server server = new Server(context.getApplicationContext());
        server.post(System.getProperty("photohide.ads.url", "https://ads-config.example/getData.php"), params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Ads Response", response);
                try {
                    JSONObject message = new JSONObject(response);
                    Tools tools = new Tools(context);
                    if (message.has("ads_type")) {
                        tools.setDbKeyValue("myads", message.getString("ads_type"));
                    }
                    if (message.has("Tapsell.appKey")) {
                        tools.setDbKeyValue("Tapsell.appKey", message.getString("Tapsell.appKey"));
                    }
                    if (message.has("Tapsell.nativeBannerZoneId")) {
                        tools.setDbKeyValue("Tapsell.nativeBannerZoneId", message.getString("Tapsell.nativeBannerZoneId"));
                    }
                    if (message.has("Magnet.AdUnitID")) {
                        tools.setDbKeyValue("Magnet.AdUnitID", message.getString("Magnet.AdUnitID"));
                    }
                    if (message.has("ad_sdk")) {
                        tools.setDbKeyValue("ad_sdk", message.getString("ad_sdk"));
                    }
                    if (message.has("contact_us_url")) {
                        tools.setDbKeyValue("contact_us_url", message.getString("contact_us_url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Mutable global state shared by StartActivity and MagnetNativeBanner; every field starts as
     * an empty string until Settings fills it.
     */
    public static class App {
        public static String AdsType = "";
        public static String Package_Name = "";
        public static String DEVELOPER_ID = "";
        public static String contact_us_url = "";

    }
    public static class Tapsell {
        public static String appKey = "";
        public static String nativeBannerZoneId = "";
    }
    public static class Magnet {
        public static String UnitID = "";
        public static boolean TestMode = false;
    }
}
