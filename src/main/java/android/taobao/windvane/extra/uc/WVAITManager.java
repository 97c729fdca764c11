/*
 * Measures how long a page takes from the start of loading until its visible content first
 * changes, and reports that duration to the performance monitor. processDidStart, processDidFinish
 * and uploadInfo step a four-state cycle, and calls made out of that order are ignored by the
 * state checks. The script from jsCodeForAIT watches the DOM and calls sendTime through
 * window.WindVaneAvailableInteractedTime, so this object has to be exposed to the page under that
 * name. uploadInfo then reports the end time minus the start time through commitStat.
 */
package android.taobao.windvane.extra.uc;

import android.taobao.windvane.monitor.WVMonitorService;

import com.uc.webview.export.JavascriptInterface;

/**
* 性能—AIT新添加的内容：JavaScript脚本内容和计算逻辑
*/
public class WVAITManager {
    // 每个状态的作用
    // 0: 初始状态
    public static final int WV_AITSTATE_STARTUP = 0;
    // 1: 已记录开始时间，loading开始
    public static final int WV_AITSTATE_RECORDSTARTTIME = 1;
    // 2: loading结束
    public static final int WV_AITSTATE_FINISHNAVIGATION = 2;
    // 3: AIT指标已上报
    public static final int WV_AITSTATE_UPLOADINFO = 3;

    // AIT指标相关的变量
    private int AIT_state;
    /**
     * Wall-clock milliseconds. They are compared with JavaScript Date.getTime() values, which use
     * the same epoch.
     */
    private long AIT_startTime;
    // 由JS回传的可交互时间戳
    private long AIT_endTime;
    /**
     * Sent as the page key in the report. It stays null if recordAITURL is never called.
     */
    private String AIT_URL;

    /**
     * A second start while loading is still in progress leaves the first start time in place, so
     * the measurement begins at the earliest start.
     */
    public void processDidStart() {
        // 上一次已上报完成，重置为初始状态
        if (AIT_state == WV_AITSTATE_UPLOADINFO) {
            // Falls through to the next check in this same call, so a new measurement begins at
            // once.
            AIT_state = WV_AITSTATE_STARTUP;
        }

        // 初始状态或上一次loading已结束时，启动AIT检测
        if (AIT_state == WV_AITSTATE_STARTUP || AIT_state == WV_AITSTATE_FINISHNAVIGATION) {
            // 记录开始时间
            AIT_startTime = System.currentTimeMillis();

            // 修改状态
            AIT_state = WV_AITSTATE_RECORDSTARTTIME;
        }
    }

    /**
     * Does nothing unless a start has been recorded.
     */
    public void processDidFinish() {
        // 等待页面loading结束，进入已结束的状态
        if (AIT_state == WV_AITSTATE_RECORDSTARTTIME) {
            AIT_state = WV_AITSTATE_FINISHNAVIGATION;
        }
    }

    /**
     * Called in any state other than navigation finished, this does nothing.
     */
    public void uploadInfo() {
        // 上传AIT指标数据
        if (AIT_state == WV_AITSTATE_FINISHNAVIGATION) {
            // commitStat may skip the report, but the cycle still moves to the uploaded state.
            commitStat();

            // 上传结束，进入完成状态
            AIT_state = WV_AITSTATE_UPLOADINFO;

        }
    }

    // 记录AIT对应的页面URL
    public void recordAITURL(String AIT_url) {
        AIT_URL = AIT_url;
    }
    
    /**
     * Can be called several times per load, and only the last value is kept.
     */
    @JavascriptInterface
    public void sendTime(long time) {
        // 由页面脚本回调，每次都以最新收到的时间戳覆盖
        AIT_endTime = time;
    }

    private void commitStat() {
        // Skips the report when the end time is not after the start, for example when sendTime was
        // never called and the end time is still 0, or when it holds a time from an earlier load.
        if (AIT_startTime >= AIT_endTime) {
            return;
        }
        // For example, a start of 1000 and an end of 1350 report 350 ms.
        WVMonitorService.getPerformanceMonitor().didPageStartInAIT(AIT_URL,
                                                                   AIT_endTime - AIT_startTime);
    }

