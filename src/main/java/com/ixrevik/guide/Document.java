/*
 * Fills a Document card from one JSON object. The shared Card fields load first, then name and
 * description are copied when non-empty, links are split into |1-separated entries of |2-separated
 * fields, and a short description is derived last. getTypeName prefers the name.
 */
package com.ixrevik.guide;

import org.json.JSONObject;

public class Document extends Card {

    String name;
    String description;
    String[][] links;
    String shortDescription;

    public Document() {
        type = CardTypes.POST;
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
        fieldStr = jsonObject.optString("links");
        if (fieldStr.length() != 0) {
            // An entry with no |2 becomes a one-element array.
            links = splitPairs(fieldStr);
        }
        if (description != null) {
            shortDescription = shorten(description);
        }
    }

    @Override
    public String getTypeName() {
        return name != null ? name : super.getTypeName();
    }
}
