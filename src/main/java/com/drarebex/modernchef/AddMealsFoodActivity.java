/*
 * Shows a Food's nutrient values scaled to a gram amount the user types, then records that food as
 * part of a meal. init reads the food, the meal number and a date string from the intent, and it
 * adds a TextWatcher that calls FoodView to rescale on every edit. Confirming hides the keyboard
 * and opens a time popup that writes the hour and minute into two new TextViews. When the popup
 * closes with both filled, a Record is inserted through User_RecordDAO. It combines the signDate
 * day, the chosen time, the grams, the food, the meal and the current user id, and the screen then
 * goes back.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.User_RecordDAO;
import com.drarebex.modernchef.entity.Food;
import com.drarebex.modernchef.entity.Record;
import com.drarebex.modernchef.relative.PopWindow_Option;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;
import com.util.Page.PageViews;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 添加膳食
 */
public class AddMealsFoodActivity extends Activity {

    /**
     * Holds the per-100 g values. FoodView reads it on every call, so it has to be set before the
     * first FoodView.
     */
    private Food food;

    /**
     * Display-only views that FoodView rewrites each time the gram amount changes.
     */
    private TextView foodName,inputCalories,inputFats,inputSaturatedFat,inputPolyunsaturatedFat,inputMonounsaturatedFat,
            inputTransFat,inputCholesterol,inputCarbohydrate,inputFiber,inputSugars,inputProtein,inputVitaminA,inputVitaminC,
            inputSodium,inputPotassium,inputCalcium,inputIron;

    /**
     * The grams eaten. Empty text counts as 100 both in the display and in the saved record.
     */
    private EditText inputTake ;
    /**
     * These are not in the layout. ConfirmAction creates them and the time popup writes into them.
     */
    private TextView inputHour,inputMinutes ;

    private User_RecordDAO userRecordDAO = DAOFactory.getUserRecordDAOInstance();

