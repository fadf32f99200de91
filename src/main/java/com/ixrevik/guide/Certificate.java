/*
 * Fills a Certificate card from one JSON object after Card.loadFromJson has set the shared fields.
 * The text fields are copied only from non-empty values, and the country code becomes a display
 * name. An address is then built from city and state, a short description is derived, and the
 * issue timestamp is formatted for display. getTypeName prefers the name over the inherited label.
 */
package com.ixrevik.guide;

import java.util.Date;

import org.json.JSONObject;

public class Certificate extends Card {
    String name;
    String description;
    String orgName;
    String shortDescription;
    String refNo;
    String website;
    String country;
    String state;
    String city;
    String address;
    String issueDate;

    public Certificate() {
        type = CardTypes.FATWA;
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
        fieldStr = jsonObject.optString("refno_lc");
        if (fieldStr.length() != 0) {
            refNo = fieldStr;
        }
        fieldStr = jsonObject.optString("website");
        if (fieldStr.length() != 0) {
            website = fieldStr;
        }
        fieldStr = jsonObject.optString("city_i");
        if (fieldStr.length() != 0) {
            city = fieldStr;
        }
        fieldStr = jsonObject.optString("state_i");
        if (fieldStr.length() != 0) {
            state = fieldStr;
        }
        fieldStr = jsonObject.optString("country_i");
        if (fieldStr.length() != 0) {
            country = LocaleUtils.getCountryName(fieldStr);
        }
        // The address joins whichever parts exist. City "Leeds" with state "Yorkshire" give
        // "Leeds, Yorkshire", state alone gives "Yorkshire", and neither leaves address null.
        if (city != null) {
            address = city;
        }
        if (state != null) {
            if (address != null) {
                address += ", " + state;
            } else {
                address = state;
            }
        }
        if (description != null) {
            shortDescription = shorten(description);
        }
        // optLong returns 0 for a missing key, so 0 means no issue date. Otherwise the value is
        // taken as milliseconds since the epoch.
        long issueDateVal = jsonObject.optLong("issue_dt");
        if (issueDateVal != 0) {
            this.issueDate = LocaleUtils.formatDate(new Date(issueDateVal));
        }
    }

    @Override
    public String getTypeName() {
        return name != null ? name : super.getTypeName();
    }
}
