package com.syraren.kyzs;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.syraren.pub.KyzsPref;

public  class KyzsSettings extends PreferenceActivity {
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		addPreferencesFromResource(R.xml.pref_settings);
	}

	@Deprecated
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		KyzsPref.updatePref(this, preference);
		return true;
	}
}
