/*
 * Shows the current user's zdy and lately food lists in two expandable sections and lets the user
 * search foods by typed text. onCreate wires the views in init and then fills both lists through
 * loadFoodLists, and onResume fills them again. Each list gets a FoodItemAdapter, and its section
 * height is set from its row count. A search posts a short task that queries FoodsDAO with the
 * trimmed text and the user id from MyApp.mUser. When the search finds foods, the result list
 * replaces the two sections; when it finds none, the sections come back. onClick handles the
 * search button and the open/close toggle of each section.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drarebex.modernchef.adapter.FoodItemAdapter;
import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.FoodsDAO;
import com.drarebex.modernchef.entity.Food;
import com.drarebex.modernchef.relative.ExpandableLayout;
import com.drarebex.modernchef.relative.NoScrollListView;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;
import com.util.Page.PageViews;
import com.util.dip2px.DensityUtil;

import java.util.List;

public class SearchFoodActivity extends Activity implements View.OnClickListener {

    private EditText searchText;
    private ListView searchFoodList;
    private LinearLayout zdylatelyLayout;
    private ExpandableLayout zdyFoodExL;
    private ExpandableLayout latelyFoodExL;
    private NoScrollListView zdyFoodListView;
    private NoScrollListView latelyFoodListView;
    /**
     * One DAO instance, taken when the activity is built, serves the zdy, lately and search
     * queries.
     */
    private FoodsDAO foodsDAO = DAOFactory.getFoodsDAOInstance();
    /**
     * Holds the last trimmed text that was searched; it starts empty, so the first non-empty
     * search always runs.
     */
    private String mMatch = "";
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_search);
        PageViews.getInstance().addActivity("SearchFoodActivity", this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // init must run first, because loadFoodLists uses the list views and ExpandableLayouts
        // that init assigns.
        init();
        loadFoodLists();
    }

    private void init() {
        mHandler = new Handler();
        zdyActionBar actionBar = (zdyActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new OnBackAction(this, R.mipmap.icon_back, 0));
        // The add button on the action bar opens the screen for adding a food photo.
        actionBar.addAction(new AddFoodAction());

        zdyFoodListView = (NoScrollListView) findViewById(R.id.zdyFoodList);
        latelyFoodListView = (NoScrollListView) findViewById(R.id.latelyFoodList);
        searchFoodList = (ListView) findViewById(R.id.searchFoodList);
        searchText = (EditText) findViewById(R.id.searchText);
        zdylatelyLayout = (LinearLayout) findViewById(R.id.zdylatelyLayout);
        zdyFoodExL = (ExpandableLayout) findViewById(R.id.zdyFoodExpand);
        latelyFoodExL = (ExpandableLayout) findViewById(R.id.latelyFoodExpand);
    }

    private class AddFoodAction extends zdyActionBar.AbstractAction {

        public AddFoodAction() {
            super(R.mipmap.icon_add, 0);
        }

        @Override
        public void performAction(View view) {
            //点击按钮所进行的处理
            Intent intent = new Intent();
            intent.setClass(SearchFoodActivity.this, AddFoodPhotoActivity.class);
            startActivity(intent);
            // Collapses the zdy section once the add screen starts; onResume reloads the list and
            // resets its height when the user comes back.
            zdyFoodExL.ExpandClose();
        }
    }

    private void loadFoodLists() {
        // Both queries are keyed by the id of MyApp.mUser, so a current user must already be set
        // before this screen loads.
        List<Food> zdyList = foodsDAO.QueryZdyall(this, MyApp.mUser.getId());
        List<Food> latelyList = foodsDAO.QueryLatelyall(this, MyApp.mUser.getId());
        FoodItemAdapter zdyFoodAdapter = new FoodItemAdapter(SearchFoodActivity.this, zdyList);
        zdyFoodListView.setAdapter(zdyFoodAdapter);
        // Each row is given 80 dp, converted to pixels; if 80 dp is 160 px, three foods give 480
        // px, and an empty list gives 0.
        zdyFoodExL.setmContentHeight(zdyList.size() *
                DensityUtil.dip2px(SearchFoodActivity.this, 80));
        FoodItemAdapter latelyFoodAdapter = new FoodItemAdapter(SearchFoodActivity.this, latelyList);
        latelyFoodListView.setAdapter(latelyFoodAdapter);
        latelyFoodExL.setmContentHeight(latelyList.size() *
                DensityUtil.dip2px(SearchFoodActivity.this, 80));
    }

    private void SearchFood() {
        // The query runs on the main thread through mHandler 1 ms later rather than inside the
        // click; mHandler is created in init.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A repeated search for the same non-empty text returns early, so pressing search
                // again without editing does no work.
                if (!(mMatch.isEmpty()) && mMatch.equals(searchText.getText().toString().trim()))
                    return;
                mMatch = searchText.getText().toString().trim();
                // Blank input is stored as the new match and then stops here, so the panels keep
                // whatever they showed before.
                if (mMatch.isEmpty()) return;
                List<Food> matchResult = foodsDAO.QueryMatchCountry(SearchFoodActivity.this, MyApp.mUser.getId(), mMatch);
                FoodItemAdapter mAdapter = new FoodItemAdapter(SearchFoodActivity.this, matchResult);
                searchFoodList.setAdapter(mAdapter);
                // With one or more matches, the results take the place of the zdy/lately sections;
                // with zero matches, the sections are shown again and the empty result list is
                // hidden.
                if (matchResult.size() > 0) {
                    searchFoodList.setVisibility(View.VISIBLE);
                    zdylatelyLayout.setVisibility(View.GONE);
                } else {
                    searchFoodList.setVisibility(View.GONE);
                    zdylatelyLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 1);
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        switch (view.getId()) {
            case R.id.searchFood: {
                SearchFood();
                break;
            }
            case R.id.zdyFoodBtn: {
                // Each section button toggles its own ExpandableLayout between open and closed.
                if (zdyFoodExL.isExpand()) {
                    zdyFoodExL.ExpandClose();
                } else {
                    zdyFoodExL.ExpandOpen();
                }
                break;
            }
            case R.id.latelyFoodBtn: {
                if (latelyFoodExL.isExpand()) {
                    latelyFoodExL.ExpandClose();
                } else {
                    latelyFoodExL.ExpandOpen();
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads both lists so foods added on another screen appear, and each section height
        // matches the new row count.
        loadFoodLists();
    }
}
