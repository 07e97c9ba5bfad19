/*
 * Hosts SettingsFragment directly in the window's content view, with no layout of its own.
 */
package com.braritec.viddownloader.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.braritec.viddownloader.Fragmntzz.SettingsFragment;

/**
 * Shows SettingsFragment.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager brings the fragment back itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
