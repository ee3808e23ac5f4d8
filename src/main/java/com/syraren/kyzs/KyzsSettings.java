/*
 * Shows the preferences from pref_settings and passes each change or click to KyzsPref.updatePref.
 * The listener is registered in onCreate and removed in onDestroy, so changes reach it only while
 * this screen exists. Returning true from a click marks it as handled.
 */
package com.syraren.kyzs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.syraren.pub.KyzsPref;

public  class KyzsSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		addPreferencesFromResource(R.xml.pref_settings);
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	// A list's new value is stored after its click, so the change itself is handed on too.
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		KyzsPref.updatePref(this, findPreference(key));
	}

	@Deprecated
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		KyzsPref.updatePref(this, preference);
		return true;
	}
}
