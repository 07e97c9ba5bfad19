/*
 * Lists downloaded videos from a folder under the public Downloads directory and lets the user
 * search them and delete a selection. onCreateView builds the adapter over the completedDownloads
 * list, then either scans the folder at once or asks for storage permission and scans when the
 * grant arrives. Search hands the adapter a filtered copy, while deletion runs inside a contextual
 * action mode whose selection lives in static fields. Those fields are reset in
 * onDestroyActionMode, which runs both when the mode is finished after a delete and when onDestroy
 * ends an active mode.
 */
package com.braritec.viddownloader.Fragmntzz;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braritec.viddownloader.R;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

import unnamed.CompletedDownloadItem;
import unnamed.CompletedDownloadsAdapter;

public class CompletedDownloadsFragment extends Fragment implements ActionMode.Callback, View.OnLongClickListener {


    public CompletedDownloadsAdapter completedDownloadAdapter;
    /**
     * completedDownloads holds every scanned item and is the list given to the adapter;
     * filteredList is replaced by each filter call and holds the latest search result.
     */
    ArrayList<CompletedDownloadItem> completedDownloads,filteredList;

    private ActionMode actionMode;
    /**
     * The selection state is static, so it is shared by every instance of this fragment and
     * outlives any one of them; onDestroyActionMode is where all three fields go back to empty,
     * zero and false.
     */
    public static ArrayList<CompletedDownloadItem> selectedItemArrayList = new ArrayList<>();
    public static int totalSelectedCount = 0;
    public static boolean isInActionMode = false;

    public SearchView searchView;
    /**
     * Set from getActivity in onCreateView and used for toasts in callbacks that run later.
     */
    Context context ;
    private RelativeLayout emptyViewContainer;


    /**
     * Starts the contextual action bar with this fragment as its callback. The selection is not
     * cleared here because onDestroyActionMode already cleared it when the previous mode ended,
     * which keeps the title of zero in step with the count.
     */
    private void enterActionMode()
    {
        actionMode = getActivity().startActionMode(this);
        actionMode.setTitle("0 Selected");

        completedDownloadAdapter.notifyDataSetChanged();

        isInActionMode = true;
    }

