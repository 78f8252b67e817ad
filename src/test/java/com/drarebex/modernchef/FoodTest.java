/*
 * Drives the food screens end to end: each test builds activities, types into their fields, taps
 * their action-bar button and checks both the screens and the rows the DAOs return. A screen that
 * starts another is read back through the started intent, which then builds the next activity, so
 * each hop also checks which class was opened. Every test starts with a freshly inserted user set
 * as MyApp's user, and idle, user and tapInPopup are shared with HomeTest.
 */
package com.drarebex.modernchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.FoodsDAO;
import com.drarebex.modernchef.entity.Food;
import com.drarebex.modernchef.entity.Record;
import com.drarebex.modernchef.entity.UserInfo;
import com.lee.wheel.widget.WheelView;
import com.util.EditText.NumberEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Issue 5: finding foods by region, the user's own foods, and logging a food to a meal. */
@RunWith(RobolectricTestRunner.class)
public class FoodTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FoodsDAO foods = DAOFactory.getFoodsDAOInstance();

    /**
     * Advances the main looper's clock by 10 ms and runs every task due by then, so work a tap
     * posted has run before the asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** A user with a goal of 2000 kcal, chosen as the app's user. */
    static UserInfo user() {
        UserInfo user = new UserInfo();
        user.setUserName("Ann");
        user.getGoals().setCalories(2000);
        // Stored before it becomes MyApp's user; the tests later query foods and records by
        // MyApp.mUser.getId().
        DAOFactory.getUserInfoDAOInstance().insert(RuntimeEnvironment.getApplication(), user);
        MyApp.setmUser(user);
        return user;
    }

    /** The popup shown last; its button with the given id is tapped. */
    static void tapInPopup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        idle();
    }

    @Before
    public void setUp() {
        user();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent from the queue of started activities, so each
        // call checks one new start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void act(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.actionbar_actions)).getChildAt(0).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, int list, int id) {
        ListView view = (ListView) activity.findViewById(list);
        // Builds the view for position 0 straight from the adapter, so it works whether or not the
        // list has laid out its children.
        return view.getAdapter().getView(0, null, view).findViewById(id);
    }

    private static List<String> names(Activity activity, int list) {
        ListView view = (ListView) activity.findViewById(list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) names.add(((Food) view.getAdapter().getItem(i)).getFoodName());
        return names;
    }

    /** What a new search screen finds for key; nothing when the result list stays hidden. */
    private List<String> search(Intent intent, String key) {
        Activity search = open(SearchFoodActivity.class, intent);
        ((TextView) search.findViewById(R.id.searchText)).setText(key);
        search.findViewById(R.id.searchFood).performClick();
        idle();
        // The result list and zdylatelyLayout take turns, with exactly one of them shown; a hidden
        // result list counts as finding nothing.
        boolean shown = search.findViewById(R.id.searchFoodList).getVisibility() == View.VISIBLE;
        assertEquals(shown, search.findViewById(R.id.zdylatelyLayout).getVisibility() == View.GONE);
        return shown ? names(search, R.id.searchFoodList) : new ArrayList<String>();
    }

    @Test
    public void searchFindsTheFoodsOfTheRegionsSwitchedOnInCagActivity() {
        Intent intent = new Intent(app, SearchFoodActivity.class);
        assertEquals("[Brie cheese]", search(intent, "Brie").toString());

        Activity cag = open(CagActivity.class, null);
        assertEquals(View.VISIBLE, cag.findViewById(R.id.iv_fr).getVisibility());
        // Tapping cb_fr switches FR off: iv_fr hides, the FR preference in sp turns false, and the
        // search drops those foods while others are still found.
        cag.findViewById(R.id.cb_fr).performClick();
        assertEquals(View.INVISIBLE, cag.findViewById(R.id.iv_fr).getVisibility());
        assertFalse(app.getSharedPreferences("sp", Context.MODE_PRIVATE).getBoolean("FR", true));
        assertEquals("[]", search(intent, "Brie").toString());
        assertEquals("[Tofu]", search(intent, "Tofu").toString());

        cag.findViewById(R.id.cb_fr).performClick();
        assertTrue(MyApp.isFR);
        assertEquals("[Brie cheese]", search(intent, "Brie").toString());
    }

    @Test
    public void ownFoodIsAddedInTwoStepsFoundEditedAndDeleted() {
        // Built through a controller so the same search screen can be paused and resumed later,
        // before its list is read.
        ActivityController<SearchFoodActivity> controller = Robolectric.buildActivity(SearchFoodActivity.class).setup();
        SearchFoodActivity search = controller.get();
        act(search);
        // The photo step takes the name and the info step the nutrients; saving on the info step
        // finishes both screens.
        Activity photo = open(AddFoodPhotoActivity.class, next(search, AddFoodPhotoActivity.class));
        ((TextView) photo.findViewById(R.id.foodName)).setText("Granny's pie");
        act(photo);
        Activity info = open(AddFoodInfoActivity.class, next(photo, AddFoodInfoActivity.class));
        ((TextView) info.findViewById(R.id.inputCalories)).setText("250");
        ((TextView) info.findViewById(R.id.inputFats)).setText("12.5");
        act(info);
        assertTrue(photo.isFinishing());
        assertTrue(info.isFinishing());

        // The screen goes through pause and resume, as when the add screens close over it, before
        // zdyFoodList is read.
        controller.pause().resume();
        assertEquals("[Granny's pie]", names(search, R.id.zdyFoodList).toString());
        row(search, R.id.zdyFoodList, R.id.foodDetailLayout).performClick();
        Activity edit = open(EditFoodActivity.class, next(search, EditFoodActivity.class));
        // Stored values come back as floats, so 250 shows as 250.0.
        assertEquals("250.0", text(edit, R.id.inputCalories));
        assertEquals("12.5", text(edit, R.id.inputFats));
        NumberEditText calories = (NumberEditText) edit.findViewById(R.id.inputCalories);
        calories.setIsSettext(true);
        calories.setText("300");
        act(edit);
        assertTrue(edit.isFinishing());
        Food stored = foods.QueryZdyall(app, MyApp.mUser.getId()).get(0);
        assertEquals(300f, stored.getCalories(), 0f);
        assertEquals(12.5f, stored.getFats(), 0f);

        ((TextView) search.findViewById(R.id.searchText)).setText("Granny");
        search.findViewById(R.id.searchFood).performClick();
        idle();
        // Held past the long-press time, then lifted: only the delete dialog comes up.
        View found = ((ListView) search.findViewById(R.id.searchFoodList)).getChildAt(0).findViewById(R.id.foodTitle);
        // Both events carry the same down time; idling a full second in between passes the
        // long-press timeout, so the long press fires before the up event.
        long time = SystemClock.uptimeMillis();
        found.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        found.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        tapInPopup(R.id.btn_confirm);
        assertEquals("[]", names(search, R.id.searchFoodList).toString());
        assertEquals(0, foods.QueryZdyall(app, MyApp.mUser.getId()).size());
    }

    /**
     * Puts text into a NumberEditText with setIsSettext(true) first, as the edits in the other
     * tests do.
     */
    private static void setField(Activity activity, int id, String text) {
        NumberEditText field = (NumberEditText) activity.findViewById(id);
        field.setIsSettext(true);
        field.setText(text);
    }

    @Test
    public void ownFoodFieldThatDoesNotParseIsNotSavedAndADecimalCommaPhoneSavesUnchanged() {
        Locale locale = Locale.getDefault();
        // GERMANY uses a comma as its decimal separator, so the test checks that a value typed
        // with a point is stored unchanged; the finally block puts the default locale back for the
        // tests that follow.
        Locale.setDefault(Locale.GERMANY);
        try {
            Food pie = new Food();
            pie.setFoodName("Pie");
            pie.setZdyMode(1);
            pie.setUserId(MyApp.mUser.getId());
            // The info screen is opened directly with a food extra, without the photo step.
            Activity info = open(AddFoodInfoActivity.class, new Intent(app, AddFoodInfoActivity.class).putExtra("food", pie));
            // An empty fats field keeps the screen open and stores nothing.
            setField(info, R.id.inputFats, "");
            act(info);
            assertFalse(info.isFinishing());
            assertTrue(foods.QueryZdyall(app, MyApp.mUser.getId()).isEmpty());
            // Under the German locale 12.46 is still stored as exactly 12.46f, as the last assert
            // checks.
            setField(info, R.id.inputFats, "12.46");
            act(info);
            assertTrue(info.isFinishing());

            Food stored = foods.QueryZdyall(app, MyApp.mUser.getId()).get(0);
            Activity edit = open(EditFoodActivity.class, new Intent(app, EditFoodActivity.class).putExtra("food", stored));
            setField(edit, R.id.inputCalories, "x");
            act(edit);
            assertFalse(edit.isFinishing());
            // A fresh edit screen for the same stored food, saved with its fields as loaded,
            // finishes and leaves fats unchanged.
            edit = open(EditFoodActivity.class, new Intent(app, EditFoodActivity.class).putExtra("food", stored));
            act(edit);
            assertTrue(edit.isFinishing());
            assertEquals(12.46f, foods.QueryZdyall(app, MyApp.mUser.getId()).get(0).getFats(), 0f);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void foodsOfTheDatabaseAreShownButNotChanged() {
        // A food that came with the database: found by QueryMatch, not among the user's own foods.
        Food brie = foods.QueryMatch(app, 0, "Brie").get(0);
        Activity edit = open(EditFoodActivity.class, new Intent(app, EditFoodActivity.class).putExtra("food", brie));
        NumberEditText calories = (NumberEditText) edit.findViewById(R.id.inputCalories);
        assertEquals("334.0", calories.getText().toString());
        // Its calories field is not focusable, and even text set in code is not written back when
        // the screen is saved.
        assertFalse(calories.isFocusable());
        calories.setIsSettext(true);
        calories.setText("1");
        act(edit);
        assertTrue(edit.isFinishing());
        assertEquals(334f, foods.QueryMatch(app, 0, "Brie").get(0).getCalories(), 0f);
    }

    @Test
    public void signedFieldLeftWithOnlyAMinusKeepsItForTheNextDigit() {
        NumberEditText field = new NumberEditText(app, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.inputType, "numberSigned").build());
        field.setText("0");
        field.getText().append("5");
        // Builds -5 by appending and inserting, then deletes the 5; the signed field must keep the
        // lone minus so that typing 7 gives -7.
        field.getText().insert(0, "-");
        assertEquals("-5", field.getText().toString());
        field.getText().delete(1, 2);
        assertEquals("-", field.getText().toString());
        field.getText().append("7");
        assertEquals("-7", field.getText().toString());
    }

    @Test
    public void foodIsLoggedToLunchWithItsGramsAtTheChosenTimeOnTheShownDay() throws Exception {
        // meals 2 is the meal the record is stored under, and signDate is the day the search was
        // opened for, which the record query below looks up.
        Intent intent = new Intent(app, SearchFoodActivity.class).putExtra("meals", 2).putExtra("signDate", "2024-03-05");
        Activity search = open(SearchFoodActivity.class, intent);
        ((TextView) search.findViewById(R.id.searchText)).setText("Rice");
        search.findViewById(R.id.searchFood).performClick();
        idle();
        row(search, R.id.searchFoodList, R.id.foodTitle).performClick();
        Activity meals = open(AddMealsFoodActivity.class, next(search, AddMealsFoodActivity.class));
        assertEquals("130", text(meals, R.id.inputCalories)); // per 100 g
        ((TextView) meals.findViewById(R.id.inputTake)).setText("150");
        assertEquals("195", text(meals, R.id.inputCalories));
        assertEquals("42.3", text(meals, R.id.inputCarbohydrate));

        // Saving opens a time picker; wheel positions 12 and 30 give the time of 12:30 on the
        // chosen day checked below.
        act(meals);
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.wheel1)).setSelection(12);
        ((WheelView) picker.findViewById(R.id.wheel2)).setSelection(30);
        tapInPopup(R.id.btn_confirm);

        List<Record> day = DAOFactory.getUserRecordDAOInstance().queryBySignDate(app,
                MyApp.defaultDF.parse("2024-03-05"), MyApp.mUser.getId());
        assertEquals(1, day.size());
        Record record = day.get(0);
        assertEquals("Rice, white, cooked", record.getFood().getFoodName());
        assertEquals(150, record.getFoodMessG());
        assertEquals(2, record.getMeals());
        assertEquals("2024-03-05 12:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(record.getRecordDate()));
        assertTrue(search.isFinishing());
        assertTrue(meals.isFinishing());
    }
}