    // 性能—AIT新添加的内容：js脚本内容
    public String jsCodeForAIT() {

        // The viewport is measured once, when the script runs. Callbacks arriving within 10 ms of
        // the last send are dropped. The meta content splits on "|", so ".ad|#tip" gives the class
        // "ad" and the id "tip". A changed node matching one of these exactly, or whose parent is
        // already flagged, is marked and skipped. The first other changed node inside the viewport
        // sends the current time.
        String js =
            "javascript:(function(){"
                + "var visibleTop=window.scrollY;"
                + "var visibleBottom=window.scrollY+document.documentElement.clientHeight;"
                + "var visibleLeft=window.scrollX;"
                + "var visibleRight=window.scrollX+document.documentElement.clientWidth;"
                + "var badCaseFlag=undefined;"
                + "var classNames=[];" + "var ids=[];"
                + "var previousTime=0;"
                + "var flagName=\"AITBadCaseMetaFlag\";"
                + "var callback=function(records){"
                + "var time=new Date();"
                + "var currentTime=time.getTime();"
                + "if(currentTime-previousTime<=10){"
                + "return" + "}"
                + "var isAlreadySendMessage=false;"
                + "if(badCaseFlag==undefined){"
                + "if(document.querySelector('meta[name=\"data-observe-AITbadcaseFlag\"]')){"
                + "var tempBadCaseFlag=document.querySelector('meta[name=\"data-observe-AITbadcaseFlag\"]').getAttribute('content');"
                + "if(tempBadCaseFlag){"
                + "badCaseFlag=tempBadCaseFlag;"
                + "var flags=new Array();"
                + "flags=badCaseFlag.split('|');"
                + "for(var i=0;i<flags.length;i++){"
                + "if(flags[i].substring(0,1)=='.'){"
                + "classNames.push(flags[i].substring(1,flags[i].length))" + "}"
                + "else if(flags[i].substring(0,1)=='#'){"
                + "ids.push(flags[i].substring(1,flags[i].length))" + "}" + "}"
                + "}" + "}" + "}" + "for(var record of records){"
                + "var domNode=record.target;"
                + "if(record.type=='attributes'&&domNode.getAttribute(flagName)=='true'){"
                + "continue" + "}"
                + "if(isAlreadySendMessage){"
                + "break" + "}"
                + "var domNodeTop=domNode.offsetTop;"
                + "var domNodeBottom=domNodeTop+domNode.offsetHeight;"
                + "var domNodeLeft=domNode.offsetLeft;"
                + "var domNodeRight=domNodeLeft+domNode.offsetWidth;"
                + "var show=domNodeTop<visibleBottom&&domNodeBottom>visibleTop&&domNodeLeft<visibleRight&&domNodeRight>visibleLeft;"
                + "if(show){"
                + "var isInClassNames=classNames.indexOf(domNode.className)>-1?true:false;"
                + "var isInIds=ids.indexOf(domNode.id)>-1?true:false;"
                + "if(isInClassNames||isInIds){"
                + "domNode.setAttribute(flagName,'true');"
                + "continue" + "}"
                + "if(domNode.parentNode!=document){"
                + "if(domNode.parentNode.getAttribute(flagName)=='true'){"
                + "domNode.setAttribute(flagName,'true');"
                + "continue" + "}" + "}"
                + "window.WindVaneAvailableInteractedTime.sendTime(currentTime);"
                + "isAlreadySendMessage=true;"
                + "previousTime=currentTime" + "}" + "}" + "};"
                + "var mo=new MutationObserver(callback);"
                + "var options={'childList':true,'attributes':true,'characterData':true,'subtree':true};"
                + "mo.observe(document.documentElement,options);" + "})()";

        // The returned string begins with "javascript:", so it can be loaded as a URL.
        return js;
    }
}
