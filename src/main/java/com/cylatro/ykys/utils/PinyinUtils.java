/*
 * Passes the input straight to ChineseToEnglish.getFirstSpell and returns its result unchanged.
 */
package com.cylatro.ykys.utils;

/**
 * description:名字的拼音首字母串，用于按首字母分组
 */
public class PinyinUtils {

    /**
     * 汉字取拼音首字母（小写），其他字符不变
     */
    public static String getPingYin(String inputString) {
        return ChineseToEnglish.getFirstSpell(inputString);
    }
}
