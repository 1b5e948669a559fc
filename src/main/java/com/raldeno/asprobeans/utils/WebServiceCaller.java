/*
 * Builds one lazily created Retrofit client for a form-encoded checksum endpoint and hands it out
 * through a static getter. On first use getClient wires OkHttp with body logging and ten-minute
 * timeouts, Gson with a fixed date pattern, and the base URL from ABConstants; later calls return
 * the cached interface. The nested interface declares the single POST call and its form fields.
 */
package com.raldeno.asprobeans.utils;

import com.raldeno.asprobeans.model.Checksum;
import com.tortatix.helper.ABConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class WebServiceCaller {

    private static WebServiceApiInterface webApiInterface;

    public static WebServiceApiInterface getClient() {
        if (webApiInterface == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY level logs headers and full request and response bodies for every call,
            // including the form fields below.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            // Connect, read and write timeouts are each ten minutes, so a stalled call can take
            // that long before it fails.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)

                    .connectTimeout(10, TimeUnit.MINUTES)
                    .readTimeout(10, TimeUnit.MINUTES)
                    .writeTimeout(10, TimeUnit.MINUTES)
                    .build();


            // Date fields in responses are parsed with this pattern, which expects a numeric zone
            // offset.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    .create();

            // The relative path on the call is resolved against this base URL, and Retrofit
            // rejects a base URL that does not end with "/".
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ABConstants.checksumUrl())
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            webApiInterface = retrofit.create(WebServiceApiInterface.class);
        }

        return webApiInterface;
    }



    public interface WebServiceApiInterface {

        /**
         * Sends the eight values as a form-encoded POST and parses the reply into Checksum;
         * encoded = true sends each value exactly as given, so callers must percent-encode
         * reserved characters themselves.
         */
        @FormUrlEncoded
        @POST("paytm_hash_prod/generateChecksum.php")
        Call<Checksum> getChecksum(@Field(value = "MID", encoded = true) String mid,
                                   @Field(value = "ORDER_ID", encoded = true) String orderId,
                                   @Field(value = "CUST_ID", encoded = true) String custId,
                                   @Field(value = "CHANNEL_ID", encoded = true) String channelId,
                                   @Field(value = "TXN_AMOUNT", encoded = true) String txnAmount,
                                   @Field(value = "WEBSITE", encoded = true) String website,
                                   @Field(value = "CALLBACK_URL", encoded = true) String callbackUrl,
                                   @Field(value = "INDUSTRY_TYPE_ID", encoded = true) String industryTypeId);
    }



}
