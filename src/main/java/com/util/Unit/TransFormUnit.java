/*
 * Converts a whole-kilogram weight to pounds using the factor 2.2046, rounded half-up, and splits
 * that pound total into stones and leftover pounds, returning the results as strings.
 */
package com.util.Unit;

import java.math.BigDecimal;

public class TransFormUnit {


    public TransFormUnit(){}

    /**
     * 千克转磅
     */
    public static String kgTolb(int kg){
        return String.valueOf(new BigDecimal(kg*2.2046).setScale(0,BigDecimal.ROUND_HALF_UP));
    }

    /**
     * 千克转 英石+磅
     */
    public static String[] kgTostlb(int kg){
        int result = Integer.valueOf(String.valueOf(new BigDecimal(kg*2.2046).setScale(0,BigDecimal.ROUND_HALF_UP)));
        // There are fourteen pounds to a stone: 10 kg gives 22 lb, which becomes 1 stone with 8 lb
        // left over.
        int st = result /14;
        int lb = result - st*14 ;
        // The leftover pounds are formatted as a float, so they come out as "8.0" rather than "8".
        return new String[]{String.valueOf(st),String.valueOf((float)lb)};
    }
}
