/*
 * Shows one day of the current user's food diary and lets the user step between recorded days.
 * init builds signDateList, the days that have records, and points location at its last entry.
 * showDay then reads that day's records and splits them by meal code into four lists with kcal
 * subtotals. It compares the total with the user's suggested intake and binds one adapter per
 * meal. The field location is shared by showDay, the click handlers and the action bar action, so
 * every screen opened from here receives the day being shown. The display is refreshed on each
 * resume and whenever an adapter reports a change.
 */
package com.drarebex.modernchef.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarebex.modernchef.GoalsContrastActivity;
import com.drarebex.modernchef.NotesActivity;
import com.drarebex.modernchef.R;
import com.drarebex.modernchef.SearchFoodActivity;
import com.drarebex.modernchef.adapter.FoodMealsItemAdapter;
import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.User_RecordDAO;
import com.drarebex.modernchef.entity.Record;
import com.drarebex.modernchef.relative.NoScrollListView;
import com.util.ActionBar.zdyActionBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotesFragment extends Fragment implements View.OnClickListener {

	private Activity activity;
	private View notesLayout;
	
	/**
	 * Only getRecordDate is read from these entries; moving between days changes the index into
	 * this list, not the dates themselves.
	 */
	private List<Record> signDateList;						//存放已记录的日期对象
	
	private NoScrollListView breakfastFoodListView;			//早餐FoodList
	private NoScrollListView lunchFoodListView;				//午餐FoodList
	private NoScrollListView dinnerFoodListView;			//晚餐FoodList
	private NoScrollListView snacksFoodListView;			//零食FoodList
	/**
	 * These four lists are replaced by new lists on every showDay call, so each refresh hands its
	 * adapters fresh lists.
	 */
	private List<Record> breakfastFoodList;								//装载早餐对象			
	private List<Record> lunchFoodList;									//装载午餐对象			
	private List<Record> dinnerFoodList;									//装载晚餐对象			
	private List<Record> snacksFoodList;									//装载零食对象
	
	private TextView selectDate;							//当前显示的记录日期
	private TextView targetNumView;							//当天推荐摄取热量
	private TextView foodNumView;							//摄取热量
	private TextView surplusNumView;						//剩余
	
	private TextView breakfastKcal;           				//当前时间段摄取对应热量
	private TextView lunchKcal;         
	private TextView dinnerKcal;         
	private TextView snacksKcal;
	
	private ImageView turnLeft;						 	//指示向左切换图标
	private ImageView turnRight;							//指示向右切换图标
	
	/**
	 * Index into signDateList of the day on screen; it stays within 0..size-1 because the arrow
	 * that would leave that range is hidden.
	 */
	private int location;									//记录已经记录的日期集合的索引							
	private User_RecordDAO userRecordDAO;
	
	/**
	 * The DAO is fetched once per fragment instance and reused for every query below.
	 */
	public NotesFragment() {
		userRecordDAO = DAOFactory.getUserRecordDAOInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		notesLayout = inflater.inflate(R.layout.layout_notes, container, false);
		activity = getActivity();
		// init must run before the view is returned so the fields are set when onResume first
		// calls showDay.
		init();
		return notesLayout;
	}

	private void init() {
		
		//获取Id
		breakfastFoodListView=(NoScrollListView) notesLayout.findViewById(R.id.breakfastFoodList);
		lunchFoodListView=(NoScrollListView) notesLayout.findViewById(R.id.lunchFoodList);
		dinnerFoodListView=(NoScrollListView) notesLayout.findViewById(R.id.dinnerFoodList);
		snacksFoodListView=(NoScrollListView) notesLayout.findViewById(R.id.snacksFoodList);		
		selectDate=(TextView) notesLayout.findViewById(R.id.selectDate);
		targetNumView = (TextView) notesLayout.findViewById(R.id.targetNum);
		foodNumView = (TextView) notesLayout.findViewById(R.id.foodNum);
		surplusNumView = (TextView) notesLayout.findViewById(R.id.surplusNum);
		breakfastKcal=(TextView) notesLayout.findViewById(R.id.breakfastKcal);
		lunchKcal=(TextView) notesLayout.findViewById(R.id.lunchKcal);
		dinnerKcal=(TextView) notesLayout.findViewById(R.id.dinnerKcal);
		snacksKcal=(TextView) notesLayout.findViewById(R.id.snacksKcal);

		//设置点击事件监听器
		notesLayout.findViewById(R.id.addBreakfast).setOnClickListener(this);
		notesLayout.findViewById(R.id.addLunch).setOnClickListener(this);
		notesLayout.findViewById(R.id.addDinner).setOnClickListener(this);
		notesLayout.findViewById(R.id.addSnacks).setOnClickListener(this);
		turnLeft=(ImageView) notesLayout.findViewById(R.id.turnLeft);
		turnLeft.setOnClickListener(this);
		turnRight=(ImageView) notesLayout.findViewById(R.id.turnRight);
		turnRight.setOnClickListener(this);
		notesLayout.findViewById(R.id.nutritionBtn).setOnClickListener(this);
		notesLayout.findViewById(R.id.notesBtn).setOnClickListener(this);
		
		//为ActionBar添加动作
		zdyActionBar actionBar=(zdyActionBar) notesLayout.findViewById(R.id.actionbar);
		actionBar.addAction(new ConfirmAction());
		
		//查询当前用户所有已记录的日期
		signDateList = userRecordDAO.querySignDateByUser(activity,MyApp.mUser.getId());	
		//当天没有记录
		if((userRecordDAO.queryBySignDate(activity, Calendar.getInstance().getTime(),MyApp.mUser.getId())).size()==0){
			//手机日期，手机获取，当前时间对象
			Record record=new Record();
			// When today has no record yet, a Record holding only the current time is appended so
			// today can still be shown and filled in; it is used here only for its date.
			record.setRecordDate(Calendar.getInstance().getTime());
			signDateList.add(record);
		}
		// Start on the last entry; showDay is not called here, so the first display happens in
		// onResume.
		location=signDateList.size()-1;
	}

	/**
	 * Rebuilds the whole screen for signDateList[location] and stores location in the field, so
	 * later clicks and callbacks act on this day.
	 */
	private void showDay(int location) {
		this.location=location;
		//获取当前查找的日期对象值
		Date recordDate=signDateList.get(location).getRecordDate();
		// The last entry is labelled as today; any other entry shows its date formatted by
		// MyApp.defaultDF.
		if(location==signDateList.size()-1){
			selectDate.setText(R.string.today);
		}else{
			selectDate.setText(MyApp.defaultDF.format(recordDate));
		}
		
		//每次刷新都是一个新集合对象
		breakfastFoodList =  new ArrayList<Record>();
		lunchFoodList= new ArrayList<Record>();
		dinnerFoodList = new ArrayList<Record>();
		snacksFoodList= new ArrayList<Record>();

		//根据日期查询对应记录集合
		List<Record> foodMessList=userRecordDAO.queryBySignDate(activity, recordDate,MyApp.mUser.getId());
		
		float breakfastKcalSum=0;
		float lunchKcalSum=0;
		float dinnerKcalSum=0;
		float snacksKcalSum=0;

		//根据记录集合中的餐数分离出4类集合
		float currentKcal=0;
		int size =foodMessList.size();
		//集合中有元素
		if(size>0){
			// Each record's kcal is grams times calories per 100 g, divided by 100 and rounded
			// half up to a whole number; for example 150 g of a food with 52 per 100 g gives 78.
			// Rounding happens per record before summing, so the day total and the subtotals are
			// sums of whole numbers.
			for(Record record :foodMessList){
				//计算当前对象产生的热量
				float kcal= new BigDecimal(record.getFoodMessG()*record.getFood().getCalories()/100f).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
				//累加热量总值
				currentKcal+=kcal;
				
				//根据记录中的餐数分类
				switch(record.getMeals()){
					// Codes 1 to 4 fill the breakfast, lunch, dinner and snacks lists; a record
					// with any other code still counts toward the day total but appears in no list
					// or subtotal.
					case 1:
						breakfastKcalSum+=kcal;
						breakfastFoodList.add(record);
						break;
					case 2:
						lunchKcalSum+=kcal;
						lunchFoodList.add(record);
						break;
					case 3:
						dinnerKcalSum+=kcal;
						dinnerFoodList.add(record);
						break;
					case 4:
						snacksKcalSum+=kcal;
						snacksFoodList.add(record);
						break;
				}
			}
		}
		
		//推荐摄取热量
		float targetCalorie=MyApp.mUser.getSuggest_kcal();
		//设置当前日期的目标热量
		targetNumView.setText(String.valueOf((int)targetCalorie));
		//设置当前日期摄取的热量
		foodNumView.setText(String.valueOf((int)currentKcal));
		//设置当前日期剩余的热量
		surplusNumView.setText(String.valueOf((int)(targetCalorie-currentKcal)));
		
		// %.0f prints each subtotal without decimals. Above, the remaining value is target minus
		// eaten and goes negative once the target is passed, and the int casts truncate any
		// fraction.
		breakfastKcal.setText(String.format("%.0f", breakfastKcalSum)+"kcal");
		lunchKcal.setText(String.format("%.0f", lunchKcalSum)+"kcal");
		dinnerKcal.setText(String.format("%.0f", dinnerKcalSum)+"kcal");
		snacksKcal.setText(String.format("%.0f", snacksKcalSum)+"kcal");
		
		//为ListView设置适配器
		FoodMealsItemAdapter breakfastFoodAdapter=new FoodMealsItemAdapter(activity, breakfastFoodList);
		FoodMealsItemAdapter lunchFoodAdapter=new FoodMealsItemAdapter(activity, lunchFoodList);
		FoodMealsItemAdapter dinnerFoodAdapter=new FoodMealsItemAdapter(activity, dinnerFoodList);
		FoodMealsItemAdapter snacksFoodAdapter=new FoodMealsItemAdapter(activity, snacksFoodList);
		breakfastFoodListView.setAdapter(breakfastFoodAdapter);
		lunchFoodListView.setAdapter(lunchFoodAdapter);
		dinnerFoodListView.setAdapter(dinnerFoodAdapter);
		snacksFoodListView.setAdapter(snacksFoodAdapter);
		
		//当前索引是集合首位时隐藏向左切换图标
		if(location==0){
			turnLeft.setVisibility(View.GONE);
		}else{
			turnLeft.setVisibility(View.VISIBLE);
		}
		//当前索引是记录日期集合末位时隐藏向右切换图标
		if(location==signDateList.size()-1){
			turnRight.setVisibility(View.GONE);
		}else{
			turnRight.setVisibility(View.VISIBLE);
		}
		
		// When an adapter reports a change through OnListener, the same day is queried and drawn
		// again, which also replaces the adapter that fired.
		FoodMealsItemAdapter.OnSelectListener mListener = new FoodMealsItemAdapter.OnSelectListener() {
			@Override
			public void OnListener() {
				//当回调时重新刷新视图数据
				showDay(location);
			}
		};
		breakfastFoodAdapter.setOnSelectListener(mListener);
		lunchFoodAdapter.setOnSelectListener(mListener);
		dinnerFoodAdapter.setOnSelectListener(mListener);
		snacksFoodAdapter.setOnSelectListener(mListener);
		
	}
	@Override
	public void onClick(View v) {
		// The four add buttons open SearchFoodActivity with request code 10, passing the meal code
		// 1 to 4 and the shown day formatted by MyApp.defaultDF, so a new entry goes to the day
		// being viewed.
		switch(v.getId()){
			case R.id.addBreakfast:	
				Intent intent=new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("meals", 1);
				bundle .putString("signDate" ,MyApp.defaultDF.format(signDateList.get(location).getRecordDate()));						//设置当前选中的日期
				intent.putExtras(bundle);
				intent.setClass(activity, SearchFoodActivity.class);
				startActivityForResult(intent, 10);
				break;
			case R.id.addLunch:
				intent=new Intent();
				bundle = new Bundle();
				bundle.putInt("meals", 2);
				bundle .putString("signDate" ,MyApp.defaultDF.format(signDateList.get(location).getRecordDate()));					//设置当前选中的日期
				intent.putExtras(bundle);
				intent.setClass(activity, SearchFoodActivity.class);
				startActivityForResult(intent, 10);
				break;
			case R.id.addDinner:
				intent=new Intent();
				bundle = new Bundle();
				bundle.putInt("meals", 3);													
				bundle .putString("signDate" ,MyApp.defaultDF.format(signDateList.get(location).getRecordDate()));						//设置当前选中的日期
				intent.putExtras(bundle);
				intent.setClass(activity, SearchFoodActivity.class);
				startActivityForResult(intent, 10);
				break;
			case R.id.addSnacks:
				intent=new Intent();
				bundle = new Bundle();
				bundle.putInt("meals", 4);													
				bundle .putString("signDate" ,MyApp.defaultDF.format(signDateList.get(location).getRecordDate()));						//设置当前选中的日期
				intent.putExtras(bundle);
				intent.setClass(activity, SearchFoodActivity.class);
				startActivityForResult(intent, 10);
				break;
			// Stepping only re-runs showDay with the neighbouring index; signDateList is built
			// once in init, so navigation moves within the days found then.
			case R.id.turnLeft: 
				showDay(location-1);
				break;
			case R.id.turnRight:
				showDay(location+1);
				break;
			// Sends the index of the shown day rather than its date.
			case R.id.nutritionBtn:
				intent=new Intent();
				bundle = new Bundle();
				bundle.putInt("location", location);
				intent.putExtras(bundle);
				intent.setClass(activity, GoalsContrastActivity.class);
				startActivity(intent);
				break;
			// Opens NotesActivity for the shown day, identified by its formatted date string.
			case R.id.notesBtn:
				intent=new Intent();
				bundle = new Bundle();
				bundle.putString("signDate" ,MyApp.defaultDF.format(signDateList.get(location).getRecordDate()));
				intent.putExtras(bundle);
				intent.setClass(activity, NotesActivity.class);
				startActivity(intent);
				break;
		}
	}
	
	/**
	 * Runs on every resume, which covers the first display after onCreateView and the return from
	 * SearchFoodActivity or any other screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showDay(location);
	}
	
	/**
	 * ActionBar右侧按钮事件
	 */
	private class ConfirmAction extends zdyActionBar.AbstractAction {

		public ConfirmAction() {
			super(R.mipmap.icon_percentage, 0);
		}

		/**
		 * Does the same as nutritionBtn: it opens GoalsContrastActivity with the index of the
		 * shown day.
		 */
		@Override
		public void performAction(View view) {
			Intent intent=new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("location", location);
			intent.putExtras(bundle);
			intent.setClass(activity, GoalsContrastActivity.class);
			startActivity(intent);
		}
	}
}
