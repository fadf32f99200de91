/*
 * Callback that receives the query string a user selected.
 */
package com.ixrevik.guide;

public interface QueryListener {
	public void onSelected(String query);
}
