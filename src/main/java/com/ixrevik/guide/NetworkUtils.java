/*
 * Networking helpers: one OkHttpClient shared by the whole app, cancelling its requests by tag, a
 * connectivity check, and a reader that collects a UTF-8 stream into a single string.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class NetworkUtils {

    public static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Cancels the shared client's calls whose tag matches obj.
     */
    public static void cancelRequests(Object obj) {
        httpClient.cancel(obj);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available, not only a connected one.
        return (info != null && info.isConnectedOrConnecting());
    }

    public static String readStream(InputStream inputStream) throws IOException {
        // Returns null when no text is read.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder response = new StringBuilder();
        String line = "";
        while ((line = reader.readLine()) != null) {
            // readLine strips the line endings and lines are joined with no separator, so "a\nb"
            // becomes "ab". The stream is not closed here; the caller stays responsible for it.
            response.append(line);
        }
        if (response.length() > 0) {
            return response.toString().trim();
        }
        return null;
    }

}
