/*
 * Shows the browser tabs kept in MainActivity's static webViewArrayList as a vertical list,
 * scrolled to MainActivity.ACTIVE_WEB_VIEW_NUMBER, and swaps itself for a BrowserFragment when a
 * tab is picked or a menu action runs. Picking a tab arrives as a "tabChoosed" broadcast, caught
 * by a receiver that is registered while the view is built and unregistered in onDestroy. The menu
 * actions add a tab, close every tab, or keep only the active tab. The two close actions rewrite
 * the shared static list and index before the swap, so the index must stay valid for that list.
 */
package com.braritec.viddownloader.Fragmntzz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braritec.viddownloader.R;
import com.braritec.viddownloader.Activity.MainActivity;

import unnamed.TabChooserAdapter;
import unnamed.BrowserWebView;

public class ChooseTabsFragment extends Fragment {
    private RecyclerView tabsRecyclerView;
    /**
     * Kept as a field so that onDestroy can unregister the same instance that onCreateView
     * registered.
     */
    private BroadcastReceiver tabReceiver;

    public ChooseTabsFragment() {
    }

    /**
     * Needs the host activity to be an AppCompatActivity, because the cast fails otherwise; the
     * bar is only shown if it was hidden, and the home icon and custom view are turned off so only
     * the title appears.
     */
    private void setupActionBar() {
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (!actionBar.isShowing()) {
            actionBar.show();
        }

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Choose Tab");
        actionBar.setDisplayShowCustomEnabled(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds this screen's own menu resource before calling super.
        inflater.inflate(R.menu.choose_tabs_options_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_tabs, viewGroup, false);
        setHasOptionsMenu(true);

        setupActionBar();
        tabsRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_tab_chooser);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        tabsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        tabsRecyclerView.setLayoutManager(layoutManager);

        // The adapter is built from the shared static tab list, so it lists whatever tabs
        // MainActivity currently holds.
        TabChooserAdapter adapter = new TabChooserAdapter(MainActivity.webViewArrayList);
        tabsRecyclerView.setAdapter(adapter);

        // Go to the active tab.
        tabsRecyclerView.scrollToPosition(MainActivity.ACTIVE_WEB_VIEW_NUMBER);


        // Reacts to any "tabChoosed" broadcast by replacing this screen with a fresh
        // BrowserFragment; no extras are read from the intent.
        tabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                FragmentTransaction fragmentTx = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTx.setCustomAnimations(R.anim.enter, R.anim.exit);
                fragmentTx.replace(R.id.fragment_container, new BrowserFragment());
                fragmentTx.commit();
            }
        };
        // Registered against the activity under the action "tabChoosed"; each view creation
        // registers a new receiver instance into the tabReceiver field.
        getActivity().registerReceiver(tabReceiver, new IntentFilter("tabChoosed"));
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy while getActivity() is still attached.
        getActivity().unregisterReceiver(tabReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.nav_choose_tabs_add_new_tab:
                // The new BrowserFragment gets a boolean argument under "addNewTab" set to true;
                // the other two actions below pass no arguments.
                Fragment nextFrag= new BrowserFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("addNewTab", true);
                nextFrag.setArguments(bundle);
                FragmentTransaction fragmentTx = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTx.setCustomAnimations(R.anim.enter, R.anim.exit);
                fragmentTx.replace(R.id.fragment_container, nextFrag);
                fragmentTx.commit();
                break;
            case R.id.nav_choose_tabs_add_close_all:
                // Empties the shared list and resets the index to 0, so the index does not point
                // past the end of the now empty list.
                MainActivity.webViewArrayList.clear();
                MainActivity.ACTIVE_WEB_VIEW_NUMBER = 0;
                fragmentTx = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTx.setCustomAnimations(R.anim.enter, R.anim.exit);
                fragmentTx.replace(R.id.fragment_container, new BrowserFragment());
                fragmentTx.commit();
                break;
            case R.id.nav_choose_tabs_add_close_all_except_current:

                // Reads the active tab before clear() removes it; for example, with three tabs and
                // index 2, the list becomes just that tab and the index becomes 0, its new
                // position.
                BrowserWebView temp = MainActivity.webViewArrayList.get(MainActivity.ACTIVE_WEB_VIEW_NUMBER);
                MainActivity.webViewArrayList.clear();
                MainActivity.webViewArrayList.add(temp);
                MainActivity.ACTIVE_WEB_VIEW_NUMBER = 0;
                fragmentTx = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTx.setCustomAnimations(R.anim.enter, R.anim.exit);
                fragmentTx.replace(R.id.fragment_container, new BrowserFragment());
                fragmentTx.commit();
                break;
            default:
        }
        // Every branch, handled or not, falls through to the superclass result.
        return super.onOptionsItemSelected(menuItem);
    }
}
