/*
 * Holds a user's profile: login name, salted password hash, body measures, sex, activity level,
 * birth date and a Goals object. From these it derives an age and a daily calorie figure. The
 * constructor creates fresh CountHeight, CountWeight and Goals objects, so getSuggest_kcal can
 * read them unless a setter later puts null. hashPassword builds the stored "salt:hash" text, and
 * checkPassword splits that text at its first colon and rehashes the typed text with the same
 * salt.
 */
package com.drarebex.modernchef.entity;

import com.util.Calendar.DateDistance;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UserInfo {
    private int Id;
    private String HeadIcon;
    private String UserName;
    private String Password;
    private int Lock;
    private CountHeight CountHeight;
    private CountWeight CountWeight;
    private int Sex;
    private int Sportmode;//運動模式
    private Date Birthdate;
    private int UnitType;
    private Goals goals;

    public int getSportmode() {
        return Sportmode;
    }

    public void setSportmode(int sportmode) {
        Sportmode = sportmode;
    }

    public UserInfo() {
        CountHeight = new CountHeight();
        CountWeight = new CountWeight();
        goals = new Goals();
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getHeadIcon() {
        return HeadIcon;
    }

    public void setHeadIcon(String headIcon) {
        HeadIcon = headIcon;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    /**
     * Stores the text as given. checkPassword only succeeds when this field holds the salt:hash
     * form made by hashPassword(String).
     */
    public void setPassword(String password) {
        Password = password;
    }

    /**
     * What is stored for a typed password: a random salt and the PBKDF2 hash of the text with it,
     * both in hex as "salt:hash", so the stored value does not give the password away.
     */
    public static String hashPassword(String password) {
        // The 16 random bytes become a 32-character hex salt, so the stored value is 32 + 1 + 64 =
        // 97 characters long.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return hashPassword(password, toHex(salt));
    }

    /** True when the typed text hashes, with the stored salt, to the stored password. */
    public boolean checkPassword(String typed) {
        // A null password, one with no colon, or one whose colon comes first gives -1 or 0 here,
        // and the check returns false instead of throwing.
        int colon = Password == null ? -1 : Password.indexOf(':');
        // The typed text is rehashed into a full salt:hash string and compared with
        // MessageDigest.isEqual, which compares in constant time. A null typed value would throw
        // NullPointerException inside hashPassword.
        return colon > 0 && MessageDigest.isEqual(Password.getBytes(StandardCharsets.UTF_8),
                hashPassword(typed, Password.substring(0, colon)).getBytes(StandardCharsets.UTF_8));
    }

    private static String hashPassword(String password, String salt) {
        try {
            // The salt fed to PBKDF2 is the UTF-8 bytes of the hex text, not the raw random bytes,
            // so checkPassword can reuse the stored prefix as is. The key uses 10000 iterations
            // and has a 256-bit length.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256);
            return salt + ":" + toHex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded());
        } catch (GeneralSecurityException e) {
            // A missing algorithm surfaces as an unchecked IllegalStateException, so callers need
            // no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // OR with 0x100 forces three hex digits, and dropping the first digit keeps exactly
            // two with any leading zero: byte 0x0A gives 10a, then 0a.
            sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1));
        }
        return sb.toString();
    }

    public int getLock() {
        return Lock;
    }

    public void setLock(int lock) {
        Lock = lock;
    }

    public com.drarebex.modernchef.entity.CountHeight getCountHeight() {
        return CountHeight;
    }

    public void setCountHeight(com.drarebex.modernchef.entity.CountHeight countHeight) {
        CountHeight = countHeight;
    }

    public com.drarebex.modernchef.entity.CountWeight getCountWeight() {
        return CountWeight;
    }

    public void setCountWeight(com.drarebex.modernchef.entity.CountWeight countWeight) {
        CountWeight = countWeight;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public java.util.Date getBirthdate() {
        return Birthdate;
    }

    public void setBirthdate(java.util.Date birthdate) {
        Birthdate = birthdate;
    }

    public void setBirthdate(String birthdate) throws ParseException {
        // The text must include the time: a date-only value such as 2000-01-31 throws
        // ParseException. Parsing uses the default time zone and a lenient parser.
        Birthdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(birthdate);
    }

    public int getUnitType() {
        return UnitType;
    }

    public void setUnitType(int unitType) {
        UnitType = unitType;
    }

    /**
     * 建议的能量需求
     */
    public int getSuggest_kcal() {
        // Only an exactly 0 calorie goal triggers the estimate; any other goal is returned
        // truncated to int.
        if (getGoals().getCalories() == 0f) {
            //Sex 为 0：BMR =655+（9.6*体重KG）+（1.85*身高CM）-（4.7*年龄）
            //其他：BMR =66+（13.7*体重kg）+（5*身高cm）-（6.8*年龄）
            if (Sex == 0) {
                // Example: weight 60, height 160, age 30 and Sportmode 2 give 655 + 576 + 296 -
                // 141 = 1386, and 1386 × 1.375 = 1905.75, cut to 1905.
                switch (Sportmode) {
                    case 1://主要是坐姿活动，每星期運動少於一次
                        return (int) ((655 + 9.6 * CountWeight.getWeightKg() + 1.85 * CountHeight.getHeightCm() - 4.7 * getAge()) * 1.2);
                    case 2://屬於輕度活動，每星期運動1到3次
                        return (int) ((655 + 9.6 * CountWeight.getWeightKg() + 1.85 * CountHeight.getHeightCm() - 4.7 * getAge()) * 1.375);
                    case 3://屬於中度活動，每星期運動3到5次
                        return (int) ((655 + 9.6 * CountWeight.getWeightKg() + 1.85 * CountHeight.getHeightCm() - 4.7 * getAge()) * 1.55);
                    case 4://屬於高度活動，每星期運動6到7次
                        return (int) ((655 + 9.6 * CountWeight.getWeightKg() + 1.85 * CountHeight.getHeightCm() - 4.7 * getAge()) * 1.725);
                    case 5://屬於高度活動，每星期運動6到7次+2次以上的重體力勞動或1-2次比賽
                        return (int) ((655 + 9.6 * CountWeight.getWeightKg() + 1.85 * CountHeight.getHeightCm() - 4.7 * getAge()) * 1.9);
                }
            } else {
                // Every Sex value other than 0 lands here. Example: weight 70, height 175, age 30
                // and Sportmode 1 give 66 + 959 + 875 - 204 = 1696, and 1696 × 1.2 = 2035.2, cut
                // to 2035.
                switch (Sportmode) {
                    case 1://主要是坐姿活動，每星期運動少於一次
                        return (int) ((66 + 13.7 * CountWeight.getWeightKg() + 5 * CountHeight.getHeightCm() - 6.8 * getAge()) * 1.2);
                    case 2://屬於輕度活動，每星期運動1到3次
                        return (int) ((66 + 13.7 * CountWeight.getWeightKg() + 5 * CountHeight.getHeightCm() - 6.8 * getAge()) * 1.375);
                    case 3://屬於中度活動，每星期運動3到5次
                        return (int) ((66 + 13.7 * CountWeight.getWeightKg() + 5 * CountHeight.getHeightCm() - 6.8 * getAge()) * 1.55);
                    case 4://屬於高度活動，每星期運動6到7次
                        return (int) ((66 + 13.7 * CountWeight.getWeightKg() + 5 * CountHeight.getHeightCm() - 6.8 * getAge()) * 1.725);
                    case 5://屬於高度活動，每星期運動6到7次+2次以上的重體力勞動或1-2次比賽
                        return (int) ((66 + 13.7 * CountWeight.getWeightKg() + 5 * CountHeight.getHeightCm() - 6.8 * getAge()) * 1.9);
                }
            }
        } else {
            return (int) getGoals().getCalories();
        }
        // Reached only when Sportmode is outside 1 to 5, so an unset activity level yields 0 kcal.
        return 0;
    }

    public int getAge() {
        // Takes element 0 of the array DateDistance.getDistanceDate returns for the current time
        // and Birthdate, cast to int. getSuggest_kcal uses it as the age term in both formulas.
        return (int) DateDistance.getDistanceDate(Calendar.getInstance().getTime(), Birthdate)[0];
    }

    public Goals getGoals() {
        return goals;
    }

    /**
     * Setting null here makes getSuggest_kcal throw, because it calls getGoals().getCalories()
     * before anything else.
     */
    public void setGoals(Goals goals) {
        this.goals = goals;
    }
}
