/*
 * Tests the vehicle manager reached from the personal center. For the main account's T-box car a
 * new plate goes to the server. For the second account's cars without T-box, the plate is kept on
 * the phone, and the current car can be switched from the vehicle list. editPlate drives the plate
 * editor in every case, and the last test checks that empty or malformed plates are refused
 * without changing the server.
 */
package com.lanvevik.mrn.ui.personal;

import static com.lanvevik.mrn.ui.personal.PersonalHost.awaitToast;
import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.tspserver.PersonalEndpoints;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VehicleManagerActivityTest {

    /**
     * These are the two cars of PersonalHost.PLAIN_USER; the first is the current car after login.
     */
    private static final String PLAIN_VIN = "LCAPSA00000000003";
    private static final String PLAIN_VIN_2 = "LCAPSA00000000004";

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        PersonalHost.closeHome();
    }

    private static VehicleManagerActivity openManager(String user) {
        PersonalCenterActivity center = PersonalHost.openPersonalCenter(user, AppHost.PASSWORD);
        PersonalHost.tap(center, R.string.vehicle_manager_title);
        return AppHost.next(center);
    }

    /** Opens the plate editor, picks province (through the grid) unless null, types rest and saves. */
    private static void editPlate(VehicleManagerActivity manager, String province, String rest) {
        manager.findViewById(R.id.edit_vhllisence_layout).performClick();
        if (province != null) {
            manager.findViewById(R.id.provice_text).performClick();
            GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.provice_gridview);
            // Treats provinces_simple as two characters per entry, so a province found at index 6
            // becomes grid position 3; the adapter's view at that position is clicked.
            int position = manager.getString(R.string.provinces_simple).indexOf(province) / 2;
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        }
        ((EditText) manager.findViewById(R.id.vhllisence_edit)).setText(rest);
        // The save button is found by the text it shows.
        PersonalHost.tap(manager.getWindow().getDecorView(), "保存");
    }

    @Test
    public void plateOfATboxCarIsStoredOnTheServer() {
        final VehicleManagerActivity manager = openManager(AppHost.USER);
        assertEquals("Capsa", text(manager, R.id.brand_name_text));
        assertEquals("沪A12345", text(manager, R.id.vhllisence_text));
        assertEquals(AppHost.VIN, text(manager, R.id.vin_text));

        editPlate(manager, "苏", "b88888");
        // Waits for the main layout to show again, which covers the server round trip of the save.
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return manager.findViewById(R.id.vehicle_main_layout).getVisibility() == View.VISIBLE;
            }
        });
        // The lower-case letter is shown and stored upper-case, with the chosen province in front.
        assertEquals("苏B88888", text(manager, R.id.vhllisence_text));
        assertEquals("苏B88888", PersonalEndpoints.plate(AppHost.VIN));
    }

    @Test
    public void carsWithoutTboxKeepThePlateOnThePhoneAndTheChosenCarIsStored() {
        VehicleManagerActivity manager = openManager(PersonalHost.PLAIN_USER);
        assertEquals(PLAIN_VIN, text(manager, R.id.vin_text));
        // No province is picked, so the one already in the editor is kept.
        editPlate(manager, null, "C12345");
        assertEquals("京C12345", text(manager, R.id.vhllisence_text));
        assertEquals("京C12345", CapsaUtils.getPreference(manager, "vhllisence_key" + PLAIN_VIN, String.class));
        // The server's plate for this car stays "". An unknown VIN gives null, as the last test
        // shows, so here only the preference keyed by the VIN changed.
        assertEquals("", PersonalEndpoints.plate(PLAIN_VIN));

        PersonalHost.tap(manager, R.string.vehicle_all_title);
        VehicleListActivity list = AppHost.next(manager);
        ListView cars = (ListView) list.findViewById(R.id.vehicle_list);
        shadowOf(cars).populateItems();
        assertEquals(2, cars.getChildCount());
        // Choosing the second car and confirming the dialog makes it current; the manager then
        // shows that car's VIN and its own plate.
        cars.performItemClick(cars.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PLAIN_VIN_2, CapsaUtils.getVin(list));
        assertEquals(PLAIN_VIN_2, text(manager, R.id.vin_text));
        assertEquals("京B54321", text(manager, R.id.vhllisence_text));
    }

    @Test
    public void emptyOrMalformedPlatesAreRefused() {
        VehicleManagerActivity manager = openManager(AppHost.USER);
        editPlate(manager, null, "");
        awaitToast(manager.getString(R.string.no_vhllisence_tip));
        // A plate starting with a digit and one of only five characters are both refused as
        // invalid.
        editPlate(manager, null, "8B8888");
        awaitToast(manager.getString(R.string.invalid_vhllisence_tip));
        editPlate(manager, null, "A1234");
        awaitToast(manager.getString(R.string.invalid_vhllisence_tip));
        // After all three refusals the editor stays open and the server keeps the plate shown at
        // the start.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.vhllisence_edit_layout).getVisibility());
        assertEquals("沪A12345", PersonalEndpoints.plate(AppHost.VIN));
        assertNull(PersonalEndpoints.plate("LCAPSA99999999999"));
    }
}
