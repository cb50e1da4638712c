/*
 * Drives the plate-entry screen through Robolectric against the fake backend. Each test logs in,
 * opens the screen, presses keyboard keys and the save menu, then reads fields of the last POST
 * /v1/vehicle the backend recorded. The chosen colour decides which slots are shown and which
 * colour code is sent. Saving is refused on the screen when a slot is empty or a character does
 * not fit its slot. It is also refused when the plate is already bound or the member already holds
 * five vehicles. keys, menu and target come from Screens.
 */
package com.dalralio.app.member.vehicles;

import android.app.Activity;
import android.content.Intent;

import com.dalralio.app.member.R;
import com.dalralio.app.member.model.response.Vehicles;
import com.dalralio.app.member.ui.activity.QualificationActivity;
import com.dalralio.app.member.ui.activity.VehicleListActivity;
import com.dalralio.app.member.ui.activity.VehiclePlateNumberActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlateNumberTest extends Screens {

    /**
     * Reads a field from the last recorded POST /v1/vehicle, so each assertion checks the most
     * recent save and not an earlier one.
     */
    private static String sent(String field) {
        return sent("POST /v1/vehicle", field);
    }

    @Test
    public void aBluePlateTypedOnTheKeyboardIsBoundThenCertificationIsOffered() {
        login();
        VehicleListActivity list = open(VehicleListActivity.class);
        tap(list, R.id.view_add_vehicle);
        Intent add = started(list);
        VehiclePlateNumberActivity plate = open(VehiclePlateNumberActivity.class, add);
        // Opened from the list's add button, the screen starts with the province and letter slots
        // filled, so only the remaining five characters are typed.
        assertEquals("浙", text(plate, R.id.tv_1));
        assertEquals("A", text(plate, R.id.tv_2));
        keys(plate, "7", "K", "2", "Q", "9");
        menu(plate, R.id.action_save);

        // The slots are joined in order into one plate string; the blue default sends colour code
        // 02.
        assertEquals("浙A7K2Q9", sent("plate_number"));
        assertEquals("02", sent("plate_color"));
        assertEquals("0", sent("auto_pay"));
        // RESULT_OK is already set when the certification dialog appears, before the user picks
        // anything in it.
        assertEquals(Activity.RESULT_OK, shadowOf(plate).getResultCode());
        assertEquals("绑定成功\n是否立即前往认证车辆?", dialogText());
        // Confirming starts certification with the bound vehicle as the Serializable DATA extra;
        // its vehicle_id must equal the id the backend stored for this plate.
        tap(dialog().findViewById(R.id.tv_correct));
        Intent certify = started(plate);
        assertEquals(QualificationActivity.class.getName(), target(certify));
        Vehicles.Vehicle bound = (Vehicles.Vehicle) certify.getSerializableExtra("DATA");
        assertEquals(backend.store().find("vehicles", "plate_number", "浙A7K2Q9").get("vehicle_id").getAsInt(), bound.vehicle_id);
        assertEquals("浙A7K2Q9", bound.plate_number);
        assertTrue(plate.isFinishing());

        // The plate screen's result intent is handed back to the list by hand; the list then
        // reloads its rows.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(plate).getResultIntent());
        idle();
        // The count includes the add footer, which is shown below five vehicles, so 3 vehicles
        // remain: the two seeded ones plus the new plate at position 2.
        assertEquals(3, rows(list, R.id.listView) - 1);
        assertEquals("浙A7K2Q9", rowText(list, R.id.listView, 2, R.id.tv_plate_number));
    }

    @Test
    public void theColourSetsTheSlotsAndTheColourCode() {
        login();
        VehiclePlateNumberActivity plate = open(VehiclePlateNumberActivity.class);
        // Yellow shows the extra tv_study slot, and its plate is sent with colour code 01.
        tap(plate, R.id.tv_yellow);
        assertTrue(shown(plate, R.id.tv_study));
        // Tapping tv_1 puts the cursor on the first slot; each key then fills the current slot and
        // moves on.
        tap(plate, R.id.tv_1);
        keys(plate, "浙", "A", "7", "K", "2", "Q");
        tap(plate, R.id.tv_study);
        menu(plate, R.id.action_save);
        assertEquals("浙A7K2Q学", sent("plate_number"));
        assertEquals("01", sent("plate_color"));

        // Green shows an eighth slot and sends colour code 03.
        tap(plate, R.id.tv_green);
        assertTrue(shown(plate, R.id.tv_8));
        // The cursor goes to slot 7, replacing the study character with 9 and leaving slot 8
        // empty.
        tap(plate, R.id.tv_7);
        keys(plate, "9");
        // Clears the recorded requests, so assertNull proves the incomplete green plate sent
        // nothing.
        backend.reset();
        menu(plate, R.id.action_save);
        assertEquals("请输入完整车牌号", toast());
        assertNull(backend.last("POST /v1/vehicle"));
        keys(plate, "6");
        menu(plate, R.id.action_save);
        assertEquals("浙A7K2Q96", sent("plate_number"));
        assertEquals("03", sent("plate_color"));

        // Back on blue the eighth slot is dropped, and the first seven, which kept their
        // characters across colour changes, are sent.
        tap(plate, R.id.tv_blue);
        menu(plate, R.id.action_save);
        assertEquals("浙A7K2Q9", sent("plate_number"));
        assertEquals("02", sent("plate_color"));
    }

    @Test
    public void leavingTheGreenPlateOnItsEighthSlotMovesTheCheckToTheSeventh() {
        login();
        VehiclePlateNumberActivity plate = open(VehiclePlateNumberActivity.class);
        tap(plate, R.id.tv_green);
        // Slot 8 is selected, then yellow, which has no eighth slot, moves the selection to slot
        // 7, so the study key lands there.
        tap(plate, R.id.tv_8);
        tap(plate, R.id.tv_yellow);
        tap(plate, R.id.tv_study);
        assertEquals("学", text(plate, R.id.tv_7));
    }

    @Test
    public void incompleteMalformedAndAlreadyBoundPlatesAreRefused() {
        login();
        VehiclePlateNumberActivity plate = open(VehiclePlateNumberActivity.class);
        tap(plate, R.id.tv_1);
        // Five characters fill only slots 1 to 5, so the plate counts as incomplete.
        keys(plate, "浙", "A", "1", "2", "3");
        menu(plate, R.id.action_save);
        assertEquals("请输入完整车牌号", toast());

        keys(plate, "4", "5");
        // Slots 6 and 7 are filled, then a digit is put into the letter slot, which the screen
        // rejects as malformed without sending.
        tap(plate, R.id.tv_2);
        keys(plate, "8");
        menu(plate, R.id.action_save);
        assertEquals("请输入正确车牌号", toast());
        assertNull(backend.last("POST /v1/vehicle"));

        tap(plate, R.id.tv_1);
        // Restoring the province and letter gives 浙A12345, a plate the seeded data already holds,
        // so the save is sent but refused; the result stays RESULT_CANCELED and the screen stays
        // open.
        keys(plate, "浙", "A");
        menu(plate, R.id.action_save);
        assertEquals("浙A12345", sent("plate_number"));
        assertEquals("您已添加该车俩", toast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(plate).getResultCode());
        assertFalse(plate.isFinishing());

        // Three copies of record 102, with new ids and plates, bring the member to five vehicles.
        for (int i = 0; i < 3; i++) {
            backend.store().add("vehicles", backend.store().update(record("vehicles", 102).deepCopy(),
                    "id", 110 + i, "plate_number", "浙B0000" + i));
        }
        tap(plate, R.id.tv_1);
        // Changing the province and letter makes a new plate, 沪B12345, which is still refused with
        // the five-vehicle limit message.
        keys(plate, "沪", "B");
        menu(plate, R.id.action_save);
        assertEquals("最多只能绑定5辆车", toast());
        assertFalse(plate.isFinishing());
    }
}
