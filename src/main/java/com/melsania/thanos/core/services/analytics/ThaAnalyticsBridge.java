/*
 * Exposes analytics to a bridge caller, answering each call through an IBridgeResult with a JSON
 * string. The basic event methods forward to ThaAnalytics and always reply with SUCCESS, since
 * those calls return nothing to check. execute relays the manager's callback as SUCCESS or FAILED.
 * The UT methods call the UT tracker directly and reply nothing. The string-dispatching commitut
 * routes to them, and the deprecated entry points funnel into commitut or custom.
 */
package com.melsania.thanos.core.services.analytics;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.melsania.sdk.analyticscenter.manager.IExecuteCallback;
import com.melsania.thanos.core.framework.bridge.IBridgeResult;
import com.melsania.thanos.core.framework.bridge.ThaBaseBridge;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扩展功能：
 * 日志统计
 *
 */
public class ThaAnalyticsBridge extends ThaBaseBridge {

	/**
	 * Result codes written into the "code" field of every reply; FAILED is used only by execute's
	 * failure callback.
	 */
	public static final int SUCCESS = 1001;
	public static final int FAILED = 1002;

	/**
	 * 基础日志
	 */
	public void onControlEvent(String eventId, String label, Map<String, String> kvs, IBridgeResult result) {
		ThaAnalytics.onControlEvent(eventId, label, kvs);
		// The reply is sent right after forwarding, so SUCCESS means "handed off", not "recorded".
		invoke(SUCCESS,result);
	}

	public void onCustomEvent(String eventId, String label, Map<String, String> kvs, IBridgeResult result) {
		ThaAnalytics.onCustomEvent(eventId,label,kvs);
		invoke(SUCCESS,result);
	}

	public void onEventValue(String eventId, String label, Map<String, String> kvs, int value, IBridgeResult result) {
		ThaAnalytics.onEventValue(eventId, label, kvs, value);
		invoke(SUCCESS,result);
	}

	public void onCustomeExposurePage(String pageName, Map<String, String> map, IBridgeResult result) {
		ThaAnalytics.onCustomeExposurePage(pageName, map);
		invoke(SUCCESS,result);
	}

	public void reportError(String message, IBridgeResult result) {
		ThaAnalytics.reportError(message);
		invoke(SUCCESS,result);
	}

	@Override
	public void execute(String action, Map<String, Object> params, IBridgeResult result) {
		ThaAnalytics.execute(action, params, new IExecuteCallback() {
			@Override
			public void successful(Object data) {
				// The result is reported asynchronously, whenever the manager invokes the
				// callback.
				invoke(SUCCESS, data, result);
			}

			@Override
			public void failed(Object data) {
				invoke(FAILED, data, result);
			}
		});
	}

