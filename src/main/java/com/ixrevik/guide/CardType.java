/*
 * Immutable record of one card kind; the short constructor is for kinds without a map marker and
 * sets colour and icon to 0 and mappable to false.
 */
package com.ixrevik.guide;

/**
 * One kind of card: its id and name, the string resource of its label and, for the content types
 * shown on the map, the colour and icon string of its marker.
 */
public class CardType {
	public final int id;
	public final String name;
	public final int labelRes;
	public final int colorRes;
	public final int iconRes;
	public final boolean mappable;

	public CardType(int id, String name, int labelRes) {
		this(id, name, labelRes, 0, 0, false);
	}

	public CardType(int id, String name, int labelRes, int colorRes, int iconRes, boolean mappable) {
		this.id = id;
		this.name = name;
		this.labelRes = labelRes;
		this.colorRes = colorRes;
		this.iconRes = iconRes;
		this.mappable = mappable;
	}

	public String getLabel() {
		// The label is looked up again on every call rather than stored.
		return AppContext.resources.getString(labelRes);
	}
}
