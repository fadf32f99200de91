/*
 * Fills an Association card from one JSON object. Card.loadFromJson runs first for the shared
 * fields and raw content. Then the name, description, organisation name, website and country keys
 * are read, and each is assigned only when optString yields a non-empty value, so absent keys
 * leave the field null. getTypeName shows the name when present and otherwise the inherited label.
 */
package com.ixrevik.guide;

import org.json.JSONObject;

public class Association extends Card {
    String name;
    String description;
    String orgName;
    String website;
    String country;
    String shortDescription;

    public Association() {
        type = CardTypes.CERTIFICATE;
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
        fieldStr = jsonObject.optString("org_name");
        if (fieldStr.length() != 0) {
            orgName = fieldStr;
        }
        fieldStr = jsonObject.optString("website");
        if (fieldStr.length() != 0) {
            website = fieldStr;
        }
        fieldStr = jsonObject.optString("country_i");
        if (fieldStr.length() != 0) {
            // The field holds the display name that LocaleUtils derives from the code, not the
            // code itself.
            country = LocaleUtils.getCountryName(fieldStr);
        }
        // This runs last so it sees the final description. shorten returns null for 400 characters
        // or fewer, which leaves shortDescription null.
        if (description != null) {
            shortDescription = shorten(description);
        }
    }

    @Override
    public String getTypeName() {
        return name != null ? name : super.getTypeName();
    }
}
