/*
 * Loads the pref_browser screen and, at creation, pushes each top-level list preference's stored
 * value into its summary and into BrowserFragment's static fields. It then keeps both current
 * through a listener registered in onCreatePreferences and unregistered in onDestroy.
 */
package com.braritec.viddownloader.Fragmntzz;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.braritec.viddownloader.R;

/**
 * Shows the browser preferences and mirrors two list values into BrowserFragment. It keeps each
 * list's summary at its chosen entry.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_browser);

        SharedPreferences sharedPref = getPreferenceScreen().getSharedPreferences();
        PreferenceGroup prefGroup = getPreferenceScreen();
        int prefCount = prefGroup.getPreferenceCount();

        // Only direct children of the screen are visited; list preferences nested inside a
        // category group are not seeded here.
        for (int i = 0; i < prefCount; i++) {

            Preference pref = prefGroup.getPreference(i);
            if (pref instanceof ListPreference) {
                // A value never stored comes back as an empty string, which matches no entry and
                // leaves the summary as it is; values for downloadLimitKey must parse as integers.
                String value = sharedPref.getString(pref.getKey(), "");
                setPreferenceSummary(pref, value);
            }
        }

        sharedPref.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // A key with no preference on this screen gives null and is ignored.
        Preference pref = findPreference(key);

        if (null != pref) {
            if (pref instanceof ListPreference) {
                String stringValue = sharedPreferences.getString(pref.getKey(), "");

                if(pref.getKey().equals("HomePageKey"))
                {
                    BrowserFragment.HOME_PAGE = stringValue;
                }
                else if(pref.getKey().equals("downloadLimitKey"))
                {
                    BrowserFragment.DOWNLOAD_LIMIT = Integer.parseInt(stringValue);
                }

                setPreferenceSummary(pref, stringValue);
            }
        }
    }


    /**
     * Also called at creation, so BrowserFragment's static fields hold the stored values before
     * any change happens.
     */
    public void setPreferenceSummary(Preference pref, String value) {
        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;

            if(listPref.getKey().equals("HomePageKey"))
            {
                BrowserFragment.HOME_PAGE = value;
            }
            else if(listPref.getKey().equals("downloadLimitKey"))
            {
                BrowserFragment.DOWNLOAD_LIMIT = Integer.parseInt(value);
            }

            // Maps the stored value to the label shown to the user: a value at index 1 of the
            // entry values shows the entry at index 1, while an unknown value gives -1 and the
            // summary is left unchanged.
            int prefIndex = listPref.findIndexOfValue(value);
            if (prefIndex >= 0) {
                listPref.setSummary(listPref.getEntries()[prefIndex]);
            }
        }
    }
}
