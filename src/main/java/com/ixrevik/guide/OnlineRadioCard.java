/*
 * Card that plays one channel from a list of internet radio streams through PlaybackService,
 * always using track id 160 for its stream. The channel list is a JSON array read from preferences
 * when the card is built, and the selected index is saved under a separate preference key. On
 * attach the card checks the index, shows the chosen channel and registers on the EventBus;
 * playback events then set the play button color and the status line until the card is detached.
 * The play and pause controls call PlaybackService, and the channel control opens a dialog whose
 * buttons switch, save and reload the channel.
 */
package com.ixrevik.guide;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineRadioCard extends Card2 implements View.OnClickListener {

    /**
     * Static, so all instances share them; each constructor overwrites both with the play button's
     * starting color and the deep_orange resource.
     */
    private static int defaultTextColor;
    private static int activeTextColor;

    private TextViewEx titleView;
    private TextViewEx countryView;
    private TextViewEx taglineView;
    private TextViewEx playView;
    private TextViewEx infoView;

    /**
     * Null until loadChannel finds a non-empty url; the play button does nothing while it is null.
     */
    private String streamUrl;
    /**
     * Stays null when the preference is missing or does not parse.
     */
    private JSONArray channels;
    int currentChannel;
    private boolean playing;
    android.support.v7.app.AlertDialog channelDialog;

    public OnlineRadioCard(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        cardType = CardTypes.ONLINE_RADIO;
        inflate(getContext(), R.layout.card_online_radio, this);

        // Parse failures are swallowed and leave channels null, which onAttachedToWindow handles
        // the same as an empty list.
        String jsonString = AppContext.preferences.getString("prefOnlineRadioChannel", null);
        if (jsonString != null) {
            try {
                channels = new JSONArray(jsonString);
            } catch (Exception e) {}
        }
        currentChannel = AppContext.preferences.getInt("prefOnlineRadioChannelCurrent", 0);

        titleView = (TextViewEx)findViewById(R.id.title);
        countryView = (TextViewEx)findViewById(R.id.country);
        taglineView = (TextViewEx)findViewById(R.id.tagline);
        playView = (TextViewEx)findViewById(R.id.play);
        infoView = (TextViewEx)findViewById(R.id.info);
        defaultTextColor = playView.getCurrentTextColor();
        activeTextColor = AppContext.resources.getColor(R.color.deep_orange);

        playView.setOnClickListener(this);
        findViewById(R.id.pause).setOnClickListener(this);
        findViewById(R.id.channel).setOnClickListener(this);
    }

    /**
     * Puts the card into the offline state with the generic title; loadChannel starts here so
     * fields from the previous channel do not linger.
     */
    private void resetViews() {
        titleView.setText(R.string.online_radio);
        countryView.setVisibility(GONE);
        taglineView.setVisibility(GONE);
        infoView.setText(R.string.offline);
        playView.setTextColor(defaultTextColor);
        streamUrl = null;
        playing = false;
    }

    final void loadChannel() {
        resetViews();
        // optJSONObject gives null for an out-of-range index or a non-object entry, and the card
        // then stays in the reset state. channels must be non-null here.
        JSONObject item = channels.optJSONObject(currentChannel);
        if (item != null) {
            String value;
            // optString returns an empty string for a missing key, so each length check skips
            // fields that are absent.
            value = item.optString("title");
            if (value.length() != 0) {
                titleView.setText(value);
            }
            value = item.optString("country");
            if (value.length() != 0) {
                countryView.setText(LocaleUtils.getCountryName(value));
                countryView.setVisibility(VISIBLE);
            }
            value = item.optString("tagline");
            if (value.length() != 0) {
                taglineView.setText(value);
                taglineView.setVisibility(VISIBLE);
            }
            value = item.optString("url");
            if (value.length() != 0) {
                streamUrl = value;
            }
        }
    }

    private View.OnClickListener channelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the index that showChannelDialog set on the button.
            int channelIndex = (int) view.getTag();
            if (channelIndex != currentChannel) {
                // The old stream is paused before switching; choosing the channel that is already
                // selected only closes the dialog.
                PlaybackService.pauseTrack(160);
                currentChannel = channelIndex;
                SharedPreferences.Editor editor = AppContext.preferences.edit();
                editor.putInt("prefOnlineRadioChannelCurrent", currentChannel);
                // commit writes synchronously, so the new index is stored before the channel is
                // reloaded.
                editor.commit();
                loadChannel();
            }
            channelDialog.dismiss();
        }
    };

    private void showChannelDialog() {
        RadioGroup radioGroup = new RadioGroup(AppContext.currentContext);
        radioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = AppUtils.dpToPx(24);
        radioGroup.setPadding(padding, padding, padding, 0);
        // Buttons are tagged with their index so channelClickListener can tell which one was
        // picked, and the current channel starts checked.
        ChannelRadioButton[] buttons = new ChannelRadioButton[channels.length()];
        for (int i = 0; i < channels.length(); i++) {
            buttons[i] = new ChannelRadioButton(AppContext.currentContext);
            JSONObject item = channels.optJSONObject(i);
            buttons[i].setText(item.optString("title"));
            buttons[i].setTag(i);
            if (currentChannel == i) {
                buttons[i].setChecked(true);
            }
            buttons[i].setOnClickListener(channelClickListener);
            radioGroup.addView(buttons[i]);
        }

        channelDialog = new android.support.v7.app.AlertDialog.Builder(AppContext.currentContext)
            .setTitle(R.string.channel)
            .setView(radioGroup)
            .setNegativeButton(R.string.cancel, null)
            .create();
        // channelClickListener dismisses through this field, so it holds the dialog while it is
        // showing and is cleared once it closes.
        channelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                channelDialog = null;
            }
        });
        channelDialog.show();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no channels the card stays in the reset state and returns before registering on the
        // EventBus.
        if (channels == null || channels.length() == 0) {
            resetViews();
            return;
        }
        // A saved index past the end of the list, such as 5 with 3 channels, falls back to 0 and
        // is saved.
        if (currentChannel >= channels.length()) {
            currentChannel = 0;
            SharedPreferences.Editor editor = AppContext.preferences.edit();
            editor.putInt("prefOnlineRadioChannelCurrent", currentChannel);
            editor.commit();
        }
        loadChannel();
        // From here until onDetachedFromWindow, onEventMainThread receives playback events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.channel:
                if (channels != null)
                    showChannelDialog();
                break;
            case R.id.play:
                if (streamUrl != null) {
                    // The connecting text stays until a playback event replaces it.
                    infoView.setText(R.string.connecting_dots);
                    PlaybackService.playTrack(streamUrl, 160);
                }
                break;
            case R.id.pause:
                PlaybackService.pauseTrack(160);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    // reacts only to events of this card's stream; states 3 and 4 count as offline
    public void onEventMainThread(PlaybackEvent event) {
        // Events for other track ids are not ignored: they reset this card to offline in the same
        // way as states 3 and 4.
        if (event.trackId != 160 || event.state == 3 || event.state == 4) {
            playView.setTextColor(defaultTextColor);
            playing = false;
            infoView.setText(R.string.offline);
        } else if (event.state == 5) {
            // A state-5 event with zero progress changes nothing; the active color is set on the
            // first non-zero update only, and later updates just refresh the time.
            if (event.progress != 0) {
                infoView.setText(PlaybackService.formatTime(event.progress));
                if (!playing) {
                    playView.setTextColor(activeTextColor);
                    playing = true;
                }
            }
        } else if (event.state == 0) {
            playView.setTextColor(defaultTextColor);
            playing = false;
            infoView.setText(R.string.error);
        }  else if (event.state == 2) {
            playView.setTextColor(activeTextColor);
            playing = true;
            infoView.setText(R.string.connected);
        }
    }
}
