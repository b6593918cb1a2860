package me.empirical.android.widget.belposttracker.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import me.empirical.android.widget.belposttracker.R;

/**
 * The settings that the app reads: floating buttons, light design and the Google scanner.
 */
public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
