/*
 * Shows a user's diet records as seven nutrient curves in a swipeable pager, with the user's
 * record list below it. On view creation, and again on every resume, init reloads the data through
 * the record DAO: the full record list, plus day, recent-week, recent-month and recent-year sums.
 * It then builds seven pages from one layout and hands each to CurvetView with a number from 1 to
 * 7 and this fragment, which exposes the four sum lists as public fields. Selecting a page
 * switches the list adapter's mode, the action bar title, the unit label and which of seven
 * markers is checked.
 */
package com.drarebex.modernchef.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarebex.modernchef.R;
import com.drarebex.modernchef.adapter.CurvePagerAdapter;
import com.drarebex.modernchef.adapter.RecordItemAdapter;
import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.curve.CurvetView;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.User_RecordDAO;
import com.drarebex.modernchef.dao.User_RecordSumDAO;
import com.drarebex.modernchef.entity.UserInfo;
import com.drarebex.modernchef.entity.UserRecordSum;
import com.util.ActionBar.zdyActionBar;
import com.util.dip2px.DensityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CurveFragment extends Fragment {
	private View curveLayout;
	// 界面控件
	private Activity activity;
	/**
	 * One marker per pager page, in page order; init and onPageSelected leave exactly one of them
	 * checked.
	 */
	private CheckedTextView selOne, selTwo, selThree, selFour, selFive, selSix,
			selSeven;
	private RecordItemAdapter recordItemAdapter;
	private ListView recordListView;
	private TextView dietIcon;
	private zdyActionBar actionBar;
	
	// 根据UI需要的数据
	private User_RecordSumDAO user_RecordSumDAO; // USER_RECORDSUM数据库操作
	private User_RecordDAO user_RecordDAO; // USER_RECORD数据库操作
	/**
	 * This and the three lists below are replaced, not appended to, on each init run; until the
	 * first run they are empty.
	 */
	public List<UserRecordSum> userRecordDaySumList = new ArrayList<UserRecordSum>(); // 用户饮食记录日统计显示
	public List<UserRecordSum> userRecordWeekSumList = new ArrayList<UserRecordSum>(); // 用户饮食记录周统计显示
	public List<UserRecordSum> userRecordMonthSumList = new ArrayList<UserRecordSum>(); // 用户饮食记录月表显示
	public List<UserRecordSum> userRecordYearSumList = new ArrayList<UserRecordSum>(); // 用户饮食记录年柱状显示

	/**
	 * The DAOs are fetched at construction so they exist before onCreateView first calls init.
	 */
	public CurveFragment() {
		user_RecordSumDAO = DAOFactory.getUserRecordSumDAOInstance();
		user_RecordDAO = DAOFactory.getUserRecordDAOInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		curveLayout = inflater.inflate(R.layout.layout_curve, container, false);
		// activity must be set before init, because every DAO query and the pager height
		// calculation use it.
		activity = getActivity();
		init(curveLayout);
		return curveLayout;
	}

	// 界面控件的初始化
	private void init(View curveLayout) {
		Calendar calendar = Calendar.getInstance();
		// Builds today's date as year-MM-dd; Calendar months start at 0, so a month index of 2
		// becomes 3 and is padded to 03, and single-digit days are padded the same way.
		String day = (calendar.get(Calendar.YEAR))
				+ "-"
				+ String.format(Locale.US, "%02d", (calendar.get(Calendar.MONTH) + 1))
				+ "-"
				+ String.format(Locale.US, "%02d", calendar.get(Calendar.DATE));
		// getId is called on MyApp.mUser straight away, so a logged-in user must be present
		// whenever this view is created or resumed.
		UserInfo userInfo = MyApp.mUser;
		// The unsummed records for the list view; the four sum lists below come from separate
		// queries.
		List<UserRecordSum> userRecordList = user_RecordDAO.queryByUserId(
				activity, userInfo.getId());
		userRecordDaySumList = user_RecordDAO.queryTimeBySignDate(activity,
				day, userInfo.getId());
		userRecordWeekSumList = user_RecordDAO.queryRecentlyWeek(activity,
				userInfo.getId());
		userRecordMonthSumList = user_RecordDAO.queryRecentlyMonth(activity,
				userInfo.getId());
		userRecordYearSumList = user_RecordDAO.queryRecentlyYear(activity,
				userInfo.getId());
		// The adapter starts in mode 0, matching page 0, which is selected at the end of init.
		recordItemAdapter = new RecordItemAdapter(activity,
				userRecordList, 0, 0);
		recordListView = (ListView) curveLayout.findViewById(R.id.recordListView);
		recordListView.setAdapter(recordItemAdapter);
		dietIcon = (TextView) curveLayout.findViewById(R.id.dietIcon);
		selOne = (CheckedTextView) curveLayout.findViewById(R.id.selOne);
		selTwo = (CheckedTextView) curveLayout.findViewById(R.id.selTwo);
		selThree = (CheckedTextView) curveLayout.findViewById(R.id.selThree);
		selFour = (CheckedTextView) curveLayout.findViewById(R.id.selFour);
		selFive = (CheckedTextView) curveLayout.findViewById(R.id.selFive);
		selSix = (CheckedTextView) curveLayout.findViewById(R.id.selSix);
		selSeven = (CheckedTextView) curveLayout.findViewById(R.id.selSeven);

		// 曲线图
		ViewPager mViewPager = (ViewPager) curveLayout.findViewById(R.id.whatsnew_viewpager);
		ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
		// The pager height is four fifths of the screen width plus the pixel equivalents of 16 dp
		// and 20 dp; on a 1000 px wide screen the curve part alone is 800 px.
		params.height = (activity.getWindowManager().getDefaultDisplay()
				.getWidth() * 4 / 5)
				+ DensityUtil.dip2px(activity, 16)
				+ (DensityUtil.dip2px(activity, 20));
		mViewPager.setLayoutParams(params);
		// The listener keeps the header, unit label, markers and list mode in step with swipes;
		// init itself sets the same state for page 0.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// 绘制View
		LayoutInflater lf = LayoutInflater.from(curveLayout.getContext());
		// Each page is a separate inflation of the same layout with no parent, leaving the pager
		// adapter to attach it; sharing one View would fail because a view can have only one
		// parent.
		View kcalPage = lf.inflate(R.layout.curve_date_select, null);
		View fatPage = lf.inflate(R.layout.curve_date_select, null);
		View cholesterolPage = lf.inflate(R.layout.curve_date_select, null);
		View carbohydratePage = lf.inflate(R.layout.curve_date_select, null);
		View fibrePage = lf.inflate(R.layout.curve_date_select, null);
		View proteinPage = lf.inflate(R.layout.curve_date_select, null);
		View sodiumPage = lf.inflate(R.layout.curve_date_select, null);
		// Numbers 1 to 7 follow the same order as pageViews and the listener's positions 0 to 6,
		// so page position plus one is the number passed here.
		new CurvetView().view(kcalPage, activity, CurveFragment.this, 1);
		new CurvetView().view(fatPage, activity, CurveFragment.this, 2);
		new CurvetView().view(cholesterolPage, activity, CurveFragment.this, 3);
		new CurvetView().view(carbohydratePage, activity, CurveFragment.this, 4);
		new CurvetView().view(fibrePage, activity, CurveFragment.this, 5);
		new CurvetView().view(proteinPage, activity, CurveFragment.this, 6);
		new CurvetView().view(sodiumPage, activity, CurveFragment.this, 7);

		ArrayList<View> pageViews = new ArrayList<View>();
		pageViews.add(kcalPage);
		pageViews.add(fatPage);
		pageViews.add(cholesterolPage);
		pageViews.add(carbohydratePage);
		pageViews.add(fibrePage);
		pageViews.add(proteinPage);
		pageViews.add(sodiumPage);
		
	    // One title per page, in the same order as pageViews; the adapter receives both lists
	    // together.
	    ArrayList<String> titlesList=new ArrayList<String>();
	    titlesList.add("tab1");
	    titlesList.add("tab2");
	    titlesList.add("tab3");
	    titlesList.add("tab4");
	    titlesList.add("tab5");
	    titlesList.add("tab6");
	    titlesList.add("tab7");
	    CurvePagerAdapter adapter=new CurvePagerAdapter(pageViews, titlesList);
	    mViewPager.setAdapter(adapter);
		
		// Applies page 0's state directly, rather than relying on the listener, so that the
		// markers and header match the first page after every rebuild.
		selOne.setChecked(true);
		selTwo.setChecked(false);
		selThree.setChecked(false);
		selFour.setChecked(false);
		selFive.setChecked(false);
		selSix.setChecked(false);
		selSeven.setChecked(false);
		// actionBar is assigned here, and the listener calls setTitle on it.
		actionBar = (zdyActionBar) curveLayout
				.findViewById(R.id.actionbar);
		mViewPager.setCurrentItem(0);
		adapter.notifyDataSetChanged();
		recordItemAdapter.setMode(0);
		actionBar.setTitle(R.string.kcalcurve);
		dietIcon.setText(getResources().getString(R.string.diet) + " (kcal)");
	}
	
	/**
	 * init runs again on each resume, so data is requeried and the pager rebuilt and reset to the
	 * first page on every return. On first display this means init runs twice, once from
	 * onCreateView and once here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		init(curveLayout);
	}
	
	/**
	 * An inner, non-static class, so that it can reach the fragment's views, adapter and
	 * getResources.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		// 这个方法会在屏幕滚动过程中不断被调用
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// 当一个新的页面被选中时，调用此方法。此时其它页面可能在动画过程中。
		public void onPageSelected(int currentPage) {
			// default comes first in the source but still covers page 0 and any position outside 1
			// to 6; it gives kcal as the unit, while the other cases use g or mg.
			switch (currentPage) {
			default:
				recordItemAdapter.setMode(0);
				actionBar.setTitle(R.string.kcalcurve);
				dietIcon.setText(getResources().getString(R.string.diet) + " (kcal)");
				selOne.setChecked(true);
				selTwo.setChecked(false);
				selThree.setChecked(false);
				selFour.setChecked(false);
				selFive.setChecked(false);
				selSix.setChecked(false);
				selSeven.setChecked(false);
				break;
			case 1:
				// In every case the adapter mode equals the page position, and the checked marker
				// is the one at that position.
				recordItemAdapter.setMode(1);
				actionBar.setTitle(R.string.fatcurve);
				dietIcon.setText(getResources().getString(R.string.diet) + " (g)");
				selOne.setChecked(false);
				selTwo.setChecked(true);
				selThree.setChecked(false);
				selFour.setChecked(false);
				selFive.setChecked(false);
				selSix.setChecked(false);
				selSeven.setChecked(false);
				break;
			case 2:
				recordItemAdapter.setMode(2);
				actionBar.setTitle(R.string.cholesterolcurve);
				dietIcon.setText(getResources().getString(R.string.diet) + " (mg)");
				selOne.setChecked(false);
				selTwo.setChecked(false);
				selThree.setChecked(true);
				selFour.setChecked(false);
				selFive.setChecked(false);
				selSix.setChecked(false);
				selSeven.setChecked(false);
				break;
			case 3:
				recordItemAdapter.setMode(3);
				actionBar.setTitle(R.string.carbohydratecurve);
				dietIcon.setText(getResources().getString(R.string.diet) + " (g)");
				selOne.setChecked(false);
				selTwo.setChecked(false);
				selThree.setChecked(false);
				selFour.setChecked(true);
				selFive.setChecked(false);
				selSix.setChecked(false);
				selSeven.setChecked(false);
				break;
			case 4:
				recordItemAdapter.setMode(4);
				actionBar.setTitle(R.string.fibrecurve);
				dietIcon.setText(getResources().getString(R.string.diet) + " (g)");
				selOne.setChecked(false);
				selTwo.setChecked(false);
				selThree.setChecked(false);
				selFour.setChecked(false);
				selFive.setChecked(true);
				selSix.setChecked(false);
				selSeven.setChecked(false);
				break;
			case 5:
				recordItemAdapter.setMode(5);
				actionBar.setTitle(R.string.proteincurve);
				dietIcon.setText(getResources().getString(R.string.diet) + " (g)");
				selOne.setChecked(false);
				selTwo.setChecked(false);
				selThree.setChecked(false);
				selFour.setChecked(false);
				selFive.setChecked(false);
				selSix.setChecked(true);
				selSeven.setChecked(false);
				break;
			case 6:
				recordItemAdapter.setMode(6);
				actionBar.setTitle(R.string.sodiumcurve);
				dietIcon.setText(getResources().getString(R.string.diet) + " (mg)");
				selOne.setChecked(false);
				selTwo.setChecked(false);
				selThree.setChecked(false);
				selFour.setChecked(false);
				selFive.setChecked(false);
				selSix.setChecked(false);
				selSeven.setChecked(true);
				break;
			}
		}

		// 此方法是在状态改变的时候调用，其中state这个参数有三种状态（0，1，2）。
		// state==1表示正在拖动，state==2表示正在自动滑到最终位置，state==0表示空闲，就是停在那。
		public void onPageScrollStateChanged(int state) {
		}
	}
	
}
