/*
 * Fills a Charity card from one JSON object. The shared Card fields load first, then name,
 * description, organisation name, tagline, website and country are copied only when their values
 * are non-empty, with the country code converted to a display name. The short description is
 * derived after every read, and getTypeName returns the name or, failing that, the inherited
 * label.
 */
package com.ixrevik.guide;

import org.json.JSONObject;

public class Charity extends Card {
    String name;
    String description;
    String orgName;
    String tagline;
    String shortDescription;
    String website;
    String country;

    public Charity() {
        type = CardTypes.BRAND;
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
        fieldStr = jsonObject.optString("tagline");
        if (fieldStr.length() != 0) {
            tagline = fieldStr;
        }
        fieldStr = jsonObject.optString("website");
        if (fieldStr.length() != 0) {
            website = fieldStr;
        }
        fieldStr = jsonObject.optString("country_i");
        if (fieldStr.length() != 0) {
            // This stores the localized country name, not the raw code.
            country = LocaleUtils.getCountryName(fieldStr);
        }
        // shorten returns null for text of 400 characters or less after trimming.
        if (description != null) {
            shortDescription = shorten(description);
        }
    }

    @Override
    public String getTypeName() {
        return name != null ? name : super.getTypeName();
    }
}
