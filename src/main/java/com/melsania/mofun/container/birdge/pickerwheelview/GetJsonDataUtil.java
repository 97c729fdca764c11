/*
 * Reads a text file from the app's assets into one string.
 */
package com.melsania.mofun.container.birdge.pickerwheelview;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {

    /**
     * Lines are joined without their line breaks, which suits JSON. A missing file or read error
     * is logged, and whatever was read up to that point is returned, possibly an empty string.
     */
    public String getJson(Context c, String filename){
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager mAssets = c.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(mAssets.open(filename)))) {
                String line;
                while ((line = bf.readLine()) != null){
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
