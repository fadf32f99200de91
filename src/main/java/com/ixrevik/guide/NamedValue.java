/*
 * Immutable pairing of a display name with an integer value.
 */
package com.ixrevik.guide;

public class NamedValue {
	public final String name;
	public final int value;
	
	public NamedValue(String name, int value) {
		this.name = name;
		this.value = value;
	}
}
