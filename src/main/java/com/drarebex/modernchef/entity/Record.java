/*
 * Holds one food log entry: which user ate which Food, on what date, at which meal slot and in
 * what amount. The id stays 0 until it is set separately.
 */
package com.drarebex.modernchef.entity;

import java.util.Date;

public class Record {
    private int id;
    private int UserId;
    private Food Food;
    private java.util.Date RecordDate;
    /**
     * Any int is accepted; nothing here limits which meal codes are valid.
     */
    private int Meals;
    /**
     * Kept as a whole int, so fractional amounts cannot be stored.
     */
    private int FoodMessG;

    public Record() {

    }

    /**
     * Sets every field except id, which keeps its default 0 until setId is called. The same Food
     * and Date objects passed in are kept, so later changes to them show here.
     */
    public Record(int userId, Food food, Date recordDate, int meals, int foodMessG) {
        UserId = userId;
        Food = food;
        RecordDate = recordDate;
        Meals = meals;
        FoodMessG = foodMessG;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public Food getFood() {
        return Food;
    }

    public void setFood(Food food) {
        Food = food;
    }

    public java.util.Date getRecordDate() {
        return RecordDate;
    }

    public void setRecordDate(java.util.Date recordDate) {
        RecordDate = recordDate;
    }

    public int getMeals() {
        return Meals;
    }

    public void setMeals(int meals) {
        Meals = meals;
    }

    public int getFoodMessG() {
        return FoodMessG;
    }

    public void setFoodMessG(int foodMessG) {
        FoodMessG = foodMessG;
    }
}
