package com.dalralio.app.member.vehicles;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.GridView;

import com.dalralio.app.member.AppTest;
import com.dalralio.app.member.R;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the vehicle and older parking screens: menus, the bottom sheet, the plate keyboard. */
public abstract class Screens extends AppTest {

    protected static void menu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    /** Picks the item with the given menu id in the bottom sheet shown last. */
    protected static void sheet(int itemId) {
        GridView grid = find(dialog().getWindow().getDecorView(), GridView.class, null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                grid.performItemClick(row(grid, i), i, grid.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    protected static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Presses the keys with these labels on the plate keyboard (province, digit and letter grids). */
    protected void keys(Activity plate, String... labels) {
        for (String label : labels) {
            boolean found = false;
            for (int id : new int[]{R.id.gridView, R.id.gridView1, R.id.gridView2, R.id.gridView3, R.id.gridView4}) {
                GridView grid = plate.findViewById(id);
                for (int i = 0; i < grid.getAdapter().getCount() && !found; i++) {
                    if (label.equals(grid.getAdapter().getItem(i))) {
                        tap(row(grid, i).findViewById(R.id.tv_district));
                        found = true;
                    }
                }
            }
            if (!found) {
                throw new AssertionError("no key " + label);
            }
        }
    }

    protected static String dialogText() {
        return text(dialog(), R.id.tv_text);
    }
}
