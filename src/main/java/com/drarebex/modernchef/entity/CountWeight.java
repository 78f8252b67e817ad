package com.drarebex.modernchef.entity;

/**
 * One body weight kept in both unit systems, whole kilograms and whole pounds. A setter given
 * convert true fills the other system too.
 */
public class CountWeight {
    private static final double LB_PER_KG = 2.2046;
    private int weightKg;
    private int weightLb;

    public int getWeightKg() {
        return weightKg;
    }

    public int getWeightLb() {
        return weightLb;
    }

    public void setWeightKg(int kg, boolean convert) {
        weightKg = kg;
        // 70 kg is 154.3 lb, stored as 154.
        if (convert) weightLb = (int) Math.round(kg * LB_PER_KG);
    }

    public void setWeightLb(int lb, boolean convert) {
        weightLb = lb;
        // 154 lb is 69.85 kg, stored as 70. Whole units can drift by one over a round trip: 1 lb
        // gives 0 kg.
        if (convert) weightKg = (int) Math.round(lb / LB_PER_KG);
    }
}
