/*
 * Setup task that loads a core from a decrypted file located through SdCoreUtils, but only when
 * the global option "process_private_data_dir_suffix" is "0". It registers its own session
 * callbacks and adjusts the verify policy from the "sc_vrfplc" parameter. It then hands the file
 * to a new CoreSetupBuilder session as its zip and starts that session. If no file path is found,
 * it records a stat and raises UCSetupException 3036, which run itself catches and prints.
 */
package com.uc.webview.export.internal.setup;

import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.internal.interfaces.IWaStat;
import com.uc.webview.export.internal.utility.Log;
import com.uc.webview.export.internal.utility.StringUtils;

public class SdCoreSetupTask extends BaseSetupTask {
    /**
     * SetupLogCallback and SwitchNoopCallback also log under this tag.
     */
    static String TAG = "at";
    private static long FLAG_START = 1;
    private static long FLAG_SETUP = 2;
    private static long FLAG_DECRYPT = 4;
    private static long FLAG_CORE_FOUND = 8;
    private static long FLAG_SWITCH = 16;

    @Override
    public void run() {
        // stage marks how far run got and is only logged in the finally block.
        long stage = FLAG_SETUP;
        try {
            IWaStat.WaStat.stat("csc_scftc");
            if ("0".equals((String)UCCore.getGlobalOption("process_private_data_dir_suffix"))) {
                ((SetupSession)((SetupSession)((SetupSession)onEvent("success", new SdCoreSuccessCallback(this))).onEvent("exception", new SdCoreExceptionCallback(this))).onEvent("setup", new SetupLogCallback(this))).onEvent("switch", new SwitchNoopCallback(this));
                String sdCoreDecFilePath = com.uc.webview.export.internal.utility.SdCoreUtils.getSdCoreDecFilePath(getContext().getApplicationContext());
                Log.d(TAG, ".run sdCoreDecFilePath: " + sdCoreDecFilePath);
                if (!StringUtils.isEmpty(sdCoreDecFilePath)) {
                    stage = FLAG_DECRYPT;
                    Integer num = (Integer)mOptions.get("VERIFY_POLICY");
                    String param = UCCore.getParam("sc_vrfplc");
                    if ("sc_vrfaha".equals(param)) {
                        // Example: a policy of 0x1 becomes 0xc000007f here; the sc_vrfahs branch
                        // then clears the top bit, giving 0x4000007f.
                        num = Integer.valueOf(num.intValue() | 0xc000007f);
                    } else if ("sc_vrfahs".equals(param)) {
                        num = Integer.valueOf((num.intValue() | 0xc000007f) & 0x7fffffff);
                    }
                    IWaStat.WaStat.stat("csc_scfd");
                    // The dex, so, res, config and kernel-dir paths are set to null, ucmZipFile is
                    // set to the decrypted file, and class loading is turned off.
                    SetupSession coreSetupSession = ((SetupSession)((SetupSession)((SetupSession)((SetupSession)((SetupSession)((SetupSession)((SetupSession)((SetupSession)((SetupSession)((SetupSession)((SetupSession)new CoreSetupBuilder().setParent(this)).setCallbacks(mCallbacks)).setOptions(mOptions)).setup("VERIFY_POLICY", num)).setup("dexFilePath", null)).setup("soFilePath", null)).setup("resFilePath", null)).setup("ucmCfgFile", null)).setup("ucmKrlDir", null)).setup("ucmZipFile", sdCoreDecFilePath)).setup("scst_flag", Boolean.valueOf(true))).setup("bo_enable_load_class", Boolean.valueOf(false));
                    // Cleared after the callbacks were handed to the child builder above.
                    this.mCallbacks = null;
                    resetCrashFlag();
                    coreSetupSession.start();
                    return;
                }
                stage = FLAG_CORE_FOUND;
                IWaStat.WaStat.stat("csc_scfe");
                // The catch below takes this, so run only prints it, and FLAG_CORE_FOUND is what
                // gets logged.
                throw new UCSetupException(3036, TAG + " not found uc core");
            }
            // Reached when the option is not "0", in which case no core is set up.
            stage = FLAG_SWITCH;
        } catch(Throwable t) {
            t.printStackTrace();
        } finally {
            Log.d(TAG, ".run stat: " + stage);
        }
    }

}
