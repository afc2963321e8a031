package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng share's SnsPlatform (Umeng share is not served here): a share board entry,
 * mShowWord being the name it shows.
 */
public class SnsPlatform {

    public String mShowWord;

    public SnsPlatform(String showWord) {
        mShowWord = showWord;
    }
}
