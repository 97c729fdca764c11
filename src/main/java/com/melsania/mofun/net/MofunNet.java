/*
 * Builds and sends the app's backend calls. Each request method fills a parameter map, picks an
 * API name, version "1.0" and a login flag, and hands them to the ThaNetwork singleton along with
 * the caller's callback. Methods taking MofunAbsCallback, AbsCallback or ICallback go straight to
 * ThaNetwork. Methods taking MoFunHttpCallback pass through the private sendRequest, which can
 * instead answer from a bundled JSON asset when isMock is set. In that mode getJsonResult reads
 * the asset through the Context stored by init, and parseResult turns it into the callback's
 * declared type by reflection. All state lives in the single instance held by LazyHolder.
 */
package com.melsania.mofun.net;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melsania.mofun.entity.ActiveResEntity;
import com.melsania.mofun.entity.BaseListWraper;
import com.melsania.mofun.entity.BasePageWraper;
import com.melsania.mofun.entity.BasePagingWraper;
import com.melsania.mofun.entity.BaseResultWraper;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.entity.amount.CashInfo;
import com.melsania.mofun.entity.amount.MyCashResDTO;
import com.melsania.mofun.entity.amount.WalletFlowDTO;
import com.melsania.mofun.entity.goal.CommentResultModel;
import com.melsania.mofun.entity.goal.CommonPageModel;
import com.melsania.mofun.entity.goal.DecryptModel;
import com.melsania.mofun.entity.goal.GrassGoodsPageModel;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.entity.goal.PostRemarkInfo;
import com.melsania.mofun.entity.goal.RankInfo;
import com.melsania.mofun.entity.goal.RemarkDetailInfo;
import com.melsania.mofun.entity.goal.SpectateObjectiveModel;
import com.melsania.mofun.entity.home.BannerDTO;
import com.melsania.mofun.entity.home.QueryFansResDTO;
import com.melsania.mofun.entity.home.QueryUserResDTO;
import com.melsania.mofun.entity.home.TargetEntity;
import com.melsania.mofun.entity.im.CommonMsgInfo;
import com.melsania.mofun.entity.im.MsgPageType;
import com.melsania.mofun.entity.im.NewMsgCountRes;
import com.melsania.mofun.entity.setting.QueryCashOutAccountResDTO;
import com.melsania.mofun.entity.setting.QuerySwtichResDTO;
import com.melsania.sdk.logincenter.manager.ILoginCallback;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.core.services.network.ThaNetwork;
import com.alibaba.android.anynetwork.client.AbsCallback;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.alibaba.android.anynetwork.client.ICallback;
import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 网络请求
 */

public class MofunNet {

    /**
     * Log tag for every ThaLog call in this class, so mock parsing and login outcomes can be
     * filtered together.
     */
    private static final String TAG = "MofunNet";

    /**
     * Only the private sendRequest reads this switch. When it is true, MoFunHttpCallback requests
     * are answered from assets under "mock/" and never reach the network. The MofunAbsCallback
     * methods ignore it and always go to ThaNetwork.
     */
    private boolean isMock = false;

    /**
     * Set by init and used only by getJsonResult to open assets. If it is still null in mock mode,
     * the resulting exception is caught there and the request ends in the parse-failure path.
     */
    private Context mContext;

    /**
     * The constructor is private, so getInstance is the only way to obtain an instance and every
     * caller shares the same isMock and mContext.
     */
    private MofunNet(){}

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates INSTANCE, only on the
     * first getInstance call, and class initialisation is thread-safe without explicit locking.
     */
    private static class LazyHolder{
        private static final MofunNet INSTANCE = new MofunNet();
    }

    /**
     * Returns the one shared instance. Calling it does not call init, so the Context must be
     * supplied separately.
     */
    public static final MofunNet getInstance(){
        return LazyHolder.INSTANCE;
    }

    /**
     * Must be called before any mock-mode request that needs asset access. Calling it again
     * replaces the stored Context for all later requests.
     */
    public void init(Context context){
        mContext = context;
    }

