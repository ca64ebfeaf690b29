/*
 * Builds and sends the app's HTTP requests through one shared OkHttp client. Every sending method
 * first checks connectivity, which shows a snackbar and logs an analytics event when offline. Most
 * of them attach app, authToken and version headers, put RequestParams into the query string, and
 * resolve relative paths against a school- and term-scoped API base. Asynchronous calls go through
 * WrappedCallback so caller callbacks run on the main thread, while the Sync methods run the call
 * on the calling thread and getNoBase hands the raw callback to OkHttp. cancelAllRequests stops
 * calls on the shared dispatcher.
 */
package com.eldadex.pupilpath.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.utils.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.Date;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.ByteString;

public class NetworkClient {

    private static final String TAG = "NetworkClient";

	/**
	 * Reused by getAbsoluteUrl, which clears it before building each URL.
	 */
	private static StringBuilder stringBuilder = new StringBuilder();

	private static String userAgent = System.getProperty("http.agent"); //Returns the value of the "http.agent" system property, or null if it's currently unset.

    /**
     * A single client means all calls share one connection pool and dispatcher, which is what lets
     * cancelAllRequests reach them.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
			.addInterceptor(createLoggingInterceptor())
			.build();

	/**
	 * Holds the most recently shown snackbar; each new message replaces the reference.
	 */
	private static Snackbar networkSnackbar;

	// Logs full bodies when verbose logging is enabled for this tag, but keeps the auth token out of the log
	private static HttpLoggingInterceptor createLoggingInterceptor() {
		// Evaluated once, when the class initializes, so changing the log level later does not
		// change what the interceptor logs.
		HttpLoggingInterceptor.Level level = Log.isLoggable(TAG, Log.VERBOSE)
				? HttpLoggingInterceptor.Level.BODY
				: HttpLoggingInterceptor.Level.NONE;
		HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor().setLevel(level);
		interceptor.redactHeader("authToken");
		return interceptor;
	}

	/**
	 * Returns false only when offline, after the snackbar path has run, and the callback is then
	 * never called. Otherwise the request is enqueued and true is returned, with a missing token
	 * sent as an empty header.
	 */
	public static boolean get(Context context, String url, Callback callback) {
		if (isNetworkAvailable(context, false)) {

			Request request = new Request.Builder()
					.url(getAbsoluteUrl(url))
					.addHeader("app", "PupilPath.Android")
					.addHeader("authToken", Objects.toString(AuthSessionPref.INSTANCE.getAuthToken(), ""))
					.addHeader("version", Utils.getVersionNumber(context))
					.build();


			okHttpClient.newCall(request).enqueue(new WrappedCallback(context, callback));

			return true;
		}
		return false;
	}

	/**
	 * Unlike the overload without params, this builds and enqueues the request only when a token
	 * is stored. The return value reflects connectivity alone.
	 */
	public static boolean get(Context context, String url, RequestParams params, Callback callback) {
		if (isNetworkAvailable(context, false)) {

			HttpUrl httpUrl = addParamsToURL(getAbsoluteUrl(url), params);
			if (AuthSessionPref.INSTANCE.getAuthToken() != null) {
				Request request = new Request.Builder()
						.url(httpUrl)
						.addHeader("app", "PupilPath.Android")
						.addHeader("authToken", AuthSessionPref.INSTANCE.getAuthToken())
						.addHeader("version", Utils.getVersionNumber(context))
						.build();

				okHttpClient.newCall(request).enqueue(new WrappedCallback(context, callback));
			}

			return true;
		}
		return false;
	}

	/**
	 * Params travel in the query string. The empty JSON body is there because OkHttp requires a
	 * body for PUT.
	 */
	public static void put(Context context, String url, RequestParams params, Callback callback) {
		if (isNetworkAvailable(context, false)) {

			HttpUrl httpUrl = addParamsToURL(getAbsoluteUrl(url), params);

			Request request = new Request.Builder()
					.url(httpUrl)
					.addHeader("app", "PupilPath.Android")
					.addHeader("authToken", Objects.toString(AuthSessionPref.INSTANCE.getAuthToken(), ""))
					.addHeader("version", Utils.getVersionNumber(context))
					.put(RequestBody.create(MediaType.parse("application/json"), ""))
					.build();


			okHttpClient.newCall(request).enqueue(new WrappedCallback(context, callback));
		}
	}

