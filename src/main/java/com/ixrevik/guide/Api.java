/*
 * Builds two Retrofit REST adapters on first use, one for the app backend and one for a
 * reverse-geocoding service, and caches typed proxies for the Ixrevik and Geocoder interfaces.
 * Each getter creates its object only while the static field is null, so every later call returns
 * the same instance. The API getters go through the adapter getters, so asking for an API also
 * builds its adapter. Endpoints come from the AppContext.addresses preferences, with a built-in
 * fallback. Every call is asynchronous and reports through a Retrofit Callback.
 */
package com.ixrevik.guide;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public final class Api {
	private static RestAdapter backendAdapter;
	private static RestAdapter mapsAdapter;

	private static Ixrevik backendApi;
	private static Geocoder geocoderApi;

	public static RestAdapter getBackendAdapter() {
		// The endpoint is read only when the adapter is first built, so changing the stored URL
		// afterwards does not affect this cached adapter.
		if (backendAdapter == null)
			backendAdapter = new RestAdapter.Builder()
					.setEndpoint(AppContext.addresses.getString("prefBackendUrl", "http://www.guide-backend.example/api"))
					.setClient(new OkClient(NetworkUtils.httpClient))
					.build();
		return backendAdapter;
	}

	public static RestAdapter getMapsAdapter() {
		if (mapsAdapter == null)
			mapsAdapter = new RestAdapter.Builder().setEndpoint(AppContext.addresses.getString("prefGeocoderUrl", "http://maps.googleapis.com"))
					.setClient(new OkClient(NetworkUtils.httpClient))
					.build();
		return mapsAdapter;
	}

	public static Ixrevik getBackendApi() {
		if (backendApi == null)
			backendApi = getBackendAdapter().create(Ixrevik.class);
		return backendApi;
	}

	public static Geocoder getGeocoderApi() {
		if (geocoderApi == null)
			geocoderApi = getMapsAdapter().create(Geocoder.class);
		return geocoderApi;
	}

	public interface Geocoder {
		/**
		 * The sensor flag is fixed in the path, and latlng and language are appended as query
		 * parameters.
		 */
		@GET("/maps/api/geocode/json?sensor=true")
		void getByLocation(@Query("latlng") String latlng,
						@Query("language") String language, Callback<Response> cb);
	}

	public interface Ixrevik {
		@GET("/search")
		public void search(
				@Query("key") String key,
				@Query("q") String query,
				@Query("location") String location,
				@Query("start") int start,
				@Query("limit") int limit,
				@Query("sortby") String sortBy,
				@Query("order") String order,
				Callback<DocQueryModel> cb);

		@GET("/dailypref")
		public void dailyPref(
				@Query("key") String key,
				Callback<MapModel> cb);

		/**
		 * The body is form-encoded: key travels in the query string while the remaining arguments
		 * make up the body.
		 */
		@FormUrlEncoded
		@POST("/submission")
		public void postSubmission(
				@Query("key") String key,
				@Field("id") String id,
				@Field("type") String type,
				@Field("doctype") String doctype,
				@Field("content") String content,
				@Field("postedby") String postedby,
				Callback<Response> cb);

		@FormUrlEncoded
		@POST("/access/register")
		public void accessRegister(
				@Query("version") int version,
				@Query("id") String id,
				@Field("deviceid") String deviceid,
				@Field("password") String password,
				@Query("name") String name,
				Callback<Response> cb);
	}
}
