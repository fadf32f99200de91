/*
 * Shows one day's prayer times on a card, highlights the prayer slot now in progress and names the
 * next prayer, with a countdown when it is under an hour away. Times are recomputed through
 * PrayerAlert.computePrayerTimes whenever a LocationHolder event arrives. The card listens on the
 * default EventBus only while attached to a window. A GeocodeResult event fills the location line.
 * A settings menu item opens a dialog where tapping a prayer cycles its alert mode, which is saved
 * in shared preferences.
 */
package com.ixrevik.guide;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

public class PrayerTimeCard extends Card2 implements View.OnClickListener {
    private TextViewEx dateView;
    private TextViewEx infoView, locationView;
    private TextViewEx fajrView, dhuhrView, asrView, maghribView, ishaView, sunriseView;

    public PrayerTimeCard(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Must run before any handler, since it binds every view the handlers write to and captures
     * the base colors; defaultColor and timeColor are whatever the layout gives infoView and
     * fajrView.
     */
    private void init(Context context, AttributeSet attrs) {
        cardType = CardTypes.PRAYER_TIME;
        inflate(getContext(), R.layout.card_prayer_time, this);
        infoView = (TextViewEx) findViewById(R.id.info);
        dateView = (TextViewEx) findViewById(R.id.date);
        locationView = (TextViewEx) findViewById(R.id.location);

        fajrView = (TextViewEx) findViewById(R.id.fajr);
        sunriseView = (TextViewEx) findViewById(R.id.sunrise);
        dhuhrView = (TextViewEx) findViewById(R.id.dhuhr);
        asrView = (TextViewEx) findViewById(R.id.asr);
        maghribView = (TextViewEx)findViewById(R.id.maghrib);
        ishaView = (TextViewEx)findViewById(R.id.isha);

        defaultColor = infoView.getCurrentTextColor();
        amberColor = AppContext.resources.getColor(R.color.amber_600);
        timeColor = fajrView.getCurrentTextColor();
        greenColor = AppContext.resources.getColor(R.color.green_600);

        // The Hijri date is set only here, not when the times are recomputed.
        dateView.setText(HijriCalendar.formatHijriDate(null, true));
    }

    /**
     * Steps the saved mode 0, 1, 2, 3 and back to 0: a stored 3 gives pref 4, which fails the
     * check and leaves alertMode at 0. The key is built from the view's tag, so it only matches
     * the keys read in showSettingsDialog when the tag is Fajr, Dhuhr, Asr, Maghrib or Isha.
     */
    private void cycleAlertMode(View v) {
        int alertMode = 0;
        String key = "prefPrayTimeAdhan" + v.getTag();
        int pref = AppContext.preferences.getInt(key, 0) + 1;
        if (pref <= 3) alertMode = pref;
        SharedPreferences.Editor editor = AppContext.preferences.edit();
        editor.putInt(key, alertMode);
        editor.commit();
        setAlertIcon(v, alertMode, true);
    }

    /**
     * Maps mode 1 to vibrate, 2 to alarm, 3 to adhan and any other value to the block glyph and
     * none label. The view must be a ViewGroup whose child at index 1 is a TextViewEx, which gets
     * the glyph; showToast is false while the dialog is first filled, so opening it stays silent.
     */
    private void setAlertIcon(View v, int alertMode, boolean showToast) {
            String iconGlyph;
            String toast;
            switch (alertMode) {
                case 1:
                    iconGlyph = AppContext.resources.getString(R.string.mf_vibration);
                    toast = AppContext.resources.getString(R.string.vibrate);
                    break;
                case 2:
                    iconGlyph = AppContext.resources.getString(R.string.mf_access_alarm);
                    toast = AppContext.resources.getString(R.string.alarm);
                    break;
                case 3:
                    iconGlyph = AppContext.resources.getString(R.string.mf_adhan);
                    toast = AppContext.resources.getString(R.string.adhan);
                    break;
                default:
                    iconGlyph = AppContext.resources.getString(R.string.mf_block);
                    toast = AppContext.resources.getString(R.string.none);
                    break;
            }
        ViewGroup vg = (ViewGroup)v;
        TextViewEx tv = (TextViewEx)vg.getChildAt(1);
            tv.setText(iconGlyph);
            if (showToast) AppUtils.showToast(toast, false);
    }

    /**
     * Each of the five alert rows shows its stored mode and sends clicks to onClick, which cycles
     * that row. The dialog has only a close button because each tap is already saved by
     * cycleAlertMode.
     */
    private void showSettingsDialog() {
        ViewGroup vg = (ViewGroup) Layouts.inflateLayout(null, R.layout.dialog_prayer_time_setting);
        View v = vg.findViewById(R.id.alert_fajr);
        setAlertIcon(v, AppContext.preferences.getInt("prefPrayTimeAdhanFajr", 0), false);
        v.setOnClickListener(this);

        v = vg.findViewById(R.id.alert_dhuhr);
        setAlertIcon(v, AppContext.preferences.getInt("prefPrayTimeAdhanDhuhr", 0), false);
        v.setOnClickListener(this);

        v = vg.findViewById(R.id.alert_asr);
        setAlertIcon(v, AppContext.preferences.getInt("prefPrayTimeAdhanAsr", 0), false);
        v.setOnClickListener(this);

        v = vg.findViewById(R.id.alert_maghrib);
        setAlertIcon(v, AppContext.preferences.getInt("prefPrayTimeAdhanMaghrib", 0), false);
        v.setOnClickListener(this);

        v = vg.findViewById(R.id.alert_isha);
        setAlertIcon(v, AppContext.preferences.getInt("prefPrayTimeAdhanIsha", 0), false);
        v.setOnClickListener(this);

        new AlertDialog.Builder(AppContext.currentContext)
                .setTitle(R.string.alert)
                .setView(vg)
                .setNegativeButton(R.string.close, null)
                .create().show();
    }

    @Override
    protected void buildMenuItems() {
        super.buildMenuItems();
        // Id 101 must match the case in onButtonPressed that opens the settings dialog.
        menuItems.add(new FloatMenuItem(
                101,
                AppContext.resources.getString(R.string.mf_settings),
                AppContext.resources.getQuantityString(R.plurals.setting, 2)));
    }

    @Override
    public boolean onButtonPressed(int buttonId) {
        boolean ret;
        switch (buttonId) {
            case 101:
                showSettingsDialog();
                ret = true;
                break;
            default:
                ret = super.onButtonPressed(buttonId);
                break;
        }
        return ret;
    }

    @Override
    protected void onAttachedToWindow() {
        // Each attach starts clean: the location line stays hidden until a GeocodeResult arrives,
        // and the amber and green that onEventMainThread may have set go back to the base colors.
        // sunriseView is never recolored, so it is not reset.
        super.onAttachedToWindow();
        locationView.setVisibility(View.GONE);
        infoView.setTextColor(defaultColor);
        fajrView.setTextColor(timeColor);
        dhuhrView.setTextColor(timeColor);
        asrView.setTextColor(timeColor);
        maghribView.setTextColor(timeColor);
        ishaView.setTextColor(timeColor);
        // Fills the times at once, before registering below; onDetachedFromWindow unregisters.
        onEventMainThread(new LocationHolder());
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_fajr:
            case R.id.alert_asr:
            case R.id.alert_dhuhr:
            case R.id.alert_isha:
            case R.id.alert_maghrib:
                cycleAlertMode(v);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills the six time views, then picks the current and next slot. EventBus calls this on the
     * main thread, which the view updates need; onAttachedToWindow also calls it directly.
     */
    public void onEventMainThread(LocationHolder locationHolder) {
        Location location = locationHolder.location;
        CountryUtils.fetchCountryCode(location.getLatitude(), location.getLongitude());
        // The same Calendar gives both the date for the computation and the hour and minute
        // compared below, so both refer to one moment.
        Calendar cal = Calendar.getInstance();
        PrayerTimes times = PrayerAlert.computePrayerTimes(cal, location);

        fajrView.setText(times.fajrText());
        sunriseView.setText(times.sunriseText());
        dhuhrView.setText(times.dhuhrText());
        asrView.setText(times.asrText());
        maghribView.setText(times.maghribText());
        ishaView.setText(times.ishaText());

        // show next prayer time
        int[][] clock = new int[][]{
                new int[]{times.fajr[0], times.fajr[1]},
                new int[]{times.dhuhr[0], times.dhuhr[1]},
                new int[]{times.asr[0], times.asr[1]},
                new int[]{times.maghrib[0], times.maghrib[1]},
                new int[]{times.isha[0], times.isha[1]}
        };
        // check in which slot are we now
        int currentSlot = -1;
        int nextSlot = -1;
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        int currentMinute = cal.get(Calendar.MINUTE);
        // Slots are in day order: fajr, dhuhr, asr, maghrib and isha; sunrise is not a slot.
        // currentSlot ends at the last slot at or before now, or -1 before fajr. At 13:30, with
        // dhuhr at 13:15 and asr at 16:40, it gives 1.
        for (int i = 0; i < clock.length; i++) {
            int[] timing = clock[i];
            if (currentHour < timing[0] || (currentHour == timing[0] && currentMinute < timing[1])) {
                break;
            } else if (currentHour == timing[0] && currentMinute == timing[1]) {
                currentSlot = i; // now
                nextSlot = i;
                break;
            } else {
                currentSlot = i;
                nextSlot = i;
            }
        }
        // check how many of minutes to next prayer
        String prefix = "";
        // Also runs for -1, which compares against fajr; after isha (slot 4) there is no
        // countdown. At 16:20 with asr at 16:40, currentSlot is 1 and minutesToNext is 1000 - 980
        // = 20. The prefix then gets the in string, 20 and the short minute string, and nextSlot
        // becomes 2. Amber is not used, since 20 is over 15.
        if (currentSlot < clock.length - 1) {
            int[] nextTiming = clock[currentSlot + 1];
            int minutesToNext = nextTiming[0] * 60 + nextTiming[1] - (currentHour * 60 + currentMinute);
            if (minutesToNext < 60) {
                prefix = AppContext.resources.getString(R.string.in).toLowerCase() + " " + Integer.toString(minutesToNext) + " " + AppContext.resources.getString(R.string.short_minute_).toLowerCase();
                nextSlot = currentSlot + 1;
                if (minutesToNext <= 15) {
                    infoView.setTextColor(amberColor);
                }
            }
        }
        // With no countdown, the time before fajr shows fajr with the soon string; otherwise the
        // current slot's prayer is shown with the now string.
        if (prefix.length() < 1) {
            if (currentSlot == -1) {
                prefix = AppContext.resources.getString(R.string.soon).toLowerCase();
                nextSlot = 0;
            } else {
                prefix = AppContext.resources.getString(R.string.now).toLowerCase();
            }
        }

        String nextPrayer = "";
        switch (nextSlot) {
            case 0:
                nextPrayer = AppContext.resources.getString(R.string.fajr).toUpperCase();
                break;
            case 1:
                nextPrayer = AppContext.resources.getString(R.string.dhuhr).toUpperCase();
                break;
            case 2:
                nextPrayer = AppContext.resources.getString(R.string.asr).toUpperCase();
                break;
            case 3:
                nextPrayer = AppContext.resources.getString(R.string.maghrib).toUpperCase();
                break;
            case 4:
                nextPrayer = AppContext.resources.getString(R.string.isha).toUpperCase();
                break;
        }
        infoView.setText(nextPrayer + " " + prefix);

        // highlight now prayer time
        TextViewEx tv = null;
        // The current slot's view turns green; before fajr nothing is highlighted.
        switch (currentSlot) {
            case 0: tv = fajrView; break;
            case 1: tv = dhuhrView; break;
            case 2: tv = asrView; break;
            case 3: tv = maghribView; break;
            case 4: tv = ishaView; break;
        }
        if (tv != null) {
            tv.setTextColor(greenColor);
        }
    }

    /**
     * On error nothing changes, and the location line stays hidden. Otherwise it saves the country
     * code and joins sub-locality, locality and country name, adding a comma only when text
     * already precedes; with no sub-locality the line starts at the locality.
     */
    public void onEventMainThread(GeocodeResult geocodeResult) {
        if (geocodeResult.error == null) {
            CountryUtils.storeCountryCode(geocodeResult.address.getCountryCode());
            String loc = geocodeResult.address.getSubLocality();
            if (loc == null) {
                loc = "";
            }
            loc += loc.length() > 0 ? ", " + geocodeResult.address.getLocality() : geocodeResult.address.getLocality();
            loc += loc.length() > 0 ? ", " + geocodeResult.address.getCountryName() : geocodeResult.address.getCountryName();
            locationView.setText(loc);
            locationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so all cards share them and the last card to run init sets them.
     */
    private static int defaultColor;
    private static int amberColor;
    private static int timeColor;
    private static int greenColor;
}
