/*
 * Shows, for one nutrient chosen by the "type" extra and one recorded day, how that day's intake
 * splits across breakfast, lunch, dinner and snacks, next to the user's target for that nutrient.
 * init loads the user's recorded dates into signDateList and appends today when today has no
 * records. showDay draws the entry at a given index of that list, reading the day's records
 * through User_RecordDAO. onClick steps the index left or right, or opens GoalsActivity. onResume
 * redraws the current index, so goal changes appear on return. init must run before any showDay
 * call, because showDay reads signDateList and the views that init binds.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.User_RecordDAO;
import com.drarebex.modernchef.entity.Record;
import com.drarebex.modernchef.relative.PercentageView;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MealsPersentActivity extends Activity implements View.OnClickListener{
	
	private TextView selectDate;//选择的日期
	private ImageView turnLeft;//左按钮
	private ImageView turnRight;//右按钮
	private PercentageView percentageView;//四等分的圆形统计图
	private TextView actualTextView;//实际摄入
	private TextView targetTextView;//目标
	private TextView breakfastPersentView;//早餐比例
	private TextView lunchPersentView;//午餐比例
	private TextView dinnerPersentView;//晚餐比例
	private TextView snacksPersentView;//零食比例
	private TextView breakfastNumView;//早餐数量
	private TextView lunchNumView;//午餐数量
	private TextView dinnerNumView;//晚餐数量
	private TextView snacksNumView;//零食数量
	private TextView targetNumView;//目标数量
	private TextView actualNumView;//实际数量
	
	/**
	 * Nutrient shown, 1 to 17, as matched by the switches in showDay; it is -1 when the extra is
	 * absent, which leaves every amount at zero and hides the chart.
	 */
	private int type;
	/**
	 * Index into signDateList of the day on screen; it starts from the "location" extra (0 if
	 * absent) and is updated by every showDay call.
	 */
	private int location;
	/**
	 * Dates the user has records for, with today appended by init when today has none; showDay
	 * labels the last entry as today.
	 */
	private List<Record> signDateList;
	private User_RecordDAO userRecordDAO = DAOFactory.getUserRecordDAOInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meals_persent);
		init();
		// Read after init and before onResume, whose showDay(location) call draws the first day.
		location = getIntent().getIntExtra("location", 0);
	}

	private void init() {
		selectDate = (TextView)findViewById(R.id.selectDate);
		turnLeft = (ImageView)findViewById(R.id.turnLeft);
		turnRight = (ImageView)findViewById(R.id.turnRight);
		percentageView = (PercentageView)findViewById(R.id.percentageView);
		actualTextView = (TextView)findViewById(R.id.actualTextView);
		targetTextView = (TextView)findViewById(R.id.targetTextView);
		breakfastPersentView = (TextView)findViewById(R.id.breakfastPersent);
		lunchPersentView = (TextView)findViewById(R.id.lunchPersent);
		dinnerPersentView = (TextView)findViewById(R.id.dinnerPersent);
		snacksPersentView = (TextView)findViewById(R.id.snacksPersent);
		breakfastNumView = (TextView)findViewById(R.id.breakfastNum);
		lunchNumView = (TextView)findViewById(R.id.lunchNum);
		dinnerNumView = (TextView)findViewById(R.id.dinnerNum);
		snacksNumView = (TextView)findViewById(R.id.snacksNum);
		targetNumView = (TextView)findViewById(R.id.targetNum);
		actualNumView = (TextView)findViewById(R.id.actualNum);
		type = getIntent().getIntExtra("type", -1);
		//返回按钮
		zdyActionBar bar = (zdyActionBar) findViewById(R.id.actionbar);
		bar.setHomeAction(new OnBackAction(this,R.mipmap.icon_back,0));
		
		signDateList = userRecordDAO.querySignDateByUser(this, MyApp.mUser.getId());
		//如果用户没有今天的录入信息的时候，在集合里面插入一条今天的数据
		List<Record> recordList = userRecordDAO.queryBySignDate(this, Calendar.getInstance().getTime(), MyApp.mUser.getId());
		// Appends a record that carries only today's date, so today can still be shown. Being last
		// in the list, it is the entry showDay labels as today and hides the right arrow for.
		if(recordList.size() == 0){
			Record r = new Record();
			r.setRecordDate(Calendar.getInstance().getTime());
			signDateList.add(r);
		}
	}
	
	/**
	 * Draws the day at index location. It sums the chosen nutrient per meal from that day's
	 * records, fills the pie chart and per-meal labels, then sets the actual-versus-target row and
	 * the arrow visibility. The index must lie within signDateList.
	 */
	private void showDay(int location) {
		this.location = location;
		Date date = signDateList.get(location).getRecordDate();
		if(location == signDateList.size() - 1){
			selectDate.setText(R.string.today);
		}else{
			selectDate.setText(MyApp.defaultDF.format(date));
		}
		//通过日期到数据库中查询这一天食谱中吃了几顿饭和每顿饭里的克数以及所有食物的详细信息
		List<Record> recordList = userRecordDAO.queryBySignDate(this, date, MyApp.mUser.getId());
		// totalAmount stays 0 when the day has no records, so the actual value below then shows 0.
		float totalAmount = 0,breakfastPersent,lunchPersent,dinnerPersent,snacksPersent;
		if(recordList.size() > 0){
			float breakfastDetail = 0, lunchDetail = 0, dinnerDetail = 0, snacksDetail = 0;
			for (Record r : recordList) {
				float currentFoodData = 0;
				// Each record's amount is grams eaten times the food's per-100 g value, rounded
				// half up to the precision its label uses. For example, 150 g of a food with 200
				// kcal gives 150*200/100 = 300 kcal (scale 0), and 150 g with 3.25 g fat gives
				// 4.875, rounded to 4.9 (scale 1). A type outside 1 to 17 leaves the amount at 0.
				switch (type) {
				case 1:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getCalories() / 100f).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 2:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getFats() / 100f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 3:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getSaturatedFat() / 100f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 4:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getPolyunsaturatedFat() / 100f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 5:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getMonounsaturatedFat() / 100f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 6:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getTransFat() / 100f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 7:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getCholesterol() / 100f).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 8:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getCarbohydrate() / 100f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 9:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getFiber() / 100f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 10:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getSugars() / 100f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 11:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getProtein() / 100f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 12:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getVitaminA() / 100f).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 13:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getVitaminC() / 100f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 14:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getSodium() / 100f).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 15:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getPotassium() / 100f).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 16:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getCalcium() / 100f).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 17:
					currentFoodData = new BigDecimal(r.getFoodMessG() * r.getFood().getIron() / 100f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				}
				// 1 早餐, 2 午餐, 3 晚餐, 4 零食
				switch (r.getMeals()) {
				case 1:
					breakfastDetail += currentFoodData;
					break;
				case 2:
					lunchDetail += currentFoodData;
					break;
				case 3:
					dinnerDetail += currentFoodData;
					break;
				case 4:
					snacksDetail += currentFoodData;
					break;
				}
			}
			totalAmount = breakfastDetail + lunchDetail + dinnerDetail + snacksDetail;
			// A zero total would make each share 0/0, which is NaN for floats, so the chart is
			// hidden instead.
			if(totalAmount == 0){
				findViewById(R.id.percentageLayout).setVisibility(View.GONE);
			}else{
				findViewById(R.id.percentageLayout).setVisibility(View.VISIBLE);
				//计算四个小版块各占的比例
				breakfastPersent = breakfastDetail/totalAmount;
				lunchPersent = lunchDetail/totalAmount;
				dinnerPersent = dinnerDetail/totalAmount;
				snacksPersent = snacksDetail/totalAmount;
				//给控件赋值
				percentageView.SetInfo(breakfastPersent, lunchPersent, dinnerPersent, snacksPersent);
				breakfastPersentView.setText(String.format("%.0f", breakfastPersent * 100)+"%");
				lunchPersentView.setText(String.format("%.0f", lunchPersent * 100)+"%");
				dinnerPersentView.setText(String.format("%.0f", dinnerPersent * 100)+"%");
				snacksPersentView.setText(String.format("%.0f", snacksPersent * 100)+"%");
				// The unit and decimal places per nutrient follow the scales used when summing.
				// Nutrients rounded to whole numbers show no decimals, and the rest show one.
				switch (type) {
				case 1:
					breakfastNumView.setText("("+String.format("%.0f", breakfastDetail)+")"+"kcal");
					lunchNumView.setText("("+String.format("%.0f", lunchDetail)+")"+"kcal");
					dinnerNumView.setText("("+String.format("%.0f", dinnerDetail)+")"+"kcal");
					snacksNumView.setText("("+String.format("%.0f", snacksDetail)+")"+"kcal");
					break;
				case 2:case 3:case 4:case 5:case 6:case 8:case 9:case 10:case 11:
					breakfastNumView.setText("("+String.format("%.1f", breakfastDetail)+")"+"g");
					lunchNumView.setText("("+String.format("%.1f", lunchDetail)+")"+"g");
					dinnerNumView.setText("("+String.format("%.1f", dinnerDetail)+")"+"g");
					snacksNumView.setText("("+String.format("%.1f", snacksDetail)+")"+"g");
					break;
				case 7:case 14:case 15:case 16:
					breakfastNumView.setText("("+String.format("%.0f", breakfastDetail)+")"+"mg");
					lunchNumView.setText("("+String.format("%.0f", lunchDetail)+")"+"mg");
					dinnerNumView.setText("("+String.format("%.0f", dinnerDetail)+")"+"mg");
					snacksNumView.setText("("+String.format("%.0f", snacksDetail)+")"+"mg");
					break;
				case 17:case 13:
					breakfastNumView.setText("("+String.format("%.1f", breakfastDetail)+")"+"mg");
					lunchNumView.setText("("+String.format("%.1f", lunchDetail)+")"+"mg");
					dinnerNumView.setText("("+String.format("%.1f", dinnerDetail)+")"+"mg");
					snacksNumView.setText("("+String.format("%.1f", snacksDetail)+")"+"mg");
					break;
				case 12:
					breakfastNumView.setText("("+String.format("%.0f", breakfastDetail)+")"+"μg");
					lunchNumView.setText("("+String.format("%.0f", lunchDetail)+")"+"μg");
					dinnerNumView.setText("("+String.format("%.0f", dinnerDetail)+")"+"μg");
					snacksNumView.setText("("+String.format("%.0f", snacksDetail)+")"+"μg");
					break;
				}
			}
		}else{
			findViewById(R.id.percentageLayout).setVisibility(View.GONE);
		}
		//取得总的摄入量,给控件赋值
		switch (type) {
		case 1:
			actualTextView.setText(R.string.kcalName);
			targetTextView.setText(getString(R.string.target)+"(kcal)");
			// The calorie target is read from the user directly; every other target comes from the
			// user's goals object.
			float target = MyApp.mUser.getSuggest_kcal();
			actualNumView.setText(String.format("%.0f", totalAmount));
			targetNumView.setText(String.format("%.0f", target));
			break;
		case 2:
			actualTextView.setText(R.string.fatName);
			targetTextView.setText(getString(R.string.target)+"(g)");
			target = MyApp.mUser.getGoals().getFats();
			actualNumView.setText(String.format("%.1f", totalAmount));
			targetNumView.setText(String.format("%.1f", target));
			break;
		case 3:
			actualTextView.setText(R.string.saturatedFatName);
			targetTextView.setText(getString(R.string.target)+"(g)");
			target = MyApp.mUser.getGoals().getSaturatedFat();
			actualNumView.setText(String.format("%.1f", totalAmount));
			targetNumView.setText(String.format("%.1f", target));
			break;
		case 4:
			actualTextView.setText(R.string.polyunsaturatedFatName);
			targetTextView.setText(getString(R.string.target)+"(g)");
			target = MyApp.mUser.getGoals().getPolyunsaturatedFat();
			actualNumView.setText(String.format("%.1f", totalAmount));
			targetNumView.setText(String.format("%.1f", target));
			break;
		case 5:
			actualTextView.setText(R.string.monounsaturatedFatName);
			targetTextView.setText(getString(R.string.target)+"(g)");
			target = MyApp.mUser.getGoals().getMonounsaturatedFat();
			actualNumView.setText(String.format("%.1f", totalAmount));
			targetNumView.setText(String.format("%.1f", target));
			break;
		case 6:
			actualTextView.setText(R.string.transFatName);
			targetTextView.setText(getString(R.string.target)+"(g)");
			target = MyApp.mUser.getGoals().getTransFat();
			actualNumView.setText(String.format("%.1f", totalAmount));
			targetNumView.setText(String.format("%.1f", target));
			break;
		case 7:
			actualTextView.setText(R.string.cholesterolName);
			targetTextView.setText(getString(R.string.target)+"(mg)");
			target = MyApp.mUser.getGoals().getCholesterol();
			actualNumView.setText(String.format("%.0f", totalAmount));
			targetNumView.setText(String.format("%.0f", target));
			break;
		case 8:
			actualTextView.setText(R.string.carbohydrateName);
			targetTextView.setText(getString(R.string.target)+"(g)");
			target = MyApp.mUser.getGoals().getCarbohydrate();
			actualNumView.setText(String.format("%.1f", totalAmount));
			targetNumView.setText(String.format("%.1f", target));
			break;
		case 9:
			actualTextView.setText(R.string.fiberName);
			targetTextView.setText(getString(R.string.target)+"(g)");
			target = MyApp.mUser.getGoals().getFiber();
			actualNumView.setText(String.format("%.1f", totalAmount));
			targetNumView.setText(String.format("%.1f", target));
			break;
		case 10:
			actualTextView.setText(R.string.sugarsName);
			targetTextView.setText(getString(R.string.target)+"(g)");
			target = MyApp.mUser.getGoals().getSugars();
			actualNumView.setText(String.format("%.1f", totalAmount));
			targetNumView.setText(String.format("%.1f", target));
			break;
		case 11:
			actualTextView.setText(R.string.proteinName);
			targetTextView.setText(getString(R.string.target)+"(g)");
			target = MyApp.mUser.getGoals().getProtein();
			actualNumView.setText(String.format("%.1f", totalAmount));
			targetNumView.setText(String.format("%.1f", target));
			break;
		case 12:
			actualTextView.setText(R.string.vitaminAName);
			targetTextView.setText(getString(R.string.target)+"(μg)");
			target = MyApp.mUser.getGoals().getVitaminA();
			actualNumView.setText(String.format("%.0f", totalAmount));
			targetNumView.setText(String.format("%.0f", target));
			break;
		case 13:
			actualTextView.setText(R.string.vitaminCName);
			targetTextView.setText(getString(R.string.target)+"(mg)");
			target = MyApp.mUser.getGoals().getVitaminC();
			actualNumView.setText(String.format("%.1f", totalAmount));
			targetNumView.setText(String.format("%.1f", target));
			break;
		case 14:
			actualTextView.setText(R.string.sodiumName);
			targetTextView.setText(getString(R.string.target)+"(mg)");
			target = MyApp.mUser.getGoals().getSodium();
			actualNumView.setText(String.format("%.0f", totalAmount));
			targetNumView.setText(String.format("%.0f", target));
			break;
		case 15:
			actualTextView.setText(R.string.potassiumName);
			targetTextView.setText(getString(R.string.target)+"(mg)");
			target = MyApp.mUser.getGoals().getPotassium();
			actualNumView.setText(String.format("%.0f", totalAmount));
			targetNumView.setText(String.format("%.0f", target));
			break;
		case 16:
			actualTextView.setText(R.string.calciumName);
			targetTextView.setText(getString(R.string.target)+"(mg)");
			target = MyApp.mUser.getGoals().getCalcium();
			actualNumView.setText(String.format("%.0f", totalAmount));
			targetNumView.setText(String.format("%.0f", target));
			break;
		case 17:
			actualTextView.setText(R.string.ironName);
			targetTextView.setText(getString(R.string.target)+"(mg)");
			target = MyApp.mUser.getGoals().getIron();
			actualNumView.setText(String.format("%.1f", totalAmount));
			targetNumView.setText(String.format("%.1f", target));
			break;
		}
		// Hiding the arrow at each end of the list keeps location - 1 and location + 1 within the
		// list's bounds when the arrows are clicked.
		if(location == 0){
			turnLeft.setVisibility(View.GONE);
		}else{
			turnLeft.setVisibility(View.VISIBLE);
		}
		if(location == signDateList.size() - 1){
			turnRight.setVisibility(View.GONE);
		}else{
			turnRight.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The arrows move one entry through signDateList. targetLayout opens GoalsActivity, and
		// onResume redraws with any new target after returning.
		switch (v.getId()) {
		case R.id.turnLeft:
			showDay(location - 1);
			break;
		case R.id.turnRight:
			showDay(location + 1);
			break;
		case R.id.targetLayout:
			Intent intent = new Intent();
			intent.setClass(MealsPersentActivity.this, GoalsActivity.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Runs after onCreate, so it draws the first day; later calls redraw the same day.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showDay(location);
	}
}
