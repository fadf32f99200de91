/*
 * Event carrying one geocoding outcome: the address on success or the error on failure, with the
 * other field null.
 */
package com.ixrevik.guide;

import android.location.Address;

public class GeocodeResult {
    public Address address;
    public Exception error;

    public GeocodeResult(Address address) {
        this.address = address;
    }

    public GeocodeResult(Exception error) {
        this.error = error;
    }
}
