/*
 * Holds one food in memory. FoodsDAOImpl fills each field from the Foods column of the same name
 * in SetFood and writes each field back in values. It implements Serializable so that
 * AddFoodPhotoActivity can pass an unsaved food to the next screen inside an Intent.
 */
package com.drarebex.modernchef.entity;

import java.io.Serializable;

/**
 * A food of the food table. Nutrients are per 100 g: energy in kcal, cholesterol, sodium,
 * potassium, calcium, iron and vitamin C in mg, vitamin A in micrograms (RAE), the rest in grams.
 * Country is the region code (US, UK, SD, DM, FR, CN, IT, CA) of a food of the database;
 * ZdyMode 1 marks a user's own food, owned by UserId; DeleMark 1 a food the user deleted.
 */
public class Food implements Serializable {
    /**
     * Holds 0 until Insert or InsertAllList sets it from the new row id. Update, Delete and
     * SetDeleMark use it as the Food_id key.
     */
    private int Id;
    /**
     * QueryMatch and QueryMatchCountry match the search key against this name, and the lists are
     * ordered by it.
     */
    private String FoodName;
    /**
     * Foods the user adds get no country, so it stays null. QueryMatchCountry only filters foods
     * with ZdyMode 0 by this field.
     */
    private String Country;
    /**
     * Queries treat 0 as a food of the database and 1 as a user's own food. AddFoodPhotoActivity
     * sets 1.
     */
    private int ZdyMode;
    /**
     * Only counts when ZdyMode is 1: the user queries match it against the id they are given.
     */
    private int UserId;
    /**
     * SetDeleMark sets it to 1 on both the object and the row. Every list query keeps only rows
     * where it is 0.
     */
    private int DeleMark;
    private float Calories;
    private float Fats;
    private float SaturatedFat;
    private float PolyunsaturatedFat;
    private float MonounsaturatedFat;
    private float TransFat;
    private float Cholesterol;
    private float Carbohydrate;
    private float Fiber;
    private float Sugars;
    private float Protein;
    private float VitaminA;
    private float VitaminC;
    private float Sodium;
    private float Potassium;
    private float Calcium;
    private float Iron;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getFoodName() {
        return FoodName;
    }

    public void setFoodName(String foodName) {
        FoodName = foodName;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public int getZdyMode() {
        return ZdyMode;
    }

    public void setZdyMode(int zdyMode) {
        ZdyMode = zdyMode;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getDeleMark() {
        return DeleMark;
    }

    public void setDeleMark(int deleMark) {
        DeleMark = deleMark;
    }

    public float getCalories() {
        return Calories;
    }

    public void setCalories(float calories) {
        Calories = calories;
    }

    public float getFats() {
        return Fats;
    }

    public void setFats(float fats) {
        Fats = fats;
    }

    public float getSaturatedFat() {
        return SaturatedFat;
    }

    public void setSaturatedFat(float saturatedFat) {
        SaturatedFat = saturatedFat;
    }

    public float getPolyunsaturatedFat() {
        return PolyunsaturatedFat;
    }

    public void setPolyunsaturatedFat(float polyunsaturatedFat) {
        PolyunsaturatedFat = polyunsaturatedFat;
    }

    public float getMonounsaturatedFat() {
        return MonounsaturatedFat;
    }

    public void setMonounsaturatedFat(float monounsaturatedFat) {
        MonounsaturatedFat = monounsaturatedFat;
    }

    public float getTransFat() {
        return TransFat;
    }

    public void setTransFat(float transFat) {
        TransFat = transFat;
    }

    public float getCholesterol() {
        return Cholesterol;
    }

    public void setCholesterol(float cholesterol) {
        Cholesterol = cholesterol;
    }

    public float getCarbohydrate() {
        return Carbohydrate;
    }

    public void setCarbohydrate(float carbohydrate) {
        Carbohydrate = carbohydrate;
    }

    public float getFiber() {
        return Fiber;
    }

    public void setFiber(float fiber) {
        Fiber = fiber;
    }

    public float getSugars() {
        return Sugars;
    }

    public void setSugars(float sugars) {
        Sugars = sugars;
    }

    public float getProtein() {
        return Protein;
    }

    public void setProtein(float protein) {
        Protein = protein;
    }

    public float getVitaminA() {
        return VitaminA;
    }

    public void setVitaminA(float vitaminA) {
        VitaminA = vitaminA;
    }

    public float getVitaminC() {
        return VitaminC;
    }

    public void setVitaminC(float vitaminC) {
        VitaminC = vitaminC;
    }

    public float getSodium() {
        return Sodium;
    }

    public void setSodium(float sodium) {
        Sodium = sodium;
    }

    public float getPotassium() {
        return Potassium;
    }

    public void setPotassium(float potassium) {
        Potassium = potassium;
    }

    public float getCalcium() {
        return Calcium;
    }

    public void setCalcium(float calcium) {
        Calcium = calcium;
    }

    public float getIron() {
        return Iron;
    }

    public void setIron(float iron) {
        Iron = iron;
    }
}
