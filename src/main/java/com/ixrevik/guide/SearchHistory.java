/*
 * Reads up to 20 stored queries from the search_history table, either filtered by a typed prefix
 * or as the most recent ones.
 */
package com.ixrevik.guide;

import android.database.Cursor;

import java.util.ArrayList;

public class SearchHistory {
	final SearchCard owner;
	public ArrayList<String> queries;
	public int sessionId;
	
	public SearchHistory(SearchCard owner, String query) {
		this.owner = owner;
		queries = new ArrayList<>();
		sessionId = AppContext.sessionId;
		
		// load search history
		Cursor cursor;
		// A prefix such as mos matches both mos% and #mos%, so hashtag entries show too. Unlike
		// the other branch, this one has no ORDER BY.
		if (query != null && !query.isEmpty()) {
			cursor = DatabaseProvider.getInstance().getDatabase().rawQuery("SELECT query FROM search_history WHERE query LIKE ? OR query LIKE ? LIMIT 20", new String[] { query + "%", "#" + query + "%" });
		}
		else {
			cursor = DatabaseProvider.getInstance().getDatabase().rawQuery("SELECT query FROM search_history ORDER BY last_query DESC LIMIT 20", null);
		}

		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			queries.add(cursor.getString(0));
			cursor.moveToNext();
		}
		
		cursor.close();
	}
}
