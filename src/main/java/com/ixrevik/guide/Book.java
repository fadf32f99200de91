/*
 * Fills a Book card from one JSON object after Card.loadFromJson has set the shared fields. Name,
 * description, author, collection and book title are copied only when their keys hold non-empty
 * values, and a short description is derived from the description at the end. getTypeName returns
 * the name, falling back to the inherited label when none was read.
 */
package com.ixrevik.guide;

import org.json.JSONObject;

public class Book extends Card {
    String name;
    String description;
    String shortDescription;
    String author;
    String collection;
    String bookTitle;

    public Book() {
        type = CardTypes.HADITH;
    }

    @Override
    public void loadFromJson(JSONObject jsonObject) {
        super.loadFromJson(jsonObject);
        String fieldStr = jsonObject.optString("name_ft");
        if (fieldStr.length() != 0) {
            name = fieldStr;
        }
        fieldStr = jsonObject.optString("description_ft");
        if (fieldStr.length() != 0) {
            description = fieldStr;
        }
        fieldStr = jsonObject.optString("author_tok");
        if (fieldStr.length() != 0) {
            author = fieldStr;
        }
        fieldStr = jsonObject.optString("collection_lc");
        if (fieldStr.length() != 0) {
            collection = fieldStr;
        }
        fieldStr = jsonObject.optString("book_ft");
        if (fieldStr.length() != 0) {
            bookTitle = fieldStr;
        }
        // shorten gives null when the trimmed text is 400 characters or less, or has no space at
        // or after index 400.
        if (description != null) {
            shortDescription = shorten(description);
        }
    }

    @Override
    public String getTypeName() {
        return name != null ? name : super.getTypeName();
    }
}
