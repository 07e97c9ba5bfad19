/*
 * Lets the user paste a video link and start a download through Downloader_service. The download
 * button reads the text field; links that contain the host string checked in the click handler get
 * a full-screen popup, and all other links go to enqueueDownload. enqueueDownload needs
 * write-storage permission and asks for it when missing. It skips links already listed in
 * Downloader_service.downloading_file_url, and otherwise starts the service with the link and an
 * optional title. onStart shows a notice on each start until its "Don't show again" button stores
 * a preference key.
 */
package com.braritec.viddownloader.Fragmntzz;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.braritec.viddownloader.R;
import com.braritec.viddownloader.Service.Downloader_service;

import java.util.ArrayList;

public class CopyLinkFragment extends Fragment {
    /**
     * Static, so it outlives any one fragment; this class only ever resets it to null in
     * enqueueDownload.
     */
    public static String URL_TO_DOWNLOAD = null;
    /**
     * Static flag that enqueueDownload resets to false after every attempt.
     */
    public static boolean isDownloadButtonShown = false;
    /**
     * Both are filled with the same text field contents at click time; currentLink is used for the
     * host check and pastedLink is the one downloaded.
     */
    String currentLink, pastedLink;
    /**
     * Set in onCreateView, so the toasts and dialogs that use it work only after the view has been
     * created.
     */
    public Context context;
    EditText linkEditText;
    ImageView downloadButton;
    String baseUrl;

    public CopyLinkFragment() {
    }

    /**
     * The neutral button stores the preference key that onStart checks; the "ok" button stores
     * nothing, so the notice returns on the next onStart.
     */
    private void showInstagramNotice() {
        new AlertDialog.Builder(context)
                .setTitle("Notice")
                .setMessage(
                        "Some videos i.e. videos from Instagram private pages are " +
                                "not accessible until you log in, because these videos are " +
                                "not directly downloadable, you will be redirected to Web Page to download these type of videos." )
                .setNeutralButton("Don't show again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Writes to the same preference file and key that onStart reads, so the
                        // notice stops appearing once this has run.
                        getActivity()
                                .getSharedPreferences(getResources().getString(R.string.down_pref_cp), Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean(getResources().getString(R.string.tips_seen_key_cp), true)
                                .apply();
                    }
                })
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // hide here
                    }
                })
                .show();

    }

    private void requestStoragePermission() {
        // When the platform says a rationale should be shown, a dialog explains first and its "ok"
        // requests the permissions; otherwise they are requested at once. Both paths ask for read
        // and write storage with request code 1000.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // You can display dialog here
            final androidx.appcompat.app.AlertDialog.Builder alerBox = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            alerBox.setTitle("Write Permittion required");
            alerBox.setMessage("To write downlaoded Video in storage we need write permittions");
            alerBox.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                }
            });
            alerBox.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final androidx.appcompat.app.AlertDialog alert = alerBox.create();
            alert.show();

        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
            // get User to  grant permittion
        }
    }

    /*region to set up
    action bar style  */

    private void setupActionBar() {
        // Same action bar setup as the other screens, with a title for the paste screen.
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setTitle("Paste video link to download");
    }

    /**
     * videoTitle_ must be non-null because isEmpty() is called on it; an empty title just leaves
     * out the "videoName" extra.
     */
    public void enqueueDownload(final String link_, final String videoTitle_) {
        int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
                /*
                region for user convenience to not to
                download same file again and again
                 */
                boolean allowDownload = true;
                // The list is read straight from the service's static field, so it reflects
                // downloads the service has recorded as started.
                ArrayList<String> currentlystarted_ = Downloader_service.downloading_file_url;
                // just to check if the user is downloading same file again and again

                if (currentlystarted_ != null)
                // instead of null reference exception
                {
                    for (String lin_ : currentlystarted_) {
                        // TextUtils.equals also treats two nulls as equal and a null against a
                        // string as unequal, so null entries do not throw. For example, if the
                        // list already holds the pasted link, the toast shows and no service is
                        // started.
                        if (TextUtils.equals(lin_, link_)) {
                            Toast.makeText(context, "this file is Already downlaoding", Toast.LENGTH_SHORT).show();
                            allowDownload = false;
                            break;
                        }
                    }
                }
                // if file not exists allow user to downlaod once
                if (allowDownload) {
                    Intent serviceIntent = new Intent(getActivity(), Downloader_service.class);
                    if(!videoTitle_.isEmpty()){
                        serviceIntent.putExtra("videoName",videoTitle_);
                    }
                    // The service reads the link under "key" and the optional title under
                    // "videoName".
                    serviceIntent.putExtra("key", link_);
                    getActivity().startService(serviceIntent);
                    Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
                }
        } else {
            // Without permission nothing is queued; the user must press download again after
            // granting.
            requestStoragePermission();
        }
        // Runs on every path, including duplicate and permission-denied ones, so both static
        // values are cleared whether or not a download started.
        URL_TO_DOWNLOAD = null;
        isDownloadButtonShown = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.copy_link, viewGroup, false);
        setupActionBar();
        context = getActivity();
        linkEditText = (EditText) rootView.findViewById(R.id.copy_edit);
        baseUrl = 	"http://www.files.example/urlzssyw".replace("www","cdn");
        downloadButton = (ImageView) rootView.findViewById(R.id.download_copy);
        baseUrl.replace("files", "media");
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentLink = linkEditText.getText().toString();
                pastedLink = linkEditText.getText().toString();
                // Plain, case-sensitive substring test: any text that contains this string
                // anywhere shows the popup and stops the download.
                if (currentLink.contains("youtube.com")) {
                showYoutubeAlert();
                    return;
                }
                // An empty title means the service gets no "videoName" extra.
                enqueueDownload(pastedLink, "");
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        // Uses the same preference file and key that the notice's neutral button writes.
        SharedPreferences downSharedPref = getActivity().getSharedPreferences(
                getResources().getString(R.string.down_pref_cp), Context.MODE_PRIVATE);
        // Checks only that the key exists, not its value, and shows the notice before
        // super.onStart.
        if (!downSharedPref.contains(getString(R.string.tips_seen_key_cp))) {
            showInstagramNotice();
        }

        super.onStart();
    }

    public void showYoutubeAlert(){
        // Builds the dialog from the context field, so the popup needs onCreateView to have run
        // first.
        final Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_ytpopup);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Full-size window with a transparent background, so only the popup layout's own content
        // is visible.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back and outside taps do nothing; the "gotit" view is the only way to
        // close it.
        dialog.setCancelable(false);
        dialog.show();
        // Looked up after setContentView and show(), when the popup layout's views exist.
        ImageView gotit = (ImageView) dialog.findViewById(R.id.gotit);
        gotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
