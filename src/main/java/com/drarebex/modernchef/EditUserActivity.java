/*
 * Lets the current user edit their profile (name, sex, birthdate, units, height, weight, activity
 * level, an optional lock password and a head picture) and saves it. On every resume, userview
 * copies MyApp.mUser into the views. Taps reach onClick, which opens PopWindow_Option pickers or
 * starts the picture flow: a storage-permission request, a camera-or-gallery menu, cropping
 * through the Crop library, then setPicToView. The confirm button in the action bar calls
 * updateUser, which validates the input, writes it into the shared user object, persists it
 * through the DAO, records its id as the default user, and leaves the screen only when all of that
 * succeeded.
 */
package com.drarebex.modernchef;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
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
import com.soundcloud.android.crop.Crop;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;
import com.util.Bitmap.BitmapUtil;
import com.util.Bitmap.Location;
import com.util.Bitmap.SelectPicPopupWindow;
import com.util.File.FileTools;
import com.util.Toast.ToastUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Serves as the click listener for the screen's views; onClick dispatches by view id, so a new
 * clickable id needs its own case there.
 */
public class EditUserActivity extends Activity implements View.OnClickListener{

    private ImageView imgSelect;
    private TextView selectBirthdate;//生日选择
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

    /**
     * Name of the stored head picture, set by userview only when that file decodes; updateUser
     * copies it to the head icon only when it is non-null and non-empty.
     */
    private String filePath;
    private String fileName;
    private User_InfoDAO user_InfoDAO = DAOFactory.getUserInfoDAOInstance();
    /**
     * Same object as MyApp.mUser once userview has run, so every setter here changes the app-wide
     * user even before the DAO save; it is also handed to each picker popup.
     */
    private UserInfo userInfo;
    private PopupWindow pop=null;


