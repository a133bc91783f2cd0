/*
 * Shared client for the ad-list endpoint, created lazily through getInstance. It builds a Retrofit
 * RestAdapter over OkHttp with 60-second connect, write and read timeouts and full request
 * logging. The base URL comes from the system property "mrinfo.api.url", read when the instance is
 * built, with a default otherwise. getAdConfig hands the request to AdConfigurationService
 * asynchronously, so results and HTTP errors arrive only through the callback. Exceptions thrown
 * while starting the call are printed and otherwise dropped.
 */
package com.belvotec.mrinfo.ad;

import com.belvotec.mrinfo.ad.model.AdResponse;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

// singleton pattern
public class AdConfigRequestHandler {
    private static AdConfigRequestHandler mAdConfigRequestHandler = null;

    String ENDPOINT_BASE_URL = System.getProperty("mrinfo.api.url", "https://api.example");
    AdConfigurationService service;

    public AdConfigRequestHandler() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        okHttpClient.setWriteTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        okHttpClient.setReadTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        OkClient okClient = new OkClient(okHttpClient);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ENDPOINT_BASE_URL)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setClient(okClient)
                .build();

        service = restAdapter.create(AdConfigurationService.class);
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized AdConfigRequestHandler getInstance() {
        if (mAdConfigRequestHandler == null) {
            mAdConfigRequestHandler = new AdConfigRequestHandler();
        }
        return mAdConfigRequestHandler;

    }

    public void getAdConfig(String adType, Callback<AdResponse> cb) {

        try {
            service.getAdConfig(adType, cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
