package com.belvotec.mrinfo.api.robospice;

import com.google.gson.GsonBuilder;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import unnamed.ListTypeAdapterFactory;

/**
 * The RoboSpice service that runs the app's requests against InterfaceAPI. The system property
 * mrinfo.api.url replaces the default server.
 */
public class MrinfoService extends RetrofitGsonSpiceService {

    @Override
    public void onCreate() {
        super.onCreate();
        addRetrofitInterface(InterfaceAPI.class);
    }

    @Override
    protected String getServerUrl() {
        return System.getProperty("mrinfo.api.url", "https://api.example");
    }

    @Override
    protected Converter createConverter() {
        return new GsonConverter(new GsonBuilder().registerTypeAdapterFactory(new ListTypeAdapterFactory()).create());
    }
}
