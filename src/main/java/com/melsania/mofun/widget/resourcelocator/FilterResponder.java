/*
 * Base for responders that rewrite an incoming URI through two lookup tables before handing it to
 * the subclass. doRespond first walks the maps array of DynamicTabStrategy.dataCatchObject and
 * then the suggest_maps array of DynamicSuggestTabStrategy.dataCatchObject. Wherever the URL
 * string equals an entry's tab_url, it is replaced by that entry's content_uri. The result is
 * parsed back into a Uri and passed to doRespondAfterFilter.
 */
package com.melsania.mofun.widget.resourcelocator;

import android.content.Context;
import android.net.Uri;

import com.melsania.mofun.widget.dynamictab.DynamicTabStrategy;
import com.melsania.mofun.widget.dynamictab.forSuggestTab.DynamicSuggestTabStrategy;
import com.alibaba.android.resourcelocator.LocateResult;
import com.alibaba.android.resourcelocator.responder.AbstractResponder;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public abstract class FilterResponder extends AbstractResponder{
    public FilterResponder(int priority, String keyMatchRule) {
        super(priority, keyMatchRule);
    }
    @Override
    public void doRespond(Context context, Uri uri, Object payLoad, LocateResult result){
        String url = uri.toString();

        JSONArray tabMaps = com.alibaba.fastjson.JSONArray.parseArray(DynamicTabStrategy.dataCatchObject.getString("maps"));
        // A null parse result skips this table and leaves the URL unchanged.
        if (tabMaps != null) {
            for (int h = 0; h < tabMaps.size(); h++) {
                JSONObject mapping = tabMaps.getJSONObject(h);
                String tab_url = mapping.getString("tab_url");
                // The comparison uses the URL as already rewritten, so entries chain: with maps
                // mapping a to b and suggest_maps mapping b to c, the URI a reaches the subclass
                // as c.
                if (url.equals(tab_url)){
                    url = mapping.getString("content_uri");
                }
            }
        }

        JSONArray suggestTabMaps = JSONArray.parseArray(DynamicSuggestTabStrategy.dataCatchObject.getString("suggest_maps"));
        if (suggestTabMaps != null) {
            for (int h = 0; h < suggestTabMaps.size(); h++) {
                JSONObject mapping = suggestTabMaps.getJSONObject(h);
                String tab_url = mapping.getString("tab_url");
                if (url.equals(tab_url)){
                    url = mapping.getString("content_uri");
                }
            }
        }

        doRespondAfterFilter(context, Uri.parse(url), payLoad,result);
    }

    protected abstract void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result);
}
