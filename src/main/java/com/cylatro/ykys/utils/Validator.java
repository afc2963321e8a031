/*
 * Checks Chinese personal names against a character-range pattern and resident ID numbers in both
 * the 18-digit and the older 15-digit form; both forms share the region-prefix check and the
 * birth-date check in isDate.
 */
package com.cylatro.ykys.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * description:输入校验（身份证号、中文姓名）
 */
public class Validator {
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 中文姓名：全为汉字，少数民族姓名可用"·"分隔
     */
    public static boolean isChinese(String chinese) {
        // Null or empty input fails, and a name cannot start or end with ·, nor hold two of them
        // in a row.
        return chinese != null && chinese.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*");
    }

    /**
     * 身份证号：18 位（地区码、出生日期、校验码均须正确）或 15 位旧号（地区码、出生日期）
     */
    public static boolean isIDCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Upper-casing lets a lower-case x pass as the check character.
        String id = idCard.toUpperCase(Locale.ROOT);
        if (id.matches("\\d{15}")) {
            // The 15-digit form keeps the birth date as yyMMdd at positions 6 to 11, so 19 is
            // prefixed to make a full date; this form has no check digit.
            return PROVINCES.contains("," + id.substring(0, 2) + ",") && isDate("19" + id.substring(6, 12));
        }
        // Each later substring is taken only after the pattern has fixed the length at 18.
        if (!id.matches("\\d{17}[\\dX]")
                || !PROVINCES.contains("," + id.substring(0, 2) + ",")
                || !isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits modulo 11 picks the expected last character; a
        // remainder of 2, for instance, requires X.
        return id.charAt(17) == CHECK_CODES[sum % 11];
    }

    /**
     * yyyyMMdd 是否为 1900 年以后、不晚于今天的真实日期
     */
    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        // Non-lenient parsing rejects impossible days such as a 31st of February instead of
        // rolling them into the next month.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // The year must be 1900 or later, and the date must not be after now.
            return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
