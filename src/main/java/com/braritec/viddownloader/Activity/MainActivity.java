/*
 * Hosts the browser and the download screens in one fragment container, choosing the first
 * fragment from the launch intent. An addNewTab extra or a VIEW intent with data opens a
 * BrowserFragment for the given url; any other start opens a plain BrowserFragment. Two separate
 * controls swap fragments: the BottomNavigationView listener, which skips the swap when the
 * requested fragment is already shown, and four image icons wired in setupIconClicks, which
 * repaint their own selected state. The bottom bar and the icon row do not update each other.
 */
package com.braritec.viddownloader.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.braritec.viddownloader.Fragmntzz.BrowserFragment;
import com.braritec.viddownloader.Fragmntzz.CompletedDownloadsFragment;
import com.braritec.viddownloader.Fragmntzz.CopyLinkFragment;
import com.braritec.viddownloader.Fragmntzz.DownloadProgressFragment;
import com.braritec.viddownloader.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

import unnamed.NavigationState;
import unnamed.BrowserWebView;

public class MainActivity extends AppCompatActivity {



    /**
     * Static, so it is shared across instances for the life of the process. This class never
     * assigns it.
     */
    public static ArrayList<BrowserWebView> webViewArrayList;
    /**
     * Index of the tab being shown, starting at 0; nothing in this class changes it.
     */
    public static int ACTIVE_WEB_VIEW_NUMBER = 0;
    public BottomNavigationView bottomNavigationView;

    ImageView homeIcon,downloadedIcon,progressIcon,copyLinkIcon; //NavBar Click Icons

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bottomNavigationView = findViewById(R.id.bottom_navigation);

