/*
 * Orders users by their letter field, puts "#" after every other letter, and breaks ties by
 * comparing the names' first-letter strings ignoring case.
 */
package com.cylatro.ykys.utils;

import com.cylatro.ykys.bean.SelectUser;

import java.util.Comparator;

/**
 * description:按首字母排序用户，"#" 排在最后，同字母再按名字的首字母串排序
 */
public class CompareSort implements Comparator<SelectUser> {

    @Override
    public int compare(SelectUser user1, SelectUser user2) {
        String letter1 = user1.getLetter();
        String letter2 = user2.getLetter();
        // The first user's letter must not be null, since equals is called on it.
        if (!letter1.equals(letter2)) {
            if ("#".equals(letter1)) {
                return 1;
            }
            if ("#".equals(letter2)) {
                return -1;
            }
            return letter1.compareTo(letter2);
        }
        return ChineseToEnglish.getFirstSpell(user1.getName())
                .compareToIgnoreCase(ChineseToEnglish.getFirstSpell(user2.getName()));
    }
}