    /**
     * Parsed from the intent. Only its year, month and day go into the saved record time.
     */
    private Date signDate;
    /**
     * The meal number from the intent, or -1 when the extra is absent.
     */
    private int meals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_food_meals);
        init();
    }


    private void init() {
        foodName = (TextView)findViewById(R.id.foodName);
        inputTake = (EditText)findViewById(R.id.inputTake);
        inputCalories = (TextView)findViewById(R.id.inputCalories);
        inputFats = (TextView)findViewById(R.id.inputFats);
        inputSaturatedFat = (TextView)findViewById(R.id.inputSaturatedFat);
        inputPolyunsaturatedFat = (TextView)findViewById(R.id.inputPolyunsaturatedFat);
        inputMonounsaturatedFat = (TextView)findViewById(R.id.inputMonounsaturatedFat);
        inputTransFat= (TextView)findViewById(R.id.inputTransFat);
        inputCholesterol =(TextView)findViewById(R.id.inputCholesterol);
        inputCarbohydrate =(TextView)findViewById(R.id.inputCarbohydrate);
        inputFiber= (TextView)findViewById(R.id.inputFiber);
        inputSugars = (TextView)findViewById(R.id.inputSugars);
        inputProtein = (TextView)findViewById(R.id.inputProtein);
        inputVitaminA = (TextView)findViewById(R.id.inputVitaminA);
        inputVitaminC= (TextView)findViewById(R.id.inputVitaminC);
        inputSodium= (TextView)findViewById(R.id.inputSodium);
        inputPotassium= (TextView)findViewById(R.id.inputPotassium);
        inputCalcium= (TextView)findViewById(R.id.inputCalcium);
        inputIron= (TextView)findViewById(R.id.inputIron);

        zdyActionBar actionBar = (zdyActionBar) findViewById(R.id.actionbar);//TopActionBar
        OnBackAction onBack=new OnBackAction(this,R.mipmap.icon_back,0);
        actionBar.setHomeAction(onBack);

        actionBar.addAction(new ConfirmAction());//确认按钮

        Intent intent =getIntent();
        food =(Food) intent.getSerializableExtra("food");
        meals = intent.getIntExtra("meals",-1);
        try {
            // Parsed with MyApp.defaultDF. On a ParseException the stack trace is printed and
            // signDate stays null.
            signDate=MyApp.defaultDF.parse(intent.getStringExtra("signDate"));
        } catch (ParseException e) {e.printStackTrace();}

        /**
         * 输入g数，动态加载营养数值
         */
        inputTake.addTextChangedListener(new TextWatcher() {
            // All three callbacks run the same check. The display ends on the new text because
            // afterTextChanged fires last for each edit.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text falls back to 100, so deleting every digit brings back the unscaled
                // per-100 g values.
                if(inputTake.getText().toString().isEmpty()){
                    FoodView(100);
                }else{
                    // Integer.valueOf reads whole grams only.
                    FoodView(Integer.valueOf(inputTake.getText().toString()));
                }
            }
            // This callback sees the text before the edit and shows the old amount, which the two
            // later callbacks then overwrite.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(inputTake.getText().toString().isEmpty()){
                    FoodView(100);
                }else{
                    FoodView(Integer.valueOf(inputTake.getText().toString()));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(inputTake.getText().toString().isEmpty()){
                    FoodView(100);
                }else{
                    FoodView(Integer.valueOf(inputTake.getText().toString()));
                }
            }
        });

        // Start at 100 g, so the per-100 g values appear unchanged while no amount is typed.
        FoodView(100);
    }

    /**
     * Shows the nutrients for the given grams as value * grams / 100. For example, 250 kcal per 100 g
     * at 40 g gives 250 * 40 / 100 = 100. Fields shown with "%.0f" are rounded to whole numbers, and
     * the rest to one decimal.
     */
    private void FoodView(int grams){
        // The name is set again on every call even though it does not depend on grams.
        foodName.setText(food.getFoodName());
        inputCalories.setText(String.format("%.0f", food.getCalories()*grams/100));
        inputFats.setText(String.format("%.1f", food.getFats()*grams/100));
        inputSaturatedFat.setText(String.format("%.1f", food.getSaturatedFat()*grams/100));
        inputPolyunsaturatedFat.setText(String.format("%.1f", food.getPolyunsaturatedFat()*grams/100));
        inputMonounsaturatedFat.setText(String.format("%.1f", food.getMonounsaturatedFat()*grams/100));
        inputTransFat.setText(String.format("%.1f", food.getTransFat()*grams/100));
        inputCholesterol.setText(String.format("%.0f", food.getCholesterol()*grams/100));
        inputCarbohydrate.setText(String.format("%.1f", food.getCarbohydrate()*grams/100));
        inputFiber.setText(String.format("%.1f", food.getFiber()*grams/100));
        inputSugars.setText(String.format("%.1f", food.getSugars()*grams/100));
        inputProtein.setText(String.format("%.1f", food.getProtein()*grams/100));
        inputVitaminA.setText(String.format("%.0f", food.getVitaminA()*grams/100));
        inputVitaminC.setText(String.format("%.1f", food.getVitaminC()*grams/100));
        inputSodium.setText(String.format("%.0f", food.getSodium()*grams/100));
        inputPotassium.setText(String.format("%.0f", food.getPotassium()*grams/100));
        inputCalcium.setText(String.format("%.0f", food.getCalcium()*grams/100));
        inputIron.setText(String.format("%.1f", food.getIron()*grams/100));
    }

    /**
     * Confirm button that asks for a time of day before saving the record.
     */
    private class ConfirmAction extends zdyActionBar.AbstractAction {
        public ConfirmAction() {
            super(R.mipmap.icon_confirm2, 0);
        }
        @Override
        public void performAction(View view) {
            // Uses the tapped view's window token to hide the soft keyboard before the popup
            // opens.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//隐藏键盘
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);

            // New views on each tap, so they start empty and no hour or minute carries over from
            // an earlier popup.
            inputHour =new TextView(AddMealsFoodActivity.this);
            inputMinutes = new TextView(AddMealsFoodActivity.this);

            /**
             * 选择时间的PopupWindow
             */
            PopupWindow window =PopWindow_Option.showPopTimeWindow(view,AddMealsFoodActivity.this,inputHour,inputMinutes);
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // If either field is empty when the popup closes, nothing is saved and the
                    // screen stays open.
                    if(!inputHour.getText().toString().isEmpty()&&!inputMinutes.getText().toString().isEmpty()){
                        // c starts at the current time. Its day fields are then copied from cr and
                        // its hour, minute and second are overwritten.
                        Calendar c= Calendar.getInstance();
                        Calendar cr= Calendar.getInstance();
                        cr.setTime(signDate);

                        c.set(Calendar.YEAR,cr.get(Calendar.YEAR));
                        c.set(Calendar.MONTH,cr.get(Calendar.MONTH));
                        c.set(Calendar.DAY_OF_MONTH,cr.get(Calendar.DAY_OF_MONTH));
                        // HOUR_OF_DAY takes 0 to 23. For example, hour "7" and minute "30" give
                        // 07:30:00 on the signDate day.
                        c.set(Calendar.HOUR_OF_DAY,Integer.valueOf(inputHour.getText().toString()));
                        c.set(Calendar.MINUTE,Integer.valueOf(inputMinutes.getText().toString()));
                        c.set(Calendar.SECOND,0);

                        Record r = new Record();
                        // An empty gram field is stored as the 100 g its hint and the shown values
                        // stand for.
                        r.setFoodMessG(inputTake.getText().toString().isEmpty()?100:Integer.valueOf(inputTake.getText().toString()));
                        r.setFood(food);
                        r.setMeals(meals);
                        r.setRecordDate(c.getTime());
                        // Uses the id of the user held in MyApp.mUser.
                        r.setUserId(MyApp.mUser.getId());

                        // The record is inserted before leaving. PageViews.exit receives
                        // "SearchFoodActivity", and then this screen closes.
                        userRecordDAO.insert(AddMealsFoodActivity.this,r);

                        PageViews.getInstance().exit("SearchFoodActivity");
                        onBackPressed();
                    }
                }
            });
        }
    }


}
