/*
 * Holds one user's daily intake targets: a user id plus 33 float fields for water, calories and
 * nutrients. Each field starts at 0 and is read or replaced through a plain getter and setter pair
 * that has no checks. UserInfo creates one of these in its constructor. Its getSuggest_kcal reads
 * Calories, where 0 means no calorie goal was set and a formula estimate is used instead.
 */
package com.drarebex.modernchef.entity;

public class Goals {
    /**
     * Nothing here ties this to UserInfo.Id, and it defaults to 0, so whoever loads or saves the
     * goals must set it.
     */
    private int UserId;
    //營養與熱量目標，使用者自由設定
    private float Water = (float) 0.0;
    /**
     * A calorie goal of exactly 0, the default, makes UserInfo.getSuggest_kcal ignore this field
     * and compute an estimate from weight, height, age, sex and Sportmode. Any other value, even a
     * negative one, is returned there truncated toward zero, so 1850.9 gives 1850.
     */
    private float Calories = (float) 0.0;
    private float Protein = (float) 0.0;
    private float Fats = (float) 0.0;
    private float Carbohydrate = (float) 0.0;
    private float Fiber = (float) 0.0;
    private float Sugars = (float) 0.0;
    private float Calcium = (float) 0.0;
    private float Iron = (float) 0.0;
    private float Magnesium = (float) 0.0;
    private float Phosphorus = (float) 0.0;
    private float Potassium = (float) 0.0;
    private float Sodium = (float) 0.0;
    private float Zinc = (float) 0.0;
    private float VitaminC = (float) 0.0;
    private float VitaminB1 = (float) 0.0;
    private float VitaminB2 = (float) 0.0;
    private float VitaminB3 = (float) 0.0;
    private float VitaminB6 = (float) 0.0;
    private float VitaminB9 = (float) 0.0;
    private float VitaminB12 = (float) 0.0;
    /**
     * VitaminA and VitaminAIU are stored independently and neither setter touches the other, so
     * the two can disagree unless the caller keeps them in step.
     */
    private float VitaminA = (float) 0.0;
    private float VitaminAIU = (float) 0.0;
    private float VitaminE = (float) 0.0;
    /**
     * As with VitaminA and VitaminAIU, VitaminD and VitaminDIU are separate values that nothing
     * here converts or syncs.
     */
    private float VitaminD = (float) 0.0;
    private float VitaminDIU = (float) 0.0;
    private float VitaminK = (float) 0.0;
    /**
     * The four fat subtype targets are independent of Fats; nothing sums them or checks that they
     * stay within the total.
     */
    private float SaturatedFat = (float) 0.0;
    private float MonounsaturatedFat = (float) 0.0;
    private float PolyunsaturatedFat = (float) 0.0;
    private float TransFat = (float) 0.0;
    private float Cholesterol = (float) 0.0;
    private float Caffeine = (float) 0.0;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public float getWater() {
        return Water;
    }

    public void setWater(float water) {
        Water = water;
    }

    /**
     * Read by UserInfo.getSuggest_kcal on every call, both to decide whether to estimate and as
     * the returned value when it is not 0.
     */
    public float getCalories() {
        return Calories;
    }

    /**
     * No range check is made: a negative value or NaN is stored as given. NaN is not equal to 0f,
     * so a NaN goal would skip the estimate in getSuggest_kcal, and its cast to int there gives 0.
     */
    public void setCalories(float calories) {
        Calories = calories;
    }

    public float getProtein() {
        return Protein;
    }

    public void setProtein(float protein) {
        Protein = protein;
    }

    public float getFats() {
        return Fats;
    }

