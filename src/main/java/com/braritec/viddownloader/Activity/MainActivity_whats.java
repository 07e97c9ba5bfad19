package com.braritec.viddownloader.Activity;

import android.content.Intent;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.q;
import androidx.viewpager.widget.ViewPager;

import com.braritec.viddownloader.Fragmntzz.ImageStatusFragment;
import com.braritec.viddownloader.Fragmntzz.VideoStatusFragment;
import com.braritec.viddownloader.R;
import com.google.android.material.tabs.TabLayout;

import unnamed.nt;
import unnamed.ot;
import unnamed.pt;
import unnamed.qt;
import unnamed.ru;
import unnamed.su;
import unnamed.uu;

/**
 * Status screen with image and video tabs in a ViewPager, a navigation drawer, and a
 * press-Back-twice exit.
 */
public class MainActivity_whats extends AppCompatActivity {
    boolean backPressedOnce = false;
    String appName;
    Toolbar toolbar;
    nt drawer;

    @Override
    public void onBackPressed() {
        // A second Back within 2000 ms exits. The first press only shows a toast and sets the
        // flag, and a delayed runnable clears it after 2 seconds.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    private TabsPagerAdapter pagerAdapter;
    /**
     * Static, so it keeps its value across recreations of this activity within one process. It is
     * only logged.
     */
    static boolean hasLaunched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_whats);

        qt headerResult = new qt();
        headerResult.q(this);
        headerResult.b();

        appName = getResources().getString(R.string.app_name);
        // A request is made only when shouldShowRequestPermissionRationale is false, so no dialog
        // appears here once a rationale is due. Write and read are requested separately, both with
        // request code 0.
        if (androidx.core.content.a.a(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
            }
        }
        if (androidx.core.content.a.a(this, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
            }
        }
        toolbar = findViewById(R.id.toolbar);
        // When the layout has no toolbar, action bar setup is skipped.
        if (toolbar != null) {
            toolbar.setTitle(appName);
            setSupportActionBar(toolbar);
            getSupportActionBar().u(true);
            getSupportActionBar().z(R.drawable.ic_menu_black_24dp);
        }


        ot drawerBuilder = new ot();
        drawerBuilder.q(MainActivity_whats.this);
        drawerBuilder.u(R.color.colorPrimary);
        drawerBuilder.w(false);
        drawerBuilder.r(false);
        drawerBuilder.s(false);
        drawerBuilder.t(false);
        drawerBuilder.v(true);

        drawerBuilder.c(
                new su().N(R.mipmap.ic_launcher).O(getResources().getString(R.string.app_name))
        );

        drawer = drawerBuilder.d();

        qt result = new qt();

        result.q(MainActivity_whats.this);
        result.w(-1);
        result.t(true);
        result.n(drawer);
        result.p(true);
        result.r(true);
        result.u(false);
        result.z(true);
        result.x(toolbar);

        result.a(
                new ru().A(false).T(R.string.app_name),

                new ru().A(false).U("Home").S(R.drawable.ic_home_black_24dp).z(new pt.a() {
                    @Override
                    public boolean onItemClick(View view, int i, uu iDrawerItem) {

                        Toast.makeText(getApplicationContext(), "Home", Toast.LENGTH_SHORT).show();

                        return false;
                    }
                }),
                new ru().A(false).U("Stories Gallery").S(R.drawable.ic_photo_library_black_24dp).z(new pt.a() {
                    @Override
                    public boolean onItemClick(View view, int i, uu iDrawerItem) {
                        Intent intent = new Intent(MainActivity_whats.this, StoryGalleryActivity.class);
                        startActivity(intent);
                        return false;
                    }
                })
        );

        result.v(savedInstanceState);
        result.b();


        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // These two listeners keep the selected tab and the visible page in step in both
        // directions, for swipes as well as tab taps.
        viewPager.c(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.c(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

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

        // The rate item opens the Info_Alert screen.
        if (id == R.id.action_rate) {


            Intent intent = new Intent(MainActivity_whats.this, Info_Alert.class);
            startActivity(intent);

            return true;
        }
        if (id == R.id.action_share) {
            String appName = getPackageName();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Status Downloader For Whatsapp");
            // The store link is built from getPackageName, so it always points at the installed
            // package id.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Try this Awesome App 'Status Downloader For Whatsapp' which helps you in Saving all the WhatsApp Statuses...\n " + "https://play.google.com/store/apps/details?id=" + appName);
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Position 0 gives image statuses and position 1 gives video statuses. getCount limits the
     * pager to these two, so getItem's null return is only reached for other positions.
     */
    public class TabsPagerAdapter extends q {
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
