/*
 * Reads a whole asset file as UTF-8 text into one string; MapUtil uses it to load city.json.
 */
package com.cylatro.ykys.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * description:读取 assets 下的 json 文件（如省市区数据 city.json）
 */
public class GetJsonDataUtil {

    /**
     * 读取失败时返回已读到的内容（可能为空串）
     */
    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the asset stream even when a read fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so lines are joined with nothing between them.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
