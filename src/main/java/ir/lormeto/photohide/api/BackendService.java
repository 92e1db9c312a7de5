/*
 * Declares two POST endpoints, each relative to the client's base URL, that send a JSON object
 * body and parse a JSON object reply.
 */
package ir.lormeto.photohide.api;

import retrofit2.http.POST;

import com.google.gson.JsonObject;

public interface BackendService {

    @POST("putData.php")
    retrofit2.Call<JsonObject> putData(@retrofit2.http.Body JsonObject data);

    @POST("checkVersion.php")
    retrofit2.Call<JsonObject> checkVersion(@retrofit2.http.Body JsonObject data);

}
