/*
 * Shows one status item passed in by intent extras and acts on it from a speed-dial button.
 * onCreate reads three extras: uri, which Glide loads as the preview and whose .mp4 ending shows a
 * play icon; imagePath, the local file that is saved and shared; and name, used only to build the
 * saved path for the media scan and the toast. The menu listener either copies the file into a
 * Status Saver folder on external storage, sends it to one fixed package, or opens a general share
 * chooser.
 */
package com.braritec.viddownloader.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.braritec.viddownloader.R;
import com.bumptech.glide.Glide;
import com.google.android.material.internal.NavigationMenu;

import io.github.yavski.fabspeeddial.FabSpeedDial;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class Story_Download extends AppCompatActivity {

    ImageView storyImage,playButtonImage;
    FabSpeedDial fabSpeedDial;



    /**
     * Makes sure the Status Saver folder exists before a save. mkdir creates only the last path
     * level, and the same log line is written whether the folder was already there or was just
     * made; if neither holds, nothing is logged and the method simply returns.
     */
    public void checkFolder() {
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File sourceFile = new File(folderPath + "/Status Saver/");
        if (sourceFile.exists() || sourceFile.mkdir())
            Log.d("Folder", "Already Created");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story__download);

        storyImage = findViewById(R.id.story_image);
        playButtonImage = findViewById(R.id.playButtonImage);
        fabSpeedDial = findViewById(R.id.download_story_btn);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The extras are read without a null check, and uri is dereferenced by endsWith below, so
        // the caller must always supply it.
        String imagePath = getIntent().getStringExtra("imagePath");
        String name = getIntent().getStringExtra("name");
        String uri = getIntent().getStringExtra("uri");

        Glide.with(this)
                .load(uri)
                .into(storyImage);

        // A plain suffix match: a.mp4 shows the play icon, while a.MP4 or a.jpg do not.
        if (uri.endsWith(".mp4")){
            playButtonImage.setVisibility(View.VISIBLE);
        }else {
            playButtonImage.setVisibility(View.INVISIBLE);
        }

        fabSpeedDial.setMenuListener(new FabSpeedDial.MenuListener() {
            @Override
            public boolean onPrepareMenu(NavigationMenu navigationMenu) {
                return true;
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_download_image){

                    checkFolder();

                    File file = new File(imagePath);

                    // copyFileToDirectory keeps the source file name, so the scan and toast paths
                    // built from name are right only when name equals the last segment of
                    // imagePath; for example, imagePath ending in /abc.jpg with name abc.jpg gives
                    // Status Saver/abc.jpg.
                    String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Status Saver/";
                    // A failed copy is reported and ends here; only a copied file is scanned and
                    // shown as saved.
                    try {
                        FileUtils.copyFileToDirectory(file, new File(folderPath));
                    }catch (IOException e){
                        e.printStackTrace();
                        Toast.makeText(Story_Download.this, "Could not save this file.", Toast.LENGTH_LONG).show();
                        return true;
                    }


                    // Asks the media scanner to index the new copy so gallery apps can list it;
                    // the scan is asynchronous and its callback only logs the path, so the toast
                    // below may appear before indexing ends.
                    MediaScannerConnection.scanFile(Story_Download.this, new String[]{folderPath + name}, new String[]{"image/jpeg*/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                        public void onMediaScannerConnected() {

                        }

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("path: ", path);
                        }
                    });
                    Toast.makeText(Story_Download.this, "Saved to: " + folderPath + name, Toast.LENGTH_LONG).show();
                }else if (menuItem.getItemId() == R.id.action_setas_image){

                    // Wraps the file in a content Uri from the app's FileProvider, whose authority
                    // comes from a string resource, and grants the receiver read access;
                    // setPackage limits the send to one fixed app, and a failed launch becomes a
                    // toast.
                    Uri imageUri = FileProvider.getUriForFile(Story_Download.this, getString(R.string.file_provider_authority), new File(imagePath));
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setPackage("com.whatsapp");
                    try {
                        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Story_Download.this, "No application found to open this file.", Toast.LENGTH_LONG).show();
                    }
                }else if (menuItem.getItemId() == R.id.action_share_image){
                    // Unlike the branch above, no package is set, so the chooser lists every app
                    // that accepts an image stream.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Story_Download.this, getString(R.string.file_provider_authority), new File(imagePath)));
                    startActivity(Intent.createChooser(shareIntent, "Share Via"));
                }

                // Every item, including ids that match no branch, is reported as handled.
                return true;
            }

            @Override
            public void onMenuClosed() {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in onCreate closes this screen; the item is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
