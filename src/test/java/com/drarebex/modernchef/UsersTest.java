package com.drarebex.modernchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** User profiles: the profile form and its pickers, the avatar, switching and deleting users. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    static final int[] WHEELS = {R.id.wheel1, R.id.wheel2, R.id.wheel3};
    final android.app.Application app = RuntimeEnvironment.getApplication();
    final User_InfoDAO dao = DAOFactory.getUserInfoDAOInstance();

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the view, turns the wheels of the picker it opens to the given rows and confirms. */
    static void pick(Activity activity, int viewId, int... rows) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = latestPopup().getContentView();
        for (int i = 0; i < rows.length; i++) {
            ((WheelView) panel.findViewById(WHEELS[i])).setSelection(rows[i]);
        }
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
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        boolean before = month < 5 || (month == 5 && now.get(Calendar.DAY_OF_MONTH) < 15);
        return now.get(Calendar.YEAR) - 1990 - (before ? 1 : 0);
    }

    UserInfo user(String name, int lock, String password) throws Exception {
        UserInfo user = new UserInfo();
        user.setUserName(name);
        user.setSex(1);
        user.setSportmode(3);
        user.setBirthdate(new SimpleDateFormat("yyyy-MM-dd").parse("1990-05-15"));
        user.getCountHeight().setHeightCm(170, 1);
        user.getCountWeight().setWeightKg(65, true);
        user.setLock(lock);
        user.setPassword(password);
        dao.insert(app, user);
        return user;
    }

    static File png(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the avatar and picks a photo, which the host's gallery and Crop's screen hand back. */
    static void cropPicture(Activity form) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.imgSelect).performClick();
        latestPopup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity shadow = shadowOf(form);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        File photo = png(new File(form.getCacheDir(), "photo.png"), 300, 200);
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(photo), crop.getData());
        Uri cut = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(cut.getPath()), 200, 200);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cut));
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
        assertEquals("5 ft 6.9 in ", text(edit, R.id.height));
        pick(edit, R.id.inputHeightLayout, 5, 0);
        assertEquals("6 ft 0.0 in ", text(edit, R.id.height));
        pick(edit, R.id.weight, 179);
        assertEquals("180lb", text(edit, R.id.weight));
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
        assertEquals((int) ((66 + 13.7 * kg + 5 * 183 - 6.8 * age()) * 1.9), saved.getSuggest_kcal());
    }

    @Test
    public void refusedStoragePermissionStopsTheAvatarWithItsMessage() throws Exception {
        MyApp.setmUser(user("Ann", 0, null));
        EditUserActivity edit = Robolectric.setupActivity(EditUserActivity.class);
        edit.findViewById(R.id.imgSelect).performClick();
        // the host asks the user, who refuses
        Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED}));
        assertEquals(edit.getString(R.string.permissions_refuse), ShadowToast.getTextOfLatestToast());
        assertNull(latestPopup());
    }

    @Test
    public void croppedPictureBecomesTheAvatar() throws Exception {
        UserInfo ann = user("Ann", 0, null);
        MyApp.setmUser(ann);
        EditUserActivity edit = Robolectric.setupActivity(EditUserActivity.class);
        cropPicture(edit);
        save(edit);
        assertEquals("/" + ann.getId() + "tmp.jpg", dao.queryById(app, ann.getId()).getHeadIcon());
        assertTrue(new File(app.getFilesDir(), "img/" + ann.getId() + "tmp.jpg").exists());
    }
}
