/*
 * Card for a Quran verse that can also play the verse's recitation. On attach it sets an Arabic or
 * Latin typeface by the verse's language and binds the title, Arabic text, transliteration and
 * description. A menu item with id 200 plays the verse's mp3 from local storage. If the file is
 * missing, it downloads the file, moves it into the media folder and then plays it.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import java.io.File;

public class QuranAudioCard extends BaseCard {

    /**
     * Shared by all instances and filled by the first card built.
     */
    private static Typeface arabicTypeface;
    private static Typeface latinTypeface;
    private TextViewEx nameView;
    private TextViewEx arabicView;
    private TextViewEx transliterationView;
    private TextViewEx descriptionView;

    public QuranAudioCard(Context context) {
        super(context);
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {

        cardType = CardTypes.ALQURAN;

        inflate(getContext(), R.layout.card_alquran, this);

        nameView = (TextViewEx)findViewById(R.id.name);
        arabicView = (TextViewEx)findViewById(R.id.arabic_text);
        transliterationView = (TextViewEx)findViewById(R.id.transliteration);
        descriptionView = (TextViewEx)findViewById(R.id.description);

        if(arabicTypeface == null) {
            arabicTypeface = FontLoader.getTypefaceByCode(FontLoader.AdobeArabic);
        }

        if(latinTypeface == null) {
            // Captured from the layout before onAttachedToWindow changes nameView's typeface, so a
            // later Latin verse can restore it.
            latinTypeface = nameView.getTypeface();
        }
    }

    private void playFile(File file) {

        PlaybackService.playTrack(file.getAbsolutePath(), 0);
    }

    /**
     * Synchronized on the card, so calls on one card run one at a time; a started download
     * continues after the method returns.
     */
    private synchronized void playAudio(final String verseKey) {

        // Looks for verseKey.mp3 in the media sub-directory, external storage first, before
        // downloading.
        File file = FileUtils.findExistingFile("/media/alquran/ghamidi", verseKey + ".mp3");
        if(file == null) {
            // The base comes from the prefAudioUrl preference, with a fallback, and verseKey.mp3
            // is appended directly, so the base must end with a slash.
            String url = AppContext.addresses.getString("prefAudioUrl", "http://audio.example/static/audio/alquran/ghamidi/") + verseKey + ".mp3";
            new DownloadProgressHandler(url, null, 2, new DownloadCallback() {
                @Override
                public void onFileDownloaded(File file, String url) {

                    if (file != null) {
                        // The download is moved onto a freshly prepared path and then looked up
                        // again by name; playback happens only if findExistingFile finds it there.
                        file.renameTo(FileUtils.prepareFile("/media/alquran/ghamidi", file.getName()));

                        File mediaFile = FileUtils.findExistingFile("/media/alquran/ghamidi", verseKey + ".mp3");
                        if(mediaFile != null) {
                            QuranAudioCard.this.playFile(mediaFile);
                        }
                    }
                }

                @Override
                public void onDownloadFailed(Exception error) {
                }
            });

        }
        else {
            playFile(file);
        }
    }

    @Override
    protected void buildMenuItems() {
        super.buildMenuItems();
        menuItems.add(new FloatMenuItem(200, AppContext.resources.getString(R.string.mf_audiotrack), AppContext.resources.getString(R.string.play_audio),
                AppContext.resources.getColor(R.color.deep_orange)));
    }

    @Override
    public boolean onButtonPressed(int buttonId) {

        boolean handled = false;

        switch (buttonId)
        {
            case 200: // play audio
            {
                QuranVerse verse = (QuranVerse)card;
                // A verse without audio still counts as handled, so the press is consumed without
                // any effect.
                if(verse.audio != null) {
                    playAudio(verse.audio);
                }
                handled = true;
                break;
            }
            default:
                handled = super.onButtonPressed(buttonId);
                break;
        }

        return handled;
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        QuranVerse verse = (QuranVerse)card;

        // language must be non-null; only the exact value ar selects the Arabic typeface for the
        // name and description.
        if(verse.language.equals("ar")) {
            nameView.setTypeface(arabicTypeface);
            descriptionView.setTypeface(arabicTypeface);
        }
        else {
            nameView.setTypeface(latinTypeface);
            descriptionView.setTypeface(latinTypeface);
        }

        bindText(nameView, verse.title);
        bindText(arabicView, verse.arabicText);
        bindText(transliterationView, verse.transliteration);
        bindText(descriptionView, verse.description);
    }
}
