/*
 * Previews one status item passed in by intent extras, plays the uri as video on a tap, and saves
 * or shares the local file from a speed-dial button. onCreate loads the uri extra into an image
 * view with Glide and shows a play icon when it ends in .mp4; tapping the preview swaps it for a
 * VideoView that plays that same uri. The imagePath extra names the file the menu copies into a
 * Status Saver folder or sends through a share chooser, and name is used only to build the saved
 * path reported afterwards.
 */
package com.braritec.viddownloader.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.braritec.viddownloader.R;
import com.bumptech.glide.Glide;
import com.google.android.material.internal.NavigationMenu;

import io.github.yavski.fabspeeddial.FabSpeedDial;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class Story_Video_Play extends AppCompatActivity {

    ImageView storyImage,playButtonImage;
    FabSpeedDial fabSpeedDial;
    VideoView videoView ;

    /**
     * Ensures the Status Saver folder exists before a save; mkdir makes only the final level, and
     * the log line is the same whether the folder existed or was just created.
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
        setContentView(R.layout.activity_story__video__play);

        storyImage = findViewById(R.id.story_image);
        playButtonImage = findViewById(R.id.playButtonImage);
        videoView = findViewById(R.id.story_video);
        fabSpeedDial = findViewById(R.id.download_story_btn);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new MediaController(this);
        }

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // These locals are captured by the click and menu listeners below; uri is dereferenced
        // without a null check, so callers must always pass it.
        String imagePath = getIntent().getStringExtra("imagePath");
        String name = getIntent().getStringExtra("name");
        String uri = getIntent().getStringExtra("uri");

        Glide.with(this)
                .load(uri)
                .into(storyImage);

        if (uri.endsWith(".mp4")){
            playButtonImage.setVisibility(View.VISIBLE);
        }else {
            playButtonImage.setVisibility(View.INVISIBLE);
        }

        // Tapping the preview switches to playback: the preview and play icon become GONE and the
        // VideoView takes their place. Nothing in this class makes the preview visible again, so
        // this handler runs at most once per activity instance.
        storyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storyImage.setVisibility(View.GONE);
                playButtonImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);

                // A fresh MediaController anchored to the VideoView supplies the play, pause and
                // seek controls; playback starts at once from the uri extra rather than from
                // imagePath.
                videoView.setVideoURI(Uri.parse(uri));
                MediaController mController = new MediaController(Story_Video_Play.this);
                mController.setAnchorView(videoView);
                videoView.setMediaController(mController);
                videoView.start();
            }
        });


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

                    // copyFileToDirectory keeps the source file name, so the path built from name
                    // for the scan and toast matches the copy only when name is the last segment
                    // of imagePath.
                    String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Status Saver/";
                    // A failed copy is reported and ends here; only a copied file is scanned and
                    // shown as saved.
                    try {
                        FileUtils.copyFileToDirectory(file, new File(folderPath));
                    }catch (IOException e){
                        e.printStackTrace();
                        Toast.makeText(Story_Video_Play.this, "Could not save this file.", Toast.LENGTH_LONG).show();
                        return true;
                    }


                    // The media scan runs asynchronously and its callback only logs the path, so
                    // the toast may appear before indexing ends.
                    MediaScannerConnection.scanFile(Story_Video_Play.this, new String[]{folderPath + name}, new String[]{"image/jpeg*/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                        public void onMediaScannerConnected() {

                        }

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("path: ", path);
                        }
                    });
                    Toast.makeText(Story_Video_Play.this, "Saved to: " + folderPath + name, Toast.LENGTH_LONG).show();
                }else if (menuItem.getItemId() == R.id.action_setas_image){

                    // Both send branches build the same FileProvider content Uri and read-grant
                    // flag; this one also sets a fixed target package, so the chooser is limited
                    // to that app.
                    File videoFile   = new File(imagePath);
                    Uri videoURI = FileProvider.getUriForFile(Story_Video_Play.this, getString(R.string.file_provider_authority), videoFile);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setPackage("com.whatsapp");
                    try {
                        startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Story_Video_Play.this, "No application found to open this file.", Toast.LENGTH_LONG).show();
                    }
                }else if (menuItem.getItemId() == R.id.action_share_image){

                    // Same as the branch above but without setPackage, so any app that accepts a
                    // video stream can be picked; an ActivityNotFoundException from the launch
                    // becomes a toast.
                    File videoFile   = new File(imagePath);
                    Uri videoURI = FileProvider.getUriForFile(Story_Video_Play.this, getString(R.string.file_provider_authority), videoFile);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Story_Video_Play.this, "No application found to open this file.", Toast.LENGTH_LONG).show();
                    }
                }

                // Every item id, matched or not, is reported as handled.
                return true;
            }

            @Override
            public void onMenuClosed() {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in onCreate closes the screen; the item is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
