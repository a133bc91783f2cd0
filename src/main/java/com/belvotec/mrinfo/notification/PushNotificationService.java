/*
 * Retrofit declaration of the push backend. Most endpoints are scoped to one device by putting its
 * UDID into the path; the message history endpoint is keyed only by a language query. Every method
 * except userRegistration takes a Callback, so it runs asynchronously and reports to that
 * callback. userRegistration returns its response directly, so it blocks the calling thread.
 * @FormUrlEncoded is present wherever @Field parameters are sent as a form body.
 */
package com.belvotec.mrinfo.notification;

import com.belvotec.mrinfo.model.notification.CriteriaListResponseData;
import com.belvotec.mrinfo.model.notification.CriteriaUnreadCountResponseData;
import com.belvotec.mrinfo.model.notification.MessageHistoryResponse;
import com.belvotec.mrinfo.model.notification.NotificationCloudResponse;
import com.belvotec.mrinfo.model.notification.StockListResponseData;
import com.belvotec.mrinfo.model.notification.UserPreferenceData;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PushNotificationService {

	/**
	 * Synchronous: it returns the parsed response on the calling thread, so the caller must be on
	 * a thread that is allowed to block on network I/O.
	 */
	@FormUrlEncoded
	@POST("/register")
	public NotificationCloudResponse userRegistration(
			@Field("UDID") String uuid,
			@Field("token") String token,
			@Field("platform") String platform,
			@Field("version") int version,
			@Field("versionName") String versionName);

	/**
	 * Both push switches are sent as ints together with the language and app version; the response
	 * arrives through the callback.
	 */
	@FormUrlEncoded
	@PUT("/{UDID}/pref")
	public void updateUserPreference(
			@Path("UDID") String uuid,
			@Field("marketing_push") int marketingPush,
			@Field("stock_push") int stockPush,
			@Field("lang") String locale,
			@Field("version") int version,
			@Field("versionName") String versionName,
			Callback<NotificationCloudResponse> callback);

    /**
     * Reads back, for the same UDID path, the preferences that updateUserPreference writes.
     */
    @GET("/{UDID}/pref")
    public void getUserPreference(
            @Path("UDID") String uuid,
            Callback<UserPreferenceData> callback);

	/**
	 * The whole criteria set is sent as one string form field.
	 */
	@FormUrlEncoded
	@POST("/{UDID}/criterias")
	public void updateUserSearchCriteria(
			@Path("UDID") String uuid,
			@Field("criteria") String criteria,
			Callback<NotificationCloudResponse> callback);

	@GET("/{UDID}/criterias/ids")
	public void getSavedCriteriaList(
			@Path("UDID") String deviceUUID,
			Callback<CriteriaListResponseData> callback);

	/**
	 * "version/2" is a literal part of the path, not a parameter.
	 */
	@GET("/{UDID}/criterias/version/2")
	public void getCriteriaUnreadCount(
			@Path("UDID") String deviceUUID,
			Callback<CriteriaUnreadCountResponseData> callback);

	/**
	 * Marks one criteria entry, identified by serialNo in the path, as read.
	 */
	@PUT("/{UDID}/criterias/{id}/read")
	public void postCriteriaRead(
			@Path("UDID") String deviceUUID,
			@Path("id") String serialNo,
			Callback<NotificationCloudResponse> callback);

	/**
	 * Also takes an id path segment, unlike postFavStockReadAll, which marks all stocks read using
	 * only the UDID.
	 */
	@PUT("/{UDID}/criterias/{id}/readall")
	public void postCriteriaReadAll(
			@Path("UDID") String deviceUUID,
			@Path("id") String serialNo,
			Callback<NotificationCloudResponse> callback);

	/**
	 * The stock selection is sent as a single string form field.
	 */
	@FormUrlEncoded
	@POST("/{UDID}/stocks")
	public void updateUserStock(
			@Path("UDID") String uuid,
			@Field("stocks") String stocks,
			Callback<NotificationCloudResponse> callback);

	@GET("/{UDID}/stocks/get_stock")
	public void getSavedStockList(
			@Path("UDID") String deviceUUID,
			Callback<StockListResponseData> callback);

	@PUT("/{UDID}/stocks/readall")
	public void postFavStockReadAll(
			@Path("UDID") String deviceUUID,
			Callback<NotificationCloudResponse> callback);

	/**
	 * Not device-scoped: the history is selected only by the lang query parameter.
	 */
	@GET("/message")
	public void getMessageHistory(
			@Query("lang") String locale,
			Callback<MessageHistoryResponse> callback);
}
