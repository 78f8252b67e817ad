/*
 * Tests user profiles by storing users straight into the DAO with user(), making one of them
 * current in MyApp, and then driving EditUserActivity and UsersActivity through clicks. The
 * pickers, the avatar menu and the password box are popup windows, so pick(), cropPicture() and
 * password() act on the latest popup Robolectric recorded, and each must follow the click that
 * opened it. Results are read back from the DAO, from MyApp.mUser and from the "sp" preference
 * DefaultUserid. No test idles the looper except where a popup or list must be shown, so most
 * clicks take effect synchronously.
 */
package com.drarebex.modernchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.User_InfoDAO;
import com.drarebex.modernchef.entity.UserInfo;
import com.drarebex.modernchef.relative.PopupWindow_Edit;
import com.lee.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** User profiles: the profile form and its pickers, the avatar, switching and deleting users. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    /**
     * Wheel ids in picker order; pick turns the i-th wheel to the i-th row given, so more than
     * three rows would throw ArrayIndexOutOfBoundsException.
     */
    static final int[] WHEELS = {R.id.wheel1, R.id.wheel2, R.id.wheel3};
    final android.app.Application app = RuntimeEnvironment.getApplication();
    final User_InfoDAO dao = DAOFactory.getUserInfoDAOInstance();

    static PopupWindow latestPopup() {
        // Null when no popup has been shown, which the refused-permission test relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the view, turns the wheels of the picker it opens to the given rows and confirms. */
    static void pick(Activity activity, int viewId, int... rows) {
        activity.findViewById(viewId).performClick();
        // The popup is shown through the main looper, so it must run before the panel can be read.
        shadowOf(Looper.getMainLooper()).idle();
        View panel = latestPopup().getContentView();
        for (int i = 0; i < rows.length; i++) {
            ((WheelView) panel.findViewById(WHEELS[i])).setSelection(rows[i]);
        }
        // Confirming applies the rows to the form; without it the form would keep its old value.
        panel.findViewById(R.id.btn_confirm).performClick();
    }

    /** The confirm action of the title bar. */
    static void save(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.actionbar_actions)).getChildAt(0).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whole years since 1990-05-15. */
    static int age() {
        // Calendar.MONTH counts from 0, hence the +1.
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        // Before the birthday this year, one year less: month 4 gives before = true, so the year
        // difference drops by one.
        boolean before = month < 5 || (month == 5 && now.get(Calendar.DAY_OF_MONTH) < 15);
        return now.get(Calendar.YEAR) - 1990 - (before ? 1 : 0);
    }

    UserInfo user(String name, int lock, String password) throws Exception {
        UserInfo user = new UserInfo();
        user.setUserName(name);
        user.setSex(1);
        user.setSportmode(3);
        // The birth date that age() counts from; the kcal test depends on the two matching.
        user.setBirthdate(new SimpleDateFormat("yyyy-MM-dd").parse("1990-05-15"));
        user.getCountHeight().setHeightCm(170, 1);
        user.getCountWeight().setWeightKg(65, true);
        user.setLock(lock);
        // The stored password is UserInfo.hashPassword's result, and checkPassword is tested
        // against the plain text; null leaves the user without a password.
        user.setPassword(password == null ? null : UserInfo.hashPassword(password));
        // The tests then read the user back by getId(), which they take to be set by this insert.
        dao.insert(app, user);
        return user;
    }

    static File png(File file, int width, int height) throws Exception {
        // A solid red ARGB_8888 image of the given size, written as lossless PNG; an existing file
        // is overwritten.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the avatar and picks a photo, which the host's gallery and Crop's screen hand back. */
    static void cropPicture(Activity form) throws Exception {
        // Granting first means the avatar tap opens the photo menu straight away instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.imgSelect).performClick();
        latestPopup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity shadow = shadowOf(form);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        File photo = png(new File(form.getCacheDir(), "photo.png"), 300, 200);
        // The gallery answers with the file's Uri as data, which the form must pass on to the crop
        // request unchanged.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The crop request names where the cut image goes; the test writes a square PNG there
        // before answering, because the form reads that file.
        Uri cut = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(cut.getPath()), 200, 200);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cut));
        // A BitmapDrawable shows that the cut file was loaded into the avatar.
        assertTrue(((ImageView) form.findViewById(R.id.imgSelect)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void editedProfileSwitchesToImperialAndIsSavedWithItsSuggestedKcal() throws Exception {
        UserInfo ann = user("Ann", 0, null);
        MyApp.setmUser(ann);
        EditUserActivity edit = Robolectric.setupActivity(EditUserActivity.class);
        assertEquals("170 cm ", text(edit, R.id.height));

        pick(edit, R.id.inputUnitLayout, 1);
        assertEquals(edit.getString(R.string.imperial), text(edit, R.id.unit));
        // 170 cm is 66.93 in, which is 5 ft and 6.93 in, shown with one decimal as 6.9.
        assertEquals("5 ft 6.9 in ", text(edit, R.id.height));
        // Feet row 5 reads 6 ft and inches row 0 reads 0; 72 in is 182.88 cm, stored as 183.
        pick(edit, R.id.inputHeightLayout, 5, 0);
        assertEquals("6 ft 0.0 in ", text(edit, R.id.height));
        // The weight wheel's row 179 reads 180 lb, as the assertion shows.
        pick(edit, R.id.weight, 179);
        assertEquals("180lb", text(edit, R.id.weight));
        // Row 4 shows the sport_man label and is stored as sport mode 5.
        pick(edit, R.id.inputSportLayout, 4);
        assertEquals(edit.getString(R.string.sport_man), text(edit, R.id.sport));
        save(edit);

        assertTrue(edit.isFinishing());
        UserInfo saved = dao.queryById(app, ann.getId());
        assertEquals(1, saved.getUnitType());
        assertEquals(183, saved.getCountHeight().getHeightCm());
        assertEquals(180, saved.getCountWeight().getWeightLb());
        assertEquals(5, saved.getSportmode());
        int kg = saved.getCountWeight().getWeightKg();
        // The suggested kcal uses the stored kg, 183 cm and the current age, times 1.9 for this
        // sport mode, cast to int, so it truncates rather than rounds.
        assertEquals((int) ((66 + 13.7 * kg + 5 * 183 - 6.8 * age()) * 1.9), saved.getSuggest_kcal());
    }

    @Test
    public void lockedProfileSavedUnchangedKeepsItsPassword() throws Exception {
        UserInfo bob = user("Bob", 1, "1234");
        MyApp.setmUser(bob);
        EditUserActivity edit = Robolectric.setupActivity(EditUserActivity.class);
        // Saving with no change must not hash the stored hash again, or the original password
        // would stop matching.
        save(edit);
        assertTrue(edit.isFinishing());
        assertTrue(dao.queryById(app, bob.getId()).checkPassword("1234"));
    }

    @Test
    public void refusedStoragePermissionStopsTheAvatarWithItsMessage() throws Exception {
        MyApp.setmUser(user("Ann", 0, null));
        EditUserActivity edit = Robolectric.setupActivity(EditUserActivity.class);
        // Without a granted storage permission the avatar tap asks for it instead of opening the
        // photo menu.
        edit.findViewById(R.id.imgSelect).performClick();
        // the host asks the user, who refuses
        Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The answer carries the same names and results layout that Start.answerPermissions
        // builds, here a single denial.
        shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED}));
        assertEquals(edit.getString(R.string.permissions_refuse), ShadowToast.getTextOfLatestToast());
        // After a refusal no popup is ever shown.
        assertNull(latestPopup());
    }

    @Test
    public void croppedPictureBecomesTheAvatar() throws Exception {
        UserInfo ann = user("Ann", 0, null);
        MyApp.setmUser(ann);
        EditUserActivity edit = Robolectric.setupActivity(EditUserActivity.class);
        cropPicture(edit);
        save(edit);
        // The database keeps a path built from the user's id, and the image itself is saved under
        // files/img.
        assertEquals("/" + ann.getId() + "tmp.jpg", dao.queryById(app, ann.getId()).getHeadIcon());
        assertTrue(new File(app.getFilesDir(), "img/" + ann.getId() + "tmp.jpg").exists());
        // MyApp.mUser is the saved user here, and its row shows the new avatar as a bitmap.
        UsersActivity users = users(MyApp.mUser);
        assertTrue(row(users, 0).findViewById(R.id.imgIcon).getBackground() instanceof BitmapDrawable);
    }

    /** UsersActivity showing the users, Ann the current one. */
    UsersActivity users(UserInfo current) {
        // The preference and MyApp are both set, as the users screen reads the current user from
        // them.
        app.getSharedPreferences("sp", 0).edit().putInt("DefaultUserid", current.getId()).commit();
        MyApp.setmUser(current);
        UsersActivity users = Robolectric.setupActivity(UsersActivity.class);
        // The list lays out its rows on the looper; without this getChildAt would find no rows.
        shadowOf(Looper.getMainLooper()).idle();
        return users;
    }

    static View row(UsersActivity users, int position) {
        // getChildAt counts visible children, which equals the list position only while the list
        // is not scrolled, as with these few users.
        return ((ListView) users.findViewById(R.id.userListView)).getChildAt(position);
    }

    /** Drags the row to the left, as a finger does to pull out its delete button. */
    static void swipe(View row) {
        long time = SystemClock.uptimeMillis();
        // Presses 10 px from the right edge, then moves left in 10 px steps, 10 ms apart: a row
        // 300 px wide moves through 280, 270 … 110 and lifts at 100.
        row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, row.getWidth() - 10, 20, 0));
        for (int x = row.getWidth() - 20; x > row.getWidth() / 3; x -= 10) {
            row.dispatchTouchEvent(MotionEvent.obtain(time, time += 10, MotionEvent.ACTION_MOVE, x, 20, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, row.getWidth() / 3, 20, 0));
        // The drag must leave the swipe layout open, or the delete button would stay out of reach.
        assertEquals(SwipeLayout.Status.Open, ((SwipeLayout) row).getOpenStatus());
    }

    /** Types the password into the password popup and confirms. */
    static void password(String password) {
        // The password box is a PopupWindow_Edit, so the latest popup must be one when this is
        // called.
        PopupWindow_Edit popup = (PopupWindow_Edit) latestPopup();
        popup.getMessView().setText(password);
        popup.getContentView().findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void iconOpensTheEditorAndALockedUserIsSwitchedToWithTheRightPasswordOnly() throws Exception {
        UserInfo ann = user("Ann", 0, null);
        UserInfo bob = user("Bob", 1, "1234");
        UsersActivity users = users(ann);
        ListView list = users.findViewById(R.id.userListView);
        // Tapping a row's icon opens the editor, while tapping the row itself switches users.
        row(users, 0).findViewById(R.id.imgIcon).performClick();
        assertEquals(EditUserActivity.class.getName(), shadowOf(users).getNextStartedActivity().getComponent().getClassName());
        users.findViewById(R.id.adduser).performClick();
        assertEquals(AddUserActivity.class.getName(), shadowOf(users).getNextStartedActivity().getComponent().getClassName());

        // The test takes row 1 to be the locked user; tapping it opens the password box instead of
        // switching at once.
        list.performItemClick(row(users, 1), 1, 1);
        password("4321");
        assertEquals(users.getString(R.string.password_mistake), ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the current user unchanged and the screen open.
        assertEquals(ann.getId(), MyApp.mUser.getId());
        assertFalse(users.isFinishing());

        list.performItemClick(row(users, 1), 1, 1);
        password("1234");
        assertEquals(bob.getId(), MyApp.mUser.getId());
        assertEquals(bob.getId(), app.getSharedPreferences("sp", 0).getInt("DefaultUserid", -1));
        // RESULT_OK lets the tab screen that started this one go back to its home tab.
        assertEquals(Activity.RESULT_OK, shadowOf(users).getResultCode());
        assertTrue(users.isFinishing());
    }

    @Test
    public void lockedUserIsDeletedWithItsPasswordAndTheLastOneIsKept() throws Exception {
        UserInfo ann = user("Ann", 0, null);
        UserInfo bob = user("Bob", 1, "1234");
        UsersActivity users = users(bob);

        // The current user is the locked one, so deleting it needs the confirm popup and then the
        // password.
        swipe(row(users, 1));
        row(users, 1).findViewById(R.id.dele_btn).performClick();
        latestPopup().getContentView().findViewById(R.id.btn_confirm).performClick();
        password("1234");
        assertEquals(1, dao.queryAll(app).size());
        // Deleting the current user makes the one left current, in MyApp and in the preference.
        assertEquals(ann.getId(), MyApp.mUser.getId());
        assertEquals(ann.getId(), app.getSharedPreferences("sp", 0).getInt("DefaultUserid", -1));

        // The list is rebuilt through the looper after the deletion, so row 0 is the user left.
        shadowOf(Looper.getMainLooper()).idle();
        row(users, 0).findViewById(R.id.dele_btn).performClick();
        // With one user left the delete is refused with a message, and the user is kept.
        assertEquals(users.getString(R.string.dele_alone), ShadowToast.getTextOfLatestToast());
        assertEquals(ann.getId(), dao.queryAll(app).get(0).getId());
    }
}
