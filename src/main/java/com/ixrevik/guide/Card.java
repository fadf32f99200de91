/*
 * Shared base for every card kind. loadFromJson pulls the common fields and keeps the whole JSON
 * text in content, and each subclass calls it before reading its own keys. save writes that
 * content to the card table under the id and type name, first requesting any image files missing
 * under /media/card_img. delete removes the row and, only if a row was removed, the local image
 * files. splitPairs and shorten are helpers the subclasses use for delimited lists and preview
 * text.
 */
package com.ixrevik.guide;

import android.content.ContentValues;

import java.io.File;

import org.json.JSONObject;

public abstract class Card extends CardItem {

    /**
     * Each entry comes from splitPairs. Its first element is the file name used for lookup,
     * download and deletion.
     */
    String[][] images;

    String query;
    String coordinates;
    String language;
    String tag;
    String supertag;
    String content;

    /**
     * org.json optString returns an empty string for a missing key, so each length check leaves
     * the field untouched when the key is absent or empty.
     */
    public void loadFromJson(JSONObject jsonObject) {
        String docId = jsonObject.optString("id");
        if (docId.length() != 0) {
            id = docId;
        }
        String languageCode = jsonObject.optString("language_i");
        if (languageCode.length() != 0) {
            language = languageCode;
        }
        String searchQuery = jsonObject.optString("query");
        if (searchQuery.length() != 0) {
            query = searchQuery;
        }
        String coord = jsonObject.optString("coord_ll");
        if (coord.length() != 0) {
            coordinates = coord;
        }
        String imagesStr = jsonObject.optString("images");
        if (imagesStr.length() != 0) {
            images = splitPairs(imagesStr);
        }
        String tagToks = jsonObject.optString("tag_tok");
        if (tagToks.length() != 0) {
            tag = tagToks;
        }
        String supertagToks = jsonObject.optString("supertag_tok");
        if (supertagToks.length() != 0) {
            supertag = supertagToks;
        }
        // The full JSON text is kept so that insert can persist it as the row's content.
        content = jsonObject.toString();
    }

    @Override
    public boolean save() {
        // A plain save passes no folder, so no folder column is written.
        return insert(null);
    }

    @Override
    public boolean delete() {
        // The match is on both type name and id, so a row with the same id under another card type
        // is left alone.
        int ret = DatabaseProvider.getInstance().getDatabase().delete("card",
                "cardtype = ? AND id = ?", new String[] {type.name, id});
        // Image files are removed only after a row was actually deleted, and a file that cannot be
        // found is skipped.
        if (ret > 0) {
            if (images != null) {
                for (int i = 0; i < images.length; i++) {
                    File file = FileUtils.findExistingFile("/media/card_img", images[i][0]);
                    if (file != null) {
                        file.delete();
                    }
                }
            }
            return true;
        }
        return false;
    }

    // Entries are separated by "|1", the fields of an entry by "|2".
    protected String[][] splitPairs(String pairsStr) {
        // The pipe is escaped because split takes a regex. For example, "a.jpg|2Cap|1b.jpg" gives
        // [["a.jpg","Cap"],["b.jpg"]], and split drops trailing empty pieces.
        String[] parts = pairsStr.split("\\|1");
        String[][] pairs = new String[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            pairs[i] = parts[i].split("\\|2");
        }
        return pairs;
    }

    // Cuts text longer than 400 characters at the next space and appends " ...";
    // returns null when no shortened form is needed or possible.
    public String shorten(String text) {
        text = text.trim();
        if (!text.isEmpty() && text.length() > 400) {
            StringBuilder sb = new StringBuilder(text);
            // The search starts at index 400, so the cut lands on the first space at or after it.
            // For example, 500 characters with a space at 403 give the first 403 characters plus "
            // ...", 407 characters in total.
            int spaceIndex = sb.indexOf(" ", 400);
            if (spaceIndex != -1) {
                return sb.insert(spaceIndex, " ...").substring(0, spaceIndex + 4);
            }
        }
        return null;
    }

    /**
     * The folder column is written only when folder is non-null.
     */
    protected boolean insert(String folder) {
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                File f = FileUtils.findExistingFile("/media/card_img", images[i][0]);
                if (f == null) {
                    // The URL is the base read from the addresses preferences plus the file name.
                    // When the download succeeds, the file is moved into /media/card_img under its
                    // own name.
                    new DownloadProgressHandler(AppContext.addresses.getString("prefImageUrl", "http://www.cardguide.example/doc/img/") + images[i][0], null, 0, new DownloadCallback() {
                            @Override
                            public void onFileDownloaded(File file, String name) {
                                if (file != null) {
                                    file.renameTo(FileUtils.prepareFile("/media/card_img", file.getName()));
                                }
                            }

                            // A failed download is ignored, and the row below is still written.
                            @Override
                            public void onDownloadFailed(Exception ex) {}
                        });
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("id", this.id);
        values.put("cardtype", this.type.name);
        // lang is written as an empty string when no language was loaded.
        values.put("lang", language != null ? language : "");
        values.put("content", content);
        if (folder != null) {
            values.put("folder", folder);
        }
        // SQLiteDatabase.replace inserts the row, replacing any row that conflicts on a unique
        // constraint. It returns -1 on error, which becomes false.
        long ret = DatabaseProvider.getInstance().getDatabase().replace("card", null, values);
        if (ret != -1) {
            return true;
        }
        return false;
    }
}
