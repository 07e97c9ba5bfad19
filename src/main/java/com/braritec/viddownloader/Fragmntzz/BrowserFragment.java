package com.braritec.viddownloader.Fragmntzz;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.braritec.viddownloader.Activity.HistoryActiivity;
import com.braritec.viddownloader.Activity.MainActivity;
import com.braritec.viddownloader.Activity.Permissions;
import com.braritec.viddownloader.Activity.SettingActivity;
import com.braritec.viddownloader.R;
import com.braritec.viddownloader.Service.Downloader_service;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;

import unnamed.AdHelper;
import unnamed.BrowserListener;
import unnamed.BrowserWebView;
import unnamed.DownloadState;
import unnamed.VimeoApi;
import unnamed.VimeoDownloadFile;
import unnamed.VimeoVideoInfo;

/**
 * The fragment is both the listener that every BrowserWebView is built with and a
 * shared-preference listener, so web callbacks and home-page setting changes both arrive here. The
 * view fields below are filled by bindViews and can be used only after onCreateView has run.
 */
public class BrowserFragment extends Fragment implements BrowserListener, SharedPreferences.OnSharedPreferenceChangeListener {


    public LinearLayout homePageLinearLayout;
    public FrameLayout webViewContainer;
    /**
     * Container of the floating download button. It is shown with a shake animation whenever
     * URL_TO_DOWNLOAD is set to a video URL, and hidden again on the paths that reset
     * URL_TO_DOWNLOAD to null.
     */
    public RelativeLayout downloadButtonBackground;
    /**
     * Set in bindViews from the host activity. Toasts, dialogs and system service lookups all
     * through this class use it.
     */
    public Context context;
    public ImageButton refreshCancelClearImageButton;
    public EditText searchUrlEditText;
    private ImageButton downloadArrowButton;
    /**
     * Read from the HomePageKey preference in onCreateView and refreshed by
     * onSharedPreferenceChanged. Because it is static, every instance sees the latest value.
     */
    public static String HOME_PAGE = "https://www.google.com";
    /**
     * The single video URL the floating button acts on. onLoadResourceCalled,
     * downLoadListenerCalled and pageLoadingFinished set it. pageLoadingStarted (while the button
     * is showing), enqueueDownload, VimeoDownloadTask and onDestroy clear it. A later video
     * resource overwrites an earlier one, so the last one seen wins.
     */
    public static String URL_TO_DOWNLOAD;
    private MenuItem switchTabMenuItem;
    /**
     * Parsed from the downloadLimitKey string preference, default "1", each time the fragment's
     * view is created.
     */
    public static int DOWNLOAD_LIMIT = 1;
    public static boolean isDownloadButtonShown = false;
    private ProgressBar pageProgressBar;
    /**
     * The tab on screen, and always one element of MainActivity.webViewArrayList. It is static, so
     * it stays set across view re-creations until onDestroy clears it.
     */
    public static BrowserWebView currentwebView;
    private View searchActionBarView;


    /**
     * These two flags decide what the refresh/stop button does: loaded means reload, loading means
     * stop. Every place that sets one also sets the other to its opposite, so once either has been
     * set, exactly one of them is true.
     */
    public boolean pageIsLoaded = false;
    public boolean pageIsLoading = false;

    /**
     * Holds the URL while a storage permission request is pending, so that
     * onRequestPermissionsResult can retry the download after a grant.
     */
    String pendingDownloadUrl = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // Settings are read before any view exists. The limit is stored as a string preference, so
        // it is parsed to an int here.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String s = sp.getString("downloadLimitKey", "1");
        if (s != null) {
            BrowserFragment.DOWNLOAD_LIMIT = Integer.parseInt(s);
        }

        HOME_PAGE = sp.getString("HomePageKey", "https://www.google.com");
        // Registered here and unregistered in onDestroy. onSharedPreferenceChanged reacts only to
        // HomePageKey.
        sp.registerOnSharedPreferenceChangeListener(this);

        View rootView = inflater.inflate(R.layout.fragment_browse, container, false);
        Bundle args = getArguments();
        // setupActionBar must run before bindViews, because bindViews looks up the URL field and
        // the refresh button inside searchActionBarView, and setupActionBar is what inflates that
        // view.
        setupActionBar();

        bindViews(rootView);
        setupListeners();

