/*
 * Checks the storage write permission on start. If it is already held, it goes straight to
 * MainActivity_whats; otherwise it asks for read and write together and decides from the answer.
 * It closes itself either way, so back never returns here.
 */
package com.braritec.viddownloader.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for storage permission where it is missing, then opens the status screen.
 */
public class Permissions extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openStatuses();
        } else {
            // READ comes first in this array, so grantResults[0] in onRequestPermissionsResult is
            // the answer for read, not write.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as a refusal and closes the
        // screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openStatuses();
        } else {
            finish();
        }
    }

    private void openStatuses() {
        startActivity(new Intent(this, MainActivity_whats.class));
        finish();
    }
}
