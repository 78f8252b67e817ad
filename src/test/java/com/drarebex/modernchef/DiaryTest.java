package com.drarebex.modernchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

/** The diary: a user with records on two days (two days ago and yesterday), their notes and goals. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiaryTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final User_RecordDAO records = DAOFactory.getUserRecordDAOInstance();
    private UserInfo user;
    private Date dayA, dayB;

    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTime();
    }

    private Food food(String name) {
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
        records.insert(app, new Record(user.getId(), food("Porridge oats"), dayA, 1, 50));  // 190 kcal, 3.3 g fat
        records.insert(app, new Record(user.getId(), food("Cheddar"), dayA, 2, 30));        // 121 kcal, 9.9 g fat
        records.insert(app, new Record(user.getId(), food("Porridge oats"), dayB, 1, 100)); // 379 kcal, 6.5 g fat
        records.insert(app, new Record(user.getId(), food("Cheddar"), dayB, 3, 50));        // 202 kcal, 16.6 g fat
        records.insert(app, new Record(user.getId(), food("Apple"), dayB, 4, 200));         // 104 kcal, 0.3 g fat
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> expected) {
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

    /** Taps the first action on the right of the title bar (save, confirm, the nutrients). */
    private static void tapAction(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.actionbar_actions)).getChildAt(0).performClick();
    }

    /** Draws the screen into target/NAME.png, to be looked at. */
    private static void shot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void noteIsSavedAndShownAgainOnThatDay() throws Exception {
        Intent forDayB = new Intent(app, NotesActivity.class).putExtra("signDate", MyApp.defaultDF.format(dayB));
        NotesActivity notes = open(NotesActivity.class, forDayB);
        ((EditText) notes.findViewById(R.id.noteMessage)).setText("Less cheese");
        tapAction(notes);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        shot(notes, "notes");

        assertEquals("Less cheese", text(open(NotesActivity.class, forDayB), R.id.noteMessage));
        Intent forDayA = new Intent(app, NotesActivity.class).putExtra("signDate", MyApp.defaultDF.format(dayA));
        assertEquals("", text(open(NotesActivity.class, forDayA), R.id.noteMessage));

        // Saving again changes the same note
        ((EditText) notes.findViewById(R.id.noteMessage)).setText("No cheese");
        tapAction(notes);
        assertEquals("No cheese", text(open(NotesActivity.class, forDayB), R.id.noteMessage));
    }

    @Test
    public void dayFatAgainstAGoalSetInGoalsAndSplitByMeal() throws Exception {
        Intent intent = new Intent(app, GoalsContrastActivity.class).putExtra("location", 1);
        ActivityController<GoalsContrastActivity> contrastRun = Robolectric.buildActivity(GoalsContrastActivity.class, intent).setup();
        GoalsContrastActivity contrast = contrastRun.get();
        assertEquals(MyApp.defaultDF.format(dayB), text(contrast, R.id.selectDate));
        assertEquals("685", text(contrast, R.id.actualKcal));
        assertEquals("2000", text(contrast, R.id.targetKcal));
        assertEquals("1315", text(contrast, R.id.remainKcal));
        assertEquals("23.4", text(contrast, R.id.actualFat));
        assertEquals("--", text(contrast, R.id.targetFat)); // no fat goal yet
        assertTrue(!shown(contrast, R.id.fatProgressBar));

        contrast.findViewById(R.id.fatLayout).performClick();
        Intent split = next(contrast, MealsPersentActivity.class);
        assertEquals(2, split.getIntExtra("type", 0));
        ActivityController<MealsPersentActivity> splitRun = Robolectric.buildActivity(MealsPersentActivity.class, split).setup();
        MealsPersentActivity meals = splitRun.get();
        assertEquals("Fat", text(meals, R.id.actualTextView));
        assertEquals("23.4", text(meals, R.id.actualNum));
        assertEquals("28%", text(meals, R.id.breakfastPersent));
        assertEquals("(6.5)g", text(meals, R.id.breakfastNum));
        assertEquals("0%", text(meals, R.id.lunchPersent));
        assertEquals("71%", text(meals, R.id.dinnerPersent));
        assertEquals("(16.6)g", text(meals, R.id.dinnerNum));
        assertEquals("1%", text(meals, R.id.snacksPersent));
        assertEquals("0.0", text(meals, R.id.targetNum));
        shot(meals, "meals_persent");

        meals.findViewById(R.id.targetLayout).performClick();
        GoalsActivity goals = open(GoalsActivity.class, next(meals, GoalsActivity.class));
        ((EditText) goals.findViewById(R.id.inputFats)).setText("60");
        shot(goals, "goals");
        tapAction(goals);
        assertTrue(goals.isFinishing());
        assertEquals(60f, DAOFactory.getUserInfoDAOInstance().queryById(app, user.getId()).getGoals().getFats(), 0f);

        splitRun.pause().resume();
        assertEquals("60.0", text(meals, R.id.targetNum));
        contrastRun.pause().resume();
        assertEquals("60.0", text(contrast, R.id.targetFat));
        assertEquals("36.6", text(contrast, R.id.remainFat));
        assertTrue(shown(contrast, R.id.fatProgressBar));
        assertEquals(39, ((ProgressBar) contrast.findViewById(R.id.fatProgressBar)).getProgress());
        shot(contrast, "target_contrast");

        // Today has no records: no split to draw
        meals.findViewById(R.id.turnRight).performClick();
        assertEquals("Today", text(meals, R.id.selectDate));
        assertTrue(!shown(meals, R.id.percentageLayout));
        assertTrue(!shown(meals, R.id.turnRight));
    }

    @Test
    public void anEmptiedGoalIsSavedAsZero() {
        user.getGoals().setFats(50);
        GoalsActivity goals = open(GoalsActivity.class, new Intent(app, GoalsActivity.class));
        assertEquals("50.0", text(goals, R.id.inputFats));
        ((EditText) goals.findViewById(R.id.inputFats)).setText("");
        assertEquals("0", text(goals, R.id.inputFats));
        tapAction(goals);
        assertEquals(0f, DAOFactory.getUserInfoDAOInstance().queryById(app, user.getId()).getGoals().getFats(), 0f);
    }
}
