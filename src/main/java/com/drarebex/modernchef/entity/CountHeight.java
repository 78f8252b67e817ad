package com.drarebex.modernchef.entity;

/**
 * One body height kept in both unit systems: whole centimetres, and feet plus inches in tenths
 * (5 ft 3.5 in is heightFt 5, heightIn 35). A setter given convert 1 fills the other system too.
 */
public class CountHeight {
    private int heightCm;
    private int heightFt;
    private int heightIn;

    /** The height in centimetres; 0 while none is set. */
    public int getHeight() {
        return heightCm;
    }

    public int getHeightCm() {
        return heightCm;
    }

    public int getHeightFt() {
        return heightFt;
    }

    public int getHeightIn() {
        return heightIn;
    }

    public void setHeightCm(int cm, int convert) {
        heightCm = cm;
        if (convert == 1) {
            // 160 cm is 629.9 tenths of an inch, rounded to 630: 5 ft at 120 tenths each, plus 30
            // tenths, so 5 ft 3.0 in.
            int tenths = (int) Math.round(cm / 2.54 * 10);
            heightFt = tenths / 120;
            heightIn = tenths % 120;
        }
    }

    public void setHeightFtIn(int ft, int inTenths, int convert) {
        heightFt = ft;
        heightIn = inTenths;
        if (convert == 1) {
            // 5 ft and 35 tenths is 63.5 in, or 161.29 cm, stored as 161.
            heightCm = (int) Math.round((ft * 12 + inTenths / 10.0) * 2.54);
        }
    }
}