	/**
	 * Expects a complete URL with no school/term prefix. Null params skip addParamsToURL. If the
	 * URL cannot be parsed, nothing is sent and the callback is not called.
	 */
	public static void putNoBase(Context context, String url, RequestParams params, Callback callback) {

		HttpUrl httpUrl = params == null ? HttpUrl.parse(url) : addParamsToURL(url, params);

		if (isNetworkAvailable(context, false) && httpUrl != null) {

			Request request;

			request = new Request.Builder()
					.url(httpUrl)
					.addHeader("app", "PupilPath.Android")
					.addHeader("authToken", Objects.toString(AuthSessionPref.INSTANCE.getAuthToken(), ""))
					.addHeader("version", Utils.getVersionNumber(context))
					.put(RequestBody.create(MediaType.parse("application/json"), ""))
					.build();

			okHttpClient.newCall(request).enqueue(new WrappedCallback(context, callback));

		}
	}

	public static void post(Context context, String url, RequestParams params, Callback handler) {
		if (isNetworkAvailable(context, false)) {

			HttpUrl httpUrl = addParamsToURL(getAbsoluteUrl(url), params);

			Request request = new Request.Builder()
					.url(httpUrl)
					.addHeader("app", "PupilPath.Android")
					.addHeader("authToken", Objects.toString(AuthSessionPref.INSTANCE.getAuthToken(), ""))
					.addHeader("version", Utils.getVersionNumber(context))
					.post(RequestBody.create(MediaType.parse("application/json"), ""))
					.build();

			if (Log.isLoggable(TAG, Log.VERBOSE)) {
				Log.d("URL  ", request.url().toString());
			}

			okHttpClient.newCall(request).enqueue(new WrappedCallback(context, handler));
		}
	}

	// Adding query params from RequestParams object to HttpUrl
	private static HttpUrl addParamsToURL(String absoluteUrl, RequestParams params){
		Log.w(TAG, "ADDING PARAMS TO URL: " + absoluteUrl);

		HttpUrl httpUrl = HttpUrl.parse(absoluteUrl);
		if(httpUrl != null) {

			HttpUrl.Builder newUrlBuilder = httpUrl.newBuilder();

			for (Pair<String, String> queryParam : params) {
				// Values are taken as already encoded, so existing percent escapes are kept rather
				// than escaped a second time.
				newUrlBuilder.addEncodedQueryParameter(queryParam.first, queryParam.second);
			}

			return newUrlBuilder.build();

		}
		return  null;
	}

	public static void getNoBase(Context context, String url, Callback callback) {
		getNoBase(context, url, null, callback);
	}

	/**
	 * The request is built even when it will not be sent, so that onFailure always receives a
	 * Call.
	 */
	public static void getNoBase(Context context, String url, RequestParams params, Callback callback) {

		HttpUrl httpUrl = params == null ? HttpUrl.parse(url) : addParamsToURL(url, params);

		Request request;
		String authToken = AuthSessionPref.INSTANCE.getAuthToken();

		request = new Request.Builder()
					.addHeader("app", "PupilPath.Android")
					.addHeader("authToken", authToken != null ? authToken : "")
					.addHeader("version", Utils.getVersionNumber(context))
					// an unparsable url is never sent: the base url only gives the failed call its request
					.url(httpUrl != null ? httpUrl : HttpUrl.get(Utils.getBaseUrl()))
					.build();

		Call call = okHttpClient.newCall(request);

		if (isNetworkAvailable(context, false) && httpUrl != null && authToken != null){
			// The caller's callback is used unwrapped, so it runs on an OkHttp worker thread, not
			// the main thread.
			call.enqueue(callback);
		}else{
			// Being offline, an unparsable URL and a missing token all end here, synchronously on
			// the calling thread and with the same message.
			callback.onFailure(call, new IOException("no auth token"));
		}
	}

	/**
	 * Sends the URL string as given, with no app headers or token. Request.Builder.url(String)
	 * throws IllegalArgumentException if the string is not a valid HTTP URL.
	 */
	public static void getWithoutBaseUrl(Context context, String url, Callback callback) {
		if (isNetworkAvailable(context, false)) {
			Request request = new Request.Builder()
					.url(url)
					.build();

			okHttpClient.newCall(request).enqueue(new WrappedCallback(context, callback));
		}
	}

	/**
	 * Sends no app headers and no token. Params go into the query of a POST whose body is empty
	 * and has no content type.
	 */
	public static void postAuth(final Context context, final String url, RequestParams params, Callback callback) {
		if (isNetworkAvailable(context, false)) {
			Log.d(TAG, String.format("POST %s", url));

			HttpUrl httpUrl = addParamsToURL(url, params);
			if(httpUrl == null){
				// When the given URL cannot be parsed, the params are sent to a fixed host
				// instead.
				httpUrl = addParamsToURL("https://school-portal.example/", params);
			}

			Request request = new Request.Builder()
					.post(RequestBody.create(null, ByteString.EMPTY))
					.url(httpUrl)
					.build();

			okHttpClient.newCall(request).enqueue(new WrappedCallback(context, callback));
		}
	}

