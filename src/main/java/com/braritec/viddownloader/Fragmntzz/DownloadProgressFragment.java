/*
 * Shows download progress in a list backed by a DownloadProgressAdapter, plus an empty-state view.
 * A receiver on the action "downloadServcAdapter_" reads an int "CODE": 1 refreshes the list, and
 * 2 shows or hides the empty view based on Downloader_service.total_number_of_downloads. The
 * receiver is registered in onCreateView and unregistered in onDestroyView. A 500 ms delayed check
 * shows the empty view only if the count is still zero. The settings menu item opens
 * SettingActivity.
 */
package com.braritec.viddownloader.Fragmntzz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.braritec.viddownloader.R;
import com.braritec.viddownloader.Activity.SettingActivity;
import com.braritec.viddownloader.Service.Downloader_service;

import unnamed.DownloadProgressAdapter;

public class DownloadProgressFragment extends Fragment {
    private ListView listView;
    /**
     * Public and static, so it can be reached without a reference to this fragment; each
     * onCreateView replaces it with a new adapter.
     */
    public static DownloadProgressAdapter downloadServcAdapter_;
    public RelativeLayout mEmptyView;
    private BroadcastReceiver downloadReceiver;

    public DownloadProgressFragment() {
    }

    private void setupActionBar() {
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setTitle("Downloads Progress");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.progress_fragment_new, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.progress_fragment_activity, viewGroup, false);
        setupActionBar();
        mEmptyView = (RelativeLayout) rootView.findViewById(R.id.pr_empty_view_container);
        downloadServcAdapter_ = new DownloadProgressAdapter(getActivity());
        listView = (ListView) rootView.findViewById(R.id.progress_ly_listview);
        listView.setAdapter(downloadServcAdapter_);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing "CODE" defaults to 0, which matches neither branch and is ignored.
                int pCode = intent.getIntExtra("CODE", 0);
                if (pCode == 1) {
                    downloadServcAdapter_.notifyDataSetChanged();
                } else if (pCode == 2) {
                    // With a non-zero count the empty view is hidden; with zero it is made visible
                    // unless it is already shown.
                    if (Downloader_service.total_number_of_downloads != 0)
                        mEmptyView.setVisibility(View.GONE);
                    else if(!mEmptyView.isShown())
                        mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        // Paired with unregisterReceiver in onDestroyView, so each view has one receiver.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter("downloadServcAdapter_"));

        // ======== IMPORTANT Adding 0.5 seconds delay to show the empty textview while fetching downloads ========
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Downloader_service.total_number_of_downloads == 0)
                    mEmptyView.setVisibility(View.VISIBLE);
            }
        }, 500);
        // =============================================================================
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the instance registered in onCreateView, before super.onDestroyView.
        getActivity().unregisterReceiver(downloadReceiver);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_progress_settings_main:
                // Opens the settings screen; any other item goes straight to the superclass.
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