    private SelectPicPopupWindow menuWindow;
    /**
     * Camera output target, set in the permission callback before the picture menu is shown and
     * handed to the cropper when the camera result comes back.
     */
    private Uri photoUri = null;

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){

        public void onClick(View v) {
            // Dismissed first so the menu closes whichever button was hit, including ids with no
            // case.
            menuWindow.dismiss();//关闭popwindow
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    //相机拍照
                    BitmapUtil.startCamearPicCut(EditUserActivity.this, photoUri);
                    break;
                case R.id.btn_pick_photo:
                    //相册
                    BitmapUtil.CropPickImage(EditUserActivity.this);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        filePath=getFilesDir().getPath()+"/";

        // Keeps the keyboard from opening when the screen appears, even though the name and
        // password fields are editable.
        getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        init();

    }

    /**
     * Only binds views and the action bar; the data is filled in later by userview from onResume,
     * which runs after onCreate.
     */
    private void init(){
        imgSelect=(ImageView)findViewById(R.id.imgSelect);
        selectBirthdate=(TextView)findViewById(R.id.birthdate);
        inputName=(EditText)findViewById(R.id.name);
        inputHeight=(TextView)findViewById(R.id.height);
        inputUnit=(TextView)findViewById(R.id.unit);
        inputWeight=(TextView)findViewById(R.id.weight);
        sport_icon=(ImageView)findViewById(R.id.sport_icon);
        inputSport=(TextView)findViewById(R.id.sport);

        inputPassword=(EditText)findViewById(R.id.password);
        confirmPassword=(EditText)findViewById(R.id.conPassword);

        male=(CheckedTextView)findViewById(R.id.maleSelect);
        female=(CheckedTextView)findViewById(R.id.femaleSelect);

        zdyActionBar actionBar = (zdyActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new OnBackAction(this,R.mipmap.icon_back, 0));
        actionBar.addAction(new AddAction());

    }

    //更新显示数据
    private void userview(){
        // Rereads the current user on each resume, so returning from the camera, gallery or
        // cropper refills every field from that object's stored values.
        userInfo= MyApp.mUser ;
        // The head icon is a name with a leading slash appended to files/img: user 5 with head
        // icon "/5tmp.jpg" decodes files/img/5tmp.jpg, the file setPicToView writes. decodeFile
        // gives null when there is no such file, which falls back to a default avatar chosen by
        // sex.
        Bitmap tBitmap = BitmapFactory.decodeFile(getFilesDir() + "/img" + userInfo.getHeadIcon());
        if (null != tBitmap) {
            imgSelect.setImageBitmap(BitmapUtil.ToRoundBitmap(tBitmap));
            fileName = userInfo.getHeadIcon();

        }else{
            // Sex 0 means female and any other value male, matching how updateUser stores it
            // (female checked gives 0, otherwise 1).
            if(userInfo.getSex()==0){//默认头像

                imgSelect.setBackgroundResource(R.drawable.female_icon3);
            }else{
                imgSelect.setBackgroundResource(R.drawable.male_icon3);
            }

        }
        if(userInfo.getSex()==0){
            male.setChecked(false);
            female.setChecked(true);

        }else{
            male.setChecked(true);
            female.setChecked(false);
        }
        //姓名
        inputName.setText(userInfo.getUserName());
        //生日
        selectBirthdate.setText(userInfo.getBirthdate() == null ? "" : MyApp.defaultDF.format(userInfo.getBirthdate()));

        // Unit type 0 is metric and 1 is imperial; any other value leaves the unit, height and
        // weight views as they were.
        switch (userInfo.getUnitType()){
            case 0:
                inputUnit.setText(R.string.metric);
                inputHeight.setText(userInfo.getCountHeight().getHeightCm()+" cm ");
                inputWeight.setText(String.valueOf(userInfo.getCountWeight().getWeightKg())+"kg");

                break;
            case 1:
                inputUnit.setText(R.string.imperial);
                // Inches are divided by ten for display, and the cast makes that a decimal
                // division: heightFt 5 and heightIn 55 show as "5 ft 5.5 in ".
                inputHeight.setText(userInfo.getCountHeight().getHeightFt()+" ft "+(double)userInfo.getCountHeight().getHeightIn()/10+" in ");
                inputWeight.setText(String.valueOf(userInfo.getCountWeight().getWeightLb())+"lb");
                break;
        }

        // The stored password hash is shown only when the profile is locked (lock == 1). Both
        // fields are filled with it, so saving without edits keeps the lock and the password.
        if(userInfo.getLock()==1){
            inputPassword.setText(userInfo.getPassword());
            confirmPassword.setText(userInfo.getPassword());
        }


        // Sport modes 1 to 5 each set an icon and a label; any other value leaves both views
        // unchanged.
        switch (userInfo.getSportmode())
        {
            case 1:
                sport_icon.setImageResource(R.drawable.sportmode1);
                inputSport.setText(R.string.nosport_man);
                break;
            case 2:
                sport_icon.setImageResource(R.drawable.sportmode2);
                inputSport.setText(R.string.office_man);
                break;
            case 3:
                sport_icon.setImageResource(R.drawable.sportmode3);
                inputSport.setText(R.string.standing_man);
                break;
            case 4:
                sport_icon.setImageResource(R.drawable.sportmode4);
                inputSport.setText(R.string.manual_man);
                break;
            case 5:
                sport_icon.setImageResource(R.drawable.sportmode5);
                inputSport.setText(R.string.sport_man);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every picker branch below hides the keyboard first so it does not stay open over the
        // popup.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.birthdate:
            case R.id.inputBirthdateLayout:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Each picker call passes the view to fill, an optional icon view (only the sport
                // picker passes one), a mode number and userInfo. A label and its layout row share
                // a case, so tapping either opens the same picker.
                PopWindow_Option.showPopWindow(pop,v,this,selectBirthdate,null,1,userInfo);
                break;

            case R.id.femaleSelect:
                male.setChecked(false);
                female.setChecked(true);
                // A chosen picture stays in place; only the default avatar follows the sex toggle.
                if(fileName==null){

                    imgSelect.setBackgroundResource(R.drawable.female_icon3);
                }

                break;

            case R.id.maleSelect:
                male.setChecked(true);
                female.setChecked(false);
                if(fileName==null) {

                    imgSelect.setBackgroundResource(R.drawable.male_icon3);
                }
                break;
            case R.id.inputUnitLayout:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                PopWindow_Option.showPopWindow(pop,v,this,inputUnit,null,2,userInfo);
                break;
            case R.id.height:
            case R.id.inputHeightLayout:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                PopWindow_Option.showPopWindow(pop,v,this,inputHeight,null,3,userInfo);
                break;
            case R.id.inputWeightStyleLayout:
            case R.id.weight:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                PopWindow_Option.showPopWindow(pop,v,this,inputWeight,null,6,userInfo);
                break;
            case R.id.inputSportLayout:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                PopWindow_Option.showPopWindow(pop,v,this,inputSport,sport_icon,4,userInfo);
                break;
            case R.id.imgSelect:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // One-element array so the anonymous callback can write to it; it records that the
                // answer concerns the storage permission before the granted branch continues.
                final boolean[] storageAnswered = {false};//存储卡权限

                // requestEach emits one Permission per requested name, here just one, either after
                // the system dialog or at once when the permission is already held.
                new RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                    storageAnswered[0]=true ;
                                }

                                if (permission.granted) {
                                    if (storageAnswered[0]) {
                                        try {
                                            // 拍照路径
                                            File file = FileTools.getFileDirAndFileName(Environment.getExternalStorageDirectory().getPath() + "/DrarebexTmp", "cache.jpg");

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// android7 以上
                                                try {
                                                    // The camera writes into a new gallery entry: the
                                                    // cache file is still empty, and insertImage of it fails.
                                                    photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new android.content.ContentValues());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    ToastUtil.showToast(EditUserActivity.this, "Failed to create file");
                                                    return;
                                                }
                                            } else {
                                                photoUri = Uri.fromFile(file);
                                            }
                                        } catch (IOException e) {
                                            ToastUtil.showToast(EditUserActivity.this, "Failed to create file");
                                            return;
                                        }

                                        // Created on the first tap and reused on later ones.
                                        if (menuWindow == null) {
                                            //实例化SelectPicPopupWindow
                                            menuWindow = new SelectPicPopupWindow(EditUserActivity.this, itemsOnClick);
                                        }
                                        menuWindow.toggleBright();//背景变暗
                                        //显示窗口
                                        menuWindow.showAtLocation((View) EditUserActivity.this.findViewById(R.id.imgSelect),
                                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,Location.getNavigationBarHeight(EditUserActivity.this)); //设置layout在PopupWindow中显示的位置
                                    }
                                } else {
                                    // A denial gives the same toast and no menu, whether or not
                                    // the rationale flag is set.
                                    if (permission.shouldShowRequestPermissionRationale) {

                                        ToastUtil.showToast(EditUserActivity.this, getString(R.string.permissions_refuse));
                                    } else {
                                        ToastUtil.showToast(EditUserActivity.this, getString(R.string.permissions_refuse));
                                    }
                                }
                            }

                        });
                break;

        }

    }

    //保存用户设置
    private boolean updateUser(){
        // Checks run in this order; the first failure shows its toast and returns false before any
        // setter in this method runs.
        if((!male.isChecked()) && (!female.isChecked())){
            Toast.makeText(getApplicationContext(), R.string.please_selectsex, Toast.LENGTH_SHORT).show();
            return false;
        }
        if(inputName.getText().toString().equals("")){
            Toast.makeText(getApplicationContext(), R.string.please_inputname, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only checks that the text parses: "1990-3-7" and "1990-03-07" both pass, while the empty
        // text of a missing birthdate throws.
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-M-d");
        try{
            sdf.parse(selectBirthdate.getText().toString());
        }catch (ParseException e){
            Toast.makeText(getApplicationContext(), R.string.please_selectbirthdate, Toast.LENGTH_SHORT).show();
            return false;
        }
        if(inputUnit.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), R.string.please_inputunit, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Height and weight are checked on the values held in userInfo, not on the displayed text;
        // a zero means no value was set.
        if(userInfo.getCountHeight().getHeight()==0){
            Toast.makeText(getApplicationContext(), R.string.please_inputheight, Toast.LENGTH_SHORT).show();
            return false;
        }
        if(userInfo.getCountWeight().getWeightKg()==0){
            Toast.makeText(getApplicationContext(), R.string.please_inputweight, Toast.LENGTH_SHORT).show();
            return false;
        }
        if(inputWeight.getText().toString().equals("")){
            Toast.makeText(getApplicationContext(), R.string.please_inputweight, Toast.LENGTH_SHORT).show();
            return false;
        }
        if(inputSport.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), R.string.please_inputsport, Toast.LENGTH_SHORT).show();
            return false;
        }
        //若有输入密码需确认密码，若未输入密码，password不存储
        if(confirmPassword.getText().toString().isEmpty() && inputPassword.getText().toString().isEmpty()){

            userInfo.setLock(0);
        }else{

            // Fields are compared after trimming, so "abc " and "abc" count as a match.
            if(!confirmPassword.getText().toString().trim().equals(inputPassword.getText().toString().trim())) {

                Toast.makeText(getApplicationContext(), R.string.please_inputpassword, Toast.LENGTH_SHORT).show();
                return false;
            }else{

                userInfo.setLock(1);
                // Text other than the stored hash is a newly typed password, and is hashed.
                if(!inputPassword.getText().toString().equals(userInfo.getPassword())){
                    userInfo.setPassword(UserInfo.hashPassword(inputPassword.getText().toString()));
                }
            }


        }
        //图标名字
        if(fileName!=null && !fileName.isEmpty()){
            userInfo.setHeadIcon(fileName);

        }
        //性别
        if(female.isChecked()){
            userInfo.setSex(0);

        }else {
            userInfo.setSex(1);
        }

        //姓名
        userInfo.setUserName(inputName.getText().toString());
        //生日
        try{
            // A ParseException here is only logged, and saving continues.
            userInfo.setBirthdate(selectBirthdate.getText().toString());

        }catch (ParseException e){
            e.printStackTrace();
        }

        // Persists the object, then stores its id under "DefaultUserid" in the "sp" preferences.
        // commit writes synchronously, before setmUser republishes the user.
        user_InfoDAO.update(this, userInfo);
        //配置当前User
        SharedPreferences sp = getSharedPreferences("sp", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("DefaultUserid", userInfo.getId());
        editor.commit();
        MyApp.setmUser(userInfo);
        return true;
    }

    /**
     * Confirm button: only a successful updateUser leaves the screen, so after a validation toast
     * the user stays with their input.
     */
    private class AddAction extends zdyActionBar.AbstractAction {

        public AddAction() {
            super(R.mipmap.icon_confirm2,0);
        }

        @Override
        public void performAction(View view) {

            if(updateUser()){
                onBackPressed();

            }

        }

    }

    /**
     * Asks the system crop activity for a 1:1 crop scaled to 150×150, returned as a bitmap in the
     * result extras, under request code 4.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);// outputX,outputY 是剪裁图片的宽高
        intent.putExtra("return-data", true);// 设置为true直接返回bitmap格式（是一个很消耗内存的参数，最好不要设置为true），
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Code 1 is the camera return and passes photoUri to the cropper; a gallery pick passes
        // the picked Uri instead. Both end in Crop.REQUEST_CROP, where success goes to
        // setPicToView and an error shows the library's message; cancelled results do nothing.
        switch (requestCode) {
            case 1:
                // 拍照返回

                if (resultCode == RESULT_OK) {
                    BitmapUtil.beginCrop(this,photoUri);
                }
                break;
            case Crop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    setPicToView(intent);
                } else if (resultCode == Crop.RESULT_ERROR) {
                    Toast.makeText(this, Crop.getError(intent).getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case Crop.REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    BitmapUtil.beginCrop(this,intent.getData());
                }
                break;
        }
    }

    /**
     * Runs from onActivityResult before onResume, so the following userview decodes the new file
     * and sets fileName from the head icon set here.
     */
    private void setPicToView(Intent picdata) {
        Uri uri = Crop.getOutput(picdata);
        Bitmap photo = null;

        if (uri != null) {
            try {
                // A read failure is only logged; photo stays null and nothing changes.
                photo = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (photo != null) {
            //获取图片地址
            String path = getFilesDir().getPath()+ "/img/";
            //保存图片
            String[] imageName=BitmapUtil.SaveBitmap(path,photo);

            // <id>tmp.jpg is written before the null check on SaveBitmap's result, which decides
            // only whether the head icon changes. For user 5 that gives files/img/5tmp.jpg and
            // head icon "/5tmp.jpg".
            BitmapUtil.SaveBitmapFile(photo,path,new File(path,userInfo.getId()+"tmp.jpg"));
            if(imageName==null) return;
            userInfo.setHeadIcon("/"+userInfo.getId()+"tmp.jpg");
            imgSelect.setImageBitmap(BitmapUtil.ToRoundBitmap(photo));

        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate makes the fields reflect changes made while the
        // screen was paused.
        userview();
    }
}
