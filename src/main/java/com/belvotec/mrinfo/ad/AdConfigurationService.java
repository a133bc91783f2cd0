/*
 * Retrofit interface issuing GET /adlist?adtype=..., delivering the parsed AdResponse to the
 * callback asynchronously.
 */
package com.belvotec.mrinfo.ad;

import com.belvotec.mrinfo.ad.model.AdResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface AdConfigurationService {
    @GET("/adlist")
    void getAdConfig(@Query("adtype") String adType, Callback<AdResponse> cb);


}
