/*
 * Handles a refreshed Firebase instance ID token by logging it and posting it to the backend's
 * putData endpoint as the "Token" property. The request runs asynchronously. A successful response
 * is ignored and a failure is only logged, so the token is not sent again after an error.
 */
package ir.lormeto.photohide.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.JsonObject;

import ir.lormeto.photohide.utils.AppTheme;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirebaseIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FirebaseIDService", "Refreshed token: " + refreshedToken);
        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String tokenId) {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("Token", tokenId);
        // enqueue returns at once, so onTokenRefresh does not wait for the server.
        AppTheme.getApiClient().getService().putData(jsonParams).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("FirebaseIDService", "Token not sent: " + t.getMessage());
            }
        });
    }
}
