/*
 * Runs the diary screens end to end in Robolectric: the notes tab inside TabActivity, food search
 * and meal entry, day notes, the goal comparison with its per-meal split, and the goals form.
 * Before each test, a user with a 2000 kcal goal is stored, set as MyApp.mUser, and given five
 * records at noon on the two days before today. Tests step between days with the arrow buttons and
 * check per-meal kcal, the day total and what is left of the goal. Screens started by a tap are
 * read from the shadow's next started intent and then built from that intent by the test.
 */
package com.drarebex.modernchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.User_RecordDAO;
import com.drarebex.modernchef.entity.Food;
import com.drarebex.modernchef.entity.Record;
import com.drarebex.modernchef.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The diary: a user with records on two days (two days ago and yesterday), their notes and goals. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiaryTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final User_RecordDAO records = DAOFactory.getUserRecordDAOInstance();
    private UserInfo user;
    /**
     * Two days ago and yesterday; the notes tab reaches yesterday with one left arrow and two days
     * ago with two.
     */
    private Date dayA, dayB;

    /**
     * Noon keeps the date well inside its calendar day, so matching by day does not depend on when
     * the test runs.
     */
    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTime();
    }

    private Food food(String name) {
        // First hit of a name search, so "Cheddar" resolves to "Cheddar cheese"; List.get(0)
        // throws if nothing matches.
        return DAOFactory.getFoodsDAOInstance().QueryMatch(app, 0, name).get(0);
    }

    @Before
    public void userWithRecordsOnTwoDays() {
        user = new UserInfo();
        user.setUserName("Ann");
        user.getGoals().setCalories(2000);
        DAOFactory.getUserInfoDAOInstance().insert(app, user);
        MyApp.mUser = user;
        dayA = daysAgo(2);
        dayB = daysAgo(1);
        // Meal 1 is breakfast, 2 lunch, 3 dinner and 4 snacks, as the per-meal sums in the tests
        // show; two days ago gets breakfast and lunch, yesterday breakfast, dinner and snacks.
        records.insert(app, new Record(user.getId(), food("Porridge oats"), dayA, 1, 50));  // 190 kcal, 3.3 g fat
        records.insert(app, new Record(user.getId(), food("Cheddar"), dayA, 2, 30));        // 121 kcal, 9.9 g fat
        records.insert(app, new Record(user.getId(), food("Porridge oats"), dayB, 1, 100)); // 379 kcal, 6.5 g fat
        records.insert(app, new Record(user.getId(), food("Cheddar"), dayB, 3, 50));        // 202 kcal, 16.6 g fat
        records.insert(app, new Record(user.getId(), food("Apple"), dayB, 4, 200));         // 104 kcal, 0.3 g fat
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through to resumed and visible, so its views are filled
        // before the test reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Takes the next started intent off the activity's shadow and checks its target class; the
        // intent is returned so the test can build that screen itself.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The app's tabs on a phone with Bluetooth on, showing the notes tab. */
    private ActivityController<TabActivity> openNotesTab() {
        Start.phone(true);
        ActivityController<TabActivity> tab = Robolectric.buildActivity(TabActivity.class).setup();
        // The idle lets work posted by the tab switch run before the tab is read.
        tab.get().findViewById(R.id.notes_layout).performClick();
        idle();
        return tab;
    }

    /** The foods listed under a meal, as each row shows them: "name, grams kcal". */
    private static List<String> foods(Activity activity, int list) {
        ListView view = (ListView) activity.findViewById(list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds a fresh row, so each row is read exactly as the
            // adapter fills it.
            View row = view.getAdapter().getView(i, null, view);
            rows.add(((TextView) row.findViewById(R.id.foodTitle)).getText() + " " + ((TextView) row.findViewById(R.id.foodNum)).getText());
        }
        return rows;
    }

    private static void idle() {
        // Advances the main looper by 10 ms, running whatever is due by then, such as popups and
        // reloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Taps the first action on the right of the title bar (save, confirm, the nutrients). */
    private static void tapAction(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.actionbar_actions)).getChildAt(0).performClick();
        idle();
    }

    private void tapInPopup(int id) {
        // Clicks a button in the most recent popup window, such as a dialog's confirm or cancel.
        shadowOf((Application) app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void eachDayShowsItsFoodsUnderTheirMealsAndTheArrowsStepBetweenTheDays() throws Exception {
        Activity tab = openNotesTab().get();
        assertEquals("Today", text(tab, R.id.selectDate));
        // Today has no records: nothing eaten, so all 2000 of the goal is left.
        assertEquals("2000 0 2000", text(tab, R.id.targetNum) + " " + text(tab, R.id.foodNum) + " " + text(tab, R.id.surplusNum));
        // Today is the last day, so only the left arrow shows.
        assertTrue(shown(tab, R.id.turnLeft) && !shown(tab, R.id.turnRight));

        tab.findViewById(R.id.turnLeft).performClick();
        assertEquals(MyApp.defaultDF.format(dayB), text(tab, R.id.selectDate));
        assertEquals("379kcal 0kcal 202kcal 104kcal", kcalPerMeal(tab));
        assertEquals("[Porridge oats, 100g 379]", foods(tab, R.id.breakfastFoodList).toString());
        assertEquals("[]", foods(tab, R.id.lunchFoodList).toString());
        assertEquals("[Cheddar cheese, 50g 202]", foods(tab, R.id.dinnerFoodList).toString());
        assertEquals("[Apple, raw, with skin, 200g 104]", foods(tab, R.id.snacksFoodList).toString());
        // 379 + 202 + 104 = 685 eaten; 2000 − 685 = 1315 left.
        assertEquals("2000 685 1315", text(tab, R.id.targetNum) + " " + text(tab, R.id.foodNum) + " " + text(tab, R.id.surplusNum));
        assertTrue(shown(tab, R.id.turnLeft) && shown(tab, R.id.turnRight));
        Start.screenshot(tab, "notes_tab");

        tab.findViewById(R.id.turnLeft).performClick();
        assertEquals(MyApp.defaultDF.format(dayA), text(tab, R.id.selectDate));
        // Two days ago: 50 g of oats at breakfast and 30 g of cheddar at lunch.
        assertEquals("190kcal 121kcal 0kcal 0kcal", kcalPerMeal(tab));
        // 190 + 121 = 311 eaten; 2000 − 311 = 1689 left.
        assertEquals("311 1689", text(tab, R.id.foodNum) + " " + text(tab, R.id.surplusNum));
        // On this day the left arrow is hidden and the right one shows.
        assertTrue(!shown(tab, R.id.turnLeft) && shown(tab, R.id.turnRight));

        // Two steps right lead back to today, whose meals are all zero.
        tab.findViewById(R.id.turnRight).performClick();
        tab.findViewById(R.id.turnRight).performClick();
        assertEquals("Today", text(tab, R.id.selectDate));
        assertEquals("0kcal 0kcal 0kcal 0kcal", kcalPerMeal(tab));
    }

    private static String kcalPerMeal(Activity tab) {
        // The four meal totals in breakfast, lunch, dinner, snacks order, as one string.
        return text(tab, R.id.breakfastKcal) + " " + text(tab, R.id.lunchKcal) + " " + text(tab, R.id.dinnerKcal) + " " + text(tab, R.id.snacksKcal);
    }

    @Test
    public void foodAddedToDinnerAndALoggedFoodDeletedMoveTheSums() throws Exception {
        ActivityController<TabActivity> tabRun = openNotesTab();
        Activity tab = tabRun.get();
        tab.findViewById(R.id.turnLeft).performClick();
        tab.findViewById(R.id.addDinner).performClick();
        Intent intent = next(tab, SearchFoodActivity.class);
        // Dinner is passed as meal 3, with the selected day formatted by MyApp.defaultDF.
        assertEquals(3, intent.getIntExtra("meals", 0));
        assertEquals(MyApp.defaultDF.format(dayB), intent.getStringExtra("signDate"));

        // The search screen and the meal screen file the food under that meal and day
        tabRun.pause();
        Activity search = open(SearchFoodActivity.class, intent);
        ((TextView) search.findViewById(R.id.searchText)).setText("Apple");
        search.findViewById(R.id.searchFood).performClick();
        idle();
        ListView found = (ListView) search.findViewById(R.id.searchFoodList);
        // Tapping the first result's title starts the amount screen for that food.
        found.getAdapter().getView(0, null, found).findViewById(R.id.foodTitle).performClick();
        Activity meal = open(AddMealsFoodActivity.class, next(search, AddMealsFoodActivity.class));
        ((TextView) meal.findViewById(R.id.inputTake)).setText("100");
        // Save, then confirm in the popup; the meal screen then finishes.
        tapAction(meal);
        tapInPopup(R.id.btn_confirm);
        assertTrue(meal.isFinishing());
        // Resuming the tab reloads the day: dinner is 202 + 52 = 254 with 100 g of apple, the day
        // 379 + 254 + 104 = 737, and 2000 − 737 = 1263 left.
        tabRun.resume();
        assertEquals("379kcal 0kcal 254kcal 104kcal", kcalPerMeal(tab));
        // The new food is listed after the cheddar already there.
        assertEquals("[Cheddar cheese, 50g 202, Apple, raw, with skin, 100g 52]", foods(tab, R.id.dinnerFoodList).toString());
        assertEquals("737 1263", text(tab, R.id.foodNum) + " " + text(tab, R.id.surplusNum));

        ListView dinner = (ListView) tab.findViewById(R.id.dinnerFoodList);
        dinner.getAdapter().getView(0, null, dinner).findViewById(R.id.dele_btn).performClick();
        // Cancelling the delete popup changes nothing.
        tapInPopup(R.id.btn_cancel);
        assertEquals("737", text(tab, R.id.foodNum));
        dinner.getAdapter().getView(0, null, dinner).findViewById(R.id.dele_btn).performClick();
        // Confirming removes the cheddar: dinner 52, the day 379 + 52 + 104 = 535, and 2000 − 535
        // = 1465 left.
        tapInPopup(R.id.btn_confirm);
        assertEquals("379kcal 0kcal 52kcal 104kcal", kcalPerMeal(tab));
        assertEquals("[Apple, raw, with skin, 100g 52]", foods(tab, R.id.dinnerFoodList).toString());
        assertEquals("535 1465", text(tab, R.id.foodNum) + " " + text(tab, R.id.surplusNum));
        // The tab stays on yesterday after the reload.
        assertEquals(MyApp.defaultDF.format(dayB), text(tab, R.id.selectDate));
    }

    @Test
    public void noteIsSavedAndShownAgainOnThatDay() throws Exception {
        Activity tab = openNotesTab().get();
        tab.findViewById(R.id.turnLeft).performClick();
        tab.findViewById(R.id.notesBtn).performClick();
        // Kept so the note screen for the same day can be opened again later.
        Intent forDayB = next(tab, NotesActivity.class);
        NotesActivity notes = open(NotesActivity.class, forDayB);
        ((EditText) notes.findViewById(R.id.noteMessage)).setText("Less cheese");
        tapAction(notes);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        Start.screenshot(notes, "notes");

        // A fresh note screen for yesterday shows the saved text.
        assertEquals("Less cheese", text(open(NotesActivity.class, forDayB), R.id.noteMessage));
        tab.findViewById(R.id.turnLeft).performClick();
        tab.findViewById(R.id.notesBtn).performClick();
        // Two days ago has no note, so its field is empty.
        assertEquals("", text(open(NotesActivity.class, next(tab, NotesActivity.class)), R.id.noteMessage));

        // Saving again changes the same note
        ((EditText) notes.findViewById(R.id.noteMessage)).setText("No cheese");
        // Read back through a fresh screen for yesterday.
        tapAction(notes);
        assertEquals("No cheese", text(open(NotesActivity.class, forDayB), R.id.noteMessage));
    }

    @Test
    public void dayFatAgainstAGoalSetInGoalsAndSplitByMeal() throws Exception {
        Activity tab = openNotesTab().get();
        tab.findViewById(R.id.turnLeft).performClick();
        tab.findViewById(R.id.turnLeft).performClick();
        tab.findViewById(R.id.nutritionBtn).performClick();
        // From two days ago, the nutrition button sends location 0.
        assertEquals(0, next(tab, GoalsContrastActivity.class).getIntExtra("location", -1));
        tab.findViewById(R.id.turnRight).performClick();
        // The notes fragment, found by its tag, holds the title bar whose first action opens the
        // comparison for the selected day.
        View notesTab = tab.getFragmentManager().findFragmentByTag("notesfrag").getView();
        ((ViewGroup) notesTab.findViewById(R.id.actionbar_actions)).getChildAt(0).performClick(); // nutrients
        ActivityController<GoalsContrastActivity> contrastRun = Robolectric.buildActivity(GoalsContrastActivity.class,
                next(tab, GoalsContrastActivity.class)).setup();
        GoalsContrastActivity contrast = contrastRun.get();
        assertEquals(MyApp.defaultDF.format(dayB), text(contrast, R.id.selectDate));
        // Yesterday's 685 kcal against the 2000 goal leaves 1315.
        assertEquals("685", text(contrast, R.id.actualKcal));
        assertEquals("2000", text(contrast, R.id.targetKcal));
        assertEquals("1315", text(contrast, R.id.remainKcal));
        // 6.5 + 16.6 + 0.3 g of fat = 23.4 g.
        assertEquals("23.4", text(contrast, R.id.actualFat));
        assertEquals("--", text(contrast, R.id.targetFat)); // no fat goal yet
        // Without a fat goal, the progress bar is hidden.
        assertTrue(!shown(contrast, R.id.fatProgressBar));

        contrast.findViewById(R.id.fatLayout).performClick();
        Intent split = next(contrast, MealsPersentActivity.class);
        // Tapping fat opens the split with type 2, labelled Fat.
        assertEquals(2, split.getIntExtra("type", 0));
        ActivityController<MealsPersentActivity> splitRun = Robolectric.buildActivity(MealsPersentActivity.class, split).setup();
        MealsPersentActivity meals = splitRun.get();
        assertEquals("Fat", text(meals, R.id.actualTextView));
        assertEquals("23.4", text(meals, R.id.actualNum));
        // Each meal's share of 23.4 g, rounded: 6.5 g is 27.8% and shows 28%, 16.6 g is 70.9% and
        // shows 71%, and 0.3 g is 1.3% and shows 1%.
        assertEquals("28%", text(meals, R.id.breakfastPersent));
        assertEquals("(6.5)g", text(meals, R.id.breakfastNum));
        assertEquals("0%", text(meals, R.id.lunchPersent));
        assertEquals("71%", text(meals, R.id.dinnerPersent));
        assertEquals("(16.6)g", text(meals, R.id.dinnerNum));
        assertEquals("1%", text(meals, R.id.snacksPersent));
        // With no fat goal yet, the target reads 0.0.
        assertEquals("0.0", text(meals, R.id.targetNum));
        Start.screenshot(meals, "meals_persent");

        // The target row opens the goals form.
        meals.findViewById(R.id.targetLayout).performClick();
        GoalsActivity goals = open(GoalsActivity.class, next(meals, GoalsActivity.class));
        ((EditText) goals.findViewById(R.id.inputFats)).setText("60");
        Start.screenshot(goals, "goals");
        // Saving stores 60 g and closes the form.
        tapAction(goals);
        assertTrue(goals.isFinishing());
        assertEquals(60f, DAOFactory.getUserInfoDAOInstance().queryById(app, user.getId()).getGoals().getFats(), 0f);

        // Pausing and resuming makes each screen load the goal again.
        splitRun.pause().resume();
        assertEquals("60.0", text(meals, R.id.targetNum));
        contrastRun.pause().resume();
        assertEquals("60.0", text(contrast, R.id.targetFat));
        // 60 − 23.4 = 36.6 g left, and 23.4 / 60 = 39% on the bar.
        assertEquals("36.6", text(contrast, R.id.remainFat));
        assertTrue(shown(contrast, R.id.fatProgressBar));
        assertEquals(39, ((ProgressBar) contrast.findViewById(R.id.fatProgressBar)).getProgress());
        Start.screenshot(contrast, "target_contrast");

        // Today has no records: no split to draw
        meals.findViewById(R.id.turnRight).performClick();
        // One step right from yesterday is today.
        assertEquals("Today", text(meals, R.id.selectDate));
        assertTrue(!shown(meals, R.id.percentageLayout));
        assertTrue(!shown(meals, R.id.turnRight));
    }

    @Test
    public void anEmptiedGoalIsSavedAsZero() {
        // The goal is set only on the in-memory user, which is also MyApp.mUser, and the form
        // shows it as 50.0.
        user.getGoals().setFats(50);
        GoalsActivity goals = open(GoalsActivity.class, new Intent(app, GoalsActivity.class));
        assertEquals("50.0", text(goals, R.id.inputFats));
        ((EditText) goals.findViewById(R.id.inputFats)).setText("");
        // Emptying the field shows 0 at once.
        assertEquals("0", text(goals, R.id.inputFats));
        tapAction(goals);
        // The stored goal is 0.
        assertEquals(0f, DAOFactory.getUserInfoDAOInstance().queryById(app, user.getId()).getGoals().getFats(), 0f);
    }

    @Test
    public void goalsAreSavedAsShownOnADecimalCommaPhone() {
        Locale locale = Locale.getDefault();
        // German formats 50.5 as 50,5; saving the form unchanged must still store 50.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            user.getGoals().setFats(50.5f);
            GoalsActivity goals = open(GoalsActivity.class, new Intent(app, GoalsActivity.class));
            tapAction(goals);
            assertTrue(goals.isFinishing());
            assertEquals(50.5f, DAOFactory.getUserInfoDAOInstance().queryById(app, user.getId()).getGoals().getFats(), 0f);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
