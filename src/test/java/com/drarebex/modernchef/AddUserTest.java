/*
 * Robolectric tests of the profile form. Fields are filled through the shared picker helpers, the
 * form is saved, and the stored UserInfo is read back through the DAO. The first test traces a
 * full profile, including a change of units, into the stored record, the default-user preference
 * and the start of the tabs screen. The second checks the icons of the sport rows. The third
 * checks the order of refusal messages and what a later, password-locked user gets.
 */
package com.drarebex.modernchef;

import static com.drarebex.modernchef.UsersTest.age;
import static com.drarebex.modernchef.UsersTest.cropPicture;
import static com.drarebex.modernchef.UsersTest.latestPopup;
import static com.drarebex.modernchef.UsersTest.pick;
import static com.drarebex.modernchef.UsersTest.save;
import static com.drarebex.modernchef.UsersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.User_InfoDAO;
import com.drarebex.modernchef.entity.UserInfo;
import com.lee.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A new user fills the profile form. */
@RunWith(RobolectricTestRunner.class)
public class AddUserTest {
    final android.app.Application app = RuntimeEnvironment.getApplication();
    final User_InfoDAO dao = DAOFactory.getUserInfoDAOInstance();

    /**
     * Sets the EditText text directly, with no keyboard events.
     */
    static void type(AddUserActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void firstProfileIsSavedFromEveryPickerAndOpensTheTabs() throws Exception {
        AddUserActivity form = Robolectric.setupActivity(AddUserActivity.class);
        PairingTest.back(form);
        assertTrue("no user yet: back asks to quit", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(form.isFinishing());
        form.findViewById(R.id.maleSelect).performClick();
        type(form, R.id.name, "Ann");
        // Wheel rows are offsets: year row 90 shows 1990, month row 4 is May and day row 14 is the
        // 15th, so the rows start at 1900, January and day 1.
        pick(form, R.id.birthdate, 90, 4, 14);
        assertEquals("1990-05-15", text(form, R.id.birthdate));
        pick(form, R.id.inputUnitLayout, 0);
        // With unit row 0 (cm), row 120 shows 170 cm, so the height wheel starts at 50 cm.
        pick(form, R.id.inputHeightLayout, 120);
        assertEquals("170 cm ", text(form, R.id.height));
        // Row 64 shows 65 kg, so the weight wheel starts at 1 kg.
        pick(form, R.id.weight, 64);
        assertEquals("65kg", text(form, R.id.weight));
        // Row 2 is stored as sport mode 3: rows count from zero, stored modes from one.
        pick(form, R.id.inputSportLayout, 2);
        assertEquals(form.getString(R.string.standing_man), text(form, R.id.sport));
        assertEquals(View.VISIBLE, form.findViewById(R.id.sport_icon).getVisibility());
        pick(form, R.id.inputUnitLayout, 1);
        // Unit row 1 shows the same height in feet: 170 / 2.54 = 66.93 in, which is 5 ft and 6.9
        // in.
        assertEquals("5 ft 6.9 in ", text(form, R.id.height));
        cropPicture(form);
        save(form);

        UserInfo saved = dao.queryAll(app).get(0);
        assertEquals("Ann", saved.getUserName());
        assertEquals(1, saved.getSex());
        assertEquals("1990-05-15", MyApp.defaultDF.format(saved.getBirthdate()));
        assertEquals(1, saved.getUnitType());
        assertEquals(170, saved.getCountHeight().getHeightCm());
        assertEquals(65, saved.getCountWeight().getWeightKg());
        assertEquals(3, saved.getSportmode());
        assertEquals(0, saved.getLock());
        // The head icon is kept as a path relative to the files/img folder, named after the user
        // id.
        assertEquals("/" + saved.getId() + "tmp.jpg", saved.getHeadIcon());
        assertTrue(new File(app.getFilesDir(), "img" + saved.getHeadIcon()).exists());
        // Expected daily kcal is 66 + 13.7 × weight + 5 × height − 6.8 × age, times 1.55 for sport
        // mode 3, truncated. For example, at age 30: 66 + 890.5 + 850 − 204 = 1602.5, and × 1.55 =
        // 2483.875, giving 2483.
        assertEquals((int) ((66 + 13.7 * 65 + 5 * 170 - 6.8 * age()) * 1.55), saved.getSuggest_kcal());
        // The first profile becomes both the current user and the stored default user id.
        assertEquals(saved.getId(), MyApp.mUser.getId());
        assertEquals(saved.getId(), app.getSharedPreferences("sp", 0).getInt("DefaultUserid", -1));
        assertEquals(TabActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sportPickerRowsShowTheirOwnIcons() {
        AddUserActivity form = Robolectric.setupActivity(AddUserActivity.class);
        form.findViewById(R.id.inputSportLayout).performClick();
        WheelView wheel = (WheelView) latestPopup().getContentView().findViewById(R.id.wheel1);
        int[] icons = {R.drawable.sportmode1, R.drawable.sportmode2, R.drawable.sportmode3, R.drawable.sportmode4,
                R.drawable.sportmode5};
        for (int i = 0; i < icons.length; i++) {
            // Each row's text is a Spanned with an ImageSpan. Drawables are compared by
            // ConstantState because every getDrawable call returns a new instance that shares its
            // resource's state.
            Spanned row = (Spanned) ((TextView) wheel.getAdapter().getView(i, null, wheel)).getText();
            assertEquals(form.getResources().getDrawable(icons[i]).getConstantState(),
                    row.getSpans(0, row.length(), ImageSpan.class)[0].getDrawable().getConstantState());
        }
    }

    @Test
    public void saveIsRefusedWithTheMessageOfTheFirstMissingFieldAndALaterUserGoesBack() {
        // A stored default user id makes this a later user, so saving finishes the form instead of
        // opening the tabs.
        app.getSharedPreferences("sp", 0).edit().putInt("DefaultUserid", 7).commit();
        AddUserActivity form = Robolectric.setupActivity(AddUserActivity.class);
        // Empty form: sex is checked first.
        save(form);
        assertEquals(form.getString(R.string.please_selectsex), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.femaleSelect).performClick();
        type(form, R.id.name, "Eve");
        // With sex and name given, the missing birthdate is reported next.
        save(form);
        assertEquals(form.getString(R.string.please_selectbirthdate), ShadowToast.getTextOfLatestToast());
        // Rows 100, 0, 0 give the 1st of January 2000.
        pick(form, R.id.birthdate, 100, 0, 0);
        pick(form, R.id.inputUnitLayout, 0);
        pick(form, R.id.inputHeightLayout, 110);
        pick(form, R.id.weight, 54);
        pick(form, R.id.inputSportLayout, 0);
        type(form, R.id.password, "1234");
        type(form, R.id.conPassword, "4321");
        // Mismatched confirmation is refused with the password message, and nothing is stored.
        save(form);
        assertEquals(form.getString(R.string.please_inputpassword), ShadowToast.getTextOfLatestToast());
        assertTrue(dao.queryAll(app).isEmpty());

        type(form, R.id.conPassword, "1234");
        save(form);
        UserInfo saved = dao.queryAll(app).get(0);
        assertEquals(0, saved.getSex());
        // With a password the profile is locked (1; the first test, without one, stores 0). The
        // stored value differs from the plain text, yet checkPassword accepts it.
        assertEquals(1, saved.getLock());
        assertNotEquals("1234", saved.getPassword());
        assertTrue(saved.checkPassword("1234"));
        assertTrue(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
