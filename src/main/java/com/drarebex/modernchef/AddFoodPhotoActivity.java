/*
 * Reads the name the user typed and, on the confirm action, builds a Food that is not stored yet
 * and marked as the user's own, then hands it to AddFoodInfoActivity as a Serializable Intent
 * extra.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.entity.Food;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;
import com.util.Page.PageViews;

/**
 * First step of adding a food of the user's own: names it and hands it to AddFoodInfoActivity,
 * which closes this screen through PageViews once the food is stored.
 */
public class AddFoodPhotoActivity extends Activity {

    private EditText foodName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_photo);
        // PageViews keeps this screen under this key, so another screen can finish it later.
        PageViews.getInstance().addActivity("AddFoodPhotoActivity", this);
        foodName = (EditText) findViewById(R.id.foodName);
        zdyActionBar actionBar = (zdyActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new OnBackAction(this, R.mipmap.icon_back, 0));
        actionBar.addAction(new NextAction());
    }

    private class NextAction extends zdyActionBar.AbstractAction {
        public NextAction() {
            super(R.mipmap.icon_confirm2, 0);
        }

        @Override
        public void performAction(View view) {
            String name = foodName.getText().toString().trim();
            // A blank or spaces-only name does nothing and shows no message.
            if (name.isEmpty()) return;
            Food food = new Food();
            food.setFoodName(name);
            food.setZdyMode(1);
            // MyApp.mUser must already hold the signed-in user. The food's id stays 0 and its
            // Country null until it is stored.
            food.setUserId(MyApp.mUser.getId());
            Intent intent = new Intent(AddFoodPhotoActivity.this, AddFoodInfoActivity.class);
            intent.putExtra("food", food);
            startActivity(intent);
        }
    }
}
