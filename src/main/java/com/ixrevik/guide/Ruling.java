/*
 * Fills a Ruling card from one JSON object after Card.loadFromJson has set the shared fields.
 * Name, description, purpose, note and links are copied only from non-empty values, and a short
 * description is derived. The status value is then mapped to a localized label and a numeric code.
 * getTypeName prefers the name over the inherited label.
 */
package com.ixrevik.guide;

import org.json.JSONObject;

public class Ruling extends Card {
    String name;
    String description;
    String shortDescription;
    String[][] links;
    String status;
    String note;
    String purpose;
    /**
     * The code is 0 by default, 1, 2 or 3 for the matched statuses below, and 0 for "Halal", which
     * sets no code.
     */
    int statusCode;

    public Ruling() {
        type = CardTypes.INGREDIENT;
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
        fieldStr = jsonObject.optString("purpose");
        if (fieldStr.length() != 0) {
            purpose = fieldStr;
        }
        fieldStr = jsonObject.optString("note");
        if (fieldStr.length() != 0) {
            note = fieldStr;
        }
        fieldStr = jsonObject.optString("links");
        if (fieldStr.length() != 0) {
            links = splitPairs(fieldStr);
        }
        if (description != null) {
            shortDescription = shorten(description);
        }
        // The match is exact and case-sensitive. Any other value leaves status null and statusCode
        // 0.
        fieldStr = jsonObject.optString("status_lc");
        if (fieldStr.length() != 0) {
            // Only the label is set here. statusCode keeps its default of 0.
            if (fieldStr.equals("Halal")) {
                status = AppContext.resources.getString(R.string.halal);
            } else if (fieldStr.equals("Haram")) {
                status = AppContext.resources.getString(R.string.haram);
                statusCode = 1;
            } else if (fieldStr.equals("Mushbooh")) {
                status = AppContext.resources.getString(R.string.mushbooh);
                statusCode = 2;
            } else if (fieldStr.equals("Depends")) {
                status = AppContext.resources.getString(R.string.depends);
                statusCode = 3;
            }
        }
    }

    @Override
    public String getTypeName() {
        return name != null ? name : super.getTypeName();
    }
}
