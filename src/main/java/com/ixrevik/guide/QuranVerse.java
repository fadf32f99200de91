package com.ixrevik.guide;

import org.json.JSONObject;

/**
 * Fills a QuranVerse card from one JSON object after Card.loadFromJson has set the shared fields,
 * including language. Surah and verse numbers and the total verse count are read with optInt, and
 * the text fields are copied only when non-empty. A display title is then built from these values.
 * getTypeName shows that title, falling back to the inherited label.
 */
public class QuranVerse extends Card {
    String location;
    String arabicText;
    String transliteration;
    int verseNo;
    String audio;
    String description;
    String about;
    String title;
    int surahNo;
    String surahName;
    int totalVerses;

    public QuranVerse() {
        type = CardTypes.ALQURAN;
    }

    @Override
    public void loadFromJson(JSONObject jsonObject) {
        super.loadFromJson(jsonObject);
        String fieldStr = jsonObject.optString("surah_name");
        if (fieldStr.length() != 0) {
            surahName = fieldStr;
        }
        // optInt returns 0 for a missing or non-numeric key, so the numbers read 0 then.
        surahNo = jsonObject.optInt("surahno_i");
        verseNo = jsonObject.optInt("verse_i");
        fieldStr = jsonObject.optString("description_ft");
        if (fieldStr.length() != 0) {
            description = fieldStr;
        }
        fieldStr = jsonObject.optString("about");
        if (fieldStr.length() != 0) {
            about = fieldStr;
        }
        fieldStr = jsonObject.optString("arabic_text");
        if (fieldStr.length() != 0) {
            arabicText = fieldStr;
        }
        fieldStr = jsonObject.optString("transliteration");
        if (fieldStr.length() != 0) {
            transliteration = fieldStr;
        }
        fieldStr = jsonObject.optString("location");
        if (fieldStr.length() != 0) {
            location = fieldStr;
        }
        totalVerses = jsonObject.optInt("total_verses");
        fieldStr = jsonObject.optString("audio");
        if (fieldStr.length() != 0) {
            audio = fieldStr;
        }
        // For example, surah 2 and verse 255 give " 2:255".
        String verseRef = " " + String.valueOf(surahNo) + ":" + String.valueOf(verseNo);
        // Language comes from Card.loadFromJson, which is why super runs first. For Arabic the
        // title is the surah name plus the reference, with no localized prefix.
        if ("ar".equals(language)) {
            title = surahName + verseRef;
        } else {
            // Other languages put the localized surah label and a space before the name, for
            // example the label, then the name, then " 2:255".
            title = AppContext.resources.getString(R.string.surah) + " " + surahName + verseRef;
        }
        // When an about value exists, it follows the title after ", ".
        if (about != null) {
            title += (", " + about);
        }
    }

    @Override
    public String getTypeName() {
        return title != null ? title : super.getTypeName();
    }
}
