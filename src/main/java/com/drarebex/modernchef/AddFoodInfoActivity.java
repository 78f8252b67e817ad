/*
 * Collects seventeen nutrient values for a Food taken from the launching intent and saves that
 * food through FoodsDAO when the confirm action is tapped. init binds the inputs and the action
 * bar. AddAction calls addFood, which parses every field onto the food and inserts it only if all
 * of them parse. On success it passes "AddFoodPhotoActivity" to PageViews.exit and then goes back.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.FoodsDAO;
import com.drarebex.modernchef.entity.Food;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;
import com.util.EditText.NumberEditText;
import com.util.Page.PageViews;

public class AddFoodInfoActivity extends Activity {

    /**
     * The Food from the intent extra "food". addFood writes the parsed values onto this same
     * object, so any field not set here keeps the value it arrived with and is inserted as is.
     */
    private Food food;
    private double price;
    /**
     * Fetched from DAOFactory when the activity is constructed and used only by addFood.
     */
    private FoodsDAO foodsDAO=DAOFactory.getFoodsDAOInstance();

    /**
     * Each input is bound in init to the view with the same id in activity_food_info and read only
     * by addFood.
     */
    private NumberEditText inputCalories,inputFats,inputSaturatedFat,inputPolyunsaturatedFat,inputMonounsaturatedFat,
            inputTransFat,inputCholesterol,inputCarbohydrate,inputFiber,inputSugars,inputProtein,inputVitaminA,inputVitaminC,
            inputSodium,inputPotassium,inputCalcium,inputIron;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_info);
        // Runs after setContentView, because findViewById searches the layout that was just set.
        init();
    }


    private void init() {
        // Read before any input is used, because addFood fills and saves this object.
        food=(Food)getIntent().getSerializableExtra("food");
        inputCalories = (NumberEditText)findViewById(R.id.inputCalories);
        inputFats = (NumberEditText)findViewById(R.id.inputFats);
        inputSaturatedFat = (NumberEditText)findViewById(R.id.inputSaturatedFat);
        inputPolyunsaturatedFat = (NumberEditText)findViewById(R.id.inputPolyunsaturatedFat);
        inputMonounsaturatedFat = (NumberEditText)findViewById(R.id.inputMonounsaturatedFat);
        inputTransFat= (NumberEditText)findViewById(R.id.inputTransFat);
        inputCholesterol =(NumberEditText)findViewById(R.id.inputCholesterol);
        inputCarbohydrate =(NumberEditText)findViewById(R.id.inputCarbohydrate);
        inputFiber= (NumberEditText)findViewById(R.id.inputFiber);
        inputSugars = (NumberEditText)findViewById(R.id.inputSugars);
        inputProtein = (NumberEditText)findViewById(R.id.inputProtein);
        inputVitaminA = (NumberEditText)findViewById(R.id.inputVitaminA);
        inputVitaminC= (NumberEditText)findViewById(R.id.inputVitaminC);
        inputSodium= (NumberEditText)findViewById(R.id.inputSodium);
        inputPotassium= (NumberEditText)findViewById(R.id.inputPotassium);
        inputCalcium= (NumberEditText)findViewById(R.id.inputCalcium);
        inputIron= (NumberEditText)findViewById(R.id.inputIron);

        zdyActionBar actionBar = (zdyActionBar) findViewById(R.id.actionbar);//TopActionBar
        OnBackAction onBack=new OnBackAction(this,R.mipmap.icon_back,0);
        actionBar.setHomeAction(onBack);

        // The confirm button is the only path in this screen that saves anything.
        actionBar.addAction(new AddAction());//确认 按钮action
    }

    /**
     * Every field must hold text Float.valueOf can parse. An empty or non-numeric field gives
     * false, so nothing is inserted and the screen stays open.
     */
    private boolean addFood(){

        // The fields are parsed in the order written, and the first failure jumps to the catch.
        // Setters that already ran have changed food by then, but nothing is inserted.
        try {
            food.setCalories(Float.valueOf(inputCalories.getText().toString()));
            food.setFats(Float.valueOf(inputFats.getText().toString()));
            food.setSaturatedFat(Float.valueOf(inputSaturatedFat.getText().toString()));
            food.setPolyunsaturatedFat(Float.valueOf(inputPolyunsaturatedFat.getText().toString()));
            food.setMonounsaturatedFat(Float.valueOf(inputMonounsaturatedFat.getText().toString()));
            food.setTransFat(Float.valueOf(inputTransFat.getText().toString()));
            food.setCholesterol(Float.valueOf(inputCholesterol.getText().toString()));
            food.setCarbohydrate(Float.valueOf(inputCarbohydrate.getText().toString()));
            food.setFiber(Float.valueOf(inputFiber.getText().toString()));
            food.setSugars(Float.valueOf(inputSugars.getText().toString()));
            food.setProtein(Float.valueOf(inputProtein.getText().toString()));
            food.setVitaminA(Float.valueOf(inputVitaminA.getText().toString()));
            food.setVitaminC(Float.valueOf(inputVitaminC.getText().toString()));
            food.setSodium(Float.valueOf(inputSodium.getText().toString()));
            food.setPotassium(Float.valueOf(inputPotassium.getText().toString()));
            food.setCalcium(Float.valueOf(inputCalcium.getText().toString()));
            food.setIron(Float.valueOf(inputIron.getText().toString()));
        } catch (NumberFormatException e) {
            return false;
        }

        // Reached only after all seventeen values parsed, with this activity passed as the first
        // argument.
        foodsDAO.Insert(this,food);
        return true;
    }

    /**
     * Confirm button whose tap saves the food and, only if that succeeds, leaves the screen.
     */
    private class AddAction extends zdyActionBar.AbstractAction {
        public AddAction() {
            super(R.mipmap.icon_confirm2,0);
        }
        @Override
        public void performAction(View view) {
            // A false result shows no message to the user.
            if(addFood()){
                // Passes "AddFoodPhotoActivity" to PageViews.exit first, then onBackPressed closes
                // this screen.
                PageViews.getInstance().exit("AddFoodPhotoActivity");
                onBackPressed();
            }
        }
    }


}
