package com.raldeno.asprobeans.Services;

import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.app.ABAppController;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.tortatix.helper.ABUtility;

import org.json.JSONObject;

public class FirebaseInstanceService extends FirebaseInstanceIdService {


    String RefreshToken, version = null;
    String id="0";
    /**
     * Sends the new token to the server for the signed-in user. getToken() can return null while no
     * token has been generated yet.
     */
    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
         RefreshToken = FirebaseInstanceId.getInstance().getToken();
        id = ABUtility.getInstance(getApplicationContext()).getUserDetail(getApplicationContext(), "userId");
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        updateToken(RefreshToken, version, id);
    }


    /**
     * Sends id, version and token as raw path segments of a GET, so a slash in any of them would
     * add a segment. The response is ignored; the request goes on the app's shared queue.
     */
    public void updateToken(String token,String version,String id) {
        final String updateTokenUrl = ABUtility.getInstance(getApplicationContext()).configureURLForString("updateToken/", false)+id+"/"+version+"/"+token;
        System.out.println(updateTokenUrl);
        JsonObjectRequest updateToken = new JsonObjectRequest(Request.Method.GET, updateTokenUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }
        );

        // Adding request to request queue
        ABAppController.getInstance().addToRequestQueue(updateToken, "json_obj_req");
    }
}
