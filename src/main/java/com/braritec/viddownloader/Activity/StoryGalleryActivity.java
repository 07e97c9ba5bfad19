/*
 * Lists the files of the Status Saver folder on external storage and sorts them by last-modified
 * time. Each file is wrapped as a StatusImageItem or StatusVideoItem, and the list goes to
 * ImageStatusAdapter in a two-column grid built in code.
 */
package com.braritec.viddownloader.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import unnamed.ImageStatusAdapter;
import unnamed.StatusImageItem;
import unnamed.StatusVideoItem;

/**
 * The statuses saved into "Status Saver", newest first, in the grid the status tabs use; a tap
 * opens each as they do.
 */
public class StoryGalleryActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        setContentView(recyclerView);

        ArrayList<StatusImageItem> savedList = new ArrayList<>();
        // listFiles gives null when the folder is missing or cannot be read; the grid then stays
        // empty.
        File[] savedFiles = new File(Environment.getExternalStorageDirectory(), "Status Saver").listFiles();
        if (savedFiles != null) {
            Arrays.sort(savedFiles, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // The arguments are reversed to put the newest first: a file modified at 2000
                    // sorts before one modified at 1000.
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            for (File file : savedFiles) {
                // Any name containing .mp4, such as clip.mp4, becomes a video item, which the
                // adapter opens on the video player; every other file opens as an image.
                StatusImageItem item = file.getName().contains(".mp4") ? new StatusVideoItem() : new StatusImageItem();
                item.setUri(Uri.fromFile(file));
                item.setPath(file.getAbsolutePath());
                item.setFilename(file.getName());
                savedList.add(item);
            }
        }
        recyclerView.setAdapter(new ImageStatusAdapter(this, savedList));
    }
}
