/*
 * Fills an Institution card from one JSON object. After Card.loadFromJson sets the shared fields,
 * the institution type, registration number, head, contact details, founding year, location and
 * country are copied only from non-empty values. The country code becomes a display name, and
 * certificates are split into entries with the |1 and |2 delimiters. A short description is
 * derived last. getTypeName returns the name when present, else the inherited label.
 */
package com.ixrevik.guide;

import org.json.JSONObject;

public class Institution extends Card {
    String name;
    String description;
    String shortDescription;
    String regNo;
    String head;
    String website;
    String email;
    String phone;
    String country;
    String yearEstablished;
    String institutionType;
    String location;
    String[][] certificates;

    public Institution() {
        type = CardTypes.ORGANIZATION;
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
        // This is the institution kind read from the JSON. It is separate from the inherited type
        // field set in the constructor, which save and delete use.
        fieldStr = jsonObject.optString("type_i");
        if (fieldStr.length() != 0) {
            institutionType = fieldStr;
        }
        fieldStr = jsonObject.optString("regno_lc");
        if (fieldStr.length() != 0) {
            regNo = fieldStr;
        }
        fieldStr = jsonObject.optString("head_tok");
        if (fieldStr.length() != 0) {
            head = fieldStr;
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
        fieldStr = jsonObject.optString("year_estd");
        if (fieldStr.length() != 0) {
            // The year is kept as a string, so it is not validated or parsed.
            yearEstablished = fieldStr;
        }
        fieldStr = jsonObject.optString("location");
        if (fieldStr.length() != 0) {
            location = fieldStr;
        }
        fieldStr = jsonObject.optString("country_i");
        if (fieldStr.length() != 0) {
            country = LocaleUtils.getCountryName(fieldStr);
        }
        fieldStr = jsonObject.optString("certificates");
        if (fieldStr.length() != 0) {
            // Each entry is an array of the fields between |2 separators, as with images.
            certificates = splitPairs(fieldStr);
        }
        // This stays null for descriptions of 400 characters or less.
        if (description != null) {
            shortDescription = shorten(description);
        }
    }

    @Override
    public String getTypeName() {
        return name != null ? name : super.getTypeName();
    }
}
