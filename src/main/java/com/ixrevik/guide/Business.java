/*
 * Fills a Business card from one JSON object. The shared Card fields load first, then name,
 * description, category, website, email, phone and country are copied only from non-empty values.
 * The country code is turned into a display name through LocaleUtils. The short description is
 * computed after all reads, and getTypeName prefers the name over the inherited label.
 */
package com.ixrevik.guide;

import org.json.JSONObject;

public class Business extends Card {
    String name;
    String description;
    String shortDescription;
    String website;
    String email;
    String phone;
    String country;
    String category;

    public Business() {
        type = CardTypes.CLASSIFIED;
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
        fieldStr = jsonObject.optString("category_i");
        if (fieldStr.length() != 0) {
            // The category is stored exactly as read, with no lookup or translation, unlike the
            // country below.
            category = fieldStr;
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
        fieldStr = jsonObject.optString("country_i");
        if (fieldStr.length() != 0) {
            country = LocaleUtils.getCountryName(fieldStr);
        }
        // This runs only when a description was present, and shorten may still return null for
        // short text.
        if (description != null) {
            shortDescription = shorten(description);
        }
    }

    @Override
    public String getTypeName() {
        return name != null ? name : super.getTypeName();
    }
}
