/*
 * Singleton client for the push-notification server, built on a Retrofit REST interface over
 * OkHttp. Each request method except registerDevice passes a Retrofit Callback and turns the reply
 * into CloudCallback.onSuccess when the response's error field is 0, and onError otherwise.
 * registerDevice alone calls the server synchronously. syncWithServer combines three requests on a
 * background thread: it pushes the preference switches, and it uploads the local bookmarked stocks
 * or search criteria whenever the server's lists differ. Every callback argument may be null, in
 * which case the outcome is dropped.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.belvotec.mrinfo.MrinfoApplication;
import com.belvotec.mrinfo.model.notification.CriteriaListResponseData;
import com.belvotec.mrinfo.model.notification.CriteriaUnreadCountResponseData;
import com.belvotec.mrinfo.model.notification.MessageHistoryResponse;
import com.belvotec.mrinfo.model.notification.NotificationCloudResponse;
import com.belvotec.mrinfo.model.notification.StockListResponseData;
import com.belvotec.mrinfo.model.notification.UserPreferenceData;
import com.belvotec.mrinfo.model.search.SearchCriteria;
import com.belvotec.mrinfo.model.search.SearchCriteriaData;
import com.belvotec.mrinfo.model.stock.Stock;
import com.belvotec.mrinfo.notification.PushNotificationService;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.squareup.okhttp.OkHttpClient;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

// Error codes passed to CloudCallback.onError: -200 for a failed or empty server response, -1 for a client-side failure.
public class PushNotificationClient {

    /**
     * Read once when the class loads, from a system property with a built-in default; the
     * singleton copies it into its RestAdapter at construction, so changing it after the first
     * getInstance has no effect.
     */
    public static String baseUrl = System.getProperty("mrinfo.push.url", "https://push.example");
    /**
     * Created once in the constructor from the PushNotificationService interface; every request in
     * this class goes through it.
     */
    PushNotificationService service;

    /**
     * getInstance calls this only while no instance exists, though the constructor is public and
     * can also be called directly.
     */
    public PushNotificationClient() {
        OkHttpClient mOkHttpClient = new OkHttpClient();

        // Connect, write and read timeouts are each 60 seconds (60 * 1000 ms).
        mOkHttpClient.setConnectTimeout(60 * 1000l, TimeUnit.MILLISECONDS);
        mOkHttpClient.setWriteTimeout(60 * 1000l, TimeUnit.MILLISECONDS);
        mOkHttpClient.setReadTimeout(60 * 1000l, TimeUnit.MILLISECONDS);

        // LogLevel.NONE keeps request and response headers and bodies, including the UDID, out of the log.
        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new OkClient(mOkHttpClient))
                .build();
        service = restAdapter.create(PushNotificationService.class);
    }

    private static PushNotificationClient instance = null;

    /**
     * Lazily creates the one shared client; synchronized so that two threads calling it for the
     * first time cannot build two instances.
     */
    public static synchronized PushNotificationClient getInstance() {
        if (instance == null) {
            instance = new PushNotificationClient();
        }
        return instance;
    }

    public void syncWithServer(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Read on the caller's thread, together with prefs, before the background task starts.
        final String udid = MrinfoApplication.getUdid(context);
        // Without a udid nothing is sent and no background task starts.
        if (udid.isEmpty()) return;
        Log.v("Kim", "NotificationRequestHandler uuid " + udid);
        // The AsyncTask keeps the blocking latch wait off the caller's thread; doInBackground
        // returns an empty string that onPostExecute ignores.
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... url) {
                // Waits until the preference, stock and criteria requests have all answered
                final CountDownLatch latch = new CountDownLatch(3);

                // Pushes the stored news and favourite switches and the language, defaulting to
                // on, on and the first language code.
                updatePreference(udid, prefs.getBoolean("news_notification", true), prefs.getBoolean("favour_notification", true),
                        prefs.getString("app_language", SettingFragment.LANGUAGE_CODES[0]),
                        new CloudCallback() {

                            // The preference outcome is not inspected; either way it only releases
                            // its share of the latch.
                            @Override
                            public void onError(int errorCode) {
                                latch.countDown();
                            }

                            @Override
                            public void onSuccess(NotificationCloudResponse result) {
                                latch.countDown();
                            }
                        });

                // Issued right after the preference request without waiting for it, so the three
                // callbacks can finish in any order.
                fetchStockList(udid, new CloudCallback<StockListResponseData>() {

                    @Override
                    public void onError(int errorCode) {
                        latch.countDown();
                    }

                    @Override
                    public void onSuccess(StockListResponseData result) {
                        // Server stock ids are compared with the locally bookmarked ids, which are
                        // read from the context when the reply arrives.
                        if (result != null && result.getStocks() != null) {
                            final List<String> stockIdsBookmarked = Stock.getBookmarkedStockIdList(context);
                            Log.v("Kim", "NotificationRequestHandler get server stock " + result.getStocks());
                            // The two-way containsAll compares the lists as sets, so order and
                            // duplicates are ignored: server [A, B] and local [B, A] match, while
                            // server [A] and local [A, B] trigger an upload of the local list as
                            // Gson JSON.
                            if (!result.getStocks().containsAll(stockIdsBookmarked) || !stockIdsBookmarked.containsAll(result.getStocks())) {
                                // A fresh StockListResponseData serves only as a wrapper, so the
                                // bookmarked ids are written through the same class the server's
                                // list was read into.
                                StockListResponseData stocks = new StockListResponseData();
                                stocks.setStocks(stockIdsBookmarked);
                                String stockData = new Gson().toJson(stocks);
                                Log.v("Kim", "NotificationRequestHandler sync server stock " + stockData);
                                // Sent with a null callback, so its outcome is not observed, and
                                // the latch counts down once the upload has only been started.
                                updateUserStock(udid, stockData, null);
                            }
                        }
                        latch.countDown();
                    }
                });

                fetchCriteriaList(udid, new CloudCallback<CriteriaListResponseData>() {

                    @Override
                    public void onError(int errorCode) {
                        latch.countDown();
                    }

                    @Override
                    public void onSuccess(CriteriaListResponseData result) {
                        // A null reply or null list skips the comparison but still counts the
                        // latch down.
                        if (result != null && result.getCriterias() != null) {
                            final List<String> criteriaIdList = SearchCriteria.getCriteriaIds(context);
                            Log.v("Kim", "NotificationRequestHandler get server criteria " + result.getCriterias());
                            // Only ids are compared, but a mismatch uploads the full saved
                            // SearchCriteria objects wrapped in SearchCriteriaData.
                            if (!result.getCriterias().containsAll(criteriaIdList) || !criteriaIdList.containsAll(result.getCriterias())) {
                                List<SearchCriteria> searchCriteriaList = SearchCriteria.getSearchCriteria(context);
                                SearchCriteriaData searchCriteriaData = new SearchCriteriaData();
                                searchCriteriaData.setSearchCriteria(searchCriteriaList);
                                String searchCriteriaString = new Gson().toJson(searchCriteriaData);
                                Log.v("Kim", "NotificationRequestHandler sync server criteria " + searchCriteriaString);
                                // Null callback: like the stock upload, this request is not
                                // awaited.
                                updateUserSearchCriteria(udid, searchCriteriaString, null);
                            }
                        }
                        latch.countDown();
                    }
                });

                // await has no timeout and returns only after all three callbacks have counted
                // down once each, by onSuccess or onError; an interrupt is printed and the task
                // ends as if done.
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                // Only logs, so callers get no signal that the sync finished.
                Log.v("Kim", "NotificationRequestHandler onPostExecute");
            }

        }.execute();
    }

    /**
     * Reads the same preference keys and defaults as syncWithServer, then sends them for the
     * device's udid.
     */
    public void syncPreferences(Context context, CloudCallback callback) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        updatePreference(context, prefs.getBoolean("news_notification", true), prefs.getBoolean("favour_notification", true),
                prefs.getString("app_language", SettingFragment.LANGUAGE_CODES[0]), callback);
    }

    /**
     * Resolves the udid from the context; unlike updateUserStock, this path does not stop on an
     * empty udid.
     */
    public void updatePreference(Context context, boolean newsSwitchStatus, boolean favSwitchStatus, String app_language, CloudCallback callback) {
        updatePreference(MrinfoApplication.getUdid(context), newsSwitchStatus, favSwitchStatus, app_language, callback);
    }

    public void registerDevice(String udid, String token, CloudCallback callback) {
        Log.v("Robin", "udid=" + udid);
        Log.v("Robin", "device_token=<redacted>");

        // Blocks the calling thread until the server answers and returns the response directly;
        // nothing here catches an exception from it, so one reaches the caller. The two fixed
        // trailing arguments are the same ones updatePreference sends.
        NotificationCloudResponse response = service.userRegistration(udid, token, "Android", 42, "6.1.4");
            Log.v("Kim", "getErrorCode " + response.getError());
            if (callback != null) {
                // Success is error 0; any other value is handed to onError unchanged, so server
                // codes and the local -1 and -200 arrive through one channel.
                if (response.getError() == 0) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getError());
                }
            }
    }

    /**
     * Context variant: resolves the udid, then uses the String overload, which has no empty-udid
     * guard.
     */
    public void updateUserSearchCriteria(Context context, String criteriaList, final CloudCallback callback) {
        updateUserSearchCriteria(MrinfoApplication.getUdid(context), criteriaList, callback);
    }

    /**
     * The try covers only the issuing of the request: an exception thrown there becomes
     * onError(-1), while a failure Retrofit reports later arrives in failure() as -200.
     */
    public void updateUserSearchCriteria(String udid, String criteriaList, final CloudCallback callback) {
        try {
            // criteriaList is a JSON string already built by the caller, as syncWithServer does
            // with Gson.
            service.updateUserSearchCriteria(udid, criteriaList, new Callback() {
                @Override
                public void success(Object o, Response response) {
                    NotificationCloudResponse cloudResponse = (NotificationCloudResponse) o;
                    if (callback != null) {
                        // A null body gets -200, the same code as a transport failure, so callers
                        // cannot tell the two apart.
                        if (cloudResponse != null) {
                            if (cloudResponse.getError() == 0) {
                                callback.onSuccess(cloudResponse);
                            } else {
                                callback.onError(cloudResponse.getError());
                            }
                        } else {
                            callback.onError(-200);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (callback != null) {
                        callback.onError(-200);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(-1);
            }
        }
    }

    public void fetchCriteriaList(String udid, final CloudCallback<CriteriaListResponseData> callback) {
        // There is no udid check and no try block here, so an exception raised while issuing the
        // request propagates to the caller instead of becoming onError(-1).
        service.getSavedCriteriaList(udid, new Callback() {
            @Override
            public void success(Object o, Response response) {
                CriteriaListResponseData responseData = (CriteriaListResponseData) o;
                if (callback != null) {
                    if (responseData != null) {
                        if (responseData.getError() == 0) {
                            callback.onSuccess(responseData);
                        } else {
                            callback.onError(responseData.getError());
                        }
                    } else {
                        callback.onError(-200);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.onError(-200);
                }
            }
        });

    }

    /**
     * Context variant; the String overload below rejects an empty udid with -1.
     */
    public void updateUserStock(Context context, String stockList, final CloudCallback callback) {
        updateUserStock(MrinfoApplication.getUdid(context), stockList, callback);
    }

    public void updateUserStock(String udid, String stockList, final CloudCallback callback) {
        // An empty udid fails at once with -1 and sends nothing; syncWithServer reaches this only
        // with a non-empty udid.
        if (udid.isEmpty()) {
            if (callback != null) {
                callback.onError(-1);
            }
        } else {
            try {
                // The stock list is sent as the JSON string the caller already serialized, e.g.
                // syncWithServer's Gson output.
                service.updateUserStock(udid, stockList, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        NotificationCloudResponse cloudResponse = (NotificationCloudResponse) o;
                        if (callback != null) {
                            if (cloudResponse != null) {
                                if (cloudResponse.getError() == 0) {
                                    callback.onSuccess(cloudResponse);
                                } else {
                                    callback.onError(cloudResponse.getError());
                                }
                            } else {
                                callback.onError(-200);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (callback != null) {
                            callback.onError(-200);
                        }
                    }
                });
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(-1);
                }
            }
        }
    }

    public void fetchStockList(String udid, final CloudCallback<StockListResponseData> callback) {
        // Like fetchCriteriaList, this is called from syncWithServer after the udid has been
        // checked there, and it has no try block of its own.
        service.getSavedStockList(udid, new Callback() {
            @Override
            public void success(Object o, Response response) {
                StockListResponseData responseData = (StockListResponseData) o;
                if (callback != null) {
                    if (responseData != null) {
                        if (responseData.getError() == 0) {
                            callback.onSuccess(responseData);
                        } else {
                            callback.onError(responseData.getError());
                        }
                    } else {
                        callback.onError(-200);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.onError(-200);
                }
            }
        });
    }

    public void updatePreference(String udid, boolean newsSwitchStatus, boolean favSwitchStatus, String app_language, final CloudCallback callback) {
        try {
            // The two switches travel as 1 or 0, followed by the language code and the same two
            // fixed values that registerDevice sends.
            service.updateUserPreference(udid, newsSwitchStatus ? 1 : 0,
                    favSwitchStatus ? 1 : 0, app_language, 42, "6.1.4", new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            NotificationCloudResponse cloudResponse = (NotificationCloudResponse) o;
                            if (callback != null) {
                                if (cloudResponse != null) {
                                    if (cloudResponse.getError() == 0) {
                                        callback.onSuccess(cloudResponse);
                                    } else {
                                        callback.onError(cloudResponse.getError());
                                    }
                                } else {
                                    callback.onError(-200);
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (callback != null) {
                                callback.onError(-200);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(-1);
            }
        }
    }

    public void fetchPreference(Context context, CloudCallback<UserPreferenceData> callback) {
        String udid = MrinfoApplication.getUdid(context);
        // Same empty-udid guard as updateUserStock; the reply type UserPreferenceData satisfies
        // the CloudCallback bound, so it also carries the error field tested below.
        if (udid.isEmpty()) {
            if (callback != null) {
                callback.onError(-1);
            }
        } else {
            try {
                service.getUserPreference(udid, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        UserPreferenceData responseData = (UserPreferenceData) o;
                        if (callback != null) {
                            if (responseData != null) {
                                if (responseData.getError() == 0) {
                                    callback.onSuccess(responseData);
                                } else {
                                    callback.onError(responseData.getError());
                                }
                            } else {
                                callback.onError(-200);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (callback != null) {
                            callback.onError(-200);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(-1);
                }
            }
        }
    }

    public void fetchUnreadCount(Context context, final CloudCallback<CriteriaUnreadCountResponseData> callback) {
        String udid = MrinfoApplication.getUdid(context);
        if (udid.isEmpty()) {
            if (callback != null) {
                callback.onError(-1);
            }
        } else {
            try {
                service.getCriteriaUnreadCount(udid, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        // The reply is checked like the others: error 0 delivers it to onSuccess,
                        // and any other value goes to onError unchanged.
                        CriteriaUnreadCountResponseData criteriaUnreadCountResponseData = (CriteriaUnreadCountResponseData) o;
                        if (callback != null) {
                            if (criteriaUnreadCountResponseData != null) {
                                if (criteriaUnreadCountResponseData.getError() == 0) {
                                    callback.onSuccess(criteriaUnreadCountResponseData);
                                } else {
                                    callback.onError(criteriaUnreadCountResponseData.getError());
                                }
                            } else {
                                callback.onError(-200);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (callback != null) {
                            callback.onError(-200);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(-1);
                }
            }
        }
    }

    /**
     * criteriaId is passed to the server as given; only the udid is validated.
     */
    public void markCriteriaReadAll(Context context, String criteriaId, final CloudCallback callback) {
        String udid = MrinfoApplication.getUdid(context);
        if (udid.isEmpty()) {
            if (callback != null) {
                callback.onError(-1);
            }
        } else {
            try {
                service.postCriteriaReadAll(udid, criteriaId, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        NotificationCloudResponse cloudResponse = (NotificationCloudResponse) o;
                        if (callback != null) {
                            if (cloudResponse != null) {
                                if (cloudResponse.getError() == 0) {
                                    callback.onSuccess(cloudResponse);
                                } else {
                                    callback.onError(cloudResponse.getError());
                                }
                            } else {
                                callback.onError(-200);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (callback != null) {
                            callback.onError(-200);
                        }
                    }
                });
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(-1);
                }
            }
        }
    }

    /**
     * Sends only the udid, with the same guard and error mapping as markCriteriaReadAll.
     */
    public void markFavStockReadAll(Context context, final CloudCallback callback) {
        String udid = MrinfoApplication.getUdid(context);
        if (udid.isEmpty()) {
            if (callback != null) {
                callback.onError(-1);
            }
        } else {
            try {
                service.postFavStockReadAll(udid, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        NotificationCloudResponse cloudResponse = (NotificationCloudResponse) o;
                        if (callback != null) {
                            if (cloudResponse != null) {
                                if (cloudResponse.getError() == 0) {
                                    callback.onSuccess(cloudResponse);
                                } else {
                                    callback.onError(cloudResponse.getError());
                                }
                            } else {
                                callback.onError(-200);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (callback != null) {
                            callback.onError(-200);
                        }
                    }
                });
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(-1);
                }
            }
        }
    }

    public void fetchMessageHistory(Context context, final CloudCallback<MessageHistoryResponse> callback) {
        try {
            // Keyed by the app language alone (the first code when unset) and sends no udid, so an
            // empty udid does not block this request.
            service.getMessageHistory(AppUtils.getPreferenceString(context, "app_language", SettingFragment.LANGUAGE_CODES[0]), new Callback() {
                @Override
                public void success(Object o, Response response) {
                    MessageHistoryResponse cloudResponse = (MessageHistoryResponse) o;
                    if (callback != null) {
                        if (cloudResponse != null) {
                            if (cloudResponse.getError() == 0) {
                                callback.onSuccess(cloudResponse);
                            } else {
                                callback.onError(cloudResponse.getError());
                            }
                        } else {
                            callback.onError(-200);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (callback != null) {
                        callback.onError(-200);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(-1);
            }
        }
    }

    /**
     * T is bounded by NotificationCloudResponse, so every reply type offers getError(), and each
     * request method tests it for 0 the same way before calling onSuccess.
     */
    public interface CloudCallback<T extends NotificationCloudResponse> {

        void onSuccess(T result);

        void onError(int errorCode);
    }
}