        Intent intent = getIntent();
        // Only the presence of the extra is checked and its value is ignored. The url extra may be
        // absent, in which case the fragment receives a null url argument.
        if(intent.hasExtra("addNewTab")){
            Fragment fragment = new BrowserFragment();
            String stringExtra = intent.getStringExtra("url");
            Bundle bundle = new Bundle();
            bundle.putBoolean("addNewTab",true);
            bundle.putString("url",stringExtra);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
            //We have created new browser tab, so removing the navbar selection from bottom navbar
            bottomNavigationView.setSelectedItemId(0);
        }else {
            //Respond according to the url coming in with a VIEW intent

            String action = intent.getAction();
            // A VIEW intent carries its link in the data Uri, and that link becomes the url
            // argument for a new browser tab.
            if (Intent.ACTION_VIEW.equals(action)) {
                String url = null;
                if (getIntent().getData() != null) {
                    Uri data = getIntent().getData();
                    String scheme = data.getScheme();
                    // The URL is rebuilt from the scheme and the encoded scheme-specific part (which
                    // starts with "//"), so percent-encoding is kept and any #fragment is not included.
                    url = scheme + ":" + data.getEncodedSchemeSpecificPart();
                }
                System.out.println("stringExtra = " + url);

                // A VIEW intent without data ends up the same as a normal launch: an empty
                // BrowserFragment.
                if(url != null){
                    Fragment fragment = new BrowserFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("addNewTab",true);
                    bundle.putString("url",url);
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, fragment);
                    transaction.commit();
                    // The navigation listener is attached only further down, so at this point this
                    // call only moves the highlight and does not trigger a second fragment swap.
                    bottomNavigationView.setSelectedItemId(R.id.nav_browser);
                }else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, new BrowserFragment());
                    transaction.commit();
                    bottomNavigationView.setSelectedItemId(R.id.nav_browser);
                }
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, new BrowserFragment());
                transaction.commit();
                bottomNavigationView.setSelectedItemId(R.id.nav_browser);
            }
        }


        // Returning true without a transaction when the requested fragment type is already in the
        // container avoids rebuilding the same screen.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                Fragment fragment = null;

                int id = item.getItemId();

                switch (id){

                    case R.id.nav_browser:
                        if (currentFragment != null && currentFragment instanceof BrowserFragment){
                            return true;
                        }
                        fragment = new BrowserFragment();
                        break;

                    case R.id.nav_progress:
                        if (currentFragment != null && currentFragment instanceof DownloadProgressFragment){
                            return true;
                        }
                        fragment = new DownloadProgressFragment();
                        break;

                    case R.id.nav_completed:
                        if (currentFragment != null && currentFragment instanceof CompletedDownloadsFragment){
                            return true;
                        }
                        fragment = new CompletedDownloadsFragment();

                        break;
                }

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Custom animations are used only on this path; the icon clicks in setupIconClicks
                // replace the fragment without animation.
                transaction.setCustomAnimations(R.anim.enter,R.anim.exit);
                transaction.replace(R.id.fragment_container,fragment);
                transaction.commit();
                return true;
            }
        });

        setupIconClicks();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        //get current fragment
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        //if current fragment is not browser fragment,then select browser fragment
        if (!(currentFragment instanceof BrowserFragment)) {
            //change the bottom navbar selection to Browse fragment
            //this function next go to onNavigationItemSelected on the Selected Item(R.id.nav_browser)
            bottomNavigationView.setSelectedItemId(R.id.nav_browser);

            //if there is any webView.canGoBack at the Current/Home Screen window then
            //loop till that page reaches the start line(root webPage)

        } else {

            // currentwebView is a static field on BrowserFragment. When it can go back, the press
            // is passed to the fragment's updateUi and the activity stays open.
            if (BrowserFragment.currentwebView != null && BrowserFragment.currentwebView.canGoBack()) {

                ((BrowserFragment) currentFragment).updateUi();

            } else {
                //closing the app
                super.onBackPressed();
            }
        }
    }



    /**
     * Each icon listener sets its own selected drawable and the other three unselected, then
     * replaces the container fragment without checking what is shown. Tapping the current icon
     * therefore rebuilds its fragment.
     */
    private void setupIconClicks() {

        homeIcon = findViewById(R.id.mhome);
        progressIcon = findViewById(R.id.dprog);
        downloadedIcon = findViewById(R.id.downloaded);
        copyLinkIcon = findViewById(R.id.copylink);

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // A positive NavigationState.homeIconSelected starts the icon row with home selected;
        // otherwise the layout's drawables remain.
        if(NavigationState.homeIconSelected>0){
            homeIcon.setImageResource(R.drawable.home_sel);
            progressIcon.setImageResource(R.drawable.dprogress_unsel);
            downloadedIcon.setImageResource(R.drawable.downloaded_unsel);
            copyLinkIcon.setImageResource(R.drawable.copylink_unselec);
        }

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeIcon.setImageResource(R.drawable.home_sel);
                progressIcon.setImageResource(R.drawable.dprogress_unsel);
                downloadedIcon.setImageResource(R.drawable.downloaded_unsel);
                copyLinkIcon.setImageResource(R.drawable.copylink_unselec);
                Fragment fragment = new BrowserFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container,fragment);
                transaction.commit();
            }
        });

        progressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeIcon.setImageResource(R.drawable.home_unsel);
                progressIcon.setImageResource(R.drawable.dprogress_sel);
                downloadedIcon.setImageResource(R.drawable.downloaded_unsel);
                copyLinkIcon.setImageResource(R.drawable.copylink_unselec);
                Fragment fragment = new DownloadProgressFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container,fragment);
                transaction.commit();
            }
        });

        downloadedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeIcon.setImageResource(R.drawable.home_unsel);
                progressIcon.setImageResource(R.drawable.dprogress_unsel);
                downloadedIcon.setImageResource(R.drawable.downloaded_sel);
                copyLinkIcon.setImageResource(R.drawable.copylink_unselec);
                Fragment fragment = new CompletedDownloadsFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container,fragment);
                transaction.commit();
            }
        });

        copyLinkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeIcon.setImageResource(R.drawable.home_unsel);
                progressIcon.setImageResource(R.drawable.dprogress_unsel);
                downloadedIcon.setImageResource(R.drawable.downloaded_unsel);
                copyLinkIcon.setImageResource(R.drawable.copylink_selec);
                // In this class CopyLinkFragment is opened only from this icon; the bottom
                // navigation listener has no case for it.
                Fragment fragment = new CopyLinkFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container,fragment);
                transaction.commit();
            }
        });
    }
}
