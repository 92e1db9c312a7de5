/*
 * Sends form POSTs through one Volley request queue kept in a static field. The first Server built
 * creates the queue from its context, and later instances reuse it. On success the caller's
 * listener receives the response body as a string.
 */
package com.telrovio.mylibrary.tools;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Form POSTs on the app's one request queue. A failed request is only logged.
 */
public class Server {
    private static RequestQueue requestQueue;

    public Server(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    public void post(final String url, final HashMap<String, String> params, Response.Listener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Server", "POST " + url + " failed: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the request body; a null or empty map sends no
                // body.
                return params;
            }
        };
        requestQueue.add(request);
    }
}
