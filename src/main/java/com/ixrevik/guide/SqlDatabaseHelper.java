/*
 * SQLite helper that builds and migrates a database from SQL scripts in the assets' sql folder.
 * The file is named after the script name plus ".db", and its version is the app version code, so
 * installing a build with a higher code triggers onUpgrade. onCreate runs the create script and
 * then the upgrade scripts above 1. onUpgrade runs each numbered upgrade script above the old
 * version and not above the new one, in numeric order. Scripts pass through readScript, which
 * drops comment lines, and splitStatements, which cuts the text at semicolons outside quotes.
 */
package com.ixrevik.guide;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SqlDatabaseHelper extends SQLiteOpenHelper {
	private String scriptName;
	private SQLiteDatabase database;
	
	public SqlDatabaseHelper(String dbName) {
		super(AppContext.appContext, dbName + ".db", null, AppUtils.getAppVersionCode());
		open(dbName, AppUtils.getAppVersionCode());
	}

    
	/**
	 * scriptName must be assigned before getWritableDatabase, because that call may run onCreate
	 * or onUpgrade right away, and both build file names from it. A script failure therefore
	 * surfaces as a RuntimeException from the constructor.
	 */
	private void open(String scriptName, int version) {
		this.scriptName = scriptName;
		database = getWritableDatabase();
	}
	
	private void runScript(String fileName, SQLiteDatabase db) throws IOException {
		for (String stmt : parseAssetStatements("sql/" + fileName)) {
			db.execSQL(stmt);
		}
	}
	
	public SQLiteDatabase getDatabase() {
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			runScript(scriptName + "-create.sql", db);
		}
		catch (Exception ex) {
			throw new RuntimeException("Database creation failed", ex);
		}
		// The create script counts as version 1, so upgrade scripts 2 up to the current version
		// code run after it; with version code 5, that means -upgrade-2 to -upgrade-5.
		onUpgrade(db, 1, AppUtils.getAppVersionCode());		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			String prefix = scriptName + "-upgrade-";
			String[] fileNames = AppContext.appContext.getAssets().list("sql");
			// Shorter names first, so "-upgrade-9.sql" runs before "-upgrade-10.sql".
			Arrays.sort(fileNames, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
			for (String fileName : fileNames) {
				if (!fileName.startsWith(prefix)) {
					continue;
				}
				
				// Reads the version from "<scriptName>-upgrade-<N>.sql"; for
				// "ixrevik-upgrade-12.sql" that is 12. A matching name with a non-numeric N
				// throws, and the upgrade fails.
				int fileVersion = Integer.parseInt(fileName.substring(prefix.length(), fileName.length() - ".sql".length()));
				// Example: upgrading from 3 to 5 runs scripts 4 and 5, and skips 3 and 6.
				if (fileVersion <= oldVersion || fileVersion > newVersion) {
					continue;
				}
				runScript(fileName, db);
			}
		}
		catch (Exception ex) {
			// Wrapping in RuntimeException lets the failure leave onUpgrade, which cannot throw
			// checked exceptions.
			throw new RuntimeException("Database upgrade failed", ex);
		}
	}

    public static List<String> parseStatements(InputStream is) throws IOException {
        return splitStatements(readScript(is), ';');
    }
    
    public static List<String> parseAssetStatements(String assetName) throws IOException {
    	InputStream is = AppContext.appContext.getAssets().open(assetName);
    	try {
    		return parseStatements(is);
    	}
    	finally {
    		// The asset stream is closed even when reading or parsing throws.
    		is.close();
    	}
    }

    // splits on the delimiter, ignoring delimiters inside quoted literals
    private static List<String> splitStatements(String s, char delimiter) {
        List<String> list = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        boolean inLiteral = false;
        char[] content = s.toCharArray();
        for (int i = 0; i < s.length(); i++) {
            // Each quote flips the state, so a doubled quote inside a literal flips twice and
            // leaves it open, and the semicolon in 'it''s;x' stays inside. Example: "INSERT INTO t
            // VALUES('a;b');SELECT 1" yields two statements.
            if (content[i] == '\'') {
                inLiteral = !inLiteral;
            }
            if (content[i] == delimiter && !inLiteral) {
                // A delimiter with nothing collected since the previous one adds no entry, so ";;"
                // gives no extra statement.
                if (cur.length() > 0) {
                    list.add(cur.toString().trim());
                    cur = new StringBuilder();
                }
            } else {
                cur.append(content[i]);
            }
        }
        // The last statement needs no trailing semicolon.
        if (cur.length() > 0) {
            list.add(cur.toString().trim());
        }
        return list;
    }

    /**
     * Each trimmed line is put after a line break, so words on two lines stay apart.
     */
    private static String readScript(InputStream is) throws IOException {
        StringBuilder cur = new StringBuilder();
        InputStreamReader r = new InputStreamReader(is);
        try {
            BufferedReader br = new BufferedReader(r);
            try {
            	String comment = null;
            	
                for (String s = br.readLine(); s != null; s = br.readLine()) {
                	// space is stripped
                    String trim = s.trim();
                    // look for comments
                    if (comment == null) {
                    	if (trim.startsWith("/*")) {
                        	if (!trim.endsWith("*/")) {
                        		comment = "/*";
                        	}
                            continue;
                        }
                    }
                    else if (comment.equals("/*")) {
                    	if (trim.endsWith("*/")) {
                    		comment = null;
                    	}
                    	continue;
                    }
                    
                    if (comment == null) {
                    	if (trim.startsWith("{")) {
                        	if (!trim.endsWith("}")) {
                        		comment = "{";
                        	}
                            continue;
                        }
                    }
                    else if (comment.equals("{")) {
                    	if (trim.endsWith("}")) {
                    		comment = null;
                    	}
                    	continue;
                    }
                    
                    // Lines starting with -- and blank lines are dropped, but a comment after code
                    // on the same line is kept.
                    if (!trim.startsWith("--") && !trim.equals("")) {
                        cur.append('\n').append(trim);
                    }
                }
            } finally {
                br.close();
            }
        } finally {
            r.close();
        }
        return cur.toString();
    }
    
}
