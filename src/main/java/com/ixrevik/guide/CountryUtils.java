/*
 * Looks up the country and address for a latitude and longitude through a geocoding web API, and
 * keeps the last country code in shared preferences. fetchCountryCode starts an asynchronous
 * request whose callback parses the JSON reply into an android Address. It then posts a
 * GeocodeResult on the default EventBus, carrying either the address or the error, so callers
 * subscribe to that event instead of waiting for a return value. storeCountryCode and
 * getStoredCountryCode share the prefCurrentCountryCode key, and the fetched code is not stored
 * here by itself.
 */
package com.ixrevik.guide;

import de.greenrobot.event.EventBus;

import android.content.SharedPreferences;
import android.location.Address;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class CountryUtils {
    public static String getStoredCountryCode() {
        return AppContext.preferences.getString("prefCurrentCountryCode", null);
    }

    /**
     * Coordinates are sent as one comma-joined string, so 21.4225 and 39.8262 become
     * "21.4225,39.8262", along with the device's language code.
     */
    public static void fetchCountryCode(double latitude, double longitude) {
        Api.getGeocoderApi().getByLocation(
                String.valueOf(latitude) + "," + String.valueOf(longitude),
                Locale.getDefault().getLanguage(),
                new Callback() {
                    // Reads the raw body text rather than a converted object. Any failure below,
                    // whether from I/O, a missing JSON key or a bad status, is caught and posted
                    // as an error result.
                    public void parseResponse(Response response, Response rawResponse) {
                        try {
                            String json = NetworkUtils.readStream(
                                    response.getBody().in()
                            );
                            JSONObject jo = new JSONObject(json);
                            String status = jo.getString("status");
                            // The status text itself becomes the exception message, so subscribers
                            // can see why the lookup failed.
                            if (!status.equals("OK"))
                                throw new Exception(status);

                            JSONArray results = jo.getJSONArray("results");
                            // An OK reply with an empty results array is also reported as an
                            // error.
                            if (results.length() < 1)
                                throw new Exception("Address is empty");

                            Address address = new Address(Locale.getDefault());

                            // Only the first result is used; its geometry location and
                            // formatted_address fill the coordinates and the feature name.
                            JSONObject result0 = results.getJSONObject(0);
                            JSONObject loc = result0.getJSONObject("geometry").getJSONObject("location");
                            address.setLatitude(loc.getDouble("lat"));
                            address.setLongitude(loc.getDouble("lng"));
                            address.setFeatureName(result0.getString("formatted_address"));

                            JSONArray components = result0.getJSONArray("address_components");
                            // Each component sets at most one field, because the inner loop stops
                            // at the first recognized entry in its types list. A later component
                            // of the same type overwrites an earlier one.
                            for (int i = 0; i < components.length(); i++) {
                                JSONObject component = components.getJSONObject(i);

                                JSONArray types = component.getJSONArray("types");
                                for (int j = 0; j < types.length(); j++) {
                                    String type = types.getString(j);
                                    if (type.equals("country")) {
                                        address.setCountryName(component.getString("long_name"));
                                        address.setCountryCode(component.getString("short_name"));
                                        break;
                                    } else if (type.equals("locality")) {
                                        address.setLocality(component.getString("long_name"));
                                        break;
                                    } else if (type.equals("sublocality")) {
                                        address.setSubLocality(component.getString("long_name"));
                                        break;
                                    } else if (type.equals("route")) {
                                        address.setAddressLine(0, component.getString("long_name"));
                                        break;
                                    } else if (type.equals("postal_code")) {
                                        address.setPostalCode(component.getString("long_name"));
                                        break;
                                    }
                                }
                            }

                            // On success the posted result carries the address and a null error.
                            EventBus.getDefault().post(new GeocodeResult(address));
                        } catch (Exception e) {
                            // Parse and I/O errors are posted the same way as network failures,
                            // with the address left null.
                            EventBus.getDefault().post(new GeocodeResult(e));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network and HTTP failures arrive here and are posted with a null
                        // address.
                        EventBus.getDefault().post(new GeocodeResult(error));
                    }

                    @Override
                    public void success(Object o, Response response) {
                        // The body object is cast to Response. This works only when the API method
                        // returns the raw response; otherwise the cast throws before the parsing
                        // try block is reached.
                        parseResponse((Response) o, response);
                    }
                }
        );
    }

    /**
     * Null or empty codes are ignored, so the stored code is never cleared here.
     */
    public static void storeCountryCode(String code) {
        if (code == null || code.isEmpty())
            return;

        String currentCode = AppContext.preferences.getString("prefCurrentCountryCode", null);
        // Writes only when the code differs from the stored one. commit writes synchronously on
        // the calling thread.
        if (currentCode == null || currentCode.isEmpty() || !currentCode.equals(code)) {
            SharedPreferences.Editor ed = AppContext.preferences.edit();
            ed.putString("prefCurrentCountryCode", code);
            ed.commit();
        }
    }
}
