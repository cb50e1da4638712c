/*
 * Tests the vehicle list. Rows are drawn from the fake backend's vehicles table and show the
 * default tag, member icon and certification state. The add footer appears only below five
 * vehicles, and each row's popup menu sets the default or unbinds. After set-default or unbind the
 * screen reloads, and the tests read the refreshed rows.
 */
package com.dalralio.app.member.vehicles;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.app.member.R;
import com.dalralio.app.member.model.response.Vehicles;
import com.dalralio.app.member.ui.activity.QualificationActivity;
import com.dalralio.app.member.ui.activity.VehicleListActivity;
import com.dalralio.app.member.ui.activity.VehiclePlateNumberActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VehicleListTest extends Screens {

    /** Opens the shown row's menu from its iv_pop and picks the entry with this label. */
    private void pop(ListView list, int position, String label) {
        // Lets 100 ms of scheduled work run before the row is touched.
        idleFor(100);
        // getChildAt takes an index among the visible rows, so the adapter position is shifted by
        // the first visible one; position 4 with position 3 at the top is child 1.
        tap(list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.iv_pop));
        // The popup content is scanned for a TextView whose text equals the label, and the first
        // match is tapped; no match fails the test.
        ViewGroup entries = (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < entries.getChildCount(); i++) {
            View entry = entries.getChildAt(i);
            if (entry instanceof TextView && label.equals(((TextView) entry).getText().toString())) {
                tap(entry);
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    @Test
    public void theListShowsDefaultCardAndCertifyStateAndOffersAddingBelowFive() {
        login();
        VehicleListActivity screen = open(VehicleListActivity.class);
        ListView list = list(screen, R.id.listView);
        View first = row(list, 0);
        View second = row(list, 1);
        assertEquals("浙A12345", rowText(list, 0, R.id.tv_plate_number));
        // Row 0 is the default vehicle: it shows the default tag, member and certified icons, and
        // hides its certify button, while row 1 shows the non-member icon and the 认证车辆 button.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_default).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tv_default).getVisibility());
        assertEquals(R.mipmap.vehicle_member_icon, image(first, R.id.iv_vehicle_member));
        assertEquals(R.mipmap.vehicle_member_def_icon, image(second, R.id.iv_vehicle_member));
        assertEquals(R.mipmap.vehicle_approve_icon, image(first, R.id.iv_vehicle_approve));
        assertEquals(View.GONE, first.findViewById(R.id.tv_approve).getVisibility());
        assertEquals("认证车辆", rowText(list, 1, R.id.tv_approve));
        tap(second.findViewById(R.id.tv_approve));
        Intent certify = started(screen);
        assertEquals(QualificationActivity.class.getName(), target(certify));
        // The certify intent carries the whole vehicle as DATA; 5002 is the id later used in the
        // licence URL.
        assertEquals(5002, ((Vehicles.Vehicle) certify.getSerializableExtra("DATA")).vehicle_id);
        // With two vehicles the add footer is present, and tapping it starts the plate screen.
        assertEquals(1, list.getFooterViewsCount());
        tap(screen, R.id.view_add_vehicle);
        assertEquals(VehiclePlateNumberActivity.class.getName(), target(started(screen)));

        // Three copies of record 102 with new ids, plates and verify_status 1 bring the count to
        // five; a freshly opened list has no footer and shows 认证中 for status 1.
        for (int i = 0; i < 3; i++) {
            backend.store().add("vehicles", backend.store().update(record("vehicles", 102).deepCopy(),
                    "id", 110 + i, "plate_number", "浙B0000" + i, "verify_status", 1));
        }
        list = list(open(VehicleListActivity.class), R.id.listView);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(0, list.getFooterViewsCount());
        assertEquals("认证中", rowText(list, 2, R.id.tv_approve));
    }

    @Test
    public void setDefaultSendsTheVehicleIdAndReloads() {
        login();
        VehicleListActivity screen = open(VehicleListActivity.class);
        // Clears the recorded requests so the next one found is the set-default call.
        backend.reset();
        pop(list(screen, R.id.listView), 1, "设为默认");
        // Set-default addresses the vehicle by vehicle_id 5002.
        assertTrue(backend.last("POST /v1/vehicle/5002/default") != null);
        assertEquals("设置成功", toast());
        ListView list = list(screen, R.id.listView);
        // After the reload the new default is listed first, and the former default moves to row 1.
        assertEquals("浙AD54321", rowText(list, 0, R.id.tv_plate_number));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_default).getVisibility());
        assertEquals("浙A12345", rowText(list, 1, R.id.tv_plate_number));
    }

    @Test
    public void unbindingAsksFirstAndDeletesByRowId() {
        login();
        ListView list = list(open(VehicleListActivity.class), R.id.listView);
        pop(list, 1, "解除绑定");
        // The confirmation names the row's plate; cancelling sends no DELETE.
        assertEquals("是否解除车牌\n浙AD54321 的绑定?", dialogText());
        tap(dialog().findViewById(R.id.tv_cancel));
        assertNull(backend.last("DELETE /v1/vehicle"));

        pop(list, 1, "解除绑定");
        tap(dialog().findViewById(R.id.tv_correct));
        // Unbinding addresses the row by its record id 102, not by the vehicle_id used for
        // set-default.
        assertTrue(backend.last("DELETE /v1/vehicle/102") != null);
        assertEquals("解绑成功", toast());
        // One vehicle remains once the footer is excluded, and it is the original default.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("浙A12345", rowText(list, 0, R.id.tv_plate_number));
    }
}
