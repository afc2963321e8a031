package com.kk.taurus.playerbase.receiver;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for playerbase's GroupValue (playerbase is not served here): values the screen puts
 * into a receiver group (e.g. "isLandscape") for its receivers to read.
 */
public class GroupValue {

    private final Map<String, Object> mValues = new HashMap<>();

    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = mValues.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
