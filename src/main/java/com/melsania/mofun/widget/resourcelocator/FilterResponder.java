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
        String cUrl = uri.toString();

        JSONArray ja = com.alibaba.fastjson.JSONArray.parseArray(DynamicTabStrategy.dataCatchObject.getString("maps"));
        if (ja != null) {
            for (int h = 0; h < ja.size(); h++) {
                JSONObject jb = ja.getJSONObject(h);
                String tab_url = jb.getString("tab_url");
                if (cUrl.equals(tab_url)){
                    String content_uri = jb.getString("content_uri");
                    cUrl = content_uri;
                }
            }
        }

        JSONArray ja2 = JSONArray.parseArray(DynamicSuggestTabStrategy.dataCatchObject.getString("suggest_maps"));
        if (ja2 != null) {
            for (int h = 0; h < ja2.size(); h++) {
                JSONObject jb = ja2.getJSONObject(h);
                String tab_url = jb.getString("tab_url");
                if (cUrl.equals(tab_url)){
                    String content_uri = jb.getString("content_uri");
                    cUrl = content_uri;
                }
            }
        }

        doRespondAfterFilter(context, Uri.parse(cUrl), payLoad,result);
    }

    protected abstract void doRespondAfterFilter(Context context, Uri uri, Object payLoad, LocateResult result);
}