	/**
	 * Sends a plain GET with no app headers or token.
	 */
	public static void getAuth(final Context context, final String url, Callback callback) {
		if (isNetworkAvailable(context, false)) {
			Log.d(TAG, String.format("POST %s", url));

			Request request = new Request.Builder()
					.url(url)
					.get()
					.build();

			okHttpClient.newCall(request).enqueue(new WrappedCallback(context, callback));
		}
	}

	/**
	 * Takes a complete URL. Params go into the query string and the body is empty.
	 */
	public static void postNoBase(Context context, String url, RequestParams params, Callback callback) {
		if (isNetworkAvailable(context, false)) {

			HttpUrl httpUrl = addParamsToURL(url, params);

			Request request = new Request.Builder()
					.addHeader("app", "PupilPath.Android")
					.addHeader("authToken", Objects.toString(AuthSessionPref.INSTANCE.getAuthToken(), ""))
					.addHeader("version", Utils.getVersionNumber(context))
					.post(RequestBody.create(null, ByteString.EMPTY))
					.url(httpUrl)
					.build();

			okHttpClient.newCall(request).enqueue(new WrappedCallback(context, callback));
		}
	}

	/**
	 * Blocks until the response arrives and calls the callback directly on the calling thread.
	 * Android rejects network I/O on the main thread, so this must be called from a background
	 * thread. The callback receives the live Response and owns its body.
	 */
	public static void postNoBaseSync(Context context, String url, RequestParams params, Callback callback) {
		if (isNetworkAvailable(context, false)) {

			HttpUrl httpUrl = addParamsToURL(url, params);

			Request request = new Request.Builder()
					.addHeader("app", "PupilPath.Android")
					.addHeader("authToken", Objects.toString(AuthSessionPref.INSTANCE.getAuthToken(), ""))
					.addHeader("version", Utils.getVersionNumber(context))
					.post(RequestBody.create(null, ByteString.EMPTY))
					.url(httpUrl)
					.build();

			Call call = okHttpClient.newCall(request);

			try {
				callback.onResponse(call, call.execute());
			} catch (IOException e) {
				callback.onFailure(call, e);
			}
		}
	}

	/**
	 * Sends jsonParams as the JSON body and adds no query params. It blocks and calls back on the
	 * calling thread, like postNoBaseSync.
	 */
	public static void postNoBaseJSONSync(Context context, String url, String jsonParams, Callback callback) {
		if (isNetworkAvailable(context, false)) {

			HttpUrl httpUrl = HttpUrl.parse(url);

			Request request = new Request.Builder()
					.addHeader("app", "PupilPath.Android")
					.addHeader("authToken", Objects.toString(AuthSessionPref.INSTANCE.getAuthToken(), ""))
					.addHeader("version", Utils.getVersionNumber(context))
					.post(RequestBody.create(MediaType.parse("application/json"), jsonParams))
					.url(httpUrl)
					.build();

			Call call = okHttpClient.newCall(request);

			try {
				callback.onResponse(call, call.execute());
			} catch (IOException e) {
				callback.onFailure(call, e);
			}
		}
	}

	public static void delete(Context context, String url, Callback callback) {
		delete(context, url, null, callback);
	}

	public static void delete(Context context, String url, RequestParams params, Callback callback) {
		if (isNetworkAvailable(context, false)) {

			// With null params the URL is parsed directly, because addParamsToURL iterates over
			// the params.
			HttpUrl httpUrl = params == null ? HttpUrl.parse(getAbsoluteUrl(url)) : addParamsToURL(getAbsoluteUrl(url), params);

			Request request = new Request.Builder().url(httpUrl)
					.addHeader("app", "PupilPath.Android")
					.addHeader("authToken", Objects.toString(AuthSessionPref.INSTANCE.getAuthToken(), ""))
					.addHeader("version", Utils.getVersionNumber(context))
					.delete(RequestBody.create(MediaType.parse("application/json"), ""))
					.build();


			okHttpClient.newCall(request).enqueue(new WrappedCallback(context, callback));

		}
	}

	/**
	 * Sends a synchronous DELETE with a JSON body, calling back on the calling thread.
	 */
	public static void deleteNoBaseJSON(Context context, String url, String jsonParams, Callback callback) {
		if (isNetworkAvailable(context, false)) {

			HttpUrl httpUrl = HttpUrl.parse(url);

			Request request = new Request.Builder()
					.url(httpUrl)
					.addHeader("app", "PupilPath.Android")
					.addHeader("authToken", Objects.toString(AuthSessionPref.INSTANCE.getAuthToken(), ""))
					.addHeader("version", Utils.getVersionNumber(context))
					.delete(RequestBody.create(MediaType.parse("application/json"), jsonParams))
					.build();

			Call call = okHttpClient.newCall(request);

			try {
				callback.onResponse(call, call.execute());
			} catch (IOException e) {
				callback.onFailure(call, e);
			}
		}
	}

