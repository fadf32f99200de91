/*
 * Once a day, fetches a key-value map from the backend and copies it into the app's shared
 * preferences, writing over any keys of the same name. run sends the request with a token and
 * passes this object as the callback. success hands the map to saveData, and a failure is dropped
 * until the next run.
 */
package com.ixrevik.guide;

import android.content.SharedPreferences;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DailyPrefTask implements SyncTask, Callback {

    public DailyPrefTask() {
    }

    public String getName() {
        return "PrefDaily";
    }

    public long getInterval() {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
        return 24 * 60 * 60 * 1000;
    }

    public void run() {
        Api.getBackendApi().dailyPref(AccountStore.buildToken(), this);
    }

    public void failure(RetrofitError error) {
        // just ignore
    }

    public void saveData(MapModel result, Response response) {
        if (result.data != null) {
            SharedPreferences.Editor editor = AppContext.preferences.edit();

            for (Map.Entry<String, Object> entry : result.data.entrySet()) {
                // Only String, Integer, Long, Float and Boolean values are stored, each under its
                // own key with the matching put call; any other value type, null included, is
                // skipped.
                Object value = entry.getValue();
                if (value instanceof String) {
                    editor.putString(entry.getKey(), (String)value);
                }
                else if (value instanceof Integer) {
                    editor.putInt(entry.getKey(), (Integer)value);
                }
                else if (value instanceof Long) {
                    editor.putLong(entry.getKey(), (Long)value);
                }
                else if (value instanceof Float) {
                    editor.putFloat(entry.getKey(), (Float)value);
                }
                else if (value instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), (Boolean)value);
                }
            }
            editor.commit();
        }
    }

    public void success(Object o, Response response) {
        saveData((MapModel) o, response);
    }
}
