/*
 * Fills an Event card from one JSON object after Card.loadFromJson has set the shared fields. The
 * contact and location fields are copied only from non-empty values, and the country code becomes
 * a display name. A short description is derived, and then the start and end timestamps are
 * formatted into a single dates string. getTypeName prefers the name over the inherited label.
 */
package com.ixrevik.guide;

import java.util.Date;

import org.json.JSONObject;

public class Event extends Card {
    String name;
    String description;
    String orgName;
    String shortDescription;
    String website;
    String email;
    String phone;
    String country;
    String location;
    String dates;

    public Event() {
        type = CardTypes.EVENT;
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
            location = fieldStr;
        }
        fieldStr = jsonObject.optString("country_i");
        if (fieldStr.length() != 0) {
            country = LocaleUtils.getCountryName(fieldStr);
        }
        if (description != null) {
            shortDescription = shorten(description);
        }
        // optLong gives 0 for a missing key, so 0 means no start date. The value is read as epoch
        // milliseconds.
        long dateVal = jsonObject.optLong("start_dt");
        if (dateVal != 0) {
            this.dates = LocaleUtils.formatDate(new Date(dateVal));
            // The end date is read only when a start date exists, so an end alone never shows.
            dateVal = jsonObject.optLong("end_dt");
            if (dateVal != 0) {
                // With both dates set, the result is the start date and end date joined by " - ",
                // each formatted by LocaleUtils.
                this.dates += " - " + LocaleUtils.formatDate(new Date(dateVal));
            }
        }
    }

    @Override
    public String getTypeName() {
        return name != null ? name : super.getTypeName();
    }
}
