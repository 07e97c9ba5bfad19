/*
 * Shows the non-video files from the ".Statuses" folder under external storage in a two-column
 * grid, newest first. onCreateView wires up the swipe layout and then fills the grid. Each fill,
 * or each swipe-to-refresh, lists the folder again on the calling thread and builds a new
 * ImageStatusAdapter. The swipe spinner then stays on for two seconds before a "Refreshed!" toast.
 */
package com.braritec.viddownloader.Fragmntzz;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braritec.viddownloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import unnamed.ImageStatusAdapter;
import unnamed.StatusImageItem;

public class ImageStatusFragment extends Fragment {

    View rootView;
    private RecyclerView recyclerView;
    public SwipeRefreshLayout recyclerLayout;
    private ImageStatusAdapter imageAdapter;
    /**
     * Holds every file in the folder, images and videos alike, overwritten on each load.
     */
    private File[] statusFiles;

    // Load images
    private ArrayList<StatusImageItem> loadImageStatuses() {
        File temp;
        // Collects one StatusImageItem per non-video file; the list may be shorter than the
        // folder.
        ArrayList<StatusImageItem> imageList = new ArrayList<>();
        // get whatsapp statu
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";

        File directory = new File(path);
        // listFiles() returns null when the folder is missing or unreadable. The sort below then
        // throws NullPointerException, which the catch swallows, and an empty list is returned.
        statusFiles = directory.listFiles();

        // Sort by last modified
        try {
            // Sorts newest first; comparing the long timestamps directly avoids the overflow of
            // subtracting them and casting to int.
            Arrays.sort(statusFiles, new Comparator<File>() {
                public int compare(File o1, File o2) {

                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            for (int i = 0; i < statusFiles.length; i++) {
                temp = statusFiles[i];
                // Any name without ".mp4" counts as an image, whatever its actual type.
                if (!temp.getName().contains(".mp4")) {
                    StatusImageItem statusItem = new StatusImageItem();
                    // The number comes from the position in the full sorted array, so videos leave
                    // gaps: for a.jpg, b.mp4, c.jpg the items are numbered 1 and 3.
                    statusItem.setName("Story Saver: " + (i+1));
                    statusItem.setUri(Uri.fromFile(temp));
                    statusItem.setPath(statusFiles[i].getAbsolutePath());
                    statusItem.setFilename(temp.getName());

                    imageList.add(statusItem);
                }
            }

        } catch (Exception e) {
            // Any failure during the sort or loop returns the items collected so far.
            e.printStackTrace();
        }

        return imageList;
    }

    private void setupSwipeRefresh() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRecyclerView);
        recyclerLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload itself is synchronous; the spinner is then kept on for a fixed two
                // seconds, however long the reload took.
                recyclerLayout.setRefreshing(true);
                setUpRecyclerView();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerLayout.setRefreshing(false);
                        // The screen may have been left during the delay.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Refreshed!", Toast.LENGTH_SHORT).show();
                    }
                }, 2000);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.image_fragment, container, false);

        // Must come before setUpRecyclerView, because it assigns the recyclerView field that
        // setUpRecyclerView uses.
        setupSwipeRefresh();
        setUpRecyclerView();

        return rootView;
    }

    /**
     * Each call installs a new grid layout manager and a new adapter built from a fresh folder
     * read.
     */
    public void setUpRecyclerView() {

        recyclerView.setHasFixedSize(true);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        imageAdapter = new ImageStatusAdapter(getActivity(), loadImageStatuses());
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
    }

}