        // Three cases. No tab list yet means a first start, so the first tab is created on the
        // home page. An empty list means every tab was closed, so a fresh tab is created on the
        // home page. Otherwise an existing tab is restored, after an optional new tab has been
        // appended.
        if (MainActivity.webViewArrayList == null) {
            MainActivity.webViewArrayList = new ArrayList<>();
            setupInitialWebView();
            // The first tab of a start with a "url" argument (a VIEW intent or "addNewTab")
            // opens on that URL.
            if (args != null && args.containsKey("url")) {
                hideHomePageAndloadUrl(args.getString("url"));
            }
        } else if (MainActivity.webViewArrayList.size() == 0) {
            webViewContainer.removeView(currentwebView);
            currentwebView = createNewWebView();
            MainActivity.webViewArrayList.add(currentwebView);
            // The list was empty, so the new tab lands at index 0 and ACTIVE_WEB_VIEW_NUMBER
            // becomes 0.
            MainActivity.ACTIVE_WEB_VIEW_NUMBER = MainActivity.webViewArrayList.indexOf(currentwebView);
            webViewContainer.addView(currentwebView, 0);
            webViewContainer.setVisibility(View.GONE);
            homePageLinearLayout.setVisibility(View.VISIBLE);
            this.initHomepage();
        } else {
            // An addNewTab argument appends a fresh tab and makes it the active one. The tab opens
            // either the given url or the home page.
            if (args != null && args.containsKey("addNewTab") && args.getBoolean("addNewTab", false)) {
                webViewContainer.removeView(currentwebView);

                currentwebView = createNewWebView();
                MainActivity.webViewArrayList.add(currentwebView);
                // indexOf on the view just appended returns the last position. With three tabs
                // already open, the new index is 3.
                MainActivity.ACTIVE_WEB_VIEW_NUMBER = MainActivity.webViewArrayList.indexOf(currentwebView);
                webViewContainer.addView(currentwebView, 0);
                currentwebView.requestFocus();

                if (args.containsKey("url")) {
                    currentwebView.loadUrl(args.getString("url"));

                } else {
                    webViewContainer.setVisibility(View.GONE);
                    homePageLinearLayout.setVisibility(View.VISIBLE);
                    this.initHomepage();
                }
            }
            // Whether or not a tab was just added, the tab at ACTIVE_WEB_VIEW_NUMBER becomes the
            // one shown.
            currentwebView = MainActivity.webViewArrayList.get(MainActivity.ACTIVE_WEB_VIEW_NUMBER);
            // A View can have only one parent, and addView throws if the child already has one. So
            // the WebView is detached from whatever container still holds it before it is added
            // here.
            if (currentwebView.getParent() != null)
                ((ViewGroup) currentwebView.getParent()).removeView(currentwebView);
            refreshCancelClearImageButton.setImageResource(R.drawable.ic_refresh_black_24dp);

            // A restored tab is treated as already loaded, so a tap on the refresh button reloads
            // it rather than trying to stop it.
            pageIsLoading = false;
            pageIsLoaded = true;
            webViewContainer.addView(currentwebView, 0);
            // A tab whose original URL is "about:blank" is showing the home page. initHomepage
            // sets it that way. A tab only just told to load a URL has no original URL yet.
            if ("about:blank".equals(currentwebView.getOriginalUrl())) {
                webViewContainer.setVisibility(View.GONE);
                homePageLinearLayout.setVisibility(View.VISIBLE);
                this.initHomepage();
            } else {
                searchUrlEditText.setText(currentwebView.getUrl());
            }


        }
        // A search passed in under the "key" argument runs only once. The counter is reset before
        // searchAndLoad, so a later onCreateView does not repeat the search.
        if (DownloadState.pendingSearchCount > 0) {
            String key = getArguments().getString("key");

            DownloadState.pendingSearchCount = 0;

            if (key != null) {

                searchAndLoad(key);
            }
        }
        // The download button needs a connection and a recorded URL. Non-Vimeo URLs get a naming
        // dialog. Vimeo URLs whose last path segment is all digits go to VimeoDownloadTask. Any
        // other Vimeo URL leads to no action.
        downloadArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                NetworkInfo networkinfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (networkinfo != null && networkinfo.isConnected()) {
                    if (URL_TO_DOWNLOAD != null) {
                        String name = URL_TO_DOWNLOAD.substring(URL_TO_DOWNLOAD.lastIndexOf("/") + 1);

                        if (!URL_TO_DOWNLOAD.contains("vimeo.com")) {

                            // The dialog is full-screen, transparent and not cancellable, so only
                            // its download or cancel image closes it.
                            final Dialog d = new Dialog(getActivity());
                            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            d.setContentView(R.layout.download_dialog);
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                            d.getWindow().setAttributes(layoutParams);
                            d.getWindow().setBackgroundDrawableResource(R.color.trans);
                            d.setCancelable(false);
                            d.show();
                            final EditText editText = (EditText) d.findViewById(R.id.down_edit);
                            ImageView downloadImageView = (ImageView) d.findViewById(R.id.pop_download_btn);
                            ImageView cancelImageView = (ImageView) d.findViewById(R.id.pop_cancel);
                            editText.setMaxLines(1);
                            editText.setSingleLine();
                            editText.setHorizontallyScrolling(true);
                            String guessedName = URLUtil.guessFileName(URL_TO_DOWNLOAD, null, MimeTypeMap.getFileExtensionFromUrl(URL_TO_DOWNLOAD));
                            editText.setText(guessedName.subSequence(0, guessedName.lastIndexOf(".")));

                            downloadImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {


                                    // Dots in the typed name become dashes, so "my.clip" is sent
                                    // as "my-clip". An empty name still downloads after a toast:
                                    // it is passed as "", so enqueueDownload adds no videoName
                                    // extra.
                                    String s = editText.getText().toString().trim();
                                    if (s != null && !TextUtils.isEmpty(s)) {
                                        enqueueDownload(URL_TO_DOWNLOAD, s.replace(".", "-"));
                                    } else {
                                        Toast.makeText(context, "Empty name cannot be Applied", Toast.LENGTH_SHORT).show();
                                        enqueueDownload(URL_TO_DOWNLOAD, "");
                                    }
                                    d.dismiss();
                                }
                            });
                            cancelImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    d.dismiss();
                                }
                            });
                        } else {
                            // Only an all-digit last segment starts the Vimeo lookup. For another
                            // Vimeo URL nothing happens and the button stays as it was.
                            if (name.matches("\\d+")) {
                                VimeoDownloadTask vimeoDownloadTask = new VimeoDownloadTask();
                                vimeoDownloadTask.execute(URL_TO_DOWNLOAD);
                            }
                        }
                    } else {
                        Toast.makeText(context, "Something went Wrong Try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }


            }
        });
        // Hands this fragment to the active WebView. This runs on every onCreateView, after one of
        // the branches above has settled currentwebView.
        currentwebView.setCurruntInstanceOfBrowserFragment(this);


        return rootView;
    }

    private void setupListeners() {


        // Before any page event both flags are false, and a tap then does nothing. Stopping a load
        // sets the flags as if the page had finished and puts the refresh icon back.
        this.refreshCancelClearImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentwebView == null) {
                    return;
                }
                if (pageIsLoaded) {
                    currentwebView.reload();
                } else if (pageIsLoading) {
                    currentwebView.stopLoading();
                    pageIsLoaded = true;
                    pageIsLoading = false;
                    refreshCancelClearImageButton.setImageResource(R.drawable.ic_refresh_black_24dp);


                }
            }
        });
        this.searchUrlEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {


                // Other editor actions are left to the default handling.
                if (actionId != EditorInfo.IME_ACTION_GO) {
                    return false;
                }
                // GO on the URL bar loads the text through buildUrl, either as a URL or as a
                // search, and swaps the home page for the WebView if needed. The keyboard is
                // hidden and focus cleared whether or not anything loaded, and returning true
                // consumes the action.
                NetworkInfo networkinfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (networkinfo != null && networkinfo.isConnected()) {
                    // Input that is blank or only whitespace just shows a toast.
                    if (TextUtils.isEmpty(searchUrlEditText.getText().toString().trim())) {
                        Toast.makeText(context, "please put the  URL first", Toast.LENGTH_SHORT).show();
                    } else {
                        currentwebView.loadUrl(BrowserFragment.this.buildUrl(BrowserFragment.this.searchUrlEditText.getText().toString().trim()));
                        if (!BrowserFragment.this.webViewContainer.isShown()) {
                            BrowserFragment.this.webViewContainer.setVisibility(View.VISIBLE);
                        }
                        if (BrowserFragment.this.homePageLinearLayout.isShown()) {
                            BrowserFragment.this.homePageLinearLayout.setVisibility(View.GONE);
                            ((AppCompatActivity) BrowserFragment.this.getActivity()).getSupportActionBar().show();
                            currentwebView.requestFocus();
                        }
                    }

                } else {
                    Snackbar.make(textView, "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                }
                hideKeyBoardEdt(searchUrlEditText);
                searchUrlEditText.clearFocus();


                return true;
            }
        });
    }

    /**
     * The URL field and the refresh button come from the custom action-bar view. The WebView
     * container, progress bar, download button and home page come from the fragment layout.
     */
    private void bindViews(View view) {
        context = getActivity();
        this.searchUrlEditText = (EditText) searchActionBarView.findViewById(R.id.et_url_to_load);
        this.webViewContainer = (FrameLayout) view.findViewById(R.id.web_view_container);
        this.pageProgressBar = (ProgressBar) view.findViewById(R.id.pb_page_loading);
        this.refreshCancelClearImageButton = (ImageButton) searchActionBarView.findViewById(R.id.ib_browse_search_stop_refresh_clear);
        this.downloadButtonBackground = (RelativeLayout) view.findViewById(R.id.download_btn);
        this.downloadArrowButton = (ImageButton) view.findViewById(R.id.download_btn_arrow);
        this.homePageLinearLayout = (LinearLayout) view.findViewById(R.id.layout_browser_home_page);

    }

    /**
     * The first tab goes in at index 0 of both the tab list and the container, and starts on the
     * home page.
     */
    private void setupInitialWebView() {
        int newWebViewIndex = 0;
        MainActivity.webViewArrayList.add(createNewWebView());
        currentwebView = MainActivity.webViewArrayList.get(newWebViewIndex);
        webViewContainer.addView(currentwebView, newWebViewIndex);
        webViewContainer.setVisibility(View.GONE);
        homePageLinearLayout.setVisibility(View.VISIBLE);
        this.initHomepage();
    }

    /**
     * Shows an explanation first when the platform says one is due, and otherwise asks at once.
     * Both paths use request code 1000, which onRequestPermissionsResult checks. Cancelling the
     * explanation asks nothing and leaves pendingDownloadUrl as it is.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle("Write Permittion required");
            alertDialogBuilder.setMessage("To write downlaoded Video in storage we need write permittions");
            alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    //Requesting the permission
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                }
            });
            alertDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);

        }
    }

    /**
     * setHasOptionsMenu(true) is what makes onCreateOptionsMenu and onPrepareOptionsMenu run for
     * this fragment. The action bar's title and home icon give way to the custom search layout
     * kept in searchActionBarView.
     */
    private void setupActionBar() {
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        searchActionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.search_layout_in_action_bar, null);
        actionBar.setCustomView(searchActionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Maps the number of open tabs to an icon. 0 gives the blank icon, 1 to 9 each get their own
     * numbered icon, and any higher count, such as 12, gives the 9plus icon. Nothing changes if
     * the list is null.
     */
    private void updateTabIcon(ImageView imageView) {
        if (MainActivity.webViewArrayList != null) {
            switch (MainActivity.webViewArrayList.size()) {
                case 0:
                    imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_blank_black_24dp));
                    break;
                case 1:
                    imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_1));
                    break;
                case 2:
                    imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_2));
                    break;
                case 3:
                    imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_3));
                    break;
                case 4:
                    imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_4));
                    break;
                case 5:
                    imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_5));
                    break;
                case 6:
                    imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_6));
                    break;
                case 7:
                    imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_7));
                    break;
                case 8:
                    imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_8));
                    break;
                case 9:
                    imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_9));
                    break;
                default:
                    imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_9plus));
                    break;
            }
        }
    }

    /**
     * Applies the same mapping as updateTabIcon to the switch-tab menu item. switchTabMenuItem
     * must already be set, and onPrepareOptionsMenu sets it just before calling this.
     */
    private void updateTabMenuIcon() {
        if (MainActivity.webViewArrayList != null) {
            switch (MainActivity.webViewArrayList.size()) {
                case 0:
                    switchTabMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_blank_black_24dp));
                    break;
                case 1:
                    switchTabMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_1));
                    break;
                case 2:
                    switchTabMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_2));
                    break;
                case 3:
                    switchTabMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_3));
                    break;
                case 4:
                    switchTabMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_4));
                    break;
                case 5:
                    switchTabMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_5));
                    break;
                case 6:
                    switchTabMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_6));
                    break;
                case 7:
                    switchTabMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_7));
                    break;
                case 8:
                    switchTabMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_8));
                    break;
                case 9:
                    switchTabMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_9));
                    break;
                default:
                    switchTabMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_9plus));
                    break;
            }
        }
    }


    /**
     * Turns the "key" text into a URL or a search URL and shows it in the current tab, with the
     * WebView in place of the home page.
     */
    private void searchAndLoad(String url) {
        hideHomePageAndloadUrl(buildUrl(url));
        if (!BrowserFragment.this.webViewContainer.isShown()) {
            BrowserFragment.this.webViewContainer.setVisibility(View.VISIBLE);
        }
        if (BrowserFragment.this.homePageLinearLayout.isShown()) {
            homePageLinearLayout.setVisibility(View.GONE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            currentwebView.requestFocus();
        }

    }

    /**
     * Guesses the MIME type from the URL's file extension alone, so ".../a.mp4" gives "video/mp4".
     * A URL with no known extension gives null, which every caller here treats as not a video.
     */
    public static String getMimeType(String str) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(str);
        String type = null;
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * One-time tips dialog opened from onStart. Only its gotit image closes it, and that image
     * also writes tips_seen_key so onStart stops showing the dialog.
     */
    private void showYoutubeAlert() {
        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.no_ytpopup);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        d.getWindow().setAttributes(layoutParams);
        // A transparent background, so only the layout's own content is drawn.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setCancelable(false);
        d.show();
        ImageView gotit = (ImageView) d.findViewById(R.id.gotit);
        gotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                SharedPreferences.Editor edit = getActivity().getSharedPreferences(getResources().getString(R.string.down_pref), Context.MODE_PRIVATE).edit();
                edit.putBoolean(getResources().getString(R.string.tips_seen_key), true);
                edit.apply();
            }
        });
    }


    public String buildUrl(String text) {
        boolean pattern;
        String url = text;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        pattern = Patterns.WEB_URL.matcher(url).matches();
        if (pattern) {
            //buld url else search for it
            return url;
        } else {
            //search the text
            return "https://www.google.com/search?q=" + Uri.encode(text);
        }
    }

    /**
     * Each new tab's WebView gets this fragment as its listener, so its page and download
     * callbacks arrive in the methods of this class.
     */
    public BrowserWebView createNewWebView() {
        return new BrowserWebView(getActivity(), this);
    }

    /**
     * Called for downloads the WebView hands over. Nothing is started here: only a video MIME
     * type, guessed from the URL, arms the download button.
     */
    @Override
    public void downLoadListenerCalled(String url, String contentDisposition, long contentLength) {

        String mime = getMimeType(url);
        if (mime != null && mime.contains("video")) {
            URL_TO_DOWNLOAD = url;
            downloadButtonBackground.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            downloadButtonBackground.setBackgroundResource(R.drawable.browser_download_btn_bg_yel);
            downloadButtonBackground.startAnimation(animation);
        }
    }

    /**
     * Starts Downloader_service for url unless the url already appears, as an exact string, in
     * Downloader_service.downloading_file_url. The service gets the URL as "key" and, when the
     * name is not empty, the name as "videoName". Without write permission, the URL is parked in
     * pendingDownloadUrl and permission is requested.
     */
    public void enqueueDownload(String url, String videoName) {

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            boolean allowDownload = true;
            if (Downloader_service.downloading_file_url != null) {
                for (String n : Downloader_service.downloading_file_url) {
                    if (TextUtils.equals(n, url)) {
                        allowDownload = false;
                        // Show that the download is already in progress and can't start new download
                        Toast.makeText(context, "this file is Already downlaoding", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
            if (allowDownload) {

                Intent intent = new Intent(getActivity(), Downloader_service.class);
                if (!videoName.isEmpty())
                    intent.putExtra("videoName", videoName);
                intent.putExtra("key", url);
                getActivity().startService(intent);
                Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();

            }
        } else {
            pendingDownloadUrl = url;
            requestStoragePermission();
        }
        // Every path, including the duplicate and permission cases, disarms the button. The retry
        // after a grant uses pendingDownloadUrl, not URL_TO_DOWNLOAD.
        URL_TO_DOWNLOAD = null;
        isDownloadButtonShown = false;
        downloadButtonBackground.setVisibility(View.GONE);


    }

    /**
     * Loads url in the current tab and switches the screen from the home page to the WebView, with
     * the action bar shown again. The bar starts at 10 so some progress shows before the WebView
     * reports any.
     */
    public void hideHomePageAndloadUrl(String url) {
        currentwebView.loadUrl(url);
        currentwebView.requestFocus();
        this.searchUrlEditText.setText(url);
        this.pageProgressBar.setVisibility(View.VISIBLE);
        this.pageProgressBar.setProgress(10);
        homePageLinearLayout.setVisibility(View.GONE);
        webViewContainer.setVisibility(View.VISIBLE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    /**
     * Skipped when the field has no window token, that is, when it is not attached to a window.
     */
    public void hideKeyBoardEdt(EditText editText) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText.getWindowToken() != null)
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }

    /**
     * Puts the current tab on "about:blank", the marker other methods use to tell that the home
     * page is showing, and hides the action bar. The home page listeners are set again on each
     * call. Each setter replaces the previous listener, so repeated calls do not stack handlers.
     */
    public void initHomepage() {

        // Loading is skipped when the current page already started as about:blank.
        if (currentwebView.getOriginalUrl() == null || !currentwebView.getOriginalUrl().equals("about:blank")) {
            currentwebView.loadUrl("about:blank");
        }
        this.pageProgressBar.setVisibility(View.GONE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        ImageView tabsImageView = (ImageView) homePageLinearLayout.findViewById(R.id.ib_home_page_tabs);
        updateTabIcon(tabsImageView);
        tabsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
                fragmentTransaction.replace(R.id.fragment_container, new ChooseTabsFragment());
                fragmentTransaction.commit();
            }
        });

        ImageView settingsImageView = (ImageView) homePageLinearLayout.findViewById(R.id.ib_home_page_settings);
        settingsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });

        ImageView menuImageView = (ImageView) homePageLinearLayout.findViewById(R.id.ib_home_page_menu);
        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(view);
            }
        });
        // The home search field follows the same GO flow as the URL bar and is emptied each time
        // the home page is set up.
        final EditText homeSearchEditText = (EditText) this.homePageLinearLayout.findViewById(R.id.et_home_page_seach);
        homeSearchEditText.setText("");
        homeSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId != EditorInfo.IME_ACTION_GO) {
                    return false;
                }

                NetworkInfo networkinfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (networkinfo != null && networkinfo.isConnected()) {
                    if (TextUtils.isEmpty(homeSearchEditText.getText().toString().trim())) {
                        Toast.makeText(context, "please put the  URL first", Toast.LENGTH_SHORT).show();
                    } else {
                        String s = homeSearchEditText.getText().toString().trim();

                        BrowserFragment.this.hideHomePageAndloadUrl(BrowserFragment.this.buildUrl(s));
                        if (!BrowserFragment.this.webViewContainer.isShown()) {
                            BrowserFragment.this.webViewContainer.setVisibility(View.VISIBLE);
                        }
                        if (BrowserFragment.this.homePageLinearLayout.isShown()) {
                            BrowserFragment.this.homePageLinearLayout.setVisibility(View.GONE);
                            ((AppCompatActivity) BrowserFragment.this.getActivity()).getSupportActionBar().show();
                            currentwebView.requestFocus();
                        }
                    }
                } else {
                    Snackbar.make(textView, "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                }
                hideKeyBoardEdt(homeSearchEditText);
                homeSearchEditText.clearFocus();

                return true;
            }
        });
        this.searchUrlEditText.setText("");
        this.homePageLinearLayout.findViewById(R.id.ll_home_page_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserFragment.this.hideHomePageAndloadUrl("https://www.facebook.com/");
            }
        });
        this.homePageLinearLayout.findViewById(R.id.ll_home_page_insta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserFragment.this.hideHomePageAndloadUrl("https://www.instagram.com/");
            }
        });
        this.homePageLinearLayout.findViewById(R.id.ll_home_page_vimeo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserFragment.this.hideHomePageAndloadUrl("https://vimeo.com/");
            }
        });
        // When online, AdHelper's loadintertialads runs first and Permissions is started from its
        // callback. When offline, Permissions starts at once.
        this.homePageLinearLayout.findViewById(R.id.ll_home_page_wadownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AdHelper.isInternetOn(context)) {
                    AdHelper.getInstance().loadintertialads(context, new AdHelper.AdCallback() {
                        @Override
                        public void callbackCall() {
                            startActivity(new Intent(context, Permissions.class));
                        }
                    });
                } else {
                    startActivity(new Intent(context, Permissions.class));
                }
            }
        });
    }

    /**
     * Runs only because setupActionBar called setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.browser_options_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }


    /**
     * Clears the static state this fragment shares, so a later instance starts with no tab on
     * screen and no armed download. The preference listener registered in onCreateView is removed
     * here.
     */
    @Override
    public void onDestroy() {
        currentwebView = null;
        isDownloadButtonShown = false;
        downloadButtonBackground.setVisibility(View.GONE);
        URL_TO_DOWNLOAD = null;
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Sees every resource a page loads. Vimeo pages, detected by the page URL or the resource URL,
     * are left to pageLoadingFinished. For any other page, a resource whose guessed MIME type
     * contains "video" becomes URL_TO_DOWNLOAD, replacing an earlier one.
     */
    @Override
    public void onLoadResourceCalled(WebView webView, String url) {
        if (webView.getUrl().contains("vimeo.com") || url.contains("vimeo.com")) {
            return;
        }

        String mime = getMimeType(url);
        System.out.println("MIME TYPe = " + mime);
        if (mime != null && mime.contains("video")) {
            URL_TO_DOWNLOAD = url;

            downloadButtonBackground.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            downloadButtonBackground.setBackgroundResource(R.drawable.browser_download_btn_bg_yel);
            downloadButtonBackground.startAnimation(animation);
        }
    }

    /**
     * Overflow menu actions. Every case ends in super.onOptionsItemSelected, except the home item
     * on a tab already at about:blank, which returns true at once.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {

            case R.id.nav_browser_settings:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            // History replaces this screen, so the host activity is finished after History is
            // started.
            case R.id.nav_browser_history:
                startActivity(new Intent(context, HistoryActiivity.class));
                getActivity().finish();
                break;
            // Adds a tab. The current WebView is only detached from the container and stays in the
            // tab list; the new one is appended, made active and opened on the home page.
            // invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the tab-count icon
            // updates.
            case R.id.nav_browser_add_new_tab:

                webViewContainer.removeView(currentwebView);

                currentwebView = createNewWebView();
                MainActivity.webViewArrayList.add(currentwebView);
                MainActivity.ACTIVE_WEB_VIEW_NUMBER = MainActivity.webViewArrayList.indexOf(currentwebView);
                webViewContainer.addView(currentwebView, 0);
                currentwebView.requestFocus();
                webViewContainer.setVisibility(View.GONE);
                homePageLinearLayout.setVisibility(View.VISIBLE);
                initHomepage();

                getActivity().invalidateOptionsMenu();

                break;
            case R.id.nav_browser_Home_page:
                if (currentwebView == null) {
                    Toast.makeText(context, "Something went Wrong Reload the page", Toast.LENGTH_SHORT).show();
                    break;
                }

                if ("about:blank".equals(currentwebView.getOriginalUrl())) {
                    return true;
                }
                webViewContainer.setVisibility(View.GONE);
                homePageLinearLayout.setVisibility(View.VISIBLE);
                initHomepage();
                searchUrlEditText.setText("");

                break;
            // The check mark tracks which user agent is set. Clearing it restores the mobile
            // string, setting it applies the desktop string, and reload fetches the page again
            // with the new one. onPrepareOptionsMenu rebuilds the check by comparing against this
            // exact desktop string, so the two literals must stay identical.
            case R.id.nav_browser_desktop_version:
                if (item.isChecked()) {
                    item.setChecked(false);
                    currentwebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
                    currentwebView.reload();
                } else {
                    item.setChecked(true);
                    currentwebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) Gecko/20100101 Firefox/40.1");
                    currentwebView.reload();
                }
                break;
            case R.id.nav_browser_find_in_page:
                // Find in page asks for text in a dialog and passes it to the WebView's
                // showFindDialog. Only the search area and the cancel image close the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (currentwebView != null) {
                        final Dialog d = new Dialog(getActivity());
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.search_layout);
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                        d.getWindow().setAttributes(layoutParams);
                        d.getWindow().setBackgroundDrawableResource(R.color.trans);
                        d.setCancelable(false);
                        d.show();
                        final EditText editText = (EditText) d.findViewById(R.id.down_edit);
                        ImageView cancelImageView = (ImageView) d.findViewById(R.id.pop_cancel);
                        RelativeLayout pop_sreach = (RelativeLayout) d.findViewById(R.id.sreach_pop);
                        pop_sreach.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String s = editText.getText().toString();
                                if (s != null) {
                                    currentwebView.showFindDialog(s, true);
                                    d.dismiss();
                                }
                            }
                        });
                        cancelImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                d.dismiss();
                            }
                        });
                        break;
                    }
                }
                // without a usable find dialog this falls through to the forward action
            case R.id.nav_browser_forward:
                // Goes forward only when the tab has a forward entry; otherwise a toast says it is
                // on the last page.
                if (currentwebView != null && currentwebView.canGoForward()) {
                    currentwebView.goForward();
                } else {
                    Toast.makeText(context, "Already on last page", Toast.LENGTH_SHORT).show();
                }
                break;
            // Switching tabs replaces this fragment in fragment_container with ChooseTabsFragment.
            case R.id.nav_switch_tab:
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
                fragmentTransaction.replace(R.id.fragment_container, new ChooseTabsFragment());
                fragmentTransaction.commit();
                break;

            // Opens the policy page in whichever app handles ACTION_VIEW for that URL.
            case R.id.policy:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://privacy-policy.example/policy.html"));
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes pause on to the active WebView only. Tabs not on screen get neither this call nor the
     * matching resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (currentwebView != null) {
            currentwebView.onPause();
        }
    }

    /**
     * The desktop check mark is rebuilt from the active tab's user agent each time the menu is
     * prepared, so it matches whichever tab is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (currentwebView != null && "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) Gecko/20100101 Firefox/40.1".equals(currentwebView.getSettings().getUserAgentString())) {
            menu.findItem(R.id.nav_browser_desktop_version).setChecked(true);
        }

        // Calling setOptionalIconsVisible on the support MenuBuilder through reflection makes
        // overflow items show their icons. Any failure is only logged, and the menu then shows
        // without icons.
        if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception e) {
                Log.e(BrowserFragment.class.getSimpleName(), "onMenuOpened...unable to set icons for overflow menu", e);
            }
        }
        // Kept so that updateTabMenuIcon can set the icon for the current tab count.
        switchTabMenuItem = menu.findItem(R.id.nav_switch_tab);
        updateTabMenuIcon();
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only request code 1000, from requestStoragePermission, is handled, and only the first result
     * decides; in that request the first result is READ_EXTERNAL_STORAGE. On a grant the parked
     * URL is retried with an empty name, so the service gets no videoName extra.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingDownloadUrl != null) {
                    enqueueDownload(pendingDownloadUrl, "");
                }
            } else {
                Toast.makeText(context, "Permition Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentwebView != null) {
            // Resume the WebView.
            currentwebView.onResume();
        }
    }

    /**
     * Only HomePageKey is followed here. downloadLimitKey is read again only when the view is next
     * created.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("HomePageKey")) {
            HOME_PAGE = sharedPreferences.getString(key, HOME_PAGE);
        }
    }

    /**
     * The tips dialog shows on each start until tips_seen_key exists in the down_pref preferences.
     * Only the key's presence is checked, not its value.
     */
    @Override
    public void onStart() {
        SharedPreferences pre = getActivity().getSharedPreferences(getResources().getString(R.string.down_pref), Context.MODE_PRIVATE);

        if (!pre.contains(getString(R.string.tips_seen_key))) {

            showYoutubeAlert();
        }
        super.onStart();
    }

    @Override
    public void pageLoadingFinished(WebView webView, String url) {
        if (!(currentwebView == null || !webView.equals(currentwebView))) {

            if (webView.getUrl().contains("vimeo.com/")) {

                String name = webView.getUrl().substring(webView.getUrl().lastIndexOf("/") + 1);

                if (name.matches("\\d+")) {

                    if (URL_TO_DOWNLOAD == null || URL_TO_DOWNLOAD != url) {
                        if (URL_TO_DOWNLOAD == null || URL_TO_DOWNLOAD == url) {
                            URL_TO_DOWNLOAD = url;
                            downloadButtonBackground.setVisibility(View.VISIBLE);

                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                            downloadButtonBackground.setBackgroundResource(R.drawable.browser_download_btn_bg_yel);
                            downloadButtonBackground.startAnimation(animation);
                        } else {
                            URL_TO_DOWNLOAD = url;
                            downloadButtonBackground.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                            downloadButtonBackground.setBackgroundResource(R.drawable.browser_download_btn_bg_yel);
                            downloadButtonBackground.startAnimation(animation);
                        }
                    }
                }


            }

        }
        // For every finished page, whichever tab reported it, the loading flags, the refresh icon,
        // the URL text and the progress bar are reset.
        pageIsLoading = false;
        refreshCancelClearImageButton.setImageResource(R.drawable.ic_refresh_black_24dp);
        pageIsLoaded = true;
        searchUrlEditText.setText(url);
        if (pageProgressBar.isShown()) {
            pageProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A new page puts the button into stop mode and restarts the bar at 0. If the download button
     * is still showing, it is hidden and its URL dropped, so it does not carry over to the next
     * page.
     */
    @Override
    public void pageLoadingStarted(String url, Bitmap bigmapIcon) {

        pageIsLoading = true;
        refreshCancelClearImageButton.setImageResource(R.drawable.ic_cross_loading_clear_text);
        pageIsLoaded = false;
        pageProgressBar.setVisibility(View.VISIBLE);
        pageProgressBar.setProgress(0);
        searchUrlEditText.setText(url);

        if (downloadButtonBackground.isShown()) {
            isDownloadButtonShown = false;
            downloadButtonBackground.setVisibility(View.GONE);
            URL_TO_DOWNLOAD = null;
        }

    }

    /**
     * Popup version of the overflow menu, opened from the home page menu image and inflated from
     * browser_options_menu2. Unlike onOptionsItemSelected, its home item has no about:blank check,
     * and every click returns true.
     */
    public void showPopup(View view) {
        final PopupMenu menu = new PopupMenu(context, view);
        MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.browser_options_menu2, menu.getMenu());
        menu.show();
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent;
                switch (item.getItemId()) {

                    case R.id.nav_browser_settings:
                        startActivity(new Intent(getActivity(), SettingActivity.class));
                        break;
                    case R.id.nav_browser_history:
                        startActivity(new Intent(context, HistoryActiivity.class));
                        getActivity().finish();
                        break;
                    // Same new-tab steps as in onOptionsItemSelected: detach, append, make active,
                    // open the home page and refresh the menu.
                    case R.id.nav_browser_add_new_tab:

                        webViewContainer.removeView(currentwebView);

                        currentwebView = createNewWebView();
                        MainActivity.webViewArrayList.add(currentwebView);
                        MainActivity.ACTIVE_WEB_VIEW_NUMBER = MainActivity.webViewArrayList.indexOf(currentwebView);
                        webViewContainer.addView(currentwebView, 0);
                        currentwebView.requestFocus();
                        webViewContainer.setVisibility(View.GONE);
                        homePageLinearLayout.setVisibility(View.VISIBLE);
                        initHomepage();

                        getActivity().invalidateOptionsMenu();

                        break;
                    case R.id.nav_browser_Home_page:
                        if (currentwebView == null) {
                            Toast.makeText(context, "Something went Wrong Reload the page", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        webViewContainer.setVisibility(View.GONE);
                        homePageLinearLayout.setVisibility(View.VISIBLE);
                        initHomepage();
                        searchUrlEditText.setText("");

                        break;
                    case R.id.nav_browser_desktop_version:
                        if (item.isChecked()) {
                            item.setChecked(false);
                            currentwebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
                            currentwebView.reload();
                        } else {
                            item.setChecked(true);
                            currentwebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) Gecko/20100101 Firefox/40.1");
                            currentwebView.reload();
                        }
                        break;
                    case R.id.nav_switch_tab:
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
                        fragmentTransaction.replace(R.id.fragment_container, new ChooseTabsFragment());
                        fragmentTransaction.commit();
                        break;
                    case R.id.nav_browser_forward:
                        if (currentwebView != null && currentwebView.canGoForward()) {
                            currentwebView.goForward();
                        } else {
                            Toast.makeText(context, "Already on last page", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case R.id.policy:
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://privacy-policy.example/policy.html"));
                        startActivity(intent);
                        break;


                }


                return true;
            }
        });

    }

    /**
     * Keeps the stop icon while a load is running and passes the WebView's progress on to the bar.
     */
    @Override
    public void updateProgress(int progress) {

        if (pageIsLoading) {
            refreshCancelClearImageButton.setImageResource(R.drawable.ic_cross_loading_clear_text);
        }
        pageProgressBar.setProgress(progress);

    }

    /**
     * Back navigation. From the home page it steps back into the page history and shows the
     * WebView. Otherwise it steps back, and shows the home page if the entry it steps back to is
     * "about:blank". goBack loads that entry later, so the entry is read from the history first.
     */
    public void updateUi() {
        // On the home page the tab's current entry is about:blank, so going back returns to the
        // page before it and the WebView is shown again.
        if ("about:blank".equals(currentwebView.getOriginalUrl())) {
            currentwebView.goBack();
            homePageLinearLayout.setVisibility(View.GONE);
            webViewContainer.setVisibility(View.VISIBLE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        } else {
            WebBackForwardList pages = currentwebView.copyBackForwardList();
            // With history [about:blank, A] and A current, index 1 - 1 = 0 holds about:blank, so
            // after goBack the home page is set up again.
            boolean backToHomePage = "about:blank".equals(pages.getItemAtIndex(pages.getCurrentIndex() - 1).getOriginalUrl());
            currentwebView.goBack();
            if (backToHomePage) {
                homePageLinearLayout.setVisibility(View.VISIBLE);
                webViewContainer.setVisibility(View.GONE);
                initHomepage();
            }
        }
    }

    /**
     * Fetches a Vimeo video's config off the main thread, then on the main thread lists each
     * downloadable file with its resolution and size. Picking a row passes that file's URL to
     * enqueueDownload under the video's title. The download button is disarmed at the end,
     * whatever the result.
     */
    private class VimeoDownloadTask extends AsyncTask<String, Void, VimeoVideoInfo> {
        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A progress dialog that cannot be cancelled covers the screen until onPostExecute
            // dismisses it.
            this.progressDialog = new ProgressDialog(BrowserFragment.this.getActivity());
            this.progressDialog.setMessage("Processing...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }

        @Override
        public VimeoVideoInfo doInBackground(String... urls) {
            // The id is the last path segment of the page URL, which the click handler already
            // checked is all digits. It is placed into the player config URL.
            String videoId = urls[0].substring(urls[0].lastIndexOf("/") + 1);
            try {
                return VimeoApi.getVimeoDownloadablelist("https://player.vimeo.com/video/" + videoId + "/config");
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure returns null, which onPostExecute turns into a toast.
                return null;
            }
        }

        @Override
        public void onPostExecute(final VimeoVideoInfo vimeoVideoInfo) {
            this.progressDialog.dismiss();
            if (vimeoVideoInfo != null) {
                final Dialog dialog = new Dialog(BrowserFragment.this.getActivity());
                final String fileanme = vimeoVideoInfo.getFileanme();
                dialog.setTitle(fileanme);
                ViewGroup listLayout = (ViewGroup) LayoutInflater.from(BrowserFragment.this.getActivity()).inflate(R.layout.vimeo_alert_dialogue_layout, null);
                dialog.setContentView(listLayout);
                // One row is built per downloadable file and added to the dialog's list layout in
                // list order.
                for (int i = 0; i < vimeoVideoInfo.getVimeoDownloadFileSubDataList().size(); i++) {
                    final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(BrowserFragment.this.getActivity()).inflate(R.layout.vimeo_dialogue_list_item, null);
                    final VimeoDownloadFile vimeoDownloadFile = vimeoVideoInfo.getVimeoDownloadFileSubDataList().get(i);
                    // Each row starts its own background task for the file size. The placeholder
                    // text is set after execute(), but this code runs on the main thread and the
                    // task's onPostExecute runs there only later, so the size still replaces the
                    // placeholder.
                    new AsyncTask<String, Void, Long>() {
                        @Override
                        public Long doInBackground(String... urls) {
                            try {
                                return VimeoApi.fetchfileSize(urls[0]);
                            } catch (IOException e) {
                                e.printStackTrace();
                                return null;
                            }
                        }

                        @Override
                        public void onPostExecute(Long size) {
                            if (size != null && size != 0) {
                                // Converts bytes to mebibytes with at least two integer digits:
                                // 5242880 bytes / 1048576 = 5.0, shown as "05.00MB". A null or
                                // zero size leaves the placeholder in place.
                                String format = new DecimalFormat("00.00").format(size / 1048576.0d);
                                ((TextView) linearLayout.findViewById(R.id.tv_video_size)).setText(format + "MB");
                                super.onPostExecute(size);
                            }
                        }
                    }.execute(vimeoDownloadFile.getUrl());
                    ((TextView) linearLayout.findViewById(R.id.tv_pixel_quality)).setText(vimeoDownloadFile.getResolution());
                    ((TextView) linearLayout.findViewById(R.id.tv_video_size)).setText("fetching file size..");
                    // The whole row handles the tap. The row's download image is made
                    // non-clickable below, so taps on it are not consumed there.
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BrowserFragment.this.enqueueDownload(vimeoDownloadFile.getUrl(), fileanme);
                            dialog.dismiss();
                        }
                    });
                    ((ImageButton) linearLayout.findViewById(R.id.ib_download_video)).setClickable(false);
                    listLayout.addView(linearLayout);
                }
                dialog.show();
                // Applied after show().
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                Toast.makeText(BrowserFragment.this.context, "Something went wrong please Try again.", Toast.LENGTH_SHORT).show();
            }
            // Runs on success and on failure alike, so a new Vimeo page has to arm the button
            // again.
            BrowserFragment.URL_TO_DOWNLOAD = null;
            BrowserFragment.isDownloadButtonShown = false;
            BrowserFragment.this.downloadButtonBackground.setVisibility(View.GONE);
            super.onPostExecute(vimeoVideoInfo);
        }
    }
}
