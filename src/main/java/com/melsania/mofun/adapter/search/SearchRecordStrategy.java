/*
 * Keeps a most-recent-first list of search strings, capped at maxNum and saved through SPHelper
 * under SEARCH_RECORD_STRATEGY_KEY. Each put reorders, trims and saves the whole list, and clear
 * empties both memory and storage.
 */
package com.melsania.mofun.adapter.search;

import com.melsania.thanos.utils.SPHelper;

import java.util.ArrayList;

/**
 * 搜索记录缓存策略
 */
public class SearchRecordStrategy {

    private int maxNum = 10;
    public static final String SEARCH_RECORD_STRATEGY_KEY = "SEARCH_RECORD_STRATEGY";
    private ArrayList<String> list;    //缓存集合

    public SearchRecordStrategy(int maxNum) {
        this.maxNum = maxNum;
        // The field is still null here, so when nothing is stored getList returns null and the
        // next check creates an empty list.
        this.list = getList();
        if (list == null){
            list = new ArrayList<>();
        }
    }

    /**
     * 根据缓存上限加入记录
     * @param str
     */
    public void put(String str) {
        // A repeat moves to the front instead of being duplicated: with maxNum 3 and [a, b, c],
        // put("b") gives [b, a, c], and put("d") gives [d, b, a, c], which the trim cuts to [d, b,
        // a].
        if (list.indexOf(str) != -1){
            list.remove(str);
        }

        list.add(0,str);

        if (list.size() > maxNum){
            list.remove(maxNum);
        }

        updateSP(list);

    }

    /**
     * 获取集合
     * @return
     */
    public ArrayList<String> getList() {
        ArrayList<String> arrayList = SPHelper.getArrayList(SEARCH_RECORD_STRATEGY_KEY);
        if (arrayList == null){
            arrayList = list;
        }
        return arrayList;
    }

    /**
     * 清空集合
     */
    public void clear(){
        if(list != null && list.size() > 0){
            list.clear();
        }
        SPHelper.clear(SEARCH_RECORD_STRATEGY_KEY);
    }

    /**
     * 更新sp
     * @param list
     */
    private void updateSP(ArrayList<String> list) {
        // Clearing first replaces the stored list instead of merging into it.
        SPHelper.clear(SEARCH_RECORD_STRATEGY_KEY);
        SPHelper.putArrayList(SEARCH_RECORD_STRATEGY_KEY,list);
    }
}

// end of file
