/*
 * Registers the device's account with the backend as update step 125, which has one part. The task
 * only sends the request; AccountRegisterCallback reports completion later.
 */
package com.ixrevik.guide;

import android.content.SharedPreferences;

public class AccountRegisterTask implements UpdateStep {

    private void registerAccount() {
        // reset prefAccountProvider
        SharedPreferences.Editor editor = AppContext.preferences.edit();
        editor.remove("prefAccountProvider");
        editor.commit();

        UpdateManager.showLongToast(R.string.registering_account);
        String account = AccountStore.getAccountName();
        // With no account name, only a failure toast is shown and no progress is posted, so the
        // step stays pending and runs again on the next update check.
        if (account == null) {
            UpdateManager.showToast(R.string.register_fail);
        } else {
            String deviceId = AppUtils.getAndroidId();
            String password = AccountStore.getPassword();
            // A null or empty stored password falls back to the device id.
            if (password == null || password.length() < 1) {
                password = deviceId;
            }
            Api.getBackendApi().accessRegister(AppUtils.getAppVersionCode(), account, deviceId, password,
                    AccountStore.getDisplayName(), new AccountRegisterCallback(this));
        }
    }

    @Override
    public int getId() {
        return 125;
    }

    @Override
    public int getMaxStep() {
        return 1;
    }

    public void execute(int step) {
        switch (step) {
            case 0:
                registerAccount();
                break;
            default:
                break;
        }
    }
}
