/*
 * Fills a Service2 card from one JSON object. The shared Card fields load first, then name,
 * description, website, email, phone, location and country are copied only from non-empty values,
 * with the country code converted to a display name by LocaleUtils. The short description is
 * derived after all reads. getTypeName returns the name when one was read and otherwise the
 * inherited label.
 */
package com.ixrevik.guide;

import org.json.JSONObject;

public class Service2 extends Card {
    String name;
    String description;
    String shortDescription;
    String website;
    String email;
    String phone;
    String country;
    String location;

    public Service2() {
        type = CardTypes.PLACE;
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
        fieldStr = jsonObject.optString("website");
        if (fieldStr.length() != 0) {
            website = fieldStr;
        }
        fieldStr = jsonObject.optString("email");
        if (fieldStr.length() != 0) {
            email = fieldStr;
        }
        fieldStr = jsonObject.optString("phone");
        if (fieldStr.length() != 0) {
            phone = fieldStr;
        }
        fieldStr = jsonObject.optString("location");
        if (fieldStr.length() != 0) {
            // Location is kept as the raw string. Only the country is localized.
            location = fieldStr;
        }
        fieldStr = jsonObject.optString("country_i");
        if (fieldStr.length() != 0) {
            country = LocaleUtils.getCountryName(fieldStr);
        }
        // This is skipped without a description, and shorten may still return null for short text.
        if (description != null) {
            shortDescription = shorten(description);
        }
    }

    @Override
    public String getTypeName() {
        return name != null ? name : super.getTypeName();
    }
}