    /**
     * 获取广告返回
     * @param callback
     */
    public void listBanners(MofunAbsCallback<BaseListWraper<BannerDTO>> callback){
        // No parameters are sent; the empty map still has to be passed because
        // ThaNetwork.sendRequest takes a parameter map in every call here.
        String apiName = "mtop.alicp.mofun.objective.FrontBannerService.listBanners";
        String version = "1.0";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // false lets this list be requested without a signed-in user. Compare cashInfo and the
        // other wallet calls, which pass true.
        boolean autoLogin = false;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 推荐列表
     * @param position
     * @param callback
     */
    public void listRecommends(int position,MofunAbsCallback callback){
        // The callback is the raw MofunAbsCallback type, so the response type is fixed by whatever
        // subclass the caller passes, not by this signature.
        String apiName = "mtop.alicp.mofun.objective.FrontRecommendService.listRecommends";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("position",position);
        boolean autoLogin = false;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 提现信息
     * @param callback
     */
    public void cashInfo(MofunAbsCallback<CashInfo> callback){
        String apiName = "mtop.alicp.mofun.objective.wallet.query.cashInfo";
        String version = "1.0";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // true marks the call as needing a logged-in user. The flag is passed through unchanged,
        // and what ThaNetwork does with it is up to ThaNetwork.
        boolean autoLogin = true;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 提现
     * @param amount
     * @param callback
     */
    public void cash(int amount, MofunAbsCallback<MyCashResDTO> callback){
        String apiName = "mtop.alicp.mofun.objective.wallet.cash";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("amount",amount);
        // A new random UUID is generated on every call and its dashes are removed, giving 32 hex
        // characters. Calling cash twice therefore sends two different outBizId values, even for
        // the same amount.
        hashMap.put("outBizId", UUID.randomUUID().toString().replace("-",""));
        boolean autoLogin = true;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 收益流水
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public void flow(int pageNum, int pageSize, MofunAbsCallback<BasePageWraper<WalletFlowDTO>> callback){
        // Paging here is pageNum/pageSize. Both ints are boxed into the map as Integer values and
        // are not range-checked, so zero or negative values are sent as given.
        String apiName = "mtop.alicp.mofun.objective.wallet.query.flow";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageNum",pageNum);
        hashMap.put("pageSize",pageSize);
        boolean autoLogin = true;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 热门日记列表 返回BasePageWraper<DiaryInfo>
     * @param pageNum
     * @param pageSize
     */
    public void homePageHotList(int pageNum, int pageSize, MofunAbsCallback<BasePageWraper<DiaryInfo>> callback){
        // Same parameters and response type as homePageList; only the API name differs.
        String apiName = "mtop.alicp.mofun.ugc.diary.homePageHotList";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageNum",pageNum);
        hashMap.put("pageSize",pageSize);
        boolean autoLogin = false;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 首页日记列表 返回BasePageWraper<DiaryInfo>
     * @param pageNum
     * @param pageSize
     */
    public void homePageList(int pageNum, int pageSize, MofunAbsCallback<BasePageWraper<DiaryInfo>> callback){
        // Also reached through homePageSearchList when the search keyword is empty, so it must
        // keep the same callback type as that method.
        String apiName = "mtop.alicp.mofun.ugc.diary.homePageList";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageNum",pageNum);
        hashMap.put("pageSize",pageSize);
        boolean autoLogin = false;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 推荐目标列表 返回BasePageWraper<TargetEntity>
     * @param pageNum
     * @param pageSize
     */
    public void mainObjectives(int pageNum, int pageSize, MofunAbsCallback<BasePageWraper<TargetEntity>> callback){
        // Also the fallback target of searchObjs for an empty keyword. Changing its parameters or
        // callback type affects both entry points.
        String apiName = "mtop.alicp.mofun.objective.objectiveService.mainObjectives";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageNum",pageNum);
        hashMap.put("pageSize",pageSize);
        boolean autoLogin = false;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 服务启动接口
     */
    public void startUp(Map<String,Object> map, AbsCallback callback){
        // Unlike most methods here, the caller builds the whole parameter map. It is forwarded
        // untouched with login not required.
        String apiName = "mtop.alicp.mofun.objective.user.startUp";
        String version = "1.0";
        boolean autoLogin = false;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, map, callback);
    }

    /**
     * 登陆接口
     */
    public void login(Map<String,Object> map, AbsCallback callback){
        // The login call itself passes autoLogin false, since the user is not signed in yet when
        // it runs. The map is supplied entirely by the caller.
        String apiName = "mtop.alicp.mofun.objective.user.login";
        String version = "1.0";
        boolean autoLogin = false;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, map, callback);
    }

    /**
     * 我参与的目标
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public void myObjectives(int pageNum, int pageSize, MofunAbsCallback callback){
        // Same page parameters as pastObjectives. Both require login because they query the
        // current user's own objectives.
        String apiName = "mtop.alicp.mofun.objective.objectiveService.myObjectives";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageNum",pageNum);
        hashMap.put("pageSize",pageSize);
        boolean autoLogin = true;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 我的过往目标
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public void pastObjectives(int pageNum, int pageSize, MofunAbsCallback callback){
        String apiName = "mtop.alicp.mofun.objective.objectiveService.pastObjectives";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageNum",pageNum);
        hashMap.put("pageSize",pageSize);
        boolean autoLogin = true;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 创建目标
     * @param type 类型
     * @param name 目标名称
     * @param summary 目标简介
     * @param picture 图片url
     * @param beginDate 启动时间
     * @param duration 持续时长
     * @param holidays 非工作日是否参与
     * @param bettingAmount 押注金额
     * @param callback 返回创建结果
     */
    public void creatObjective(int type, String name, String summary, String picture, String beginDate, int duration, int holidays, int bettingAmount, MofunAbsCallback callback){
        // All eight arguments are always put into the map, including null strings. Nothing is
        // dropped or validated here, so the caller must check name, beginDate and the amounts
        // beforehand.
        String apiName = "mtop.alicp.mofun.objective.objectiveService.create";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("type",type);
        hashMap.put("name",name);
        hashMap.put("summary",summary);
        hashMap.put("picture",picture);
        hashMap.put("beginDate",beginDate);
        hashMap.put("duration",duration);
        hashMap.put("holidays",holidays);
        hashMap.put("bettingAmount",bettingAmount);
        boolean autoLogin = true;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 校验订单结果
     * @param orderId 校验的订单id
     * @param callback
     */
    public void checkObjectiveOrder(Long orderId, MofunAbsCallback callback){
        // orderId is a boxed Long, so a null value is put into the map as-is rather than failing
        // here.
        String apiName = "mtop.alicp.mofun.objective.bizOrderService.check";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderId",orderId);
        boolean autoLogin = true;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 写日记
     * @param objectiveId
     * @param objectiveName
     * @param content
     * @param imgUrls
     * @param imgWidths
     * @param imgHeights
     * @param callback
     */
    public void writeDiary(Long objectiveId, String objectiveName, String content, String imgUrls, String imgWidths, String imgHeights, MofunAbsCallback callback){
        String apiName = "mtop.alicp.mofun.ugc.diary.add";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("objectiveId",objectiveId);
        hashMap.put("objectiveName",objectiveName);
        // TextUtils.isEmpty treats null and "" alike, so a diary with no text omits the content
        // key entirely instead of sending an empty value.
        if(!TextUtils.isEmpty(content)){
            hashMap.put("content",content);
        }
        // The three image keys travel together and only depend on imgUrls. If imgUrls is
        // non-empty, widths and heights are sent even when they are null or empty.
        if(!TextUtils.isEmpty(imgUrls)){
            hashMap.put("imgUrls",imgUrls);
            hashMap.put("imgWidths",imgWidths);
            hashMap.put("imgHeights",imgHeights);
        }
        boolean autoLogin = true;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 加入目标
     */
    public void joinGoal(Long objectiveId,MofunAbsCallback callback) {
        // Sends the join request directly, with no login check or beforeJoin step. joinCheck is
        // the separate call that runs that check and may show the login UI first.
        String apiName = "mtop.alicp.mofun.objective.userObjectiveService.join";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("objectiveId", objectiveId);
        boolean autoLogin = true;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 首页搜索
     * @param pageNum
     * @param pageSize
     */
    public void homePageSearchList(int pageNum,
                                   int pageSize,
                                   String keyword,
                                   MofunAbsCallback<BasePageWraper<DiaryInfo>> callback){
        // A null or empty keyword is not sent to the search API. The call is delegated to
        // homePageList with the same page numbers and callback, so the caller gets the plain home
        // list in the same BasePageWraper<DiaryInfo> shape.
        if (TextUtils.isEmpty(keyword)) {
            homePageList(pageNum,pageSize,callback);
        } else {
            String apiName = "mtop.alicp.mofun.ugc.diary.homePageSearchList";
            String version = "1.0";
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("pageNum",pageNum);
            hashMap.put("pageSize",pageSize);
            hashMap.put("keyword",keyword);
            boolean autoLogin = false;
            ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
        }
    }

    /**
     * 推荐目标接口搜索
     * @param pageNum
     * @param pageSize
     */
    public void searchObjs(int pageNum,
                           int pageSize,
                           String keyword,
                           MofunAbsCallback<BasePageWraper<TargetEntity>> callback){
        // As in homePageSearchList, a null or empty keyword falls back to mainObjectives with the
        // same paging and callback. For example, searchObjs(1, 20, "", cb) issues the
        // mainObjectives request for page 1, size 20.
        if (TextUtils.isEmpty(keyword)) {
            mainObjectives(pageNum,pageSize,callback);
        } else {
            String apiName = "mtop.alicp.mofun.objective.FrontRecObjectiveService.searchObjs";
            String version = "1.0";
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("pageNum",pageNum);
            hashMap.put("pageSize",pageSize);
            hashMap.put("keyword",keyword);
            boolean autoLogin = false;
            ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
        }
    }

    /**
     * 关注列表
     * @param userId
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public void queryFollows(long userId, int pageNum, int pageSize, MofunAbsCallback<BasePageWraper<QueryFansResDTO>> callback){
        // Takes an explicit userId and does not require login, so any user's follow list can be
        // paged. queryFans has the identical shape.
        String apiName = "mtop.alicp.mofun.objective.user.queryFollows";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("userId",userId);
        hashMap.put("pageNum",pageNum);
        hashMap.put("pageSize",pageSize);
        boolean autoLogin = false;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 粉丝列表
     * @param userId
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public void queryFans(long userId, int pageNum, int pageSize
            , MofunAbsCallback<BasePageWraper<QueryFansResDTO>> callback){
        String apiName = "mtop.alicp.mofun.objective.user.queryFans";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("userId",userId);
        hashMap.put("pageNum",pageNum);
        hashMap.put("pageSize",pageSize);
        boolean autoLogin = false;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 通过登录查询用户信息
     * @param callback
     */
    public void queryLoginUserInfo(MofunAbsCallback<QueryUserResDTO> callback){
        // Sends no id at all; the user is identified only through the logged-in session, which is
        // why autoLogin is true here but false in queryUserInfoById.
        String apiName = "mtop.alicp.mofun.objective.user.queryLoginUserInfo";
        String version = "1.0";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        boolean autoLogin = true;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 根据用户Id查询用户信息
     * @param callback
     */
    public void queryUserInfoById(long otherUserId, MofunAbsCallback<QueryUserResDTO> callback){
        // The target user is sent under the key "otherUserId", not "userId".
        String apiName = "mtop.alicp.mofun.objective.user.queryUserInfoById";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("otherUserId",otherUserId);
        boolean autoLogin = false;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * The caller provides the request map. param is used only for the analytics event, and its
     * userId is not added to the request.
     */
    public void updateUserInfo(Map hashMap, QueryUserResDTO param, AbsCallback<Void> callback){
        String apiName = "mtop.alicp.mofun.objective.user.updateUserInfo";
        String version = "1.0";
        boolean autoLogin = true;
        // The request is only dispatched here; the analytics event below is recorded immediately,
        // before any response, so it is logged whether or not the save succeeds.
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
        // param must be non-null: it is dereferenced after the request has already been sent, so a
        // null param throws only after the update call is issued.
        Map<String,String> map = new HashMap<>();
        map.put("id",param.userId + "");
        ThaAnalytics.onControlEvent("user_edit", "save", map);
    }

    /**
     * Fetches all switch states in one call without login. operateSwitch changes a single one by
     * its switchKey.
     */
    public void batchQuerySwitch(MofunAbsCallback<BaseListWraper<QuerySwtichResDTO>> callback){
        String apiName = "mtop.alicp.mofun.objective.user.batchQuerySwitch";
        String version = "1.0";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        boolean autoLogin = false;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * Takes the plain ICallback interface, so no response type is declared here. ifOpen is passed
     * as an int exactly as given.
     */
    public void operateSwitch(int switchKey, int ifOpen, ICallback callback){
        String apiName = "mtop.alicp.mofun.objective.user.operateSwitch";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("switchKey",switchKey);
        hashMap.put("ifOpen",ifOpen);
        boolean autoLogin = false;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * No parameters; the accounts returned belong to the logged-in user, hence autoLogin true. The
     * API name is used exactly as spelled.
     */
    public void queryCashOutAccoounts(MofunAbsCallback<BaseListWraper<QueryCashOutAccountResDTO>> callback){
        String apiName = "mtop.alicp.mofun.objective.user.queryCashOutAccoounts";
        String version = "1.0";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        boolean autoLogin = true;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * Returns a String through AbsCallback<String>. addOrUpdateAlipayAccount then takes an
     * authCode, so the two calls are used in that order by whatever flow sits between them.
     */
    public void getAlipayAuthSign(AbsCallback<String> callback){
        String apiName = "mtop.alicp.mofun.objective.user.getAlipayAuthSign";
        String version = "1.0";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        boolean autoLogin = true;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * authCode is forwarded unchanged; a Void callback means only success or failure is reported.
     */
    public void addOrUpdateAlipayAccount(String authCode, AbsCallback<Void> callback){
        String apiName = "mtop.alicp.mofun.objective.user.addOrUpdateAlipayAccount";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("authCode",authCode);
        boolean autoLogin = true;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * Removes by accountType, an int taken from the caller, with no check against the list
     * returned by queryCashOutAccoounts.
     */
    public void removeCashOutAccount(int accountType, AbsCallback<Void> callback){
        String apiName = "mtop.alicp.mofun.objective.user.removeCashOutAccount";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("accountType",accountType);
        boolean autoLogin = true;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * This overload sends the same API as the MoFunHttpCallback encrypt below but with autoLogin
     * true, and it bypasses the mock switch. Which one runs depends on the callback type the
     * caller passes.
     */
    public void encrypt(String content,MofunAbsCallback callback){
        String apiName = "mtop.alicp.mofun.ugc.encrypt.encrypt";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("content",content);
        boolean autoLogin = true;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * The parameter and map key are named "context", not "content", matching the decrypt API. Both
     * decrypt overloads send it without login.
     */
    public void decrypt(String context,MofunAbsCallback callback){
        String apiName = "mtop.alicp.mofun.ugc.encrypt.decrypt";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("context",context);
        boolean autoLogin = false;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 列表查询日记
     * @param userId
     * @param startPos
     * @param pageSize
     * @param callback
     */
    public void getListForUser(long userId, String startPos, int pageSize
            , MofunAbsCallback<BasePagingWraper<DiaryInfo>> callback){
        // Takes a string startPos instead of pageNum, and returns a BasePagingWraper rather than
        // the BasePageWraper used by the pageNum-based lists.
        String apiName = "mtop.alicp.mofun.ugc.diary.getListForUser";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("userId",userId);
        hashMap.put("startPos",startPos);
        hashMap.put("pageSize",pageSize);
        boolean autoLogin = false;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * Same API and parameters as operateFollow further down. This variant takes AbsCallback and
     * goes straight to ThaNetwork, while operateFollow takes MoFunHttpCallback and goes through
     * the mock switch.
     */
    public void operateFollowState(long otherUserId, int operateType, AbsCallback<Void> callback){
        String apiName = "mtop.alicp.mofun.objective.user.operateFollowState";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("otherUserId",otherUserId);
        hashMap.put("operateType",operateType);
        boolean autoLogin = true;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * No parameters and no login. The token comes back wrapped in BaseResultWraper<String>.
     */
    public void getAlimeToken(MofunAbsCallback<BaseResultWraper<String>> callback){
        String apiName = "mtop.alicp.mofun.objective.AlimeService.getAlimeToken";
        String version = "1.0";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        boolean autoLogin = false;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 发送请求
     * @param apiName 接口名称
     * @param version 接口版本
     * @param needLogin 是否需要登陆后使用
     * @param param 接口参数
     * @param callback 接口返回
     * @param <T> 指定返回的对象类型
     */
    private <T> void sendRequest(@NonNull String apiName, @NonNull String version, boolean needLogin, @NonNull Map param, @NonNull MoFunHttpCallback<T> callback){
        // The flag is read on every call, so changing isMock affects only requests issued
        // afterwards. In mock mode apiName doubles as the asset file name, while version,
        // needLogin and param are ignored.
        if(isMock){
            // The callback is passed in only so parseResult can read its generic type argument.
            // The JSON string is looked up from assets by apiName.
            T result = parseResult(callback, getJsonResult(apiName));
            if(callback != null){
                // A null result covers every mock failure: missing asset, unreadable JSON, or a
                // type parseResult cannot handle. All of them are reported as the same synthetic
                // failure code instead of a network error.
                if(result == null){
                    ApiResponse response = new ApiResponse();
                    response.errCode = "FAIL_USER_PARSE_ERROR";
                    response.errInfo = "数据解析失败";
                    callback.Failure(response);
                } else {
                    callback.onSuccess(result);
                }
            }
        } else {
            // Real mode passes everything through unchanged. The MoFunHttpCallback is accepted by
            // ThaNetwork.sendRequest directly.
            ThaNetwork.getInstance().sendRequest(apiName, version, needLogin, param, callback);
        }
    }

    /**
     * 获取mock的json串
     * @param apiName 对应测试接口名
     * @return json串
     */
    private String getJsonResult(@NonNull String apiName){
        // Any exception, including a missing asset or a null mContext, is caught below, so this
        // method never throws. Failures return "" instead.
        try {
            // The asset path is the "mock" folder plus the full API name. For example,
            // getDiaryById reads mock/mtop.alicp.mofun.ugc.diary.getById.
            InputStream in = mContext.getAssets().open("mock" + File.separator + apiName);
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(isr);
            String line;
            StringBuffer builder = new StringBuffer("");
            // readLine strips line endings and append adds none back, so a multi-line JSON file is
            // joined into one line. JSON parsing is unaffected because newlines are only
            // whitespace.
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 反序列化结果
     * @param callback 外部传入的回调类
     * @param result json串
     * @param <T> 指定返回的对象类型
     * @return
     */
    private <T> T parseResult(@NonNull MoFunHttpCallback<T> callback, String result){
        // Reads T from the callback's runtime class: its direct generic superclass must be
        // parameterized, with T as the first type argument. For a callback created as new
        // X<CommonPageModel<DiaryInfo>>(){}, where X is the callback class, this yields
        // CommonPageModel<DiaryInfo>. If the superclass is not parameterized, the cast throws
        // before any parsing.
        Type type = ((ParameterizedType)callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T t = null;
        // A null type only logs an error, and t stays null, so sendRequest reports the parse
        // failure.
        if(type == null){
            ThaLog.e(TAG, "type is null!");
        } else {
            // A parameterized type, such as CommonPageModel<DiaryInfo>, takes this branch.
            if (type instanceof ParameterizedType){//对象对应属性
                ParameterizedType pt = (ParameterizedType) type;
                // getRawType returns a Type. Checking the name of its runtime class tests whether
                // the raw type is an actual Class object before it is cast to Class on the
                // following lines.
                String typeClassName = pt.getRawType().getClass().getName();
                if(typeClassName.equals("java.lang.Class")){
                    // Lists are parsed as JSON arrays because fastjson's parseArray needs the
                    // element class. For List<DiaryInfo> it receives DiaryInfo.class and returns a
                    // List of DiaryInfo.
                    if(((Class)pt.getRawType()).getName().equals("java.util.List")){
                        // The cast requires the list's element type to be a plain class; a nested
                        // generic element would not be a Class.
                        t = (T) JSON.parseArray(result, (Class) pt.getActualTypeArguments()[0]);
                    } else {
                        // Non-list generics are parsed with the full ParameterizedType, so
                        // fastjson can also fill the inner type argument, e.g. the DiaryInfo items
                        // inside CommonPageModel<DiaryInfo>.
                        t = JSON.parseObject(result, type);//需要创建内部类继承该父类才拿的到T为什么类型
                    }
                } else {
                    t = JSON.parseObject(result, type);//需要创建内部类继承该父类才拿的到T为什么类型
                }
            } else if (type.getClass().getName().equals("java.lang.Class")){//对象对应属性
                Class typeClass = (Class) type;
                // A raw List gives no element type to parse into, so it is only logged and t stays
                // null.
                if(typeClass.getName().equals("java.util.List")){
                    // Nothing is parsed in this branch, so the mock request ends in the
                    // parse-failure callback.
                    ThaLog.e(TAG, "type name is java.lang.Class,typeClass name is java.util.List");
                } else {
                    t = (T) JSON.parseObject(result, typeClass);//可以直接使用改class拿到对象
                }
            } else {
                // Any other Type implementation, such as a wildcard or type variable, is neither
                // parameterized nor a Class; it is logged by name and yields null.
                String typeName = type.getTypeName();//获取到全名，包括包路径
                ThaLog.e(TAG, "unknow type, typeName:" + typeName);
            }
        }
        return t;
    }

    /**
     * 带UI的登陆
     * @param apiName
     * @param callback
     * @param <T>
     */
    private <T> void loginWithUi(@NonNull String apiName, @NonNull MoFunHttpCallback<T> callback){
        // Opens the login UI instead of sending the request. Only a successful login notifies the
        // callback; cancel, failure and logout are just logged, so in those cases the caller
        // receives neither a success nor a failure.
        ThaLogin.loginWithUi(new ILoginCallback() {
            @Override
            public void loginSuccess() {
                ThaLog.i(TAG, apiName + " loginSuccess");
                if(callback != null){
                    // This class does not resend the original request after login. Whatever
                    // follows a successful login is left to the callback's loginSuccess.
                    callback.loginSuccess();
                }
            }

            // Cancelling only produces a log line. The pending request is dropped and the callback
            // is not told.
            @Override
            public void loginCancel() {
                ThaLog.i(TAG, apiName + " loginCancel");
            }

            @Override
            public void loginFailed() {
                ThaLog.e(TAG, apiName + " loginFailed");
            }

            @Override
            public void logout() {
                ThaLog.i(TAG, apiName + " logout");
            }
        });
    }

    /**
     * 目标详情
     * @param callback
     */
    public void getObjectiveInfo(long objectiveId, MoFunHttpCallback<ObjectiveInfo> callback){
        // Goes through the private sendRequest, so it honours isMock. The response type
        // ObjectiveInfo is a plain class and is parsed by the Class branch of parseResult.
        String apiName = "mtop.alicp.mofun.objective.objectiveService.info";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("objectiveId",objectiveId);
        boolean autoLogin = false;
        sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 分页查询打卡动态
     * @param objectiveId
     * @param startPos
     * @param pageSize
     * @param callback
     */
    public void getDiaryListForObjective(long objectiveId, String startPos, int pageSize, MoFunHttpCallback<CommonPageModel<DiaryInfo>> callback){
        // Pages by a string startPos. The generic CommonPageModel<DiaryInfo> response takes the
        // parameterized branch of parseResult in mock mode.
        String apiName = "mtop.alicp.mofun.ugc.diary.getListForObjective";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("objectiveId",objectiveId);
        hashMap.put("startPos",startPos);
        hashMap.put("pageSize",pageSize);
        boolean autoLogin = false;
        sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 按类型分页查询打卡动态
     * @param objectiveId
     * @param type
     * @param callback
     */
    public void getDiaryListForObjectiveSearch(long objectiveId, int type,int pageNum,int pageSize ,MoFunHttpCallback<CommonPageModel<DiaryInfo>> callback){
        // Unlike getDiaryListForObjective, this variant pages by pageNum and adds a type filter,
        // even though it returns the same CommonPageModel<DiaryInfo>.
        String apiName = "mtop.alicp.mofun.ugc.diary.getListForObjectiveSearch";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("objectiveId",objectiveId);
        hashMap.put("type",type);
        hashMap.put("pageNum",pageNum);
        hashMap.put("pageSize",pageSize);
        boolean autoLogin = false;
        sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 种草商品列表
     * @param objectiveId
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public void getGrassGoods(long objectiveId, int pageNum, int pageSize, MoFunHttpCallback<GrassGoodsPageModel> callback){
        // Requires login even though the list is keyed by objectiveId. In mock mode the login flag
        // is ignored.
        String apiName = "mtop.alicp.mofun.objective.FrontGrassGoodsService.listGrassGoods";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("objectiveId",objectiveId);
        hashMap.put("pageNum",pageNum);
        hashMap.put("pageSize",pageSize);
        boolean autoLogin = true;
        sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 获取排名和榜单
     * @param objectId
     * @param limit
     * @param range
     * @param callback
     */
    public void getUserRankList(long objectId, int limit, int range, MoFunHttpCallback<RankInfo> callback){
        // The objective id is sent under the key "objectId", unlike the "objectiveId" key used by
        // the other objective calls. limit and range are passed through unchecked.
        String apiName = "mtop.alicp.mofun.objective.EncourageValueService.ranklist";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("objectId",objectId);
        hashMap.put("limit",limit);
        hashMap.put("range",range);
        boolean autoLogin = true;
        sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 围观 加入目标
     * @param objectiveId
     * @param callback
     */
    public void spectateObjective(long objectiveId, MoFunHttpCallback<SpectateObjectiveModel> callback){
        String apiName = "mtop.alicp.mofun.objective.userObjectiveService.spectate";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("objectiveId",objectiveId);
        // The login state is checked here rather than left to the login flag: when logged in, the
        // request is sent with needLogin set to true.
        if(ThaLogin.isLogin()){
            sendRequest(apiName, version, true, hashMap, callback);
        } else {
            // When not logged in nothing is sent. The login UI opens, and only a successful login
            // reaches the callback, through loginSuccess.
            loginWithUi(apiName, callback);
        }
    }

    /**
     * 查询日记详情
     * @param diaryId
     * @param callback
     */
    public void getDiaryById(String diaryId, MoFunHttpCallback<DiaryInfo> callback){
        // diaryId is a String here, while objective ids elsewhere are long values.
        String apiName = "mtop.alicp.mofun.ugc.diary.getById";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("diaryId",diaryId);
        boolean autoLogin = false;
        sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 添加言论
     * @param targetType
     * @param targetId
     * @param content
     * @param callback
     */
    public void addSpeak(int targetType, String targetId, String content, MoFunHttpCallback<CommentResultModel> callback){
        // Posts content against a target chosen by targetType and targetId. The same pair of keys
        // is used by like below.
        String apiName = "mtop.alicp.mofun.ugc.speak.add";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("targetType",targetType);
        hashMap.put("targetId",targetId);
        hashMap.put("content",content);
        boolean autoLogin = true;
        sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * Pages remarks of one diary from a string startPos. Read-only, so login is not required.
     */
    public void getPostRemarkPage(String diaryId, String startPos, int pageSize, MoFunHttpCallback<CommonPageModel<PostRemarkInfo>> callback){
        String apiName = "mtop.alicp.mofun.ugc.speak.getPostRemarkPage";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("diaryId",diaryId);
        hashMap.put("startPos",startPos);
        hashMap.put("pageSize",pageSize);
        boolean autoLogin = false;
        sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * needRemark is sent as a boxed Boolean next to the paging fields. Its effect on the response
     * is decided by the server.
     */
    public void getRemarkDetail(String speakId, String startPos, int pageSize, boolean needRemark, MoFunHttpCallback<RemarkDetailInfo> callback){
        String apiName = "mtop.alicp.mofun.ugc.speak.getRemarkDetail";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("speakId",speakId);
        hashMap.put("startPos",startPos);
        hashMap.put("pageSize",pageSize);
        hashMap.put("needRemark",needRemark);
        boolean autoLogin = false;
        sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 点赞
     * @param targetType 点赞对象类型
     * @param targetId 目标id
     * @param callback 返回
     */
    public void like(int targetType, String targetId, MoFunHttpCallback<Void> callback){
        // Void response: in mock mode a null result is reported as the parse failure, so a success
        // callback depends on the mock asset parsing to a non-null value.
        String apiName = "mtop.alicp.mofun.ugc.like.like";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("targetType",targetType);
        hashMap.put("targetId",targetId);
        boolean autoLogin = true;
        sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * Overload of the MofunAbsCallback encrypt above: same API, but autoLogin false and routed
     * through the mock switch, with the result typed as String.
     */
    public void encrypt(String content, MoFunHttpCallback<String> callback){
        String apiName = "mtop.alicp.mofun.ugc.encrypt.encrypt";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("content",content);
        boolean autoLogin = false;
        sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 解密
     * @param context 待解密的内容
     * @param callback
     */
    public void decrypt(String context,MoFunHttpCallback<DecryptModel> callback){
        // Overload chosen when the caller passes a MoFunHttpCallback. The response is parsed into
        // DecryptModel instead of the raw callback type of the other decrypt.
        String apiName = "mtop.alicp.mofun.ugc.encrypt.decrypt";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("context",context);
        boolean autoLogin = false;
        sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 是否可以加入目标检查
     */
    public void joinCheck(long objectiveId, MoFunHttpCallback<Void> callback){
        // Calls the beforeJoin API, which is separate from joinGoal's join API. A caller wanting
        // the check first must call this before joinGoal.
        String apiName = "mtop.alicp.mofun.objective.userObjectiveService.beforeJoin";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("objectiveId",objectiveId);
        // Same login gate as spectateObjective: a logged-in user sends with needLogin true,
        // otherwise only the login UI opens and no check is sent.
        if(ThaLogin.isLogin()){
            sendRequest(apiName, version, true, hashMap, callback);
        } else {
            loginWithUi(apiName, callback);
        }
    }

    /**
     * pageType is dereferenced immediately through getValue, so it must be non-null. Its value
     * becomes the msgType request key.
     */
    public void queryMsgRes(@NonNull MsgPageType pageType, int pageNum, int pageSize, MoFunHttpCallback<CommonPageModel<CommonMsgInfo>> callback){
        String apiName = "mtop.alicp.mofun.objective.user.batchQueryMsg";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("msgType",pageType.getValue());
        hashMap.put("pageNum",pageNum);
        hashMap.put("pageSize",pageSize);
        boolean autoLogin = true;
        sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * Same request as operateFollowState, but routed through sendRequest so it can be answered
     * from mock assets.
     */
    public void operateFollow(long otherUserId, int operateType, MoFunHttpCallback<Void> callback){
        String apiName = "mtop.alicp.mofun.objective.user.operateFollowState";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("otherUserId",otherUserId);
        hashMap.put("operateType",operateType);
        boolean autoLogin = true;
        sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * Sends an empty map. The counts are tied to the logged-in user, so login is required.
     */
    public void queryNewMsgCountRes(MoFunHttpCallback<NewMsgCountRes> callback){
        String apiName = "mtop.alicp.mofun.objective.user.queryNewMsgCount";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        boolean autoLogin = true;
        sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * Calls the cleanUpMsgCount API for one message type, using the same pageType value as
     * queryMsgRes. pageType must be non-null.
     */
    public void updateMsgReadStatus(@NonNull MsgPageType pageType, MoFunHttpCallback<Void> callback){
        String apiName = "mtop.alicp.mofun.objective.user.cleanUpMsgCount";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("msgType",pageType.getValue());
        boolean autoLogin = true;
        sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

    /**
     * 获取落地页数据
     * @param pageType 页面类型
     * @param callback
     */
    public void getPageActivty(String pageType, MofunAbsCallback<ActiveResEntity> callback){
        // Goes straight to ThaNetwork like the earlier MofunAbsCallback methods, so isMock has no
        // effect on it. pageType is a free-form String here, not the MsgPageType used by the
        // message calls.
        String apiName = "mtop.alicp.mofun.objective.user.queryActivity";
        String version = "1.0";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageType",pageType);
        boolean autoLogin = false;
        ThaNetwork.getInstance().sendRequest(apiName, version, autoLogin, hashMap, callback);
    }

}
