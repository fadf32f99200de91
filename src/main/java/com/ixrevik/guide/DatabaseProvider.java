package com.ixrevik.guide;

/**
 * The helper is created on the first getInstance call. It opens ixrevik.db and reads its scripts
 * from sql/ with the prefix "ixrevik".
 */
public final class DatabaseProvider {
	private static SqlDatabaseHelper instance;

	public static SqlDatabaseHelper getInstance() {
		if (instance == null) {
			instance = createDatabase();
		}
		return instance;
	}

	private static SqlDatabaseHelper createDatabase() {
		return new SqlDatabaseHelper("ixrevik");
	}
	
}
