/*
 * Builds a new user profile in the `user` field, checks it, inserts it through User_InfoDAO and
 * makes it the default user. The birthdate, unit, height, weight and sport pickers from
 * PopWindow_Option receive `user` and a target view. The avatar takes this path: a storage
 * permission request, then SelectPicPopupWindow, then a gallery pick or the camera, then the Crop
 * library, then setPicToView. setPicToView saves the picture under the id `user` has before
 * insert, and addUser renames it once the insert has assigned the real id. Back and confirm both
 * branch on whether SharedPreferences "sp" already holds a DefaultUserid.
 */
package com.drarebex.modernchef;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.User_InfoDAO;
import com.drarebex.modernchef.entity.UserInfo;
import com.drarebex.modernchef.relative.PopWindow_Option;
import com.util.Page.PageViews;
import com.soundcloud.android.crop.Crop;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.util.ActionBar.zdyActionBar;
import com.util.Bitmap.BitmapUtil;
import com.util.Bitmap.Location;
import com.util.Bitmap.SelectPicPopupWindow;
import com.util.File.FileTools;
import com.util.MD5.MD5;
import com.util.Toast.ToastUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AddUserActivity extends Activity implements OnClickListener {

	private ImageView imgSelect;
	private TextView selectBirthdate;
	private EditText inputName;
	private TextView inputHeight;
	private TextView inputUnit;
	private TextView inputWeight;
	private ImageView sport_icon;
	private TextView inputSport;
	private EditText inputPassword;
	private EditText confirmPassword;
	private CheckedTextView male;
	private CheckedTextView female;
	private User_InfoDAO user_InfoDAO = DAOFactory.getUserInfoDAOInstance();
	private PopupWindow pop = null;
	private UserInfo user = new UserInfo();
	private SelectPicPopupWindow menuWindow;
	private String fileName;
	private String filePath;
	private Uri photoUri=null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_user);
		// This local shadows the field of the same name. It makes sure the private img folder
		// exists, because setPicToView writes the avatar there and addUser renames it there.
		String filePath=getFilesDir().getPath() + "/img/";
		File file=new File(filePath);
		if(!file.exists()){
			file.mkdir();
		}
		// The keyboard stays hidden when the screen opens, so no text field grabs input until it
		// is tapped.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();

	}

	/**
	 * 初始化控件
	 */

	private void init() {
		imgSelect = (ImageView) findViewById(R.id.imgSelect);
		selectBirthdate = (TextView) findViewById(R.id.birthdate);
		inputName = (EditText) findViewById(R.id.name);
		inputHeight = (TextView) findViewById(R.id.height);
		inputUnit = (TextView) findViewById(R.id.unit);
		inputWeight = (TextView) findViewById(R.id.weight);
		sport_icon = (ImageView) findViewById(R.id.sport_icon);
		inputSport = (TextView) findViewById(R.id.sport);
		inputPassword = (EditText) findViewById(R.id.password);
		confirmPassword = (EditText) findViewById(R.id.conPassword);
		male = (CheckedTextView) findViewById(R.id.maleSelect);
		female = (CheckedTextView) findViewById(R.id.femaleSelect); 
		zdyActionBar actionBar = (zdyActionBar) findViewById(R.id.actionbar);
		// Back and confirm live in the action bar; both check the stored DefaultUserid to decide
		// where to go.
		actionBar.setHomeAction(new OnBackAction());
		actionBar.addAction(new AddAction());
	}

	@Override
	public void onClick(View v) {
		// Every picker branch hides the keyboard against the tapped view's window before opening
		// its popup.
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.birthdate: // 出生年月日
		case R.id.inputBirthdateLayout:
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// The integer selects the kind of picker. addUser reads birthdate, height, weight and
			// sport mode only from `user`, never from these views, so this call is the only place
			// in the activity where those values can get set.
			PopWindow_Option.showPopWindow(pop, v, this, selectBirthdate, null,1,user);
			break;
		case R.id.maleSelect:
			male.setChecked(true);
			female.setChecked(false);
			// The default avatar follows the chosen sex only while no cropped picture has been
			// recorded, so changing sex never replaces a chosen photo.
			if (user.getHeadIcon()==null) {
				imgSelect.setImageDrawable(getResources().getDrawable(
						R.drawable.male_icon3));
			}
			break;
		case R.id.femaleSelect:
			male.setChecked(false);
			female.setChecked(true);
			if (user.getHeadIcon()==null) {
				imgSelect.setImageDrawable(getResources().getDrawable(
						R.drawable.female_icon3));
			}
			break;
		case R.id.imgSelect:
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			// A one-element array gives the anonymous consumer a flag it can set, since Java only
			// lets it capture effectively final locals.
			final boolean[] storageAnswered ={false};
			// requestEach emits one Permission per requested name; only one is requested here, so
			// the callback runs once per tap.
			new RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					.subscribe(new Consumer<Permission>() {
						@Override
						public void accept(Permission permission) throws Exception {
							if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
								storageAnswered[0]=true;
							}

							if (permission.granted){
								if(storageAnswered[0]) {
									try {
										// Throws IOException when the folder or file cannot be
										// made, and the catch below then stops before any menu is
										// shown.
										File file = FileTools.getFileDirAndFileName(Environment.getExternalStorageDirectory().getPath()+"/DrarebexTmp", "cache.jpg");
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

											try {
												// The camera writes into a new gallery entry: the
												// cache file is still empty, and insertImage of it fails.
												photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new android.content.ContentValues());

											} catch (Exception e) {
												e.printStackTrace();
												ToastUtil.showToast(AddUserActivity.this, "Failed to create file");
												return;
											}
										} else {
											photoUri = Uri.fromFile(file);
										}
									} catch (IOException e) {
										ToastUtil.showToast(AddUserActivity.this, "Failed to create file");
										return;
									}
									// The menu is built once and reused on later taps. photoUri is
									// set before the menu opens, because the camera button reads
									// it.
									if (menuWindow == null) {
										menuWindow = new SelectPicPopupWindow(AddUserActivity.this, itemsOnClick);
									}
									menuWindow.toggleBright();
									//显示窗口
									menuWindow.showAtLocation((View) findViewById(R.id.imgSelect), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Location.getNavigationBarHeight(AddUserActivity.this)); //设置layout在PopupWindow中显示的位置
								}
							}else {
								// Both denial cases show the same toast; nothing else happens and
								// no menu opens.
								if (permission.shouldShowRequestPermissionRationale){
									// Denied permission without ask never again
									ToastUtil.showToast(AddUserActivity.this, getString(R.string.permissions_refuse));

								}else {

									ToastUtil.showToast(AddUserActivity.this, getString(R.string.permissions_refuse));

								}
							}
						}
					});
			break;
		case R.id.weight: // 体重
		case R.id.inputWeightStyleLayout:
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			PopWindow_Option.showPopWindow(pop, v, this, inputWeight,null,6,user);
			break;
		case R.id.height: // 身高
		case R.id.inputHeightLayout:
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			PopWindow_Option.showPopWindow(pop, v, this, inputHeight,null,3,user);
			break;
		case R.id.inputUnitLayout: // 公制单位呢/英制单位
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			PopWindow_Option.showPopWindow(pop, v, this, inputUnit,null,2,user);
			break;
		case R.id.inputSportLayout: // 运动方式
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			PopWindow_Option.showPopWindow(pop, v, this, inputSport,sport_icon,4,user);
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in a fixed order: sex, name, birthdate, unit, height, weight, sport, then
	 * password. The first failure shows its toast and returns false before anything is saved. A
	 * height, weight or sport mode of 0 counts as not chosen.
	 */
	private boolean addUser() {

		if (male.isChecked() || female.isChecked()) {

		} else {
			Toast.makeText(getApplicationContext(), R.string.please_selectsex,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (inputName.getText().toString().isEmpty()) {
			Toast.makeText(getApplicationContext(), R.string.please_inputname,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (user.getBirthdate() == null) {
			Toast.makeText(getApplicationContext(),
					R.string.please_selectbirthdate, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (inputUnit.getText().toString().isEmpty()) {
			Toast.makeText(getApplicationContext(), R.string.please_inputunit,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (user.getCountHeight().getHeight() == 0) {
			Toast.makeText(getApplicationContext(), R.string.please_inputheight,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (user.getCountWeight().getWeightKg() == 0) {
			Toast.makeText(getApplicationContext(), R.string.please_inputweight,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (user.getSportmode() == 0) {
			Toast.makeText(getApplicationContext(), R.string.please_inputsport,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		// Two empty password fields mean no lock. The match check compares trimmed values, but the
		// untrimmed text is hashed, so spaces at the ends stay in the saved password.
		if (confirmPassword.getText().toString().isEmpty()
				&& inputPassword.getText().toString().isEmpty()) {
			user.setLock(0);

		} else {
			// Filling only one field fails: password "x" with an empty confirm is not both-empty,
			// and "x" does not equal "", so the mismatch toast shows.
			if ((confirmPassword.getText().toString().trim()).equals(inputPassword.getText().toString().trim())) {
				user.setLock(1);
				user.setPassword(UserInfo.hashPassword(inputPassword.getText().toString()));
			} else {
				Toast.makeText(getApplicationContext(), R.string.please_inputpassword, Toast.LENGTH_SHORT).show();
				return false;
			}

		}
		if (fileName != null)
			user.setHeadIcon(fileName);
		// One of the two boxes is known to be checked by now, so female gives 0 and male gives 1.
		if (female.isChecked()) {
			user.setSex(0);
		} else {
			user.setSex(1);
		}
		user.setUserName(inputName.getText().toString());
		user_InfoDAO.insert(this, user);
		// The picture was saved before the insert gave the user its id, so under id 0: it takes
		// this user's name, or the next new user's picture would overwrite it.
		File picture = new File(getFilesDir().getPath() + "/img/0tmp.jpg");
		// The rename runs only for the id-0 name. Example: the insert assigns id 7, 0tmp.jpg
		// becomes 7tmp.jpg, headIcon becomes "/7tmp.jpg", and update saves that path. If the
		// rename fails, the stored path stays "/0tmp.jpg".
		if ("/0tmp.jpg".equals(user.getHeadIcon()) && picture.renameTo(new File(picture.getParent(), user.getId() + "tmp.jpg"))) {
			user.setHeadIcon("/" + user.getId() + "tmp.jpg");
			user_InfoDAO.update(this, user);
		}
		// The new user becomes the app-wide current user as soon as it is saved.
		MyApp.setmUser(user);
		return true;

	}

	/**
	 * Sends the crop action for a square 150×150 crop returned inline in the result data, under
	 * request code 4.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 4);
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		// The menu is dismissed first, then the chosen source starts. The camera writes into
		// photoUri, prepared in the permission callback.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_pick_photo:
					BitmapUtil.CropPickImage(AddUserActivity.this);
					break;
				case R.id.btn_take_photo:
					BitmapUtil.startCamearPicCut(AddUserActivity.this,photoUri);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

			case Crop.REQUEST_CROP:
				if (resultCode == RESULT_OK) {
					// Only a successful crop reaches setPicToView; an error shows Crop's message,
					// and a cancel does nothing.
					setPicToView(data);
				} else if (resultCode == Crop.RESULT_ERROR) {
					Toast.makeText(this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case Crop.REQUEST_PICK:
				if (resultCode == Activity.RESULT_OK) {
					// A gallery pick goes on to cropping with the picked content Uri.
					BitmapUtil.beginCrop(AddUserActivity.this, data.getData());
				}
				break;
			case 1: // 拍照
				if (resultCode == RESULT_OK) {
					// The camera result is not in `data`. The photo sits at photoUri, so the crop
					// reads it from there.
					BitmapUtil.beginCrop(AddUserActivity.this, photoUri);
				}
				break;
		}

	}

	/**
	 * 裁剪头像完成后将头像显示在头像位置
	 *
	 * @param picData
	 */

	private void setPicToView(Intent picData) {

		// Crop returns its output location rather than the bitmap, so the image is loaded back
		// through the content resolver.
		Uri resultUri = Crop.getOutput(picData);
		Bitmap photo = null;
		if (resultUri != null) {
			try {
				photo =  MediaStore.Images.Media.getBitmap(getContentResolver(),resultUri);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (photo != null) {
				String path = getFilesDir().getPath() + "/img/";
				// Two writes happen. SaveBitmap stores a copy in the folder, and a null result
				// stops before the avatar is recorded. SaveBitmapFile writes <id>tmp.jpg, the file
				// headIcon names. Before insert the id is 0, giving "/0tmp.jpg".
				String  []str= BitmapUtil.SaveBitmap(path,photo);
				File imgFile=new File(path,user.getId()+"tmp.jpg");
				BitmapUtil.SaveBitmapFile(photo,path,imgFile);
				if (str == null) return;
				user.setHeadIcon("/"+user.getId()+"tmp.jpg");
				// Only the on-screen copy is rounded; the saved file keeps the square crop.
				imgSelect.setImageBitmap(BitmapUtil.ToRoundBitmap(photo));
			}
		}
	}

	public void saveBitmap(String filePath, Bitmap bitmap) {
		// The name is an MD5 of the time to the second in GMT+8; Time.month counts from 0. Two
		// saves in the same second get the same name, so the old file is deleted first.
		Time t = new Time("GMT+8");
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		int month = t.month;
		int date = t.monthDay;
		int hour = t.hour;
		int minute = t.minute;
		int second = t.second;
		fileName = MD5.Md5(year + "-" + month + "- " + date + "- " + hour + "- "
				+ minute + "- " + second) + ".jpg";
		File f = new File(filePath, fileName);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// PNG bytes are written under a .jpg name. The name stays in fileName, which addUser
			// uses as the avatar when it is set.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private class AddAction extends zdyActionBar.AbstractAction {

		public AddAction() {
			super(R.mipmap.icon_confirm2, 0);
		}

		@Override
		public void performAction(View view) {
			// DefaultUserid is read before it is overwritten below. With -1, meaning none stored,
			// the activity finishes and TabActivity opens; otherwise it simply goes back. In both
			// cases the new user's id then becomes the default, and commit writes it
			// synchronously.
			if (addUser()) {
				SharedPreferences sharedPreferences=getSharedPreferences("sp", Activity.MODE_PRIVATE); 
				int userid=sharedPreferences.getInt("DefaultUserid", -1);
				if(userid==-1){
					finish();
					Intent intent = new Intent();
					intent.setClass(AddUserActivity.this, TabActivity.class);
					startActivity(intent);
				}else{
					onBackPressed();
				}
				SharedPreferences.Editor editor=sharedPreferences.edit();
				editor.putInt("DefaultUserid", user.getId());
				editor.commit();
			}
		}
	}

	

	private class OnBackAction extends zdyActionBar.AbstractAction {

		public OnBackAction() {
			super(R.mipmap.icon_back, 0);
		}

		@Override
		public void performAction(View view) {

			// With no default user stored, back asks whether to quit instead of closing.
			SharedPreferences sharedPreferences=getSharedPreferences("sp", Activity.MODE_PRIVATE); 
			int userid=sharedPreferences.getInt("DefaultUserid", -1);
			if(userid==-1){
				quitDialog();
			}else{
				onBackPressed();
			}
			
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on key-down with the same rule as the action bar's back button, and is
		// consumed there, so super does not go back a second time on key-up.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

				SharedPreferences sharedPreferences=getSharedPreferences("sp", Activity.MODE_PRIVATE); 
				int userid=sharedPreferences.getInt("DefaultUserid", -1);
				if(userid==-1){
					quitDialog();
				}else{
					onBackPressed();
				}
				return true;
			}
			}
		return super.dispatchKeyEvent(event);
	}


	private void quitDialog(){
		// The dialog cannot be cancelled, so the user must pick a button. Confirm asks PageViews
		// to exit, and any exception it throws is swallowed.
		new AlertDialog.Builder(this).setTitle("").setIcon(null).setCancelable(false).setMessage(R.string.sure_exit)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try{
							PageViews.getInstance().exit();
						}catch(Exception e ){
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
	
	  @Override
      public void onResume() {
          super.onResume();
      }
}
