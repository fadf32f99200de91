/*
 * Handles the backend's reply to an account registration started by AccountRegisterTask. On
 * success it records the account as registered and reports the task's only part as done; on
 * failure it only shows the error text.
 */
package com.ixrevik.guide;

import android.content.SharedPreferences;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class AccountRegisterCallback implements Callback {

    final AccountRegisterTask task;

    AccountRegisterCallback(AccountRegisterTask task) {
        this.task = task;
    }

    public void onRegistered(Response body, Response response) {
        SharedPreferences.Editor editor = AppContext.preferences.edit();
        editor.putBoolean("prefAccountRegistered", true);
        editor.commit();
        // Posting (125, 1) marks update step 125 as finished, which lets the update sequence move
        // on.
        UpdateManager.postEvent(task.getId(), 1);
    }

    @Override
    public void failure(RetrofitError error) {
        UpdateManager.showToast(error.getMessage());
    }

    @Override
    public void success(Object o, Response response) {
        onRegistered((Response)o, response);
    }
}
