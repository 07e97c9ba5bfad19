/*
 * Shows image and video status fragments in two swipeable tabs under a toolbar with a navigation
 * drawer. onCreate asks for storage read and write permissions, builds the drawer header and
 * items, and links the TabLayout and ViewPager through a listener on each side. The page-change
 * listener moves the tab indicator on a swipe, and the tab listener moves the pager on a tap.
 * Leaving takes two back presses within two seconds, and the options menu opens Info_Alert or a
 * share chooser.
 */
package com.braritec.viddownloader.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.braritec.viddownloader.Fragmntzz.ImageStatusFragment;
import com.braritec.viddownloader.Fragmntzz.VideoStatusFragment;
import com.braritec.viddownloader.R;
import com.google.android.material.tabs.TabLayout;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class MainActivity_whats extends AppCompatActivity {
    /**
     * Set by the first back press and reset by a delayed task; a second press while it is true
     * exits.
     */
    boolean backPressedOnce = false;
    String appName;
    Toolbar toolbar;
    AccountHeader accountHeader;

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // new Handler() binds to the calling thread's looper, here the main thread, so the reset
        // runs on the UI thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    private TabsPagerAdapter pagerAdapter;
    /**
     * Static, so it stays true for the rest of the process after the first onCreate; here it is
     * only logged.
     */
    static boolean hasLaunched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_whats);

        DrawerBuilder emptyDrawerBuilder = new DrawerBuilder();
        emptyDrawerBuilder.withActivity(this);
        emptyDrawerBuilder.build();

        appName = getResources().getString(R.string.app_name);
        // A permission is requested only when it is not granted and the system reports no
        // rationale to show. When a rationale is due, no request is made and nothing is shown.
        // Both requests use request code 0.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        }
        toolbar = findViewById(R.id.toolbar);
        // Without a toolbar in the layout, the title and Up indicator are skipped and withToolbar
        // below receives null.
        if (toolbar != null) {
            toolbar.setTitle(appName);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);
        }


        AccountHeaderBuilder headerBuilder = new AccountHeaderBuilder();
        headerBuilder.withActivity(MainActivity_whats.this);
        headerBuilder.withHeaderBackground(R.color.colorPrimary);
        headerBuilder.withSelectionListEnabledForSingleProfile(false);
        headerBuilder.withAlternativeProfileHeaderSwitching(false);
        headerBuilder.withCompactStyle(false);
        headerBuilder.withDividerBelowHeader(false);
        headerBuilder.withProfileImagesVisible(true);

        headerBuilder.addProfiles(
                new ProfileDrawerItem().withIcon(R.mipmap.ic_launcher).withName(getResources().getString(R.string.app_name))
        );

        accountHeader = headerBuilder.build();

        DrawerBuilder drawerBuilder = new DrawerBuilder();

        drawerBuilder.withActivity(MainActivity_whats.this);
        // -1 starts the drawer with nothing selected. Because every item is non-selectable, clicks
        // only run their listeners.
        drawerBuilder.withSelectedItem(-1);
        drawerBuilder.withDisplayBelowStatusBar(true);
        drawerBuilder.withAccountHeader(accountHeader);
        drawerBuilder.withActionBarDrawerToggleAnimated(true);
        drawerBuilder.withCloseOnClick(true);
        drawerBuilder.withMultiSelect(false);
        drawerBuilder.withTranslucentStatusBar(true);
        drawerBuilder.withToolbar(toolbar);

        drawerBuilder.addDrawerItems(
                new PrimaryDrawerItem().withSelectable(false).withName(R.string.app_name),

                new PrimaryDrawerItem().withSelectable(false).withName("Home").withIcon(R.drawable.ic_home_black_24dp).withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                        Toast.makeText(getApplicationContext(), "Home", Toast.LENGTH_SHORT).show();

                        // Returning false leaves the click unconsumed, so the drawer closes as
                        // withCloseOnClick(true) asks.
                        return false;
                    }
                }),
                new PrimaryDrawerItem().withSelectable(false).withName("Stories Gallery").withIcon(R.drawable.ic_photo_library_black_24dp).withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        Intent intent = new Intent(MainActivity_whats.this, StoryGalleryActivity.class);
                        startActivity(intent);
                        return false;
                    }
                })
        );

        // Passing the saved state lets the drawer restore its own state after the activity is
        // recreated.
        drawerBuilder.withSavedInstance(savedInstanceState);
        drawerBuilder.build();


        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        if (hasLaunched) {
            Log.e("first", "first if " + hasLaunched);
        } else {
            hasLaunched = true;
            Log.e("first", "first else " + hasLaunched);
        }
    }

    private ViewPager viewPager;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh_us, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The rate item opens the Info_Alert screen and returns true, consuming the event.
        if (id == R.id.action_rate) {


            Intent intent = new Intent(MainActivity_whats.this, Info_Alert.class);
            startActivity(intent);

            return true;
        }
        // Builds a plain-text ACTION_SEND whose message ends with this package's name and shows it
        // through a chooser. Unlike the rate item, it falls through to super.
        if (id == R.id.action_share) {
            String packageName = getPackageName();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Status Downloader For Whatsapp");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Try this Awesome App 'Status Downloader For Whatsapp' which helps you in Saving all the WhatsApp Statuses...\n " + "https://play.google.com/store/apps/details?id=" + packageName);
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * A non-static inner class, so it holds a reference to the activity. FragmentPagerAdapter
     * calls getItem only when a page's fragment is not already in the manager, so each position
     * normally creates its fragment once. getCount keeps positions at 0 and 1.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {

                return new ImageStatusFragment();
            } else if (position == 1) {

                return new VideoStatusFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
