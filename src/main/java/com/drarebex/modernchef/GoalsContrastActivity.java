/*
 * Shows, for one logged day at a time, the user's intake of energy and sixteen nutrients against
 * their goals, each row with actual, target, remaining and a progress bar. onCreate() binds the
 * views and builds signDateList, the list of selectable days. onResume() then draws the day at
 * index location through showDay(), which queries that date's records and sums them. The arrow
 * buttons step location through signDateList and redraw. Tapping a nutrient row opens
 * MealsPersentActivity with a row number and the current day index. The shared state is location
 * and signDateList, and init() must run before any showDay() call.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.User_InfoDAO;
import com.drarebex.modernchef.dao.User_RecordDAO;
import com.drarebex.modernchef.entity.Record;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;
import com.util.TextView.CustomTextView;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GoalsContrastActivity extends Activity implements View.OnClickListener {

	private TextView selectDate;
	
	/**
	 * Index into signDateList of the day on screen. It is seeded from the "location" intent extra
	 * (0 when absent), and StartPersent() forwards it so the detail screen starts on the same day.
	 */
	private int location;
	
	private ImageView turnLeft;
	private ImageView turnRight;
	
	private CustomTextView actualKcal;
	private CustomTextView targetKcal;
	private CustomTextView remainKcal;
	
	private CustomTextView actualFat;
	private CustomTextView targetFat;
	private CustomTextView remainFat;
	
	private CustomTextView actualSaturatedFat;
	private CustomTextView targetSaturatedFat;
	private CustomTextView remainSaturatedFat;
	
	private CustomTextView actualPolyunsaturatedFat;
	private CustomTextView targetPolyunsaturatedFat;
	private CustomTextView remainPolyunsaturatedFat;
	
	private CustomTextView actualMonounsaturatedFat;
	private CustomTextView targetMonounsaturatedFat;
	private CustomTextView remainMonounsaturatedFat;
	
	private CustomTextView actualTransFat;
	private CustomTextView targetTransFat;
	private CustomTextView remainTransFat;
	
	private CustomTextView actualCholesterol;
	private CustomTextView targetCholesterol;
	private CustomTextView remainCholesterol;
	
	private CustomTextView actualCarbohydrate;
	private CustomTextView targetCarbohydrate;
	private CustomTextView remainCarbohydrate;
	
	private CustomTextView actualFibre;
	private CustomTextView targetFibre;
	private CustomTextView remainFibre;
	
	private CustomTextView actualSugars;
	private CustomTextView targetSugars;
	private CustomTextView remainSugars;
	
	private CustomTextView actualProtein;
	private CustomTextView targetProtein;
	private CustomTextView remainProtein;
	
	private CustomTextView actualVitaminA;
	private CustomTextView targetVitaminA;
	private CustomTextView remainVitaminA;
	
	private CustomTextView actualVitaminC;
	private CustomTextView targetVitaminC;
	private CustomTextView remainVitaminC;
	
	private CustomTextView actualSodium;
	private CustomTextView targetSodium;
	private CustomTextView remainSodium;
	
	private CustomTextView actualPotassium;
	private CustomTextView targetPotassium;
	private CustomTextView remainPotassium;
	
	private CustomTextView actualCalcium;
	private CustomTextView targetCalcium;
	private CustomTextView remainCalcium;
	
	private CustomTextView actualIron;
	private CustomTextView targetIron;
	private CustomTextView remainIron;
	
	/**
	 * Each bar shows actual intake as a percentage of the goal and is hidden for nutrients whose
	 * goal is zero.
	 */
	private ProgressBar kcalProgressBar;
	private ProgressBar fatProgressBar;
	private ProgressBar saturatedFatProgressBar;
	private ProgressBar polyunsaturatedFatProgressBar;
	private ProgressBar monounsaturatedFatProgressBar;
	private ProgressBar transFatProgressBar;
	private ProgressBar cholesterolProgressBar;
	private ProgressBar carbohydrateProgressBar;
	private ProgressBar fibreProgressBar;
	private ProgressBar sugarsProgressBar;
	private ProgressBar proteinProgressBar;
	private ProgressBar vitaminAProgressBar;
	private ProgressBar vitaminCProgressBar;
	private ProgressBar sodiumProgressBar;
	private ProgressBar potassiumProgressBar;
	private ProgressBar calciumProgressBar;
	private ProgressBar ironProgressBar;
	
	private User_RecordDAO userRecordDAO = DAOFactory.getUserRecordDAOInstance();
	private User_InfoDAO userInfoDAO = DAOFactory.getUserInfoDAOInstance();
	/**
	 * Records used only for their dates: each entry is one selectable day, and showDay() labels
	 * the final entry as today.
	 */
	private List<Record> signDateList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target_contrast);
		
		init();
		// showDay() calls signDateList.get(location), so this extra must be a valid index into the
		// list built by init(); the first draw happens in onResume().
		location = this.getIntent().getIntExtra("location", 0);
	}
	
	/**
	 * Binds every view and builds signDateList. This must finish before the first showDay() call,
	 * which reads that list.
	 */
	private void init() {
		
		selectDate = (TextView) findViewById(R.id.selectDate);
		
		turnLeft = (ImageView) findViewById(R.id.turnLeft);
		turnRight = (ImageView) findViewById(R.id.turnRight);
		
		actualKcal = (CustomTextView) findViewById(R.id.actualKcal);
		targetKcal = (CustomTextView) findViewById(R.id.targetKcal);
		remainKcal = (CustomTextView) findViewById(R.id.remainKcal);
		
		actualFat = (CustomTextView) findViewById(R.id.actualFat);
		targetFat = (CustomTextView) findViewById(R.id.targetFat);
		remainFat = (CustomTextView) findViewById(R.id.remainFat);
		
		actualSaturatedFat = (CustomTextView) findViewById(R.id.actualSaturatedFat);
		targetSaturatedFat = (CustomTextView) findViewById(R.id.targetSaturatedFat);
		remainSaturatedFat = (CustomTextView) findViewById(R.id.remainSaturatedFat);
		
		actualPolyunsaturatedFat = (CustomTextView) findViewById(R.id.actualPolyunsaturatedFat);
		targetPolyunsaturatedFat = (CustomTextView) findViewById(R.id.targetPolyunsaturatedFat);
		remainPolyunsaturatedFat = (CustomTextView) findViewById(R.id.remainPolyunsaturatedFat);
		
		actualMonounsaturatedFat = (CustomTextView) findViewById(R.id.actualMonounsaturatedFat);
		targetMonounsaturatedFat = (CustomTextView) findViewById(R.id.targetMonounsaturatedFat);
		remainMonounsaturatedFat = (CustomTextView) findViewById(R.id.remainMonounsaturatedFat);
		
		actualTransFat = (CustomTextView) findViewById(R.id.actualTransFat);
		targetTransFat = (CustomTextView) findViewById(R.id.targetTransFat);
		remainTransFat = (CustomTextView) findViewById(R.id.remainTransFat);
		
		actualCholesterol = (CustomTextView) findViewById(R.id.actualCholesterol);
		targetCholesterol = (CustomTextView) findViewById(R.id.targetCholesterol);
		remainCholesterol = (CustomTextView) findViewById(R.id.remainCholesterol);
		
		actualCarbohydrate = (CustomTextView) findViewById(R.id.actualCarbohydrate);
		targetCarbohydrate = (CustomTextView) findViewById(R.id.targetCarbohydrate);
		remainCarbohydrate = (CustomTextView) findViewById(R.id.remainCarbohydrate);
		
		actualFibre = (CustomTextView) findViewById(R.id.actualFibre);
		targetFibre = (CustomTextView) findViewById(R.id.targetFibre);
		remainFibre = (CustomTextView) findViewById(R.id.remainFibre);
		
		actualSugars = (CustomTextView) findViewById(R.id.actualSugars);
		targetSugars = (CustomTextView) findViewById(R.id.targetSugars);
		remainSugars = (CustomTextView) findViewById(R.id.remainSugars);
		
		actualProtein = (CustomTextView) findViewById(R.id.actualProtein);
		targetProtein = (CustomTextView) findViewById(R.id.targetProtein);
		remainProtein = (CustomTextView) findViewById(R.id.remainProtein);
		
		actualVitaminA = (CustomTextView) findViewById(R.id.actualVitaminA);
		targetVitaminA = (CustomTextView) findViewById(R.id.targetVitaminA);
		remainVitaminA = (CustomTextView) findViewById(R.id.remainVitaminA);
		
		actualVitaminC = (CustomTextView) findViewById(R.id.actualVitaminC);
		targetVitaminC = (CustomTextView) findViewById(R.id.targetVitaminC);
		remainVitaminC = (CustomTextView) findViewById(R.id.remainVitaminC);
		
		actualSodium = (CustomTextView) findViewById(R.id.actualSodium);
		targetSodium = (CustomTextView) findViewById(R.id.targetSodium);
		remainSodium = (CustomTextView) findViewById(R.id.remainSodium);
		
		actualPotassium = (CustomTextView) findViewById(R.id.actualPotassium);
		targetPotassium = (CustomTextView) findViewById(R.id.targetPotassium);
		remainPotassium = (CustomTextView) findViewById(R.id.remainPotassium);
		
		actualCalcium = (CustomTextView) findViewById(R.id.actualCalcium);
		targetCalcium = (CustomTextView) findViewById(R.id.targetCalcium);
		remainCalcium = (CustomTextView) findViewById(R.id.remainCalcium);
		
		actualIron = (CustomTextView) findViewById(R.id.actualIron);
		targetIron = (CustomTextView) findViewById(R.id.targetIron);
		remainIron = (CustomTextView) findViewById(R.id.remainIron);
		
		kcalProgressBar = (ProgressBar) findViewById(R.id.kcalProgressBar);
		fatProgressBar = (ProgressBar) findViewById(R.id.fatProgressBar);
		saturatedFatProgressBar = (ProgressBar) findViewById(R.id.saturatedFatProgressBar);
		polyunsaturatedFatProgressBar = (ProgressBar) findViewById(R.id.polyunsaturatedFatProgressBar);
		monounsaturatedFatProgressBar = (ProgressBar) findViewById(R.id.monounsaturatedFatProgressBar);
		transFatProgressBar = (ProgressBar) findViewById(R.id.transFatProgressBar);
		cholesterolProgressBar = (ProgressBar) findViewById(R.id.cholesterolProgressBar);
		carbohydrateProgressBar = (ProgressBar) findViewById(R.id.carbohydrateProgressBar);
		fibreProgressBar = (ProgressBar) findViewById(R.id.fibreProgressBar);
		sugarsProgressBar = (ProgressBar) findViewById(R.id.sugarsProgressBar);
		proteinProgressBar = (ProgressBar) findViewById(R.id.proteinProgressBar);
		vitaminAProgressBar = (ProgressBar) findViewById(R.id.vitaminAProgressBar);
		vitaminCProgressBar = (ProgressBar) findViewById(R.id.vitaminCProgressBar);
		sodiumProgressBar = (ProgressBar) findViewById(R.id.sodiumProgressBar);
		potassiumProgressBar = (ProgressBar) findViewById(R.id.potassiumProgressBar);
		calciumProgressBar = (ProgressBar) findViewById(R.id.calciumProgressBar);
		ironProgressBar = (ProgressBar) findViewById(R.id.ironProgressBar);
		
		zdyActionBar actionBar = (zdyActionBar) findViewById(R.id.actionbar);
		// The back arrow and the confirm action both just leave the screen; nothing on this screen
		// is written back on exit.
		actionBar.setHomeAction(new OnBackAction(this, R.mipmap.icon_back, 0));
		actionBar.addAction(new ConfirmAction());
		
		// Dates belong to the logged-in user held in MyApp.mUser, which must already be set when
		// this screen opens.
		signDateList = userRecordDAO.querySignDateByUser(this, MyApp.mUser.getId());
		// Today is always selectable, even without records
		if (userRecordDAO.queryBySignDate(this, Calendar.getInstance().getTime(), MyApp.mUser.getId()).size() == 0) {
			// The placeholder carries only a date, which is all showDay() reads from it. It is
			// appended last, the index that showDay() labels as today.
			Record record = new Record();
			record.setRecordDate(Calendar.getInstance().getTime());
			signDateList.add(record);
		}
	}
	
	/**
	 * Confirm button in the action bar; it performs the same exit as the back arrow.
	 */
	private class ConfirmAction extends zdyActionBar.AbstractAction {

		public ConfirmAction() {
			super(R.mipmap.icon_confirm2, 0);
		}

		@Override
		public void performAction(View view) {
			onBackPressed();
		}
	}
	
	// Shows the nutrient totals of the selected date against the user's goals
	private void showDay(int location) {
		
		this.location = location;
		
		// Only the entry's date is used. The nutrient data for that date is fetched fresh below on
		// every call.
		Date currentDate = signDateList.get(location).getRecordDate();
		
		// The last index gets the localized "today" text instead of a formatted date, which relies
		// on today's entry being the final one in the list.
		if (location == signDateList.size() - 1) {
			selectDate.setText(R.string.today);
		}
		else {
			selectDate.setText(MyApp.defaultDF.format(currentDate));
		}
		
		// Each record is one logged food with its gram amount. Totals start at zero, so a day with
		// no records shows 0 against every goal.
		List<Record> records = userRecordDAO.queryBySignDate(this, currentDate, MyApp.mUser.getId());
		float actual_kcal = 0;
		float actual_fat = 0;
		float actual_saturatedFat = 0;
		float actual_polyunsaturatedFat = 0;
		float actual_monounsaturatedFat = 0;
		float actual_transFat = 0;
		float actual_cholesterol = 0;
		float actual_carbohydrate = 0;
		float actual_fiber = 0;
		float actual_sugars = 0;
		float actual_protein = 0;
		float actual_vitaminA = 0;
		float actual_vitaminC = 0;
		float actual_sodium = 0;
		float actual_potassium = 0;
		float actual_calcium = 0;
		float actual_iron = 0;
		
		if (records.size() > 0) {
			for (Record record : records) {
				// Food values are per 100 g, so grams eaten times the value over 100 gives this
				// record's share, rounded half up before it is added. For example, 150 g of a food
				// with 52 kcal per 100 g adds 150 * 52 / 100 = 78. Because rounding happens per
				// record, small entries can each round away: two entries of 0.4 kcal total 0
				// rather than 1.
				actual_kcal += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getCalories() / 100).setScale(0,
						BigDecimal.ROUND_HALF_UP).floatValue();
				// Scale 1 keeps one decimal for gram-sized nutrients; 150 g at 0.2 g fat per 100 g
				// adds 0.3. Each nutrient's scale here matches the decimals flag later passed to
				// actualTargetRemain().
				actual_fat += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getFats() / 100).setScale(1,
						BigDecimal.ROUND_HALF_UP).floatValue();
				actual_saturatedFat += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getSaturatedFat() / 100).setScale(1,
						BigDecimal.ROUND_HALF_UP).floatValue();
				actual_polyunsaturatedFat += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getPolyunsaturatedFat() / 100).setScale(1,
						BigDecimal.ROUND_HALF_UP).floatValue();
				actual_monounsaturatedFat += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getMonounsaturatedFat() / 100).setScale(1,
						BigDecimal.ROUND_HALF_UP).floatValue();
				actual_transFat += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getTransFat() / 100).setScale(1,
						BigDecimal.ROUND_HALF_UP).floatValue();
				// Cholesterol, vitamin A, sodium, potassium and calcium round to whole units, like
				// energy, and are later displayed without decimals.
				actual_cholesterol += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getCholesterol() / 100).setScale(0,
						BigDecimal.ROUND_HALF_UP).floatValue();
				actual_carbohydrate += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getCarbohydrate() / 100).setScale(1,
						BigDecimal.ROUND_HALF_UP).floatValue();
				actual_fiber += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getFiber() / 100).setScale(1,
						BigDecimal.ROUND_HALF_UP).floatValue();
				actual_sugars += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getSugars() / 100).setScale(1,
						BigDecimal.ROUND_HALF_UP).floatValue();
				actual_protein += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getProtein() / 100).setScale(1,
						BigDecimal.ROUND_HALF_UP).floatValue();
				actual_vitaminA += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getVitaminA() / 100).setScale(0,
						BigDecimal.ROUND_HALF_UP).floatValue();
				actual_vitaminC += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getVitaminC() / 100).setScale(1,
						BigDecimal.ROUND_HALF_UP).floatValue();
				actual_sodium += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getSodium() / 100).setScale(0,
						BigDecimal.ROUND_HALF_UP).floatValue();
				actual_potassium += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getPotassium() / 100).setScale(0,
						BigDecimal.ROUND_HALF_UP).floatValue();
				actual_calcium += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getCalcium() / 100).setScale(0,
						BigDecimal.ROUND_HALF_UP).floatValue();
				actual_iron += new BigDecimal(
						record.getFoodMessG() * record.getFood()
								.getIron() / 100).setScale(1,
						BigDecimal.ROUND_HALF_UP).floatValue();
			}
		}
		
		// Energy is compared against the suggested kcal stored on the user itself. Every other row
		// takes its goal from the user's Goals object. The boolean selects one decimal (true) or
		// whole numbers (false) for that row.
		actualTargetRemain(actualKcal, actual_kcal, targetKcal, MyApp.mUser.getSuggest_kcal(), remainKcal, false, kcalProgressBar);
		actualTargetRemain(actualFat, actual_fat, targetFat, MyApp.mUser.getGoals().getFats(), remainFat, true, fatProgressBar);
		actualTargetRemain(actualSaturatedFat, actual_saturatedFat, targetSaturatedFat, MyApp.mUser.getGoals().getSaturatedFat(), remainSaturatedFat, true, saturatedFatProgressBar);
		actualTargetRemain(actualPolyunsaturatedFat, actual_polyunsaturatedFat, targetPolyunsaturatedFat, MyApp.mUser.getGoals().getPolyunsaturatedFat(), remainPolyunsaturatedFat, true, polyunsaturatedFatProgressBar);
		actualTargetRemain(actualMonounsaturatedFat, actual_monounsaturatedFat, targetMonounsaturatedFat, MyApp.mUser.getGoals().getMonounsaturatedFat(), remainMonounsaturatedFat, true, monounsaturatedFatProgressBar);
		actualTargetRemain(actualTransFat, actual_transFat, targetTransFat, MyApp.mUser.getGoals().getTransFat(), remainTransFat, true, transFatProgressBar);
		actualTargetRemain(actualCholesterol, actual_cholesterol, targetCholesterol, MyApp.mUser.getGoals().getCholesterol(), remainCholesterol, false, cholesterolProgressBar);
		actualTargetRemain(actualCarbohydrate, actual_carbohydrate, targetCarbohydrate, MyApp.mUser.getGoals().getCarbohydrate(), remainCarbohydrate, true, carbohydrateProgressBar);
		actualTargetRemain(actualFibre, actual_fiber, targetFibre, MyApp.mUser.getGoals().getFiber(), remainFibre, true, fibreProgressBar);
		actualTargetRemain(actualSugars, actual_sugars, targetSugars, MyApp.mUser.getGoals().getSugars(), remainSugars, true, sugarsProgressBar);
		actualTargetRemain(actualProtein, actual_protein, targetProtein, MyApp.mUser.getGoals().getProtein(), remainProtein, true, proteinProgressBar);
		actualTargetRemain(actualVitaminA, actual_vitaminA, targetVitaminA, MyApp.mUser.getGoals().getVitaminA(), remainVitaminA, false, vitaminAProgressBar);
		actualTargetRemain(actualVitaminC, actual_vitaminC, targetVitaminC, MyApp.mUser.getGoals().getVitaminC(), remainVitaminC, true, vitaminCProgressBar);
		actualTargetRemain(actualSodium, actual_sodium, targetSodium, MyApp.mUser.getGoals().getSodium(), remainSodium, false, sodiumProgressBar);
		actualTargetRemain(actualPotassium, actual_potassium, targetPotassium, MyApp.mUser.getGoals().getPotassium(), remainPotassium, false, potassiumProgressBar);
		actualTargetRemain(actualCalcium, actual_calcium, targetCalcium, MyApp.mUser.getGoals().getCalcium(), remainCalcium, false, calciumProgressBar);
		actualTargetRemain(actualIron, actual_iron, targetIron, MyApp.mUser.getGoals().getIron(), remainIron, true, ironProgressBar);
		
		// Hiding the arrows at both ends keeps onClick from calling showDay() with an index outside
		// signDateList.
		if (location == 0) {
			turnLeft.setVisibility(View.GONE);
		}
		else {
			turnLeft.setVisibility(View.VISIBLE);
		}
		
		if (location == signDateList.size() - 1) {
			turnRight.setVisibility(View.GONE);
		}
		else {
			turnRight.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Row layouts map to type numbers 1 to 17 in the same order as the rows drawn in
		// showDay(). That number is the only thing MealsPersentActivity receives to tell which row
		// was tapped.
		switch (v.getId()) {
		case R.id.kcalLayout:
			StartPersent(1);
			break;
			
		case R.id.fatLayout:
			StartPersent(2);
			break;
			
		case R.id.saturatedFatLayout:
			StartPersent(3);
			break;
			
		case R.id.polyunsaturatedFatLayout:
			StartPersent(4);
			break;
			
		case R.id.monounsaturatedFatLayout:
			StartPersent(5);
			break;
			
		case R.id.transFatLayout:
			StartPersent(6);
			break;
			
		case R.id.cholesterolLayout:
			StartPersent(7);
			break;
			
		case R.id.carbohydrateLayout:
			StartPersent(8);
			break;
			
		case R.id.fibreLayout:
			StartPersent(9);
			break;
			
		case R.id.sugarsLayout:
			StartPersent(10);
			break;
			
		case R.id.proteinLayout:
			StartPersent(11);
			break;
			
		case R.id.vitaminALayout:
			StartPersent(12);
			break;
			
		case R.id.vitaminCLayout:
			StartPersent(13);
			break;
			
		case R.id.sodiumLayout:
			StartPersent(14);
			break;
			
		case R.id.potassiumLayout:
			StartPersent(15);
			break;
			
		case R.id.calciumLayout:
			StartPersent(16);
			break;
			
		case R.id.ironLayout:
			StartPersent(17);
			break;
			
		case R.id.turnLeft:
			// Each arrow moves one entry and redraws. showDay() stores the new index in location,
			// so a later row tap forwards the day now shown.
			showDay(location - 1);
			break;
			
		case R.id.turnRight:
			showDay(location + 1);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Writes one row: the actual value, the goal, goal minus actual, and the bar. flagFloat
	 * chooses one decimal or none for all three texts.
	 */
	private void actualTargetRemain(TextView actual, float a,
			TextView target, float t, TextView remain, boolean flagFloat, ProgressBar bar) {
		if (flagFloat) {
			// String.format uses the device's default locale, so the decimal separator follows it;
			// some languages show a comma.
			actual.setText(String.format("%.1f", a));
		}
		else {
			actual.setText(String.format("%.0f", a));
		}
		
		// A zero goal means there is nothing to compare with, so the bar is hidden and target and
		// remainder show "--". This also keeps the percentage below from dividing by zero.
		if (t == 0) {
			bar.setVisibility(View.GONE);
			target.setText("--");
			remain.setText("--");
		}
		else {
			bar.setVisibility(View.VISIBLE);
			if (flagFloat) {
				target.setText(String.format("%.1f", t));
				// The remainder goes negative once the goal is passed: goal 2000 with actual 2500
				// shows -500.
				remain.setText(String.format("%.1f", t - a));
				// The int cast truncates the percentage. Actual 1500 of goal 2000 gives 75, and
				// 33.3 of 100 gives 33. Intake above the goal yields values over 100.
				bar.setProgress((int) (a * 100 / t));
			}
			else {
				target.setText(String.format("%.0f", t));
				remain.setText(String.format("%.0f", t - a));
				bar.setProgress((int) (a * 100 / t));
			}
		}
	}
	
	/**
	 * Opens MealsPersentActivity for one row, passing the row number as "type" and the current day
	 * index as "location".
	 */
	private void StartPersent(int type) {
		Intent intent = new Intent();   
        Bundle bundle = new Bundle();   
        bundle.putInt("type", type);  
        bundle.putInt("location", location);
        intent.putExtras(bundle); 
        
		intent.setClass(this, MealsPersentActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Redraws on every return to the screen, and this is also the first draw after onCreate().
		// The totals are re-queried each time, but signDateList is built once in init() and is not
		// refreshed here.
		showDay(location);
	}
}
