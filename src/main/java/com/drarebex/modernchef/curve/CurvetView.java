/*
 * Builds a four-page chart screen showing one nutrient total chosen by typeMode: a day by hour,
 * the last 7 days, the last 29 days and the last 12 months. Four tab views switch the pager page
 * and the checked tab when clicked. view() is the entry point: it stores the activity, fragment
 * and typeMode, picks a label style from the device locale, sizes the pager, then inflates one
 * chart layout per page and fills each from the fragment's record lists. Each page builder puts
 * records into fixed slots by hour, day or month offset from now, and rounds values per nutrient.
 * It then tracks a minimum, maximum, current figure and average, builds sparse x-axis labels, and
 * hands everything to that page's CurveChartView through SetInfo.
 */
package com.drarebex.modernchef.curve;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.drarebex.modernchef.R;
import com.drarebex.modernchef.adapter.CurvePagerAdapter;
import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.entity.UserRecordSum;
import com.drarebex.modernchef.fragment.CurveFragment;
import com.drarebex.modernchef.relative.CustomViewPager;
import com.util.Calendar.SpecialCalendar;
import com.util.dip2px.DensityUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CurvetView implements OnClickListener{
	private CustomViewPager mViewPager;  //viewpager
	private LinearLayout middbody;
	private CheckedTextView curveDay,curveWeek,curveMonth,curveYear;
	/**
	 * Reassigned by each page builder, so once view() returns it refers to the year page's chart,
	 * because yearCurve runs last.
	 */
	private CurveChartView myView;
	/**
	 * Chooses the label style in the day, week, month and year builders. Values 1 and 2 join
	 * numbers with the month/day/year strings; 3 uses the month-name strings.
	 */
	private int languageType;
	private Activity activity;
	private MyApp myApp;
	/**
	 * Selects which nutrient sum is read from each record: 1 kcal, 2 fat, 3 cholesterol, 4
	 * carbohydrate, 5 fibre, 6 protein, 7 sodium. Any other value yields -1 per record in the day,
	 * week and month pages.
	 */
	private int typeMode;
	private CurveFragment mFragment;
	
	/**
	 * Must run before any tab click, since onClick uses the views found here. The fields and
	 * languageType must be set before the four builders run, because the builders read activity,
	 * mFragment, typeMode and languageType.
	 */
	public void view(View view,Activity activity,CurveFragment mFragment,int typeMode){
		myApp = (MyApp)activity.getApplication();
		this.mFragment = mFragment;
		this.activity = activity;
		this.typeMode = typeMode;
		
		// The locale must be zh with country CN for style 1, or zh with HK or TW for style 2. Any
		// other locale, including zh with another country, falls to style 3.
		Configuration config = activity.getResources().getConfiguration();// 获取设置对象
		 // 1 简体中文，2 繁体中文，3 其他
        if (config.locale.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage()) && config.locale.getCountry().equals("CN")) {
        	languageType = 1;
        }else if (config.locale.getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage()) && config.locale.getCountry().equals("HK")
        		|| config.locale.getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage()) && config.locale.getCountry().equals("TW")) {
        	languageType = 2;
        }else{
        	languageType = 3;
        }
		
		middbody = (LinearLayout)view.findViewById(R.id.middbody);
		curveDay = (CheckedTextView)view.findViewById(R.id.curveDay);
		curveWeek = (CheckedTextView)view.findViewById(R.id.curveWeek);
		curveMonth = (CheckedTextView)view.findViewById(R.id.curveMonth);
		curveYear = (CheckedTextView)view.findViewById(R.id.curveYear);
		curveDay.setOnClickListener(this);
		curveWeek.setOnClickListener(this);
		curveMonth.setOnClickListener(this);
		curveYear.setOnClickListener(this);
		
		mViewPager = (CustomViewPager)view.findViewById(R.id.whatsnew_viewpager);
		ViewGroup.LayoutParams lp = mViewPager .getLayoutParams();
		WindowManager wm = activity.getWindowManager();
		// The pager height is four fifths of the screen width in pixels, using integer division,
		// plus 40 dp converted by DensityUtil.dip2px. Example: a width of 1079 gives 4316 / 5 =
		// 863 before the dp part is added.
		lp.height = wm.getDefaultDisplay().getWidth() * 4 / 5 + DensityUtil.dip2px(activity, 40);
		mViewPager .setLayoutParams(lp);
		
		LayoutInflater inflater = LayoutInflater.from(view.getContext());  
		// All four pages inflate the same chart layout; only the data each builder passes to its
		// ChartView differs.
		View dayPage = inflater.inflate(R.layout.curve_zdyline, null);
	   	View weekPage = inflater.inflate(R.layout.curve_zdyline, null);
	   	View monthPage = inflater.inflate(R.layout.curve_zdyline, null);
	   	View yearPage = inflater.inflate(R.layout.curve_zdyline, null);
		
	   	hourCurve(dayPage);
    	weekCurve(weekPage);
    	monthCurve(monthPage);
    	yearCurve(yearPage);
      
	   	// List order fixes the page indexes that onClick relies on: 0 day, 1 week, 2 month, 3
	   	// year.
	   	ArrayList<View> viewList = new ArrayList<View>();// 将要分页显示的View装入数组中  
	   	viewList.add(dayPage);
	   	viewList.add(weekPage);
	   	viewList.add(monthPage);
	   	viewList.add(yearPage);
	   	
	   	ArrayList<String> titleList = new ArrayList<String>();// 每个页面的Title数据  
	   	titleList.add("tab1");
	   	titleList.add("tab2");
	   	titleList.add("tab3");
	   	titleList.add("tab4");
	   	
	   	CurvePagerAdapter mAdapter = new CurvePagerAdapter(viewList,titleList);  
	   	mViewPager.setAdapter(mAdapter);  
	   	mViewPager.setCurrentItem(0);// 设置当前显示标签页为第一页
	   	// Only the check state is set here to match page 0; middbody's background is changed only
	   	// in onClick.
	   	curveDay.setChecked(true);
	}
	
	 // 头标点击监听 
    @Override
    public void onClick(View view) {
       // Each case moves the pager to its page, swaps middbody to the matching background
       // drawable, checks that tab and unchecks the other three, so exactly one tab stays checked.
       // Clicks from any other id are ignored.
       switch (view.getId()) {
       case R.id.curveDay:
    	   mViewPager.setCurrentItem(0);  //0
    	   middbody.setBackgroundResource(R.drawable.date_select_bg1);
    	   curveDay.setChecked(true);
    	   curveWeek.setChecked(false);
    	   curveMonth.setChecked(false);
    	   curveYear.setChecked(false);
           break;
       case R.id.curveWeek:
       	   mViewPager.setCurrentItem(1);  //1
       	   middbody.setBackgroundResource(R.drawable.date_select_bg2);
       	   curveDay.setChecked(false);
     	   curveWeek.setChecked(true);
     	   curveMonth.setChecked(false);
     	   curveYear.setChecked(false);
           break;
       case R.id.curveMonth:
    	   mViewPager.setCurrentItem(2);  //2
    	   middbody.setBackgroundResource(R.drawable.date_select_bg3);
    	   curveDay.setChecked(false);
      	   curveWeek.setChecked(false);
      	   curveMonth.setChecked(true);
      	   curveYear.setChecked(false);
           break;
       case R.id.curveYear:
    	   mViewPager.setCurrentItem(3);  //3
    	   middbody.setBackgroundResource(R.drawable.date_select_bg4);
    	   curveDay.setChecked(false);
      	   curveWeek.setChecked(false);
      	   curveMonth.setChecked(false);
      	   curveYear.setChecked(true);
           break;
       default:
           break;
       }
    }
	
	/**
	 * Fills the day page with one slot per hour from the fragment's userRecordDaySumList.
	 */
	public void hourCurve(View view){
		float sum=0,maxValue = -1,minValue = -1;
		float avgValue = 0;float nowValue = 0;
		// 25 labels for slots 0 to 24, with text only at slots 0, 12 and 24 and blanks elsewhere.
		String []Xvalue = {activity.getString(R.string.time1),"","","","","","",
							 "","","","","",activity.getString(R.string.time2),"","","",
							 "","","","","","","","",activity.getString(R.string.time1)};
		// Slots with no record stay null, so only hours that have a record carry a value.
		String []CcalValue = new String[25];
		for (UserRecordSum record : mFragment.userRecordDaySumList) {
			float value = 0;
			switch(typeMode){
			case 1:
				// Kcal, cholesterol and sodium round half-up to whole numbers; fat, carbohydrate,
				// fibre and protein round to one decimal. Example: 12.36 of fat becomes 12.4.
				value = (new BigDecimal(record.getKcalSum())).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
				break;
			case 2:
				value = (new BigDecimal(record.getFatSum())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
				break;
			case 3:
				value = (new BigDecimal(record.getCholesterolSum())).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
				break;
			case 4:
				value = (new BigDecimal(record.getCarbohydrateSum())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
				break;
			case 5:
				value = (new BigDecimal(record.getFibreSum())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
				break;
			case 6:
				value = (new BigDecimal(record.getProteinSum())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
				break;
			case 7:
				value = (new BigDecimal(record.getSodiumSum())).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
				break;
			default:
				value = -1;
				break;
			}
	    	
	    	// getSignhour() must lie in 0 to 24, or the store throws
	    	// ArrayIndexOutOfBoundsException. Two records with the same hour overwrite the slot,
	    	// but both still count toward sum, min and max.
	    	CcalValue[record.getSignhour()]=String.valueOf(value);
	    	sum += value;
	    	// The average and the current figure are both the running total rounded to two
	    	// decimals, so the day page passes the same day total twice. Example: records of 300
	    	// and 450 give 750.0 for both.
	    	avgValue = (new BigDecimal(sum)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	    	nowValue = (new BigDecimal(sum)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	    	// -1 marks min and max as not yet set, so the first record seeds both. If every value
	    	// is -1 (unknown typeMode), they still read -1 and the checks after the loop turn them
	    	// to 0.
	    	if (maxValue == -1) maxValue = value;
	    	if (minValue == -1) minValue = value;
	    	if (minValue > value) minValue = value;
	    	if (maxValue < value) maxValue = value;
		}
		// With no records, both bounds fall back to 0 so the chart gets a 0 to 0 range.
		if (minValue == -1) minValue = 0;
	    if (maxValue == -1) maxValue = 0;
	    myView = (CurveChartView) view.findViewById(R.id.ChartView);
	    // Passes the full array length, 25, as the count.
	    myView.SetInfo(Xvalue, minValue, maxValue,
	    		CcalValue, CcalValue.length, nowValue, avgValue,typeMode);
	}
	
	public void weekCurve(View view){
		Curve(view,7);
	}
	public void monthCurve(View view){
		Curve(view,29);
	}
	/**
	 * Fills the year page with one slot per month for the last 12 months from
	 * userRecordYearSumList. The current figure is the total of userRecordDaySumList.
	 */
	public void yearCurve(View view) {
		try {
			
			// Months without a record stay null.
			String []yearValue = new String[12]; 
			
			List<UserRecordSum> kcalRecords = mFragment.userRecordDaySumList;
			float sum = 0,t = 0;
			// Sums the same list the day page plots by hour, each value rounded per typeMode and
			// then to two decimals. The total becomes the year chart's current figure.
			for (UserRecordSum record : kcalRecords) {
				switch(typeMode){
				case 1:
					t = (new BigDecimal(record.getKcalSum())).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 2:
					t = (new BigDecimal(record.getFatSum())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 3:
					t = (new BigDecimal(record.getCholesterolSum())).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 4:
					t = (new BigDecimal(record.getCarbohydrateSum())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 5:
					t = (new BigDecimal(record.getFibreSum())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 6:
					t = (new BigDecimal(record.getProteinSum())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 7:
					t = (new BigDecimal(record.getSodiumSum())).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				}
				sum += (new BigDecimal(t)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			}
			
			kcalRecords = mFragment.userRecordYearSumList;
			float maxValue = -1,minValue = -1,yearSum = 0;
			
			for (UserRecordSum record : kcalRecords) {
				//相差几月
				int sign_month = SpecialCalendar.getBetweenMonthsForNow(record.getSign_date());
				// The current month (0 months between) gives i = 12 and slot 11; 11 months back
				// gives slot 0. sign_month must be 0 to 11 or the slot index goes out of range.
				int i = 12 -sign_month;
				
				switch(typeMode){
				case 1:
					t = (new BigDecimal(record.getKcalSum())).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 2:
					t = (new BigDecimal(record.getFatSum())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 3:
					t = (new BigDecimal(record.getCholesterolSum())).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 4:
					t = (new BigDecimal(record.getCarbohydrateSum())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 5:
					t = (new BigDecimal(record.getFibreSum())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 6:
					t = (new BigDecimal(record.getProteinSum())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				case 7:
					t = (new BigDecimal(record.getSodiumSum())).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
					break;
				default:
					t = -1;
					break;
				}
				// Rescales the already rounded value to two decimals before it is stored as text
				// and added to the totals.
				float value = (new BigDecimal(t)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				yearValue[i-1] = String.valueOf(value);
				yearSum += value;
				if (maxValue == -1) maxValue = value;
				if (minValue == -1) minValue = value;
				if (minValue > value) minValue = value;
				if (maxValue < value) maxValue = value;
			}
			if (minValue == -1) minValue = 0;
		    if (maxValue == -1) maxValue = 0;
		    // The average divides the year total by a count from the DAO for MyApp.mUser, not by
		    // the number of month records. With a count of 0 it is set to 0 rather than dividing.
		    int count = DAOFactory.getUserRecordDAOInstance().queryCountForYear(activity, MyApp.mUser.getId());
		    float avgValue = 0;
		    if(count == 0) avgValue = 0;
		    else avgValue = (new BigDecimal(yearSum/count)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		    
		    
		    // Each flag lets only one label carry the year. year covers the first labelled month
		    // in an earlier calendar year; monthName covers the first labelled month in the
		    // current year.
		    int monthName = 0;
		    int year = 0;
		    String []xyearValue = new String[12];
			for(int i=0;i<12;i++){
				java.util.Calendar cal = java.util.Calendar.getInstance();//当前时间
				java.util.Calendar ccal = java.util.Calendar.getInstance();//当前时间
				// Month offsets run from 11 months ago (i == 0) to the current month (i == 11),
				// matching the slot order of yearValue.
				ccal.add(java.util.Calendar.MONTH, i-11);

				// Only i = 2, 5, 8 and 11 get a label, so four of the twelve slots are labelled
				// and the last is the current month.
				if((i+1)%3 == 0){
					if(languageType == 1 || languageType == 2){
						 xyearValue[i] = ccal.get(java.util.Calendar.MONTH)+1+activity.getString(R.string.month);
					}else{
						switch(ccal.get(java.util.Calendar.MONTH)+1){
						case 1:
							 xyearValue[i] = activity.getString(R.string.january);
							 break;
						case 2:
							 xyearValue[i] = activity.getString(R.string.february);
							 break;
						case 3:
							 xyearValue[i] = activity.getString(R.string.march);
							 break;
						case 4:
							 xyearValue[i] = activity.getString(R.string.april);
							 break;
						case 5:
							 xyearValue[i] = activity.getString(R.string.may);
							 break;
						case 6:
							 xyearValue[i] = activity.getString(R.string.june);
							 break;
						case 7:
							 xyearValue[i] = activity.getString(R.string.july);
							 break;
						case 8:
							 xyearValue[i] = activity.getString(R.string.august);
							 break;
						case 9:
							 xyearValue[i] = activity.getString(R.string.september);
							 break;
						case 10:
							 xyearValue[i] = activity.getString(R.string.october);
							 break;
						case 11:
							 xyearValue[i] = activity.getString(R.string.november);
							 break;
						case 12:
							 xyearValue[i] = activity.getString(R.string.december);
							 break;
						}
					}
					
					// Example, if it is now February: i = 2 is May of the previous year, the first
					// earlier-year label, so it gets the year. i = 5 and 8 get plain month names.
					// i = 11 is February of the current year and also gets the year, through the
					// monthName branch.
					if(ccal.get(java.util.Calendar.YEAR) != cal.get(java.util.Calendar.YEAR)){
						if(year == 0){
							if(languageType == 1 || languageType == 2){
								xyearValue[i] = ccal.get(java.util.Calendar.YEAR)+ 
										activity.getString(R.string.year) +
										(ccal.get(java.util.Calendar.MONTH) + 1)
										+activity.getString(R.string.month);
							}else{
								switch(ccal.get(java.util.Calendar.MONTH)+1){
								case 1:
									xyearValue[i] = activity.getString(R.string.january)+" "+ccal.get(java.util.Calendar.YEAR);
									break;
								case 2:
									xyearValue[i] = activity.getString(R.string.february)+" "+ccal.get(java.util.Calendar.YEAR);
									 break;
								case 3:
									xyearValue[i] = activity.getString(R.string.march)+" "+ccal.get(java.util.Calendar.YEAR);
									break;
								case 4:
									xyearValue[i] = activity.getString(R.string.april)+" "+ccal.get(java.util.Calendar.YEAR);
									 break;
								case 5:
									xyearValue[i] = activity.getString(R.string.may)+" "+ccal.get(java.util.Calendar.YEAR);
									 break;
								case 6:
									xyearValue[i] = activity.getString(R.string.june)+" "+ccal.get(java.util.Calendar.YEAR);
									break;
								case 7:
									xyearValue[i] = activity.getString(R.string.july)+" "+ccal.get(java.util.Calendar.YEAR);
									 break;
								case 8:
									xyearValue[i] = activity.getString(R.string.august)+" "+ccal.get(java.util.Calendar.YEAR);
									 break;
								case 9:
									xyearValue[i] = activity.getString(R.string.september)+" "+ccal.get(java.util.Calendar.YEAR);
									break;
								case 10:
									xyearValue[i] = activity.getString(R.string.october)+" "+ccal.get(java.util.Calendar.YEAR);
									 break;
								case 11:
									xyearValue[i] = activity.getString(R.string.november)+" "+ccal.get(java.util.Calendar.YEAR);
									 break;
								case 12:
									xyearValue[i] = activity.getString(R.string.december)+" "+ccal.get(java.util.Calendar.YEAR);
									break;
							}
							}
							year = 1;
						}
					}else{
						if(monthName == 0){
							if(languageType == 1 || languageType == 2){
								 xyearValue[i] = ccal.get(java.util.Calendar.YEAR)+ 
											activity.getString(R.string.year) +
											(ccal.get(java.util.Calendar.MONTH) + 1)
											+activity.getString(R.string.month);
							}else{
								switch(ccal.get(java.util.Calendar.MONTH)+1){
								case 1:
									xyearValue[i] = activity.getString(R.string.january)+" "+ccal.get(java.util.Calendar.YEAR);
									break;
								case 2:
									xyearValue[i] = activity.getString(R.string.february)+" "+ccal.get(java.util.Calendar.YEAR);
									 break;
								case 3:
									xyearValue[i] = activity.getString(R.string.march)+" "+ccal.get(java.util.Calendar.YEAR);
									break;
								case 4:
									xyearValue[i] = activity.getString(R.string.april)+" "+ccal.get(java.util.Calendar.YEAR);
									 break;
								case 5:
									xyearValue[i] = activity.getString(R.string.may)+" "+ccal.get(java.util.Calendar.YEAR);
									 break;
								case 6:
									xyearValue[i] = activity.getString(R.string.june)+" "+ccal.get(java.util.Calendar.YEAR);
									break;
								case 7:
									xyearValue[i] = activity.getString(R.string.july)+" "+ccal.get(java.util.Calendar.YEAR);
									 break;
								case 8:
									xyearValue[i] = activity.getString(R.string.august)+" "+ccal.get(java.util.Calendar.YEAR);
									 break;
								case 9:
									xyearValue[i] = activity.getString(R.string.september)+" "+ccal.get(java.util.Calendar.YEAR);
									break;
								case 10:
									xyearValue[i] = activity.getString(R.string.october)+" "+ccal.get(java.util.Calendar.YEAR);
									 break;
								case 11:
									xyearValue[i] = activity.getString(R.string.november)+" "+ccal.get(java.util.Calendar.YEAR);
									 break;
								case 12:
									xyearValue[i] = activity.getString(R.string.december)+" "+ccal.get(java.util.Calendar.YEAR);
									break;
								}
							}
							monthName = 1;
						}
					}
				}else{
					xyearValue[i] = "";
				}
			}
		    myView = (CurveChartView) view.findViewById(R.id.ChartView);
		    // Passes 11 as the count, together with the day-list total as the current figure and
		    // the DAO-based average.
		    myView.SetInfo(xyearValue, minValue, maxValue, yearValue, 11, sum, avgValue,typeMode);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");  
	/**
	 * Shared builder for the week (cap 7) and month (cap 29) pages. Slot cap-1 is today and slot 0
	 * is cap-1 days ago.
	 */
	private void Curve(View view,int cap){
		try {
			
			float value;//每天摄取的热量
			String []kcalValue = new String[cap]; 
			
			// Only cap 7 selects the week list; any other cap, 29 here, reads the month list.
			List<UserRecordSum> kcalRecords = cap == 7 ? mFragment.userRecordWeekSumList : mFragment.userRecordMonthSumList;
			// todayValue stays 0 when no record falls on today.
			float maxValue = -1,minValue = -1,sum = 0,avgValue = 0,todayValue = 0;//周曲线的总热量
			// Counts records placed, so the average covers only days that have data.
			int count = 0;
			switch(typeMode){
			case 1:
				for (UserRecordSum record : kcalRecords) {
					//相差几天
					int sign_day = SpecialCalendar.getBetweenDaysForNow(record.getSign_date());
					// Example with cap 29: a record from 28 days ago gives i = 1 and slot 0;
					// today's record gives i = 29 and slot 28. sign_day must be 0 to cap-1, or the
					// index goes out of range.
					int i = cap -sign_day;
					value = (new BigDecimal(record.getKcalSum())).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
					// Captures today's value before the two-decimal rescale that follows.
					if(i==cap)todayValue=value;
					value = (new BigDecimal(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
					kcalValue[i-1] = String.valueOf(value);
					++count;
					sum += value;
					if (maxValue == -1) maxValue = value;
					if (minValue == -1) minValue = value;
					if (minValue > value) minValue = value;
					if (maxValue < value) maxValue = value;
				}
				break;
			case 2:
				for (UserRecordSum record : kcalRecords) {
					//相差几天
					int sign_day = SpecialCalendar.getBetweenDaysForNow(record.getSign_date());
					int i = cap -sign_day;
					// One-decimal nutrients keep that first rounding, then are rescaled to two
					// decimals for storage and totals, as in the whole-number branches.
					float f = (new BigDecimal(record.getFatSum())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					if(i==cap)todayValue=f;
					f = (new BigDecimal(f)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
					kcalValue[i-1] = String.valueOf(f);
					++count;
					sum += f;
					if (maxValue == -1) maxValue = f;
					if (minValue == -1) minValue = f;
					if (minValue > f) minValue = f;
					if (maxValue < f) maxValue = f;
				}
				break;
			case 3:
				for (UserRecordSum record : kcalRecords) {
					//相差几天
					int sign_day = SpecialCalendar.getBetweenDaysForNow(record.getSign_date());
					int i = cap -sign_day;
					value = (new BigDecimal(record.getCholesterolSum())).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
					if(i==cap)todayValue=value;
					value = (new BigDecimal(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
					kcalValue[i-1] = String.valueOf(value);
					++count;
					sum += value;
					if (maxValue == -1) maxValue = value;
					if (minValue == -1) minValue = value;
					if (minValue > value) minValue = value;
					if (maxValue < value) maxValue = value;
				}
				break;
			case 4:
				for (UserRecordSum record : kcalRecords) {
					//相差几天
					int sign_day = SpecialCalendar.getBetweenDaysForNow(record.getSign_date());
					int i = cap -sign_day;
					float f = (new BigDecimal(record.getCarbohydrateSum())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					if(i==cap)todayValue=f;
					f = (new BigDecimal(f)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
					kcalValue[i-1] = String.valueOf(f);
					++count;
					sum += f;
					if (maxValue == -1) maxValue = f;
					if (minValue == -1) minValue = f;
					if (minValue > f) minValue = f;
					if (maxValue < f) maxValue = f;
				}
				break;
			case 5:
				for (UserRecordSum record : kcalRecords) {
					//相差几天
					int sign_day = SpecialCalendar.getBetweenDaysForNow(record.getSign_date());
					int i = cap -sign_day;
					float f = (new BigDecimal(record.getFibreSum())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					if(i==cap)todayValue=f;
					f = (new BigDecimal(f)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
					kcalValue[i-1] = String.valueOf(f);
					++count;
					sum += f;
					if (maxValue == -1) maxValue = f;
					if (minValue == -1) minValue = f;
					if (minValue > f) minValue = f;
					if (maxValue < f) maxValue = f;
				}
				break;
			case 6:
				for (UserRecordSum record : kcalRecords) {
					//相差几天
					int sign_day = SpecialCalendar.getBetweenDaysForNow(record.getSign_date());
					int i = cap -sign_day;
					float f = (new BigDecimal(record.getProteinSum())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					if(i==cap)todayValue=f;
					f = (new BigDecimal(f)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
					kcalValue[i-1] = String.valueOf(f);
					++count;
					sum += f;
					if (maxValue == -1) maxValue = f;
					if (minValue == -1) minValue = f;
					if (minValue > f) minValue = f;
					if (maxValue < f) maxValue = f;
				}
				break;
			case 7:
				for (UserRecordSum record : kcalRecords) {
					//相差几天
					int sign_day = SpecialCalendar.getBetweenDaysForNow(record.getSign_date());
					int i = cap -sign_day;
					value = (new BigDecimal(record.getSodiumSum())).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
					if(i==cap)todayValue=value;
					value = (new BigDecimal(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
					kcalValue[i-1] = String.valueOf(value);
					++count;
					sum += value;
					if (maxValue == -1) maxValue = value;
					if (minValue == -1) minValue = value;
					if (minValue > value) minValue = value;
					if (maxValue < value) maxValue = value;
				}
				break;
			default:
				// 未知类型，每条记录按 -1 计
				for (UserRecordSum record : kcalRecords) {
					//相差几天
					int sign_day = SpecialCalendar.getBetweenDaysForNow(record.getSign_date());
					int i = cap -sign_day;
					// Each record under an unknown typeMode adds -1 to sum and keeps min and max
					// at -1, so after the loop they are reset to 0.
					float f = -1;
					kcalValue[i-1] = String.valueOf(f);
					++count;
					sum += f;
					if (maxValue == -1) maxValue = f;
					if (minValue == -1) minValue = f;
					if (minValue > f) minValue = f;
					if (maxValue < f) maxValue = f;
				}
				break;
			}
			
			
			// Bounds still at -1 after an empty or all -1 list fall back to 0.
			if (minValue == -1) minValue = 0;
		    if (maxValue == -1) maxValue = 0;
		    // Average over days that have a record, not over cap; with no records sum is 0, so
		    // avgValue is 0 and the division by zero is avoided. Example: records 1200 and 1800 in
		    // the week give avgValue 1500.00.
		    if(count == 0) avgValue = sum;
		    else avgValue = (new BigDecimal(sum/count)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		    
		    // monthName lets only the first labelled day in an earlier month carry its month name.
		    // monthMark does the same for the first labelled day in the current month.
		    int monthMark=0,monthName = 0;
		    String []xweekKcalValue = new String[cap]; 
			for(int i=0;i<cap;i++){
				java.util.Calendar cal = java.util.Calendar.getInstance();//当前时间
				java.util.Calendar ccal = java.util.Calendar.getInstance();//当前时间
				// i = 0 is cap-1 days ago and i = cap-1 is today.
				ccal.add(java.util.Calendar.DAY_OF_MONTH, i-(cap)+1);

				// The week page labels all 7 days; the month page labels only i = 0, 7, 14, 21 and
				// 28, with the last being today.
				if(cap==7 || i%7==0){
					xweekKcalValue[i] = String.valueOf(ccal.get(java.util.Calendar.DAY_OF_MONTH));
					
					// Compares only the month field with today's month. Example, week ending 3
					// March in a non-leap year: Feb 25 gets the february string and 25, Feb 26 to
					// 28 get bare numbers, Mar 1 gets the march string and 1, and Mar 2 and 3 get
					// bare numbers.
					if(ccal.get(java.util.Calendar.MONTH) != cal.get(java.util.Calendar.MONTH)){
						if(monthName == 0){
							if(languageType==1 || languageType==2){
									xweekKcalValue[i] = (ccal.get(java.util.Calendar.MONTH)+1)
											+activity.getString(R.string.month)
											+ccal.get(java.util.Calendar.DAY_OF_MONTH)
											+activity.getString(R.string.day);
							}else{
								switch(ccal.get(java.util.Calendar.MONTH)+1){
								case 1:
									xweekKcalValue[i] = activity.getString(R.string.january)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									break;
								case 2:
									xweekKcalValue[i] = activity.getString(R.string.february)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									 break;
								case 3:
									xweekKcalValue[i] = activity.getString(R.string.march)
										+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									break;
								case 4:
									xweekKcalValue[i] = activity.getString(R.string.april)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									 break;
								case 5:
									xweekKcalValue[i] = activity.getString(R.string.may)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									 break;
								case 6:
									xweekKcalValue[i] = activity.getString(R.string.june)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									break;
								case 7:
									xweekKcalValue[i] = activity.getString(R.string.july)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									 break;
								case 8:
									xweekKcalValue[i] = activity.getString(R.string.august)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									 break;
								case 9:
									xweekKcalValue[i] = activity.getString(R.string.september)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									break;
								case 10:
									xweekKcalValue[i] = activity.getString(R.string.october)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									 break;
								case 11:
									xweekKcalValue[i] = activity.getString(R.string.november)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									 break;
								case 12:
									xweekKcalValue[i] = activity.getString(R.string.december)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									break;
								}
							}
							monthName = 1;
						}
					}else{
						if(monthMark==0){
							if(languageType==1 || languageType==2){
								xweekKcalValue[i] = (ccal.get(java.util.Calendar.MONTH)+1)
										+activity.getString(R.string.month)
										+ccal.get(java.util.Calendar.DAY_OF_MONTH)
										+activity.getString(R.string.day);
							}else{
								switch(ccal.get(java.util.Calendar.MONTH)+1){
								case 1:
									xweekKcalValue[i] = activity.getString(R.string.january)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									break;
								case 2:
									xweekKcalValue[i] = activity.getString(R.string.february)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									 break;
								case 3:
									xweekKcalValue[i] = activity.getString(R.string.march)
										+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									break;
								case 4:
									xweekKcalValue[i] = activity.getString(R.string.april)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									 break;
								case 5:
									xweekKcalValue[i] = activity.getString(R.string.may)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									 break;
								case 6:
									xweekKcalValue[i] = activity.getString(R.string.june)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									break;
								case 7:
									xweekKcalValue[i] = activity.getString(R.string.july)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									 break;
								case 8:
									xweekKcalValue[i] = activity.getString(R.string.august)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									 break;
								case 9:
									xweekKcalValue[i] = activity.getString(R.string.september)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									break;
								case 10:
									xweekKcalValue[i] = activity.getString(R.string.october)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									 break;
								case 11:
									xweekKcalValue[i] = activity.getString(R.string.november)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									 break;
								case 12:
									xweekKcalValue[i] = activity.getString(R.string.december)
											+" "+ccal.get(java.util.Calendar.DAY_OF_MONTH);
									break;
								}
								
							}
							monthMark=1;
						}
					}
				}else{
					xweekKcalValue[i] = "";
				}
				
			}
			myView = (CurveChartView) view.findViewById(R.id.ChartView);
		    // Passes cap-1 as the count, 6 for the week page and 28 for the month page, with
		    // today's value as the current figure.
		    myView.SetInfo(xweekKcalValue, minValue, maxValue, kcalValue, cap-1, todayValue, avgValue,typeMode);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
}
