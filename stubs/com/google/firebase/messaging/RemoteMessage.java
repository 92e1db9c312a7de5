// Stand-in for Firebase Cloud Messaging's RemoteMessage (service not available here):
// a plain stand-in reading the notification's title and body from a Bundle's "title" and "body" keys.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data != null ? data : new Bundle();
    }

    public Notification getNotification() {
        if (!data.containsKey("title") && !data.containsKey("body")) {
            return null;
        }
        return new Notification(data.getString("title"), data.getString("body"));
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