    /**
     * Asks for both storage permissions under request code 1001, which onRequestPermissionsResult
     * matches. When the platform says a rationale should be shown, a dialog explains first and
     * only its ok button makes the request; cancel just closes it and the list stays unloaded.
     */
    private void requestStoragePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //If the user has denied the permission previously your code will come to this block

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Read Permittion required");
            builder.setMessage("To Load data from internal storge the read permittion should be allowed");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 1001);
                }
            });

            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            final AlertDialog ad = builder.create();
            ad.show();
        } else {
            //And finally ask for the permission
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1001);
        }
    }


    /**
     * Sets up the ActionBar and menu options.
     */
    private void setupActionBar()
    {
        // Without this the framework never calls onCreateOptionsMenu, so the search and delete
        // items would not appear; the cast below also requires the host to be an
        // AppCompatActivity.
        setHasOptionsMenu(true);

        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        if (!actionBar.isShowing()) {
            actionBar.show();
        }

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setTitle("Downloaded");
    }


    /**
     * Builds a list item for a video file, or returns null for anything else. The type is guessed
     * from the file name alone: clip.mp4 gives video/mp4 and is kept, photo.jpg gives image/jpeg
     * and is dropped, and a name with no known extension gives null and is dropped. The duration
     * comes from the file's own metadata.
     */
    public static CompletedDownloadItem createNewCompletedDownloadDataFromFile(File file, Context ctx) {
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        if (mimeType != null) {
            if (mimeType.contains("video")) {
                MediaMetadataRetriever mmr = null;
                try {
                    mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(ctx, Uri.fromFile(file));

                    String videoFilePath = file.getAbsolutePath();


                    return new CompletedDownloadItem(
                            file,
                            file.getName(),
                            file.length(),
                            videoFilePath,
                            Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));

                } catch (Exception ex) {

                    // Any failure, such as an unreadable file or a missing duration that makes
                    // parseLong fail on null, drops this one file instead of aborting the whole
                    // scan.
                    return null;

                } finally {
                    // The retriever holds native resources until released.
                    if (mmr != null) {
                        try {
                            // A failing release is swallowed so it cannot replace the value
                            // already being returned.
                            mmr.release();
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Rescans the download folder from scratch: the list is cleared first, so calling this again,
     * as happens after a permission grant, does not duplicate items. A missing folder, or one that
     * lists no files, leaves the list empty.
     */
    public void fetchDownlaodedData()
    {
        // The folder is DIRECTORY_DOWNLOADS joined with the download_dir_name string resource;
        // only its direct children are examined.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getResources().getString(R.string.download_dir_name));

        completedDownloads.clear();
        if (mediaStorageDir.exists()) {

            File[] files = mediaStorageDir.listFiles();

            if(files != null && files.length != 0)
            {
                for (File file : files) {
                    CompletedDownloadItem downloadVideoItem = createNewCompletedDownloadDataFromFile(file, getActivity());

                    if (downloadVideoItem != null) {
                        completedDownloads.add(downloadVideoItem);
                    }
                }
            }
        }

        // This branch only ever shows the empty view; nothing in this class hides it again when
        // items appear later.
        if(completedDownloads == null || completedDownloads.size() == 0){
            emptyViewContainer.setVisibility(View.VISIBLE);
        }

        completedDownloadAdapter.notifyDataSetChanged();

    }

    /**
     * Returns the items whose file name contains the query, ignoring case, and also stores the
     * result in filteredList. For example, the query Clip keeps myclip.mp4; an empty query keeps
     * every item, since every string contains the empty string.
     */
    public ArrayList<CompletedDownloadItem> filter(ArrayList<CompletedDownloadItem> list, String query)
    {
        query = query.toLowerCase();

        filteredList = new ArrayList<>();
        for (CompletedDownloadItem item : list)
        {
            final String text = item.getFileName().toLowerCase();
            if (text.contains(query)) {
                filteredList.add(item);
            }
        }

        return filteredList;
    }


    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // Returns false for every item, including the ones handled here.
        switch (item.getItemId()) {


            case R.id.nav_action_completed_download_select_all:
            {
                // Takes the items shown, which a search may narrow. Toggles by size alone: when the
                // counts match, the selection is treated as full and cleared.
                if(selectedItemArrayList.size() != completedDownloadAdapter.completedDownlaodsDataArrayList.size())
                {
                    selectedItemArrayList.clear();
                    selectedItemArrayList.addAll(completedDownloadAdapter.completedDownlaodsDataArrayList);
                    totalSelectedCount= selectedItemArrayList.size();
                    updateCounterUI();
                    completedDownloadAdapter.notifyDataSetChanged();
                }
                else
                {
                    selectedItemArrayList.clear();
                    totalSelectedCount= selectedItemArrayList.size();
                    updateCounterUI();
                    completedDownloadAdapter.notifyDataSetChanged();
                }

                break;
            }

            case R.id.nav_action_completed_download_delete:
            {
                // Nothing is deleted until the user confirms in the dialog; an empty selection
                // only produces a toast.
                if(!selectedItemArrayList.isEmpty())
                {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Delete?");
                    builder.setMessage("Delete File(s) permanatly??");
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Each deleted item is dropped from both lists. An item whose file
                            // could not be deleted stays, and the toast says so.
                            boolean allDeleted = true;
                            for (CompletedDownloadItem completedDownloadItem : selectedItemArrayList) {
                                if (!completedDownloadItem.getFile().delete()) {
                                    allDeleted = false;
                                    continue;
                                }

                                completedDownloads.remove(completedDownloadItem);

                                if(filteredList != null && !filteredList.isEmpty())
                                    filteredList.remove(completedDownloadItem);
                            }

                            completedDownloadAdapter.notifyDataSetChanged();

                            Toast.makeText(context, allDeleted ? "Deleted Successfully" : "Some files could not be deleted", Toast.LENGTH_SHORT).show();


                            // Finishing the mode runs onDestroyActionMode, which clears the
                            // selection and shows the empty view when no items remain.
                            mode.finish();

                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create();
                    builder.show();
                } else {
                    Toast.makeText(context, "Please Select items first to delete", Toast.LENGTH_SHORT).show();
                }


                break;
            }

            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the action mode start, with the completed-downloads menu inflated
        // into it.
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.action_mode_completed_downloads, menu);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.complete_downloads_fragment_menu, menu);

        MenuItem searchViewItem = menu.findItem(R.id.nav_completed_search);

        searchView = (SearchView) searchViewItem.getActionView();


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText)
            {

                // Each keystroke filters the full completedDownloads list, not the previous
                // result, so removing characters widens the match again.
                ArrayList<CompletedDownloadItem> filteredListt = filter(completedDownloads, newText);

                completedDownloadAdapter.setFilter(filteredListt, newText);

                completedDownloadAdapter.notifyDataSetChanged();
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Submitting collapses the search field; the delete menu item is then enabled for
                // any non-empty query and disabled for an empty one.
                if(!searchView.isIconified())
                    searchView.setIconified(true);

                searchViewItem.collapseActionView();

                if(query.isEmpty())
                    menu.findItem(R.id.nav_completed_delete).setEnabled(false);
                else
                    menu.findItem(R.id.nav_completed_delete).setEnabled(true);

                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setupActionBar();

        View view = inflater.inflate(R.layout.fragment_completed, container, false);


        // This list is handed to the adapter's constructor; fetchDownlaodedData clears and refills
        // this same instance rather than replacing it, then notifies the adapter.
        completedDownloads =  new ArrayList<CompletedDownloadItem>();

        completedDownloadAdapter = new CompletedDownloadsAdapter(completedDownloads, this);

        emptyViewContainer = (RelativeLayout) view.findViewById(R.id.completed_download_empty_view_container);

        context = getActivity();

        RecyclerView rvCompletedDownloads = view.findViewById(R.id.rv_downlaods_completed);

        rvCompletedDownloads.setLayoutManager(new LinearLayoutManager(context));
        rvCompletedDownloads.setAdapter(completedDownloadAdapter);

        // Both read and write must already be granted to scan now; otherwise the request path is
        // taken and scanning waits for onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED){

            fetchDownlaodedData();

            if(completedDownloads.isEmpty())
            {
                emptyViewContainer.setVisibility(View.VISIBLE);
            }


        } else {

            requestStoragePermission();
        }


        return view;
    }

    @Override
    public void onDestroy() {

        if(isInActionMode)
        {
            // Ending an active mode here runs onDestroyActionMode, which resets the static
            // selection fields before this instance goes away.
            actionMode.finish();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Resets the shared selection state to its idle values, rebinds the list, and shows the
        // empty view when deletions left nothing.
        actionMode = null;
        isInActionMode = false;
        selectedItemArrayList.clear();
        totalSelectedCount = 0;
        completedDownloadAdapter.notifyDataSetChanged();

        if(completedDownloads.isEmpty())
        {
            emptyViewContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onLongClick(View view)
    {
        // Any long-pressed view enters the action mode; returning true marks the long press as
        // consumed.
        enterActionMode();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The toolbar delete item only opens selection mode; actual deletion needs a selection and
        // a confirm in the dialog. With no items, only a toast is shown.
        if(item.getItemId() == R.id.nav_completed_delete){

            if(!completedDownloads.isEmpty())
                enterActionMode();
            else
                Toast.makeText(context, "No files to delete", Toast.LENGTH_SHORT).show();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the action menu was not changed.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001) {
            // Only the first result decides whether the folder is scanned, and that is the read
            // permission, since it was requested first.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fetchDownlaodedData();
            } else {

                Toast.makeText(context, "Permittion denied downlaods cannot be loaded", Toast.LENGTH_SHORT).show();

            }
        }

    }

    public void showEmptyBox()
    {
        if(!emptyViewContainer.isShown())
        {
            emptyViewContainer.setVisibility(View.VISIBLE);
        }

    }

    public void updateCounterUI()
    {
        if (actionMode != null)
        {

            // For a count of 3 the title reads 3 Selected; outside action mode there is no bar to
            // update, so the call does nothing.
            actionMode.setTitle(totalSelectedCount + " Selected");

        }
    }
}
