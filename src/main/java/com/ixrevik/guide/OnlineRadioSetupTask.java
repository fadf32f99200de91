/*
 * Update step 124 runs in three parts, in order: it wipes all preferences, pins the default home
 * cards, then stores a default list of online radio channels and pins the radio card. Each part
 * ends by posting (124, n), where n is the number of parts done, and UpdateManager saves that
 * value and uses it to pick the next part.
 */
package com.ixrevik.guide;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineRadioSetupTask implements UpdateStep {

    private void clearPreferences() {
        // clears all preferences
        SharedPreferences.Editor editor = AppContext.preferences.edit();
        editor.clear();
        editor.commit();
        // The wipe also removes saved update progress, so the progress posted here is written
        // after the clear and survives it.
        UpdateManager.postEvent(getId(), 1);
    }

    private void addDefaultHomePins() {
        CardTypes.addHomePin(CardTypes.QUICK_SEARCH.name, false);
        CardTypes.addHomePin(CardTypes.PRAYER_TIME.name, true);
        UpdateManager.postEvent(getId(), 2);
    }

    private void addDefaultRadioChannels() {
        // Each row holds a title, tagline, country code and stream address, in that order.
        String channels[][] = {
                {"IKIM fm", "Pilihan Utama Anda", "MY", "http://50.7.96.210:8285"},
                {"Radio Rodja 756am", "Menebar cahaya sunnah", "ID", "http://live2.radiorodja.com:80"},
                {"Radio Fajri", "Suara Kebangkitan Islam", "ID", "http://radio.fajrifm.com:7160"},
                {"Radio Islam International", "The world is our community", "ZA", "http://216.224.162.134:8000"},
                {"Islam2Day", "#1 Australian Islamic Internet Radio Station", "AU", "http://www.islam2day.tv:3000"},
                {"Dengar AlQuran", "Terjemahan Al-Quran Bahasa Melayu", "MY", "http://206.190.131.100:9932"},
                {"2MFM", "Muslim Community Radio Australia", "AU", "http://www.2mfm.org.au:8000/live"}
        };

        try {
            JSONArray list = new JSONArray();
            for (int i=0; i<channels.length; i++) {
                JSONObject item = new JSONObject();
                item.put("title", channels[i][0]);
                // A null tagline leaves that key out of the channel's object.
                if (channels[i][1] != null) {
                    item.put("tagline", channels[i][1]);
                }
                item.put("country", channels[i][2]);
                item.put("url", channels[i][3]);
                list.put(item);
            }
            SharedPreferences.Editor editor = AppContext.preferences.edit();
            // The channel list is kept as one JSON array string of objects with these four keys.
            editor.putString("prefOnlineRadioChannel", list.toString());
            editor.commit();
        } catch (Exception e) {
            UpdateManager.showToast(R.string.unable_to_add_channels);
            // On failure neither the radio pin nor the progress is written, so this part runs
            // again on the next update check.
            return;
        }

        CardTypes.addHomePin(CardTypes.ONLINE_RADIO.name, true);

        UpdateManager.postEvent(getId(), 3);
    }

    @Override
    public int getId() {
        return 124;
    }

    @Override
    public int getMaxStep() {
        return 3;
    }

    public void execute(int step) {
        switch (step) {
            case 0: clearPreferences();
                break;
            case 1: addDefaultHomePins();
                break;
            case 2: addDefaultRadioChannels();
                break;
            default:
                break;
        }
    }
}
