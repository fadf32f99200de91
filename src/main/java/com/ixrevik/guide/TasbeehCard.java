/*
 * A tasbeeh counter card with ten tabs, each keeping its own count, optional limit, alert switch
 * and title in shared preferences under "tasbeeh-tab<N>-" keys. setCurrentTab loads a tab into the
 * fields the card works on. Taps on the counter panel and the undo and reset menu items change the
 * count and write it back at once. The settings dialog saves new values through
 * TasbeehSettingsListener, which then reloads the tab. A circular progress image shows the count
 * over the limit when a limit is set, and reaching the limit plays the ringtone and vibration if
 * the tab's alert is on.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class TasbeehCard extends Card2 implements View.OnClickListener {
    /**
     * Preference key prefix of the shown tab; TasbeehSettingsListener reads it to save under the
     * same tab.
     */
    String tabKey;

    private TextViewEx titleView;
    private TextViewEx counterView;

    /**
     * The shown tab, numbered 1 to 10; it is 0 only before the first setCurrentTab, which tells
     * that call there is no previous tab to deselect.
     */
    int currentTab = 0;
    private int counter = 0;
    /**
     * A limit of 0 means no limit: no progress display and no alert.
     */
    private int limit = 0;
    private boolean alertEnabled = true;

    /**
     * Index i holds tab i + 1.
     */
    private ButtonEx[] tabButtons = new ButtonEx[10];

    private CircleProgressDrawable progressDrawable;

    public TasbeehCard(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        cardType = CardTypes.TASBEEH;

        inflate(this.getContext(), R.layout.card_tasbeeh, this);

        progressDrawable = new CircleProgressDrawable(AppUtils.dpToPx(5),
                AppContext.resources.getColor(R.color.grey), AppContext.resources.getColor(R.color.light_green_200));
        ImageView iv = (ImageView) findViewById(R.id.progress_bar);
        iv.setImageDrawable(progressDrawable);

        tabButtons[0] = (ButtonEx) findViewById(R.id.tab1);
        tabButtons[1] = (ButtonEx) findViewById(R.id.tab2);
        tabButtons[2] = (ButtonEx) findViewById(R.id.tab3);
        tabButtons[3] = (ButtonEx) findViewById(R.id.tab4);
        tabButtons[4] = (ButtonEx) findViewById(R.id.tab5);
        tabButtons[5] = (ButtonEx) findViewById(R.id.tab6);
        tabButtons[6] = (ButtonEx) findViewById(R.id.tab7);
        tabButtons[7] = (ButtonEx) findViewById(R.id.tab8);
        tabButtons[8] = (ButtonEx) findViewById(R.id.tab9);
        tabButtons[9] = (ButtonEx) findViewById(R.id.tab10);

        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setOnClickListener(this);
        }
        findViewById(R.id.counter_panel).setOnClickListener(this);

        titleView = (TextViewEx) findViewById(R.id.title);
        counterView = (TextViewEx) findViewById(R.id.counter);

        // Tab 1 is shown on creation.
        setCurrentTab(1);
    }

    private void updateCounterView() {
        counterView.setText(Integer.toString(counter));
        // Progress is redrawn only when there is a limit, and it is clamped to 0..1; for example,
        // 11 of 33 gives 0.333.
        if (limit > 0) {
            if (counter == 0) {
                progressDrawable.setProgress(0f);
            } else {
                float progress = (float) counter / (float) limit;
                if (progress < 0f) progress = 0f;
                if (progress > 1f) progress = 1f;
                progressDrawable.setProgress(progress);
            }
        }
    }

    private void playAlert() {
        if (alertEnabled) {
            AppUtils.playDefaultRingtone();
            AppUtils.vibrateDefault();
        }
    }

    final void setCurrentTab(int tab) {
        // Leaving a tab resets the title to the default text and clears the progress, so a tab
        // with no title or no limit does not keep the previous tab's.
        if (currentTab > 0) {
            tabButtons[currentTab - 1].setSelected(false);
            titleView.setText(AppContext.resources.getString(R.string.tasbeeh));
            progressDrawable.setProgress(0f);
        }
        currentTab = tab;
        tabButtons[currentTab - 1].setSelected(true);

        tabKey = "tasbeeh-tab" + Integer.toString(currentTab);

        counter = AppContext.preferences.getInt(tabKey + "-counter", 0);
        limit = AppContext.preferences.getInt(tabKey + "-limit", 0);
        alertEnabled = AppContext.preferences.getBoolean(tabKey + "-alert", true);

        String title = AppContext.preferences.getString(tabKey + "-title", "");
        if (title.length() > 0) {
            if (limit > 0) {
                // With a limit, the title gains it in brackets, for example "Morning (33)".
                title += " (" + Integer.toString(limit) + ")";
            }
            titleView.setText(title);
        }

        // A stored count above the limit, for example after the limit was lowered, is capped in
        // memory only; the stored value stays until the next write.
        if (limit > 0 && counter > limit) {
            counter = limit;
        }

        updateCounterView();
    }

    @Override
    protected void buildMenuItems() {
        super.buildMenuItems();
        // Menu ids 104 (undo), 103 (reset) and 101 (settings) are handled in onButtonPressed.
        menuItems.add(new FloatMenuItem(104, AppContext.resources.getString(R.string.mf_undo), AppContext.resources.getString(R.string.undo)));
        menuItems.add(new FloatMenuItem(103, AppContext.resources.getString(R.string.mf_reset), AppContext.resources.getString(R.string.reset)));
        menuItems.add(new FloatMenuItem(101, AppContext.resources.getString(R.string.mf_settings), AppContext.resources.getQuantityString(R.plurals.setting, 2)));
    }

    @Override
    public boolean onButtonPressed(int buttonId) {
        boolean handled = true;
        switch (buttonId) {
            case 101:
                showSettingsDialog();
                break;
            case 103:
                counter = 0;
                SharedPreferences.Editor editor = AppContext.preferences.edit();
                editor.putInt(tabKey + "-counter", counter);
                editor.commit();
                updateCounterView();
                break;
            case 104:
                // Undo at zero does nothing, so the count never goes below zero.
                if (counter > 0) {
                    counter--;
                    editor = AppContext.preferences.edit();
                    editor.putInt(tabKey + "-counter", counter);
                    editor.commit();
                    updateCounterView();
                }
                break;
            default:
                // Other ids go to the base card.
                handled = super.onButtonPressed(buttonId);
        }
        return handled;
    }

    public void showSettingsDialog() {
        ViewGroup dialogView = (ViewGroup) Layouts.inflateLayout(null, R.layout.dialog_tasbeeh_setting);
        String title = AppContext.preferences.getString(tabKey + "-title", "");
        if (title.length() > 0) {
            ((EditTextEx)dialogView.findViewById(R.id.title)).setText(title);
        }
        // Fields are filled only for values already set; otherwise they keep the layout's
        // defaults.
        if (limit > 0) {
            ((EditTextEx)dialogView.findViewById(R.id.limit)).setText(Integer.toString(limit));
        }
        if (alertEnabled) {
            ((SwitchEx)dialogView.findViewById(R.id.alert)).setChecked(true);
        }

        // OK hands the dialog view to TasbeehSettingsListener, which reads the fields back; cancel
        // discards them.
        new AlertDialog.Builder(AppContext.currentContext)
                .setTitle(R.string.tab_setting)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, new TasbeehSettingsListener(this, dialogView))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab1:
                setCurrentTab(1);
                break;
            case R.id.tab2:
                setCurrentTab(2);
                break;
            case R.id.tab3:
                setCurrentTab(3);
                break;
            case R.id.tab4:
                setCurrentTab(4);
                break;
            case R.id.tab5:
                setCurrentTab(5);
                break;
            case R.id.tab6:
                setCurrentTab(6);
                break;
            case R.id.tab7:
                setCurrentTab(7);
                break;
            case R.id.tab8:
                setCurrentTab(8);
                break;
            case R.id.tab9:
                setCurrentTab(9);
                break;
            case R.id.tab10:
                setCurrentTab(10);
                break;
            case R.id.counter_panel:
                // At or past the limit, a tap only alerts again and the count stays the same. For
                // example, with a limit of 33, the tap from 32 to 33 alerts, and later taps alert
                // without counting.
                if (limit > 0 && counter >= limit) {
                    playAlert();
                    break;
                }
                counter++;
                if (limit > 0 && counter == limit) {
                    playAlert();
                }
                // Each tap is committed right away, so the count survives restarts and tab
                // switches.
                SharedPreferences.Editor editor = AppContext.preferences.edit();
                editor.putInt(tabKey + "-counter", counter);
                editor.commit();
                updateCounterView();
                break;
            default:
                break;
        }

    }


}
