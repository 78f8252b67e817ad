/*
 * Runs the home tab against a FakeScale: setUp stores a default scale, builds TabActivity, lets
 * the scale advertise and accept the app's GATT connection, and each test then picks a food
 * through the search screen and sends weight packets. The screens are checked for the shown
 * weight, unit and nutrients, and the record DAO for what was saved. The scale advertises only
 * after TabActivity is built, since only a scan already running receives the advertisement.
 */
package com.drarebex.modernchef;

import static com.drarebex.modernchef.FoodTest.idle;
import static com.drarebex.modernchef.FoodTest.tapInPopup;
import static com.drarebex.modernchef.FoodTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.entity.BleDevice;
import com.drarebex.modernchef.entity.Record;
import com.drarebex.modernchef.relative.HalfRoundProgressBar;
import com.drarebex.modernchef.relative.PopupWindow_Save;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/** Issue 5: the home tab weighs the chosen food on the scale and saves it as a record. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String ADDRESS = "C4:BE:84:00:00:01";

    private final Application app = RuntimeEnvironment.getApplication();
    private FakeScale scale;
    private Activity home;

    @Before
    public void setUp() {
        // Bluetooth must be on before idle lets MyApp's bound BluetoothLeService come up.
        FakeScale.bluetoothOn();
        idle();
        user();
        BleDevice device = new BleDevice();
        device.setDeviceName("DRAREBEX FOOD");
        device.setDeviceAddress(ADDRESS);
        DAOFactory.getBleDeviceDAOInstance().insert(app, device);
        // Set as MyApp.mDevice before the tab activity is built, since the service scans when
        // mDevice is set.
        MyApp.setmDevice(device);
        scale = new FakeScale("DRAREBEX FOOD", ADDRESS);
        // The tab activity opens on the home tab and looks for the default scale.
        home = Robolectric.buildActivity(TabActivity.class).setup().get();
        scale.advertise(-55);
        scale.connect();
        // Runs the connection callbacks so discovery and subscription finish before any packet is
        // sent.
        idle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private View action(int bar) {
        // The first child of the given action bar group is its button.
        return ((ViewGroup) home.findViewById(bar)).getChildAt(0);
    }

    /** Taps the food field, searches, taps the first food found and then the meal. */
    private void chooseFood(String key, int meal) {
        home.findViewById(R.id.foodName).performClick();
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchFoodActivity.class.getName(), request.getComponent().getClassName());
        SearchFoodActivity search = Robolectric.buildActivity(SearchFoodActivity.class, request).setup().get();
        ((TextView) search.findViewById(R.id.searchText)).setText(key);
        search.findViewById(R.id.searchFood).performClick();
        idle();
        ListView found = (ListView) search.findViewById(R.id.searchFoodList);
        found.getAdapter().getView(0, null, found).findViewById(R.id.foodTitle).performClick();
        // The meal button in the popup returns the food to the caller and finishes the search
        // screen.
        tapInPopup(meal);
        assertTrue(search.isFinishing());
        // Hands the search screen's result code and intent back to home as onActivityResult, since
        // the two activities were built separately.
        shadowOf(home).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
    }

    @Test
    public void scalePacketsShowTheWeightAndNutrientsOfTheChosenFood() {
        chooseFood("Peanut", R.id.lunch);
        assertEquals("Peanut butter, smooth", text(R.id.foodName));
        // suggestKcal shows the user's 2000 kcal goal.
        assertEquals("2000", text(R.id.suggestKcal));

        scale.sendWeight(250);
        idle();
        assertEquals("250 g", text(R.id.weightNum) + " " + text(R.id.unitView));
        // 250 g of a food with 588 kcal per 100 g gives 588 × 250 / 100 = 1470, and kcalSumNum
        // shows the same 1470.
        assertEquals("1470", text(R.id.kcalNum)); // 588 kcal per 100 g
        assertEquals("126.0", text(R.id.fatNum));
        assertEquals("62.7", text(R.id.proteinNum));
        assertEquals("48.9", text(R.id.carbohydrateNum));
        assertEquals("15.0", text(R.id.fiberNum));
        assertEquals("1470", text(R.id.kcalSumNum));

        scale.sendWeight(1500);
        idle();
        // 1500 g is shown in kg, and a negative packet as a minus weight in g.
        assertEquals("1.5 kg", text(R.id.weightNum) + " " + text(R.id.unitView));
        scale.sendWeight(-250);
        idle();
        assertEquals("-250 g", text(R.id.weightNum) + " " + text(R.id.unitView));
        // Same layout as sendWeight builds, but with 0x07 as the sign byte, which is neither 0 nor
        // 1: the weight shows Err with no unit.
        scale.sendPacket(0x00, 0x00, 0x00, 0xFA, 0x00, 0x58, 0xAA, 0x07, 0x00);
        idle();
        assertEquals("Err", text(R.id.weightNum));
        assertEquals("", text(R.id.unitView));
        scale.sendWeight(250, FakeScale.UNIT_LB_OZ);
        idle();
        // 250 g is round(250 / 2.8349523) = 88 tenths of an ounce, shown as 0 lb 8.8 oz.
        assertEquals("0:8.8 lb:oz", text(R.id.weightNum) + " " + text(R.id.unitView));
    }

    @Test
    public void confirmSavesTheWeighedFoodAndTodaysSumGrowsByIt() {
        chooseFood("Peanut", R.id.lunch);
        scale.sendWeight(250);
        idle();
        // The action button opens the save popup, whose confirm stores the record.
        action(R.id.actionbar_actions).performClick();
        tapInPopup(R.id.btn_confirm);

        List<Record> today = DAOFactory.getUserRecordDAOInstance().querySumBySignDate(app, new Date(), MyApp.mUser.getId());
        assertEquals(1, today.size());
        assertEquals(250, today.get(0).getFoodMessG());
        // Meal 2 is the lunch button chosen above.
        assertEquals(2, today.get(0).getMeals());
        assertEquals("1470", text(R.id.kcalSumNum));
        // The food taken off the scale: the saved record stays in today's sum.
        scale.sendWeight(0);
        scale.sendWeight(0);
        idle();
        assertEquals("1470", text(R.id.kcalSumNum));
        // The progress bar tracks the saved kcal, 1470.
        assertEquals(1470f, ((HalfRoundProgressBar) home.findViewById(R.id.roundProgressBar)).getProgress(), 0f);
    }

    @Test
    public void nothingIsSavedWithoutAFoodOrWhileTheWeightIsNegative() {
        scale.sendWeight(250);
        idle();
        action(R.id.actionbar_actions).performClick();
        // Without a chosen food the action shows no popup at all.
        assertEquals(null, shadowOf(app).getLatestPopupWindow());
        chooseFood("Peanut", R.id.lunch);
        scale.sendWeight(-250);
        idle();
        action(R.id.actionbar_actions).performClick();
        // With a negative weight another popup may show, but not PopupWindow_Save.
        assertFalse(shadowOf(app).getLatestPopupWindow() instanceof PopupWindow_Save);
    }

    @Test
    public void deviceActionChoosesTheDefaultScaleOrOpensTheScan() {
        BleDevice second = new BleDevice();
        second.setDeviceName("Second");
        second.setDeviceAddress("C4:BE:84:00:00:02");
        DAOFactory.getBleDeviceDAOInstance().insert(app, second);
        action(R.id.actionbar_home).performClick();
        ListView devices = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.deviceListView);
        // Position 1 of the device list is the second stored scale; choosing it makes it
        // MyApp.mDevice and stores its id as DefaultDeviceid.
        devices.performItemClick(null, 1, 1);
        idle();
        assertEquals("C4:BE:84:00:00:02", MyApp.mDevice.getDeviceAddress());
        assertEquals(second.getId(), app.getSharedPreferences("sp", Context.MODE_PRIVATE).getInt("DefaultDeviceid", -1));
        // ACTION_DEVICE_NOTI: the tab activity drops the link and looks for the chosen scale.
        FakeScale chosen = new FakeScale("Second", "C4:BE:84:00:00:02");
        chosen.advertise(-50);
        chosen.connect();
        idle();
        // The new scale is subscribed and the old one no longer is.
        assertTrue(chosen.isSubscribed());
        assertFalse(scale.isSubscribed());

        // With no stored scale, the same action opens the scan screen instead.
        DAOFactory.getBleDeviceDAOInstance().deleteAll(app);
        action(R.id.actionbar_home).performClick();
        assertEquals(DeviceScanIndexActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