	private static String getAbsoluteUrl( String relativeUrl) {
		stringBuilder.setLength(0);

		// Example: schoolId 12, term 3 and relative "/grades" give base +
		// "/api/schools/12/terms/3/grades". The relative URL is appended as is, so it must supply
		// its own leading slash.
		String baseUrlTemp = String.format(Utils.getBaseUrl() + "/api/schools/%1$s/terms/%2$s", AuthSessionPref.INSTANCE.getSchoolId(), AuthSessionPref.INSTANCE.getTerm());
		stringBuilder.append(baseUrlTemp);

		stringBuilder.append(relativeUrl);
		Log.d("url", stringBuilder.toString());

		return stringBuilder.toString();
	}

	/**
	 * Posts both outcomes to the UI thread (through the activity when the context is one). An
	 * IOException thrown by the original onResponse is rerouted to its onFailure.
	 */
	private static class WrappedCallback implements Callback {

		private Callback originalCallback;
		private Context context;

		public WrappedCallback(Context context, Callback originalCallback){
			this.context = context;
			this.originalCallback = originalCallback;
		}


		@Override
		public void onFailure(Call call, IOException e) {
			runOnUiThread(() -> originalCallback.onFailure(call, e));
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			runOnUiThread(() -> {
				try {
					// Because this runs on the main thread, any read of the response body inside
					// the callback also happens there.
					originalCallback.onResponse(call, response);
				} catch (IOException e) {
					originalCallback.onFailure(call, e);
				}
			});
		}

		// The push service registers its token with a service context: without an activity the
		// callback goes to the main thread.
		private void runOnUiThread(Runnable action) {
			// Only AppCompatActivity contexts use the activity path. Any other context, including
			// a plain Activity, posts to the main looper instead.
			if (context instanceof AppCompatActivity) {
				((AppCompatActivity) context).runOnUiThread(action);
			} else {
				new Handler(Looper.getMainLooper()).post(action);
			}
		}
	}

	/**
	 * reconnecting is true only from the Retry button. On success that path shows a "restored"
	 * message, and on failure it shows nothing. The request path shows the error snackbar and logs
	 * an event when offline.
	 */
	private static boolean isNetworkAvailable(Context context, boolean reconnecting) {
		if(reconnecting){ // Reconnecting
			if(Utils.isNetworkConnectionAvailable(MainApp.getContext())){ // Reconnecting successful
				showConnectionRestored(context);
				return true;
			}
			return false;
		} else { // Checking connection at request
			if(!Utils.isNetworkConnectionAvailable(MainApp.getContext())){
				showNetworkError(context, reconnecting);

				// Requires the application context to be MainApp. The event carries the current
				// time in epoch milliseconds.
				Utils.sendAppErrorEvent(((MainApp) context.getApplicationContext()).getTracker(MainApp.TrackerName.APP_TRACKER),
						"Network Issue", new Date().getTime());
				return false;
			}
			return true;
		}
	}

	private static void showNetworkError(Context context, boolean reconnecting){
		// The context is cast to Activity, and the snackbar is attached to the window's root view.
		View view = ((Activity)context).getWindow().getDecorView().getRootView();
		networkSnackbar = Snackbar
				.make(view, view.getResources().getString(R.string.network_error_title), Snackbar.LENGTH_INDEFINITE);

		if(!reconnecting){
			// An indefinite snackbar stays until dismissed, so Retry gives the user a way to
			// recheck the connection.
			networkSnackbar.setAction("Retry", new RetryCLickListener(context)).show();
		}else{
			networkSnackbar.show();
		}

	}

	/**
	 * A short snackbar that asks the user to refresh, because the request that failed earlier is
	 * not resent.
	 */
	private static void showConnectionRestored(Context context){
		View view = ((Activity)context).getWindow().getDecorView().getRootView();
		networkSnackbar = Snackbar
				.make(view, "Connection restored. Try refreshing.", Snackbar.LENGTH_SHORT);
		networkSnackbar.show();
	}

	/**
	 * Cancels queued and running calls on the shared dispatcher. Cancelled asynchronous calls
	 * report through onFailure, which WrappedCallback delivers on the main thread.
	 */
	public static void cancelAllRequests(){
		okHttpClient.dispatcher().cancelAll();
	}

	private static class RetryCLickListener implements View.OnClickListener{

		private Context context;

		public RetryCLickListener(Context _context){
			this.context = _context;
		}

		@Override
		public void onClick(View view) {
			// Only rechecks connectivity and does not resend the request that failed.
			isNetworkAvailable(context, true);
		}
	}

}
