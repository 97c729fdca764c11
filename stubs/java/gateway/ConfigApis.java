// Part of the replacement for the app's server, which can't be had: the gateway replacement's operator content API
// group (the config store is operator.json's "configs", the banners its "banners").
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class ConfigApis {
    private ConfigApis() {}

    static void register(Gateway g) {
        g.api("mtop.melsania.alicp.configManagement.getConfig", "1.0", ConfigApis::getConfig);
        g.api("mtop.alicp.mofun.objective.FrontBannerService.listBanners", "1.0", c -> Map.of("result", c.operator().getJSONArray("banners")));
    }

    /** data {product, config, dimension} or JSON-RPC {method, params: [{product, config, dimension}]}; the dimension is not used. */
    static Object getConfig(Call c) {
        JSONObject q = c.data;
        JSONArray params = q.getJSONArray("params");
        if (params != null && !params.isEmpty()) q = params.getJSONObject(0);
        JSONObject product = c.operator().getJSONObject("configs").getJSONObject(q.getString("product"));
        JSONArray config = product == null ? null : product.getJSONArray(q.getString("config"));
        return config == null ? new JSONArray() : config;
    }
}
