/*
 * Holds one user's totals for a sign-in date: calories and six nutrient sums that start at 0, plus
 * a count and hour and month fields. All are set and read through plain accessors, and no totals
 * are computed here.
 */
package com.drarebex.modernchef.entity;

import java.util.Date;

public class UserRecordSum {

    /**
     * Reads countNum, which defaults to 0 until setCountNum is called.
     */
    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

    private int user_id;//用户id
    private Date sign_date;//签到日期
    /**
     * The sums are floats, so adding up many small values elsewhere can lose precision. Nothing
     * here adds to or resets them; the caller sets each total directly.
     */
    private float kcalSum = 0;//kcal总数
    private float sodiumSum = 0;//钠总数
    private float fatSum = 0;//脂肪总数
    private float proteinSum = 0;//蛋白质总数
    private float carbohydrateSum = 0;//碳水化合物总数
    private float cholesterolSum = 0;//胆固醇总数
    private float fibreSum = 0;//纤维总数
    /**
     * countNum, signhour and signmonth have no range checks and default to 0, so an unset field
     * cannot be told apart from one set to 0.
     */
    private int countNum;
    private int signhour;
    private int signmonth;

    public int getSignhour() {
        return signhour;
    }

    public void setSignhour(int signhour) {
        this.signhour = signhour;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public Date getSign_date() {
        return sign_date;
    }

    /**
     * Stores the given Date object itself, so later changes to that object show in this summary.
     */
    public void setSign_date(Date sign_date) {
        this.sign_date = sign_date;
    }

    public float getKcalSum() {
        return kcalSum;
    }

    public void setKcalSum(float kcalSum) {
        this.kcalSum = kcalSum;
    }

    public float getSodiumSum() {
        return sodiumSum;
    }

    public void setSodiumSum(float sodiumSum) {
        this.sodiumSum = sodiumSum;
    }

    public float getFatSum() {
        return fatSum;
    }

    public void setFatSum(float fatSum) {
        this.fatSum = fatSum;
    }

    public float getProteinSum() {
        return proteinSum;
    }

    public void setProteinSum(float proteinSum) {
        this.proteinSum = proteinSum;
    }

    public float getCarbohydrateSum() {
        return carbohydrateSum;
    }

    public void setCarbohydrateSum(float carbohydrateSum) {
        this.carbohydrateSum = carbohydrateSum;
    }

    public float getCholesterolSum() {
        return cholesterolSum;
    }

    public void setCholesterolSum(float cholesterolSum) {
        this.cholesterolSum = cholesterolSum;
    }

    public float getFibreSum() {
        return fibreSum;
    }

    public void setFibreSum(float fibreSum) {
        this.fibreSum = fibreSum;
    }

    public int getSignmonth() {
        return signmonth;
    }

    /**
     * Any int is accepted; whether months count from 0 or 1 is left to the caller.
     */
    public void setSignmonth(int signmonth) {
        this.signmonth = signmonth;
    }
}
