/*
 * Turns each non-ASCII character into the lowercase first letter of its pinyin by finding which
 * CODES range its GB2312 code falls in, via getCnAscii and firstLetter; characters outside those
 * ranges pass through unchanged.
 */
package com.cylatro.ykys.utils;

import java.nio.charset.Charset;

/**
 * description:汉字转首字母。GB2312 一级汉字按拼音排序，按编码区间即可得到首字母；
 * 二级汉字和其他字符原样保留。
 */
public class ChineseToEnglish {
    // 一级汉字各首字母的起始编码，最后一项为一级汉字的结束（不含）
    private static final int[] CODES = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062,
            49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290};
    /**
     * LETTERS[i] belongs to the range from CODES[i] up to CODES[i + 1], so the 23 letters pair
     * with the 24 bounds.
     */
    private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();

    /**
     * 字符的 GB2312 编码（高字节*256+低字节）；ASCII 字符返回其本身的值，无法编码返回 0
     */
    public static int getCnAscii(char cn) {
        if (cn < 0x80) {
            return cn;
        }
        try {
            Charset gb2312 = Charset.forName("GB2312");
            if (gb2312.newEncoder().canEncode(cn)) {
                byte[] bytes = String.valueOf(cn).getBytes(gb2312);
                // Two bytes give high * 256 + low; a failed encode or an exception ends at 0,
                // which lies below CODES[0] and so leaves the character as it is.
                return bytes.length == 2 ? (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff) : bytes[0] & 0xff;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 每个汉字换成小写首字母，其他字符不变。例如 "张三abc" 得到 "zsabc"；
     * 空名字得到 "#"，调用方总能取到第一个字符
     */
    public static String getFirstSpell(String chinese) {
        if (chinese == null || chinese.isEmpty()) {
            return "#";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            sb.append(c < 0x80 ? c : firstLetter(c));
        }
        return sb.toString();
    }

    private static char firstLetter(char c) {
        int code = getCnAscii(c);
        if (code < CODES[0] || code >= CODES[CODES.length - 1]) {
            return c;
        }
        // Scans from the top so the first start not above code wins, e.g. code 45300 fails every
        // start from i = 2 up, passes 45253 at i = 1 and yields 'b'.
        for (int i = LETTERS.length - 1; i >= 0; i--) {
            if (code >= CODES[i]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
