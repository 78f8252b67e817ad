/*
 * Shows one Food's name and seventeen nutrient values in number fields, and lets the user edit and
 * save them when the food's zdyMode is 1. onCreate calls init, which binds the views and reads the
 * Food from the launching intent, and then foodView, which copies the Food's values into the
 * fields; this order matters because foodView needs both. The confirm action parses every field
 * back into the same Food object and passes it to FoodsDAO.Update before leaving. For any other
 * zdyMode the fields cannot take focus, and confirm only goes back.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.FoodsDAO;
import com.drarebex.modernchef.entity.Food;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;
import com.util.EditText.NumberEditText;

public class EditFoodActivity extends Activity {

    private TextView foodName;

    private NumberEditText inputCalories;

    private NumberEditText inputFats;

    private NumberEditText inputSaturatedFat;

    private NumberEditText inputPolyunsaturatedFat;

    private NumberEditText inputMonounsaturatedFat;

    private NumberEditText inputTransFat;

    private NumberEditText inputCholesterol;

    private NumberEditText inputCarbohydrate;

    private NumberEditText inputFiber;

    private NumberEditText inputSugars;

    private NumberEditText inputProtein;

    private NumberEditText inputVitaminA;

    private NumberEditText inputVitaminC;

    private NumberEditText inputSodium;

    private NumberEditText inputPotassium;

    private NumberEditText inputCalcium;

    private NumberEditText inputIron;

    /**
     * Edits made in EditAction change this object, and they reach storage only through
     * foodsDAO.Update.
     */
    private Food food;

    /**
     * Used only by EditAction to save a custom food.
     */
    private FoodsDAO foodsDAO = DAOFactory.getFoodsDAOInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_edit);
        init();
        foodView();
    }

    /**
     * Binds all nutrient fields first so that the read-only branch below can change them, then
     * takes the Food from the intent and sets up the action bar.
     */
    private void init() {
        foodName = (TextView) findViewById(R.id.foodName);

        inputCalories = (NumberEditText) findViewById(R.id.inputCalories);

        inputFats = (NumberEditText) findViewById(R.id.inputFats);

        inputSaturatedFat = (NumberEditText) findViewById(R.id.inputSaturatedFat);

        inputPolyunsaturatedFat = (NumberEditText) findViewById(R.id.inputPolyunsaturatedFat);

        inputMonounsaturatedFat = (NumberEditText) findViewById(R.id.inputMonounsaturatedFat);

        inputTransFat = (NumberEditText) findViewById(R.id.inputTransFat);

        inputCholesterol = (NumberEditText) findViewById(R.id.inputCholesterol);

        inputCarbohydrate = (NumberEditText) findViewById(R.id.inputCarbohydrate);

        inputFiber = (NumberEditText) findViewById(R.id.inputFiber);

        inputSugars = (NumberEditText) findViewById(R.id.inputSugars);

        inputProtein = (NumberEditText) findViewById(R.id.inputProtein);

        inputVitaminA = (NumberEditText) findViewById(R.id.inputVitaminA);

        inputVitaminC = (NumberEditText) findViewById(R.id.inputVitaminC);

        inputSodium = (NumberEditText) findViewById(R.id.inputSodium);

        inputPotassium = (NumberEditText) findViewById(R.id.inputPotassium);

        inputCalcium = (NumberEditText) findViewById(R.id.inputCalcium);

        inputIron = (NumberEditText) findViewById(R.id.inputIron);


        // getSerializableExtra returns null when the caller sent no "food" extra, and the next
        // line calls getZdyMode on the result, so every caller must put a Food under this key.
        food = (Food) getIntent().getSerializableExtra("food");

        // Any zdyMode other than 1 makes the food read-only: the fields still show its values but
        // cannot take focus for typing. EditAction uses the same test to skip parsing and saving.
        if(food.getZdyMode()!=1){
            inputCalories.setFocusable(false);
            inputFats.setFocusable(false);
            inputSaturatedFat.setFocusable(false);
            inputPolyunsaturatedFat.setFocusable(false);
            inputMonounsaturatedFat.setFocusable(false);
            inputTransFat.setFocusable(false);
            inputCholesterol.setFocusable(false);
            inputCarbohydrate.setFocusable(false);
            inputFiber.setFocusable(false);
            inputSugars.setFocusable(false);
            inputProtein.setFocusable(false);
            inputVitaminA.setFocusable(false);
            inputVitaminC.setFocusable(false);
            inputSodium.setFocusable(false);
            inputPotassium.setFocusable(false);
            inputCalcium.setFocusable(false);
            inputIron.setFocusable(false);

        }

        zdyActionBar actionBar = (zdyActionBar) findViewById(R.id.actionbar);

        actionBar.setHomeAction(new OnBackAction(EditFoodActivity.this, R.mipmap.icon_back, 0));

        // The confirm action sits beside the back action; EditAction decides whether anything is
        // saved.
        actionBar.addAction(new EditFoodActivity.EditAction());

    }

    /**
     * Confirm button: writes the field values back to the Food and updates it through the DAO,
     * then leaves the screen, saved or read-only; a field that does not parse keeps it open.
     */
    private class EditAction extends zdyActionBar.AbstractAction {

        /**
         * Uses the confirm icon; the second argument is 0, as in the back action above.
         */
        public EditAction() {
            super(R.mipmap.icon_confirm2, 0);
        }

        public void performAction(View view) {
            // Each field is parsed with Float.valueOf, so an empty or non-numeric field stops the
            // save before Update runs and keeps the screen open.
            if(food.getZdyMode()==1) {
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
                    return;
                }
                // Only reached when every field parsed; none of the setters is rolled back if a
                // later parse fails, but nothing is written to storage then.
                foodsDAO.Update(EditFoodActivity.this, food);
            }
            // Runs in both branches, so for a read-only food the confirm button just closes the
            // screen through the normal back handling.
            EditFoodActivity.this.onBackPressed();
        }

    }

    /**
     * Fills the fields from the Food with the stored values as they are, e.g. 12.46 g of fat shows
     * "12.46", so saving an unchanged custom food writes back the same numbers in any locale.
     */
    private void foodView(){

        // The name is display-only; EditAction never reads it back.
        foodName.setText(food.getFoodName());

        // String.valueOf on a float always includes a decimal part, e.g. 100 calories shows
        // "100.0", which Float.valueOf reads back as 100.0 on save.
        inputCalories.setText(String.valueOf(food.getCalories()));

        inputFats.setText(String.valueOf(food.getFats()));

        inputSaturatedFat.setText(String.valueOf(food.getSaturatedFat()));

        inputPolyunsaturatedFat.setText(String.valueOf(food.getPolyunsaturatedFat()));

        inputMonounsaturatedFat.setText(String.valueOf(food.getMonounsaturatedFat()));

        inputTransFat.setText(String.valueOf(food.getTransFat()));

        inputCholesterol.setText(String.valueOf(food.getCholesterol()));

        inputCarbohydrate.setText(String.valueOf(food.getCarbohydrate()));

        inputFiber.setText(String.valueOf(food.getFiber()));

        inputSugars.setText(String.valueOf(food.getSugars()));

        inputProtein.setText(String.valueOf(food.getProtein()));

        inputVitaminA.setText(String.valueOf(food.getVitaminA()));

        inputVitaminC.setText(String.valueOf(food.getVitaminC()));

        inputSodium.setText(String.valueOf(food.getSodium()));

        inputPotassium.setText(String.valueOf(food.getPotassium()));

        inputCalcium.setText(String.valueOf(food.getCalcium()));

        // The set of nutrients here, in init and in EditAction must stay the same, or a value
        // would be shown but not saved, or saved without being shown.
        inputIron.setText(String.valueOf(food.getIron()));

    }
}
