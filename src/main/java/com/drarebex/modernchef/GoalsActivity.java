/*
 * Shows the current user's 17 nutrient goals in editable fields and saves them. onCreate binds the
 * fields, attaches a watcher that refills any emptied field with "0", and copies the values from
 * MyApp.mUser's Goals into the fields once. The confirm action parses every field with
 * Float.valueOf, writes each value back into that same Goals object, persists the user through the
 * DAO and returns to the previous screen.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.User_InfoDAO;
import com.drarebex.modernchef.entity.Goals;
import com.drarebex.modernchef.entity.UserInfo;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;

import java.util.Locale;

public class GoalsActivity extends Activity {

    private EditText inputCalories;
    private EditText inputFats;
    private EditText inputSaturatedFat;
    private EditText inputPolyunsaturatedFat;
    private EditText inputMonounsaturatedFat;
    private EditText inputTransFat;
    private EditText inputCholesterol;
    private EditText inputCarbohydrate;
    private EditText inputFiber;
    private EditText inputSugars;
    private EditText inputProtein;
    private EditText inputVitaminA;
    private EditText inputVitaminC;
    private EditText inputSodium;
    private EditText inputPotassium;
    private EditText inputCalcium;
    private EditText inputIron;
    private User_InfoDAO userInfoDAO = DAOFactory.getUserInfoDAOInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goals);
        init();
        // GoalsView runs only here, after init has attached the watcher; its setText calls put in
        // non-empty text, so the zero refill does not fire.
        GoalsView();

    }
    private void init(){
        // One watcher serves all 17 fields, since it only touches the Editable it is given.
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing a field puts "0" back at once, so ConfirmAction does not parse empty
                // text from it. The append fires the watcher again, but the text is no longer
                // empty, so it stops there.
                if(editable.toString().isEmpty()) editable.append("0");

            }
        };

        inputCalories=(EditText)findViewById(R.id.inputCalories);
        inputFats=(EditText)findViewById(R.id.inputFats);
        inputSaturatedFat=(EditText)findViewById(R.id.inputSaturatedFat);
        inputPolyunsaturatedFat=(EditText)findViewById(R.id.inputPolyunsaturatedFat);
        inputMonounsaturatedFat=(EditText)findViewById(R.id.inputMonounsaturatedFat);
        inputTransFat=(EditText)findViewById(R.id.inputTransFat);
        inputCholesterol=(EditText)findViewById(R.id.inputCholesterol);
        inputCarbohydrate=(EditText)findViewById(R.id.inputCarbohydrate);
        inputFiber=(EditText)findViewById(R.id.inputFiber);
        inputSugars=(EditText)findViewById(R.id.inputSugars);
        inputProtein=(EditText)findViewById(R.id.inputProtein);
        inputVitaminA=(EditText)findViewById(R.id.inputVitaminA);
        inputVitaminC=(EditText)findViewById(R.id.inputVitaminC);
        inputSodium=(EditText)findViewById(R.id.inputSodium);
        inputPotassium=(EditText)findViewById(R.id.inputPotassium);
        inputCalcium=(EditText)findViewById(R.id.inputCalcium);
        inputIron=(EditText)findViewById(R.id.inputIron);
        for (EditText input : new EditText[]{inputCalories, inputFats, inputSaturatedFat, inputPolyunsaturatedFat,
                inputMonounsaturatedFat, inputTransFat, inputCholesterol, inputCarbohydrate, inputFiber, inputSugars,
                inputProtein, inputVitaminA, inputVitaminC, inputSodium, inputPotassium, inputCalcium, inputIron}) {
            input.addTextChangedListener(mTextWatcher);
        }


        zdyActionBar actionBar = (zdyActionBar) findViewById(R.id.actionbar);
        // The back arrow is the home action; the confirm icon added next saves the goals.
        actionBar.setHomeAction(new OnBackAction(this,R.mipmap.icon_back,0));

        actionBar.addAction(new ConfirmAction());

    }

    //更新显示数据
    private void GoalsView(){

        // Read from the shared MyApp.mUser, the same Goals object that ConfirmAction later writes
        // into.
        Goals goals= MyApp.mUser.getGoals() ;

        // Goals with no decimal places (calories, cholesterol, vitamin A, sodium, potassium,
        // calcium) are shown rounded. For example, 1999.6 shows as "2000", and that rounded value
        // is what gets saved back. The US locale keeps the decimal point that Float.valueOf reads
        // on confirm, whatever the phone's locale.
        inputCalories.setText(String.format(Locale.US,"%.0f",goals.getCalories()));
        // The remaining goals keep one decimal, so 12.34 shows as "12.3" and saves back as 12.3.
        inputFats.setText(String.format(Locale.US,"%.1f",goals.getFats()));
        inputSaturatedFat.setText(String.format(Locale.US,"%.1f",goals.getSaturatedFat()));
        inputPolyunsaturatedFat.setText(String.format(Locale.US,"%.1f",goals.getPolyunsaturatedFat()));
        inputMonounsaturatedFat.setText(String.format(Locale.US,"%.1f",goals.getMonounsaturatedFat()));
        inputTransFat.setText(String.format(Locale.US,"%.1f",goals.getTransFat()));
        inputCholesterol.setText(String.format(Locale.US,"%.0f",goals.getCholesterol()));
        inputCarbohydrate.setText(String.format(Locale.US,"%.1f",goals.getCarbohydrate()));
        inputFiber.setText(String.format(Locale.US,"%.1f",goals.getFiber()));
        inputSugars.setText(String.format(Locale.US,"%.1f",goals.getSugars()));
        inputProtein.setText(String.format(Locale.US,"%.1f",goals.getProtein()));
        inputVitaminA.setText(String.format(Locale.US,"%.0f",goals.getVitaminA()));
        inputVitaminC.setText(String.format(Locale.US,"%.1f",goals.getVitaminC()));
        inputSodium.setText(String.format(Locale.US,"%.0f",goals.getSodium()));
        inputPotassium.setText(String.format(Locale.US,"%.0f",goals.getPotassium()));
        inputCalcium.setText(String.format(Locale.US,"%.0f",goals.getCalcium()));
        inputIron.setText(String.format(Locale.US,"%.1f",goals.getIron()));


    }

    private class ConfirmAction extends zdyActionBar.AbstractAction {

        public ConfirmAction() {
            super(R.mipmap.icon_confirm2,0);
        }

        @Override
        public void performAction(View view) {
            // This is the app-wide MyApp.mUser object, so the goals change in memory as each
            // setter runs, before the DAO call persists them.
            UserInfo userInfo=MyApp.mUser;

            // Each field holds either text written by GoalsView with a '.' decimal point or the
            // watcher's "0" refill, and is parsed in on-screen order.
            userInfo.getGoals().setCalories(Float.valueOf(inputCalories.getText().toString()));
            userInfo.getGoals().setFats(Float.valueOf(inputFats.getText().toString()));
            userInfo.getGoals().setSaturatedFat(Float.valueOf(inputSaturatedFat.getText().toString()));
            userInfo.getGoals().setPolyunsaturatedFat(Float.valueOf(inputPolyunsaturatedFat.getText().toString()));
            userInfo.getGoals().setMonounsaturatedFat(Float.valueOf(inputMonounsaturatedFat.getText().toString()));
            userInfo.getGoals().setTransFat(Float.valueOf(inputTransFat.getText().toString()));
            userInfo.getGoals().setCholesterol(Float.valueOf(inputCholesterol.getText().toString()));
            userInfo.getGoals().setCarbohydrate(Float.valueOf(inputCarbohydrate.getText().toString()));
            userInfo.getGoals().setFiber(Float.valueOf(inputFiber.getText().toString()));
            userInfo.getGoals().setSugars(Float.valueOf(inputSugars.getText().toString()));
            userInfo.getGoals().setProtein(Float.valueOf(inputProtein.getText().toString()));
            userInfo.getGoals().setVitaminA(Float.valueOf(inputVitaminA.getText().toString()));
            userInfo.getGoals().setVitaminC(Float.valueOf(inputVitaminC.getText().toString()));
            userInfo.getGoals().setSodium(Float.valueOf(inputSodium.getText().toString()));
            userInfo.getGoals().setPotassium(Float.valueOf(inputPotassium.getText().toString()));
            userInfo.getGoals().setCalcium(Float.valueOf(inputCalcium.getText().toString()));
            userInfo.getGoals().setIron(Float.valueOf(inputIron.getText().toString()));


            // Saves the whole user, goals included, then returns to the previous screen.
            userInfoDAO.update(GoalsActivity.this,userInfo);
            onBackPressed();

        }

    }


}
