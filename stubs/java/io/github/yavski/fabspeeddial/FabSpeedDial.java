/*
 * Stand-in for the speed-dial button io.github.yavski.fabspeeddial.FabSpeedDial, which no package
 * registry serves. Written for this app from what its story screens call: a button that opens the
 * menu named by the layout's app:fabMenu and hands the picked item to the MenuListener.
 */
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.internal.NavigationMenu;

/**
 * Stacks plain buttons in a column: tapping the bottom one inflates the fabMenu resource, lets
 * onPrepareMenu veto, and adds a button per item; picking one or tapping again clears them and
 * calls onMenuClosed.
 */
public class FabSpeedDial extends LinearLayout {

    public interface MenuListener {
        boolean onPrepareMenu(NavigationMenu navigationMenu);

        boolean onMenuItemSelected(MenuItem menuItem);

        void onMenuClosed();
    }

    private final int menuRes;
    private final LinearLayout menuItems;
    private MenuListener menuListener;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int fabMenu = 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("fabMenu".equals(attrs.getAttributeName(i))) {
                fabMenu = attrs.getAttributeResourceValue(i, 0);
            }
        }
        menuRes = fabMenu;
        menuItems = new LinearLayout(context);
        menuItems.setOrientation(VERTICAL);
        addView(menuItems);
        // A plain text button, where the library shows a floating action button.
        Button mainButton = new Button(context);
        mainButton.setText("Menu");
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuItems.getChildCount() > 0) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });
        addView(mainButton);
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    private void openMenu() {
        NavigationMenu menu = new NavigationMenu(getContext());
        new MenuInflater(getContext()).inflate(menuRes, menu);
        if (menuListener != null && !menuListener.onPrepareMenu(menu)) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            Button itemButton = new Button(getContext());
            itemButton.setText(item.getTitle());
            itemButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeMenu();
                    if (menuListener != null) {
                        menuListener.onMenuItemSelected(item);
                    }
                }
            });
            menuItems.addView(itemButton);
        }
    }

    private void closeMenu() {
        menuItems.removeAllViews();
        if (menuListener != null) {
            menuListener.onMenuClosed();
        }
    }
}