    public void setFats(float fats) {
        Fats = fats;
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

    public float getMagnesium() {
        return Magnesium;
    }

    public void setMagnesium(float magnesium) {
        Magnesium = magnesium;
    }

    public float getPhosphorus() {
        return Phosphorus;
    }

    public void setPhosphorus(float phosphorus) {
        Phosphorus = phosphorus;
    }

    public float getPotassium() {
        return Potassium;
    }

    public void setPotassium(float potassium) {
        Potassium = potassium;
    }

    public float getSodium() {
        return Sodium;
    }

    public void setSodium(float sodium) {
        Sodium = sodium;
    }

    public float getZinc() {
        return Zinc;
    }

    public void setZinc(float zinc) {
        Zinc = zinc;
    }

    public float getVitaminC() {
        return VitaminC;
    }

    public void setVitaminC(float vitaminC) {
        VitaminC = vitaminC;
    }

    public float getVitaminB1() {
        return VitaminB1;
    }

    public void setVitaminB1(float vitaminB1) {
        VitaminB1 = vitaminB1;
    }

    public float getVitaminB2() {
        return VitaminB2;
    }

    public void setVitaminB2(float vitaminB2) {
        VitaminB2 = vitaminB2;
    }

    public float getVitaminB3() {
        return VitaminB3;
    }

    public void setVitaminB3(float vitaminB3) {
        VitaminB3 = vitaminB3;
    }

    public float getVitaminB6() {
        return VitaminB6;
    }

    public void setVitaminB6(float vitaminB6) {
        VitaminB6 = vitaminB6;
    }

    public float getVitaminB9() {
        return VitaminB9;
    }

    public void setVitaminB9(float vitaminB9) {
        VitaminB9 = vitaminB9;
    }

    public float getVitaminB12() {
        return VitaminB12;
    }

    public void setVitaminB12(float vitaminB12) {
        VitaminB12 = vitaminB12;
    }

    public float getVitaminA() {
        return VitaminA;
    }

    public void setVitaminA(float vitaminA) {
        VitaminA = vitaminA;
    }

    public float getVitaminAIU() {
        return VitaminAIU;
    }

    public void setVitaminAIU(float vitaminAIU) {
        VitaminAIU = vitaminAIU;
    }

    public float getVitaminE() {
        return VitaminE;
    }

    public void setVitaminE(float vitaminE) {
        VitaminE = vitaminE;
    }

    public float getVitaminD() {
        return VitaminD;
    }

    public void setVitaminD(float vitaminD) {
        VitaminD = vitaminD;
    }

    public float getVitaminDIU() {
        return VitaminDIU;
    }

    public void setVitaminDIU(float vitaminDIU) {
        VitaminDIU = vitaminDIU;
    }

    public float getVitaminK() {
        return VitaminK;
    }

    public void setVitaminK(float vitaminK) {
        VitaminK = vitaminK;
    }

    public float getSaturatedFat() {
        return SaturatedFat;
    }

    public void setSaturatedFat(float saturatedFat) {
        SaturatedFat = saturatedFat;
    }

    public float getMonounsaturatedFat() {
        return MonounsaturatedFat;
    }

    public void setMonounsaturatedFat(float monounsaturatedFat) {
        MonounsaturatedFat = monounsaturatedFat;
    }

    public float getPolyunsaturatedFat() {
        return PolyunsaturatedFat;
    }

    public void setPolyunsaturatedFat(float polyunsaturatedFat) {
        PolyunsaturatedFat = polyunsaturatedFat;
    }

    public float getTransFat() {
        return TransFat;
    }

    public void setTransFat(float transFat) {
        TransFat = transFat;
    }

    /**
     * No link to the fat fields; a cholesterol target is kept on its own like every other nutrient
     * here.
     */
    public float getCholesterol() {
        return Cholesterol;
    }

    public void setCholesterol(float cholesterol) {
        Cholesterol = cholesterol;
    }

    public float getCaffeine() {
        return Caffeine;
    }

    /**
     * Like every setter here, this overwrites the field with no range or NaN check, and a 0 stored
     * here looks the same as a goal that was never set.
     */
    public void setCaffeine(float caffeine) {
        Caffeine = caffeine;
    }
}
