/*
 * Saves the tasbeeh settings dialog into the owning card's current tab, then reloads that tab so
 * the card shows the new title, limit and alert.
 */
package com.ixrevik.guide;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ViewGroup;

class TasbeehSettingsListener implements DialogInterface.OnClickListener {

    final TasbeehCard owner;
    final ViewGroup dialogView;

    TasbeehSettingsListener(TasbeehCard owner, ViewGroup dialogView) {
        this.owner = owner;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences.Editor editor = AppContext.preferences.edit();

        String title = ((EditTextEx) dialogView.findViewById(R.id.title)).getText().toString().trim();
        // A blank title is stored as empty, which makes the card show its default title.
        editor.putString(owner.tabKey + "-title", title);

        String limitStr = ((EditTextEx) dialogView.findViewById(R.id.limit)).getText().toString().trim();
        int limit = 0;
        try {
            limit = Integer.parseInt(limitStr);
        } catch (Exception e) {
            // Empty or non-numeric input becomes 0, which stores "no limit"; a negative number is
            // not written, so the old limit stays.
            limit = 0;
        }
        if (limit >= 0) {
            editor.putInt(owner.tabKey + "-limit", limit);
        }

        boolean alert = ((SwitchEx) dialogView.findViewById(R.id.alert)).isChecked();
        editor.putBoolean(owner.tabKey + "-alert", alert);

        editor.commit();
        owner.setCurrentTab(owner.currentTab);
    }
}
