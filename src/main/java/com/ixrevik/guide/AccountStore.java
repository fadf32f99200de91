/*
 * Keeps the user's account identity (provider, name, display name and password) in shared
 * preferences and mirrors it in static fields that are filled lazily on first read. Every getter
 * goes through ensureLoaded, which loads the stored values and, when no provider was stored,
 * imports the device's first Google account through saveAccount. buildToken then combines the
 * account name with a salted SHA-1 of the password, but only for accounts whose registered flag is
 * set.
 */
package com.ixrevik.guide;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.SharedPreferences;

public final class AccountStore
{
	private static String provider;
	private static String accountName;
	private static String displayName;
	private static String password;
	
	/**
	 * Appends a fixed suffix to the text and returns the CRC32 of the result as hex from AppUtils,
	 * so equal inputs always give equal outputs.
	 */
	public static String hashWithSalt(String text)
	{
		return AppUtils.crc32Hex(text + "5105");
	}
	
	public static void saveAccount(String provider, String name, String displayName,
			String password)
	{
		SharedPreferences.Editor editor = AppContext.preferences.edit();
		
		editor.putString("prefAccountProvider", provider);
		editor.putString("prefAccountName", name);
		editor.putString("prefDisplayName", displayName);
		editor.putString("prefAccountPassword", password);
		// commit writes synchronously, so the preferences hold the new values before the static
		// copies change.
		editor.commit();
		
		AccountStore.provider = provider;
		AccountStore.accountName = name;
		AccountStore.displayName = displayName;
		AccountStore.password = password;
	}
	
	public static boolean importGoogleAccount()
	{
		AccountManager am = AccountManager.get(AppContext.appContext);
        Account[] accounts = am.getAccountsByType("com.google");
        
    	if (accounts.length >= 1)
    	{
	    	// The password is a random secret, kept when an earlier import stored one.
	    	saveAccount(accounts[0].type, accounts[0].name, null, AppContext.preferences
	    		.getString("prefAccountPassword", AppUtils.randomAlphanumeric(16)));
	    	
	    	return true;
    	}
    	
        return false;
	}
	
	// ----
	
	public static String getAccountName()
	{
		ensureLoaded();
		return accountName;
	}
	
	public static String getDisplayName()
	{
		ensureLoaded();
		// Re-read on every call, so a display name changed in preferences elsewhere wins over the
		// cached copy; a missing or blank name falls back to the anonymous string resource.
		displayName = AppContext.preferences.getString("prefDisplayName", displayName);
		
		if (displayName != null)
		{
			displayName = displayName.trim();
			
			if (displayName.length() > 0)
			{
				return displayName;
			}
		}
		
		return AppContext.resources.getString(R.string.anonymous);
	}
	
	public static String getPassword()
	{
		ensureLoaded();
		
		if (password != null)
		{
			// The trimmed value is cached, and an empty result becomes null, so callers only ever
			// see null or a non-blank password.
			password = password.trim();
			
			if (password.length() < 1)
			{
				password = null;
			}
		}
		
    	return password;
	}
	
	public static boolean isRegistered()
	{
    	return AppContext.preferences.getBoolean("prefAccountRegistered", false);
	}
	
	public static String buildToken()
	{
		if (isRegistered())
		{
			String name = getAccountName();
			
			if (name != null)
			{
				String password = getPassword();
				
				if (password == null || password.length() < 1)
				{
					// With no stored password, the device's Android ID is hashed instead.
					password = AppUtils.getAndroidId();
				}
				
				// A fresh salt is drawn on every call, so two tokens for the same account differ;
				// the salt travels inside the token as hash;salt;name so the hash can be
				// recomputed.
				String salt = AppUtils.randomAlphanumeric(8);
				String hash = AppUtils.sha1Hex(password + salt);
				
				if (hash != null)
				{
					return (hash + ";" + salt + ";" + name);
				}
			}
		}
		
		return null;
	}
	
	
	private static void ensureLoaded()
	{
		if (provider == null)
		{
			loadFromPrefs();
			// With no Google account on the device, provider stays null, so every later getter
			// repeats both the preference read and the import attempt.
			if (provider == null) importGoogleAccount();
		}
	}
	
	private static void loadFromPrefs()
	{
		provider = AppContext.preferences.getString("prefAccountProvider", null);
		accountName = AppContext.preferences.getString("prefAccountName", null);
		displayName = AppContext.preferences.getString("prefDisplayName", null);
		password = AppContext.preferences.getString("prefAccountPassword", null);
	}
}
