/*
 * Fills a Product card from one JSON object. The shared Card fields load first, then name,
 * description, organisation name, brand name, website and country are copied only from non-empty
 * values, with the country code turned into a display name. Certificates are split into
 * |1-separated entries of |2-separated fields, and a short description is derived at the end.
 * getTypeName prefers the name.
 */
package com.ixrevik.guide;

import org.json.JSONObject;

public class Product extends Card {
    String name;
    String description;
    String shortDescription;
    String orgName;
    String brandName;
    String website;
    String country;
    String[][] certificates;

    public Product() {
        type = CardTypes.PRODUCT;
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
        fieldStr = jsonObject.optString("brand_name");
        if (fieldStr.length() != 0) {
            brandName = fieldStr;
        }
        fieldStr = jsonObject.optString("website");
        if (fieldStr.length() != 0) {
            website = fieldStr;
        }
        fieldStr = jsonObject.optString("country_i");
        if (fieldStr.length() != 0) {
            country = LocaleUtils.getCountryName(fieldStr);
        }
        fieldStr = jsonObject.optString("certificates");
        if (fieldStr.length() != 0) {
            // For example, "c1|2Org A" gives a single entry holding two fields.
            certificates = splitPairs(fieldStr);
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