	/**
	 * 返回调用结果
	 */
	private void invoke(int code, IBridgeResult result) {
		JSONObject resultObject = new JSONObject();
		try {
			// "ret" is always the string "true", even for FAILED; callers must read "code".
			// Example: {"ret":"true","code":1001}.
			resultObject.put("ret", "true");
			resultObject.put("code", code);
			// If building the JSON fails, the error is only printed and result is never called.
			result.success(resultObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回调用结果
	 */
	private void invoke(int code, Object data, IBridgeResult result) {
		JSONObject resultObject = new JSONObject();
		try {
			resultObject.put("ret", "true");
			resultObject.put("code", code);
			// Only String data becomes "msg"; any other payload type is dropped from the reply.
			if (data instanceof String) {
				resultObject.put("msg", data);
			}
			result.success(resultObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * UT数据统计
	 *
	 * @deprecated
	 */

	@Deprecated
	public void commit(String funcName, String controlName, String controlValue, Map<String, String> controlArgs, Context context) {
		// The arguments shift: controlName becomes the page name and controlValue becomes the
		// control name. eventId is -1, so an "expose" gets the 2201 fallback, and "other" passes
		// "" as its event name.
		commitut(funcName, -1, controlName, controlValue, "", "", "", controlArgs, context);
	}

	/**
	 * UT数据统计
	 * @param eventId 仅 expose 事件使用，其他事件传 -1
	 */
	public void commitut(String funcName, int eventId, String pageName, String controlName, String arg1, String arg2, String arg3, Map<String, String> controlArgs, Context context) {
		// Unknown or null funcName values fall through every branch and do nothing.
		if ("click".equals(funcName)) {
			click(pageName, controlName, controlArgs);
		} else if ("expose".equals(funcName)) {
			expose(pageName,eventId, arg1, arg2, arg3,controlArgs);
		} else if ("enter".equals(funcName)) {
			enter(pageName, controlName, controlArgs,context);
		} else if ("other".equals(funcName)) {
			custom(pageName, arg1, controlArgs);
		} else if ("updateNextProp".equals(funcName)) {
			updateNextProp(controlArgs);
		} else if ("clickWithPageName".equals(funcName)) {
			// The literal "click" fills the duration parameter, which only takes part in the null
			// check.
			clickWithPageName(pageName,"click",controlName,controlArgs);
		}
	}

	/**
	 * 动作点击
	 *
	 * @deprecated
	 */
	@Deprecated
	public void clickWithPageName(String pageName, String duration, String clickName, Map<String, String> controlArgs) {
		// Any null argument, including an empty map being null, aborts silently.
		if (null == pageName || null == duration || null == clickName || null == controlArgs) {
			return;
		}
		try {
			StringBuffer sb = new StringBuffer();
			Iterator<Map.Entry<String, String>> iterator = controlArgs.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				// Pairs are joined as key=value with a trailing comma; for example {a=1,b=2}
				// yields "a=1,b=2," in the map's iteration order.
				sb.append(entry.getKey()).append("=").append(entry.getValue()).append(",");
			}
			TBS.Adv.ctrlClickedOnPage(pageName, CT.Button, clickName, sb.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 可以支持指定EventId的事件

	 UT自定义
	 事件名称以及多个参数
	 */
	public void customAdvance(String eventName, int eventid, String arg1, String arg2, String arg3, Map<String,String> properties) {
		UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(eventName, eventid, arg1, arg2, arg3, properties);
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * 动作点击
	 */
	public void click(String eventPageName, String eventName, Map<String, String> properties) {
		// A null or empty event name sends nothing.
		if (TextUtils.isEmpty(eventName)) {
			return;
		}
		UTHitBuilders.UTControlHitBuilder controlHitBuilder = null;
		// The page-scoped builder is used only when a page name is given.
		if (!TextUtils.isEmpty(eventPageName)) {
			controlHitBuilder = new UTHitBuilders.UTControlHitBuilder(eventPageName, eventName);
		} else {
			controlHitBuilder = new UTHitBuilders.UTControlHitBuilder(eventName);
		}
		controlHitBuilder.setProperties(properties);
		UTAnalytics.getInstance().getDefaultTracker().send(controlHitBuilder.build());
	}

	/**
	 * 进入页面事件
	 */
	public void enter(String pageName, String pageUrl, Map<String, String> properties, Context context) {
		// The page name is set before the properties; the URL is applied only when it is
		// non-empty, since Uri.parse would otherwise parse an empty value.
		UTAnalytics.getInstance().getDefaultTracker().updatePageName(context, pageName);
		UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(context, properties);
		if (!TextUtils.isEmpty(pageUrl)) {
			UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(context, Uri.parse(pageUrl));
		}
	}

	/**
	 * 曝光事件，eventId 为负时使用 2201
	 */
	public void expose(String eventName, int eventId, String arg1, String arg2, String arg3, Map<String, String> properties) {
		// A negative eventId falls back to 2201, while zero and positive IDs pass through. For
		// example, -1 from commitut becomes 2201.
		UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(eventName, eventId >= 0 ? eventId : 2201, arg1, arg2, arg3, properties);
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * 自定义事件
	 */
	public void custom(String pageName, String eventName, Map<String, String> properties) {
		UTHitBuilders.UTCustomHitBuilder customHitBuilder = new UTHitBuilders.UTCustomHitBuilder(eventName);
		// A null pageName is passed through as is, unlike click, which checks for emptiness.
		customHitBuilder.setEventPage(pageName);
		customHitBuilder.setProperties(properties);
		UTAnalytics.getInstance().getDefaultTracker().send(customHitBuilder.build());
	}

	/**
	 * 需要传递到下一页面的参数
	 */
	public void updateNextProp(Map<String, String> propMap) {
		// These properties are attached to the next page the tracker records.
		UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(propMap);
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public void commitEvent(String eventPage, int type, String name, String arg1, String arg2, Map<String, String> argsMap) {
		// type, arg1 and arg2 are ignored; only the page, name and map reach custom.
		custom(eventPage,name,argsMap);
	}

}
