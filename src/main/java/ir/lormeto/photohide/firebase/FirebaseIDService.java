package ir.lormeto.photohide.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * The refreshed token is logged and passed on, and nothing else is done with it here.
 */
public class FirebaseIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.a().d();
        Log.d("FirebaseIDService", "Refreshed token: " + refreshedToken);
        sendTokenToServer(refreshedToken);
    }

    /**
     * This is the only place the token is handed on from onTokenRefresh.
     */
    private void sendTokenToServer(String tokenId) {

    }
}
