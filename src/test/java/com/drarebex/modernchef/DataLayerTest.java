/*
 * Checks the DAOs from DAOFactory against the app's databases, running in Robolectric with the
 * test application as context. Each test writes through a DAO and reads back through the same or
 * another DAO. It then asserts stored fields, derived values, and filtering by day or region.
 * Tests that change the default Locale restore it in finally, because date and number text follows
 * it. The last test waits for the CA foods to be copied into info.db, then runs MyApp.onCreate
 * again to check that the copy is not repeated.
 */
package com.drarebex.modernchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.Ble_DeviceDAO;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.FoodsDAO;
import com.drarebex.modernchef.dao.NotesDAO;
import com.drarebex.modernchef.dao.User_InfoDAO;
import com.drarebex.modernchef.dao.User_RecordDAO;
import com.drarebex.modernchef.dbconnect.AssetsDatabaseManager;
import com.drarebex.modernchef.dbconnect.DBHelper;
import com.drarebex.modernchef.entity.BleDevice;
import com.drarebex.modernchef.entity.Food;
import com.drarebex.modernchef.entity.Notes;
import com.drarebex.modernchef.entity.Record;
import com.drarebex.modernchef.entity.UserInfo;
import com.drarebex.modernchef.entity.UserRecordSum;
import com.util.Calendar.DateDistance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The data layer: users, devices, records, notes and foods in the databases shipped in assets/. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * The Robolectric application, which the last test casts to MyApp; every DAO call gets it as
     * its context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static Date date(String text) throws Exception {
        // Parses in the default time zone, so the Date compared against a DAO's read-back is built
        // the same way the test's inputs were.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
    }

    /**
     * Reduces foods to their names so a result's contents and order can be compared as one string
     * via List.toString.
     */
    private List<String> names(List<Food> foods) {
        List<String> names = new ArrayList<String>();
        for (Food food : foods) names.add(food.getFoodName());
        return names;
    }

    private Food food(String name) {
        // First hit of a name search, so a short name such as "Apple" picks the stored "Apple,
        // raw, with skin"; List.get(0) throws if nothing matches.
        return DAOFactory.getFoodsDAOInstance().QueryMatch(app, 0, name).get(0);
    }

    @Test
    public void userIsStoredAndReadBackWithGoalsAndBothUnitSystems() throws Exception {
        User_InfoDAO dao = DAOFactory.getUserInfoDAOInstance();
        UserInfo user = new UserInfo();
        user.setUserName("Ann");
        user.setBirthdate("1990-05-20 00:00:00");
        user.setUnitType(1);
        // Height goes in as centimetres and weight as pounds; the read-back checks that the other
        // unit system is derived from each.
        user.getCountHeight().setHeightCm(170, 1);
        user.getCountWeight().setWeightLb(154, true);
        user.getGoals().setCalories(1800);
        user.getGoals().setProtein(60.5f);
        dao.insert(app, user);
        // insert writes the generated id back into the object passed to it.
        assertTrue(user.getId() > 0);

        UserInfo back = dao.queryById(app, user.getId());
        assertEquals("Ann", back.getUserName());
        assertEquals(date("1990-05-20 00:00:00"), back.getBirthdate());
        assertEquals(1, back.getUnitType());
        assertEquals(170, back.getCountHeight().getHeightCm());
        assertEquals(5, back.getCountHeight().getHeightFt());
        assertEquals(69, back.getCountHeight().getHeightIn()); // 66.9 in = 5 ft 6.9 in
        assertEquals(154, back.getCountWeight().getWeightLb());
        // 154 lb × 0.4536 ≈ 69.9 kg, which reads back as the whole number 70.
        assertEquals(70, back.getCountWeight().getWeightKg());
        assertEquals(1800f, back.getGoals().getCalories(), 0f);
        assertEquals(60.5f, back.getGoals().getProtein(), 0f);
        // With a calorie goal set, the suggested intake equals that goal.
        assertEquals(1800, back.getSuggest_kcal());

        // A goal of 0 together with sport mode 1 makes the suggestion a computed value instead;
        // the test only bounds it above 1000.
        back.getGoals().setCalories(0);
        back.setSportmode(1);
        dao.update(app, back);
        UserInfo updated = dao.queryAll(app).get(0);
        assertEquals(0f, updated.getGoals().getCalories(), 0f);
        assertTrue(updated.getSuggest_kcal() > 1000);

        // After deletion, queryById yields null rather than throwing.
        dao.deleteById(app, user.getId());
        assertNull(dao.queryById(app, user.getId()));
    }

    @Test
    public void ageCountsWholeYearsOnly() throws Exception {
        // The first element holds whole years: twelve hours before the 30th birthday still gives
        // 29, and midnight on the birthday gives 30.
        assertEquals(29, DateDistance.getDistanceDate(date("2020-05-19 12:00:00"), date("1990-05-20 00:00:00"))[0]);
        assertEquals(30, DateDistance.getDistanceDate(date("2020-05-20 00:00:00"), date("1990-05-20 00:00:00"))[0]);
    }

    @Test
    public void deviceIsStoredAndGetsItsNewId() {
        Ble_DeviceDAO dao = DAOFactory.getBleDeviceDAOInstance();
        BleDevice first = new BleDevice();
        first.setDeviceName("DRAREBEX FOOD");
        first.setDeviceAddress("C4:BE:84:00:00:01");
        first.setDeviceType(1);
        dao.insert(app, first);
        BleDevice second = new BleDevice();
        second.setDeviceAddress("C4:BE:84:00:00:02");
        dao.insert(app, second);

        // Ids start at 1 in this test's database and the second insert gets 2, each written back
        // into its own object.
        assertEquals(1, first.getId());
        assertEquals(2, second.getId());
        BleDevice back = dao.queryById(app, first.getId());
        assertEquals("C4:BE:84:00:00:01", back.getDeviceAddress());
        // The object read back compares equal to the one inserted.
        assertEquals(first, back);
        // Only the first device was given type 1.
        assertEquals(1, dao.queryByType(app, 1).size());
    }

    @Test
    public void devicesAndRecordsOfIdsFrom1000OnAreFoundChangedAndDeleted() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.US); // groups 1000 as "1,000"
        try {
            DBHelper db = new DBHelper(app);
            // A raw row with id 999 makes the next generated id 1000, so every query below must
            // handle a four-digit id.
            db.execSQL("insert into Devices (Device_id) values (999)");
            db.close();
            Ble_DeviceDAO devices = DAOFactory.getBleDeviceDAOInstance();
            BleDevice device = new BleDevice();
            device.setDeviceAddress("C4:BE:84:00:00:01");
            devices.insert(app, device);
            assertEquals(1000, device.getId());
            device.setDeviceName("Kitchen");
            devices.update(app, device);
            assertEquals("Kitchen", devices.queryById(app, 1000).getDeviceName());
            devices.deleteById(app, 1000);
            // Only the raw 999 row is left.
            assertEquals(1, devices.queryAll(app).size());

            User_RecordDAO records = DAOFactory.getUserRecordDAOInstance();
            // A record for user 1000 at meal 1 with 100 g; each query below must find it by that
            // id.
            assertTrue(records.insert(app, new Record(1000, food("Apple"), new Date(), 1, 100)));
            assertEquals(1, records.queryBySignDate(app, new Date(), 1000).size());
            assertEquals(1, records.querySignDateByUser(app, 1000).size());
            assertEquals(1, records.queryAllByUserId(app, 1000).size());
            // The record dated now is the only one counted for this year.
            assertEquals(1, records.queryCountForYear(app, 1000));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void daysRecordsAndTheirSumsComeBack() throws Exception {
        User_RecordDAO dao = DAOFactory.getUserRecordDAOInstance();
        Food apple = food("Apple");
        Food cheddar = food("Cheddar");
        assertTrue(dao.insert(app, new Record(7, apple, date("2024-03-05 08:10:00"), 1, 200)));
        assertTrue(dao.insert(app, new Record(7, cheddar, date("2024-03-05 13:00:00"), 2, 50)));
        assertTrue(dao.insert(app, new Record(7, apple, date("2024-03-06 09:00:00"), 1, 100)));
        assertTrue(dao.insert(app, new Record(8, apple, date("2024-03-05 09:00:00"), 1, 100)));

        // Asking at 23:00 still finds the 08:10 and 13:00 records, so matching goes by calendar
        // day; user 8's record on the same day is left out.
        List<Record> day = dao.queryBySignDate(app, date("2024-03-05 23:00:00"), 7);
        assertEquals(2, day.size());
        Set<String> foods = new HashSet<String>();
        // Each key pairs the full stored name with its grams, so the check holds whatever order
        // the rows come back in.
        for (Record record : day) foods.add(record.getFood().getFoodName() + " " + record.getFoodMessG());
        assertTrue(foods.contains("Apple, raw, with skin 200"));
        assertTrue(foods.contains("Cheddar cheese 50"));

        List<UserRecordSum> sums = dao.queryByUserId(app, 7);
        assertEquals(2, sums.size());
        // One sum per day, newest day first.
        UserRecordSum latest = sums.get(0), fifth = sums.get(1);
        assertEquals(date("2024-03-06 09:00:00"), latest.getSign_date());
        // Only 100 g of apple that day: 52 kcal.
        assertEquals(52f, latest.getKcalSum(), 0f);
        assertEquals(2, fifth.getCountNum());
        assertEquals(104f + 202f, fifth.getKcalSum(), 0f); // 200 g apple, 50 g cheddar
        // The sum is a float, hence the small tolerance.
        assertEquals(0.3f + 16.6f, fifth.getFatSum(), 0.001f);
        // Apple was logged twice by user 7 but is listed once, and user 8's record adds nothing to
        // user 7's list.
        assertEquals("[Apple, raw, with skin, Cheddar cheese]",
                names(DAOFactory.getFoodsDAOInstance().QueryLatelyall(app, 7)).toString());
    }

    @Test
    public void aMealJustAfterMidnightIsChartedInHourZero() throws Exception {
        User_RecordDAO dao = DAOFactory.getUserRecordDAOInstance();
        assertTrue(dao.insert(app, new Record(7, food("Apple"), date("2024-03-05 00:30:00"), 1, 100)));
        assertTrue(dao.insert(app, new Record(7, food("Apple"), date("2024-03-05 12:15:00"), 2, 100)));
        Set<Integer> hours = new HashSet<Integer>();
        // The day is passed as a yyyy-MM-dd string; the 00:30 and 12:15 records give one sum each,
        // so the hours are exactly 0 and 12.
        for (UserRecordSum sum : dao.queryTimeBySignDate(app, "2024-03-05", 7)) hours.add(sum.getSignhour());
        assertEquals(new HashSet<Integer>(java.util.Arrays.asList(0, 12)), hours);
    }

    @Test
    public void noteIsStoredAndFoundAgainByItsDay() throws Exception {
        NotesDAO dao = DAOFactory.getNotesDAOInstance();
        Notes notes = new Notes();
        notes.setUserId(3);
        notes.setNoteDate(date("2024-03-05 08:00:00"));
        // The double quotes must survive storage unchanged.
        notes.setNoteMessage("Less \"cheese\"");
        dao.Insert(app, notes);
        assertTrue(notes.getId() > 0);

        // Looked up at 21:30 on the same day, so the lookup goes by day rather than time; the next
        // day gives null.
        Notes found = dao.QueryByDate(app, date("2024-03-05 21:30:00"));
        assertEquals(notes.getId(), found.getId());
        assertEquals("Less \"cheese\"", found.getNoteMessage());
        assertNull(dao.QueryByDate(app, date("2024-03-06 08:00:00")));
    }

    @Test
    public void notesAndRecordsAreFoundByDayUnderALocaleWithOtherDigits() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG")); // dates and numbers in Arabic-Indic digits
        try {
            NotesDAO dao = DAOFactory.getNotesDAOInstance();
            Notes notes = new Notes();
            notes.setUserId(3);
            notes.setNoteDate(date("2024-03-05 08:00:00"));
            dao.Insert(app, notes);
            // The note must still be found by its day while dates are formatted with these digits.
            assertEquals(notes.getId(), dao.QueryByDate(app, date("2024-03-05 21:30:00")).getId());

            User_RecordDAO records = DAOFactory.getUserRecordDAOInstance();
            assertTrue(records.insert(app, new Record(7, food("Apple"), new Date(), 1, 100)));
            // A record dated now must count in the recent week under the same locale.
            assertEquals(1, records.queryRecentlyWeek(app, 7).size());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void foodSearchKeepsToEnabledRegionsAndLeavesOutDeletedFoods() {
        FoodsDAO dao = DAOFactory.getFoodsDAOInstance();
        Food own = new Food();
        own.setFoodName("Goat cheese, my own");
        own.setZdyMode(1);
        own.setUserId(1);
        own.setCalories(364);
        // A user-made food of user 1, which must show up in the user's search until it is marked
        // deleted.
        dao.Insert(app, own);
        // Set before searching; the expected lists hold for this value.
        MyApp.isFR = false;

        // Results come in name order; with 1 as the first argument the user's own food is among
        // them, and with 2 it is not.
        List<String> found = names(dao.QueryMatchCountry(app, 1, "cheese"));
        assertEquals("[Cheddar cheese, Goat cheese, my own, Mozzarella cheese, Parmesan cheese]", found.toString());
        assertEquals("[Cheddar cheese, Mozzarella cheese, Parmesan cheese]",
                names(dao.QueryMatchCountry(app, 2, "cheese")).toString());

        // Marking Parmesan and the user's own food deleted drops both from the search and leaves
        // user 1 with no own foods.
        dao.SetDeleMark(app, food("Parmesan"));
        dao.SetDeleMark(app, own);
        assertEquals("[Cheddar cheese, Mozzarella cheese]", names(dao.QueryMatchCountry(app, 1, "cheese")).toString());
        assertEquals(0, dao.QueryZdyall(app, 1).size());
    }

    @Test
    public void caFoodsAreCopiedIntoInfoDbOnceAtStart() throws Exception {
        FoodsDAO dao = DAOFactory.getFoodsDAOInstance();
        // Polls up to 100 times at 50 ms, about five seconds, for the copy into info.db that
        // starts with the app; three rows are expected.
        for (int i = 0; i < 100 && dao.QueryDBCACountrySize(app) == 0; i++) Thread.sleep(50);
        assertEquals(3, dao.QueryDBCACountrySize(app));

        // Threads alive before onCreate; only the threads it starts are joined below, each for at
        // most 5 s.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ((MyApp) app).onCreate();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) thread.join(5000);
        }
        // Still 3 after a second onCreate, so the copy is not repeated.
        assertEquals(3, dao.QueryDBCACountrySize(app));
        // A copied food is found by the region search.
        assertEquals("[Maple syrup]", names(dao.QueryMatchCountry(app, 1, "maple")).toString());

        // Closes the database held by the shared manager, so the next query has to open it again.
        AssetsDatabaseManager.getManager().getDatabase("info.db").close();
        assertEquals(3, dao.QueryDBCACountrySize(app)); // opened again from the app's copy, not the asset
    }
}
