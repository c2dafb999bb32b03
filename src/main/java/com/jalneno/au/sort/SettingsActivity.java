/*
 * Settings screen built from R.xml.preferences. The data_check checkbox it shows is saved in the
 * default shared preferences, where MainActivity looks it up.
 */
package com.jalneno.au.sort;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Holds the data_check preference that MainActivity reads when this screen closes.
 */
public class SettingsActivity extends PreferenceActivity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		// Inflating the XML binds each preference to its key, so toggling the checkbox writes the
		// value at once with no extra code.
		addPreferencesFromResource(R.xml.preferences);
	}
}
