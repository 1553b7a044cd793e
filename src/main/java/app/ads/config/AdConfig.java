/*
 * Static configuration: two keys and every server endpoint path are decoded from Base64 when the
 * classes initialize, and tokens and names sit in mutable statics. ServerUris.initUris assembles
 * each endpoint from a base URI, a decoded path and SUFFIX, so changing a base or SUFFIX takes
 * effect only after initUris runs again. Two nested classes hold bundled mediation JSON with the
 * same placement layout and different ad unit ids.
 */
package app.ads.config;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.runtime.AppRuntime;
import codec.Base64Codec;

public class AdConfig {

    /**
     * Decoded once when AdConfig is first initialized; new String(byte[]) uses the platform
     * default charset.
     */
    public static final String CRYPTO_KEY = new String(Base64Codec.decode("aHBpZ3Vzc3M3NjBqaG52eA==", android.util.Base64.NO_WRAP));

    public static final String SIGN_KEY = new String(Base64Codec.decode("UDCwE1MnE9ZFpGE1Axo5Dt==", android.util.Base64.NO_WRAP));

    /**
     * SUB_ANM can be reassigned at runtime, while ANM is a compile-time constant inlined into
     * callers, so changing ANM means recompiling those callers.
     */
    public static String SUB_ANM = "arrowdefense";
    public static final String ANM = "wgame";

    /**
     * Tokens and ids for Adjust and Facebook; every field except ADJUST_WHO_KEY is non-final and
     * can be overwritten before use.
     */
    public static class ThirdPartyTokens {
        public static String ADJUST_TOKEN = "YOUR_ADJUST_APP_TOKEN";
        public static String ADJUST_RETENTION_TOKEN = "YOUR_ADJUST_RETENTION_EVENT_TOKEN";
        public static String ADJUST_AD_SHOW_REVENUE_TOKEN = "YOUR_ADJUST_AD_REVENUE_EVENT_TOKEN";
        public static final int ADJUST_WHO_KEY = 0;
        public static String ADJUST_PUR_REVENUE_TOKEN = "YOUR_ADJUST_PURCHASE_EVENT_TOKEN";

        public static boolean ADJUST_PRODUCT = false;


        public static String FB_APPID = "YOUR_FACEBOOK_APP_ID";
    }

    public static class ServerUris {
         /**
          * SUFFIX is read only inside initUris and is appended to every derived endpoint, so set
          * it before calling initUris or the endpoints keep the old suffix.
          */
         public static String SUFFIX = "arrow";
        public static String MAIN_LOG_URI = "https://l.game-server.example/";
        public static String MAIN_URI = "https://api.game-server.example/";

        /**
         * These stay empty until the static block below runs initUris.
         */
        public static String STAT_URI = "";
        public static String CONFIG_URI = "";
        public static String DID_GET_URI = "";
        public static String DID_INSTALL_URI = "";
        public static String DID_SIGN_URI = "";
        public static String PAY_CHECK = "";
        public static String SERVER_TIME = "";
        public static String PAY_CHECK_SUBS = "";
        public static String LOGIN = "";
        public static String SAVE_DATA = "";
        public static String GET_DATA = "";
        public static String MEDIATION = "";

        static {
            // Static initializers run in textual order, so the defaults above are assigned first
            // and this call then builds the endpoints from them. Moving the block above the
            // declarations would let the empty-string initializers wipe its results. Empty
            // arguments keep both default bases.
            initUris("","");
        }


        /**
         * Logs only five of the endpoints, and only when sIsDebuggable is set.
         */
        public static void logUris() {
            if (AppRuntime.sIsDebuggable) {
                Log.i("uris", STAT_URI + ", " + CONFIG_URI + ", " + DID_GET_URI + ", " + DID_INSTALL_URI + ", " + DID_SIGN_URI);
            }
        }


        /**
         * A null or empty argument keeps the current base, because TextUtils.isEmpty treats both
         * as empty. Every derived endpoint is then rebuilt, so one call re-points them all
         * together.
         */
        public static void initUris(String newMainUri,String newLogUri){
            if(!TextUtils.isEmpty(newMainUri)){
                MAIN_URI = newMainUri;
            }
            if(!TextUtils.isEmpty(newLogUri)){
                MAIN_LOG_URI = newLogUri;
            }

            // Adds a missing trailing slash so the decoded paths join cleanly: "base" becomes
            // "base/", and a value already ending in / is left alone. A null base skips this step.
            if(MAIN_URI != null && !MAIN_URI.endsWith("/")){
                MAIN_URI = MAIN_URI+"/";
            }
            if(MAIN_LOG_URI != null && !MAIN_LOG_URI.endsWith("/")){
                MAIN_LOG_URI = MAIN_LOG_URI+"/";
            }

            // STAT_URI is the only endpoint built on MAIN_LOG_URI; all the others below use
            // MAIN_URI.
            STAT_URI = MAIN_LOG_URI + new String(Base64Codec.decode("YXBpL2xvZy9hZGRsb2dz", Base64.NO_WRAP)) + SUFFIX;
            CONFIG_URI = MAIN_URI
                    + new String(Base64Codec.decode("YXBpL2FwcGNvbmZpZy9jb25maWcvZ2V0", Base64.NO_WRAP)) + SUFFIX;

            // These prints run on every call; unlike logUris, they are not gated on sIsDebuggable.
            System.out.println("----SUFFIX:"+SUFFIX);
            System.out.println("----main:"+MAIN_URI);
            DID_GET_URI = MAIN_URI + new String(Base64Codec.decode("YXBpL2Rldi9kZXZpY2UvZ2V0X2RpZDI=", Base64.NO_WRAP)) + SUFFIX;

            DID_INSTALL_URI = MAIN_URI + new String(Base64Codec.decode("YXBpL2Rldi9kZXZpY2UvaW5zdGFsbDI=", Base64.NO_WRAP)) + SUFFIX;

            DID_SIGN_URI = MAIN_URI + new String(Base64Codec.decode("YXBpL2Rldi9kZXZpY2Uvc2lnbmluMg==", Base64.NO_WRAP)) + SUFFIX;

            // Every endpoint follows the same pattern of base, then decoded path, then SUFFIX,
            // with no separator before SUFFIX.
            PAY_CHECK = MAIN_URI
                    + new String(Base64Codec.decode("dmFwaS9sb2JieV9hcGkvYXNzZXRzL29yZGVy", Base64.NO_WRAP))
                    + SUFFIX;


            SERVER_TIME = MAIN_URI
                    + new String(Base64Codec.decode("c2VydmVyX3RpbWU=", Base64.NO_WRAP))
                    + SUFFIX;


            PAY_CHECK_SUBS = MAIN_URI
                    + new String(Base64Codec.decode("dmFwaS9sb2JieV9hcGkvYXNzZXRzL2NoZWNrX3N1YnNjcmlwdGlvbg==", Base64.NO_WRAP))
                    + SUFFIX;

            LOGIN = MAIN_URI
                    + new String(Base64Codec.decode("dmFwaS9sb2JieV9hcGkvYWNjb3VudC90aGlyZF9sb2dpbg==", Base64.NO_WRAP))
                    + SUFFIX;

            SAVE_DATA = MAIN_URI
                    + new String(Base64Codec.decode("dmFwaS9sb2JieV9hcGkvYWNjb3VudC9zZXRfY2xpZW50X2RhdGE=", Base64.NO_WRAP))
                    + SUFFIX;

            GET_DATA = MAIN_URI
                    + new String(Base64Codec.decode("dmFwaS9sb2JieV9hcGkvYWNjb3VudC9nZXRfY2xpZW50X2RhdGE=", Base64.NO_WRAP))
                    + SUFFIX;

            MEDIATION = MAIN_URI
                    + new String(Base64Codec.decode("dmFwaS9hZHNlcnZlci9tZWRpYXRpb24vZ2V0", Base64.NO_WRAP))
                    + SUFFIX;
        }

    }



    //广告配置打包
    public static class MediationConfigPrimary{
        /**
         * In mediationStr, each placement carries an id, a format of interstitial or reward, and
         * ad_requests naming a platform and a unitid; platforms lists an app id for each ad
         * network.
         */
        public static String mediationStr = "{\"md5\":\"5b54c0bc01616323012ace20e98663c9\",\"placements\":[{\"ad_requests\":[{\"platform\":\"applovin\",\"unitid\":\"YOUR_APPLOVIN_AD_UNIT_ID_1\"}],\"format\":\"interstitial\",\"id\":\" inters_1\"},{\"ad_requests\":[{\"platform\":\"applovin\",\"unitid\":\"YOUR_APPLOVIN_AD_UNIT_ID_2\"}],\"format\":\"interstitial\",\"id\":\" inters_2\"},{\"ad_requests\":[{\"platform\":\"applovin\",\"unitid\":\"YOUR_APPLOVIN_AD_UNIT_ID_3\"}],\"format\":\"interstitial\",\"id\":\" inters_3\"},{\"ad_requests\":[{\"platform\":\"applovin\",\"unitid\":\"YOUR_APPLOVIN_AD_UNIT_ID_4\"}],\"format\":\"reward\",\"id\":\" reward_1\"},{\"ad_requests\":[{\"platform\":\"applovin\",\"unitid\":\"YOUR_APPLOVIN_AD_UNIT_ID_5\"}],\"format\":\"reward\",\"id\":\" reward_2\"},{\"ad_requests\":[{\"platform\":\"applovin\",\"unitid\":\"YOUR_APPLOVIN_AD_UNIT_ID_6\"}],\"format\":\"reward\",\"id\":\" reward_3\"}],\"versioncode\":1692170222}";
        public static String platforms = "{\"platforms\":[{\"platform\":\"applovin\",\"appid\":\"YOUR_APPLOVIN_SDK_KEY\",\"subAppId\":\"\"},{\"platform\":\"admob\",\"appid\":\"YOUR_ADMOB_APP_ID\",\"subAppId\":\"\"}]}";
    }

    public static class MediationConfigBackup{
        /**
         * Same placement ids and formats as MediationConfigPrimary, with different unit ids and
         * identical platforms JSON; both fields are non-final and can be replaced at runtime.
         */
        public static String mediationStr = "{\"md5\":\"5b54c0bc01616323012ace20e98663c9\",\"placements\":[{\"ad_requests\":[{\"platform\":\"applovin\",\"unitid\":\"YOUR_APPLOVIN_AD_UNIT_ID_7\"}],\"format\":\"interstitial\",\"id\":\" inters_1\"},{\"ad_requests\":[{\"platform\":\"applovin\",\"unitid\":\"YOUR_APPLOVIN_AD_UNIT_ID_8\"}],\"format\":\"interstitial\",\"id\":\" inters_2\"},{\"ad_requests\":[{\"platform\":\"applovin\",\"unitid\":\"YOUR_APPLOVIN_AD_UNIT_ID_9\"}],\"format\":\"interstitial\",\"id\":\" inters_3\"},{\"ad_requests\":[{\"platform\":\"applovin\",\"unitid\":\"YOUR_APPLOVIN_AD_UNIT_ID_10\"}],\"format\":\"reward\",\"id\":\" reward_1\"},{\"ad_requests\":[{\"platform\":\"applovin\",\"unitid\":\"YOUR_APPLOVIN_AD_UNIT_ID_11\"}],\"format\":\"reward\",\"id\":\" reward_2\"},{\"ad_requests\":[{\"platform\":\"applovin\",\"unitid\":\"YOUR_APPLOVIN_AD_UNIT_ID_12\"}],\"format\":\"reward\",\"id\":\" reward_3\"}],\"versioncode\":1692170222}";
        public static String platforms = "{\"platforms\":[{\"platform\":\"applovin\",\"appid\":\"YOUR_APPLOVIN_SDK_KEY\",\"subAppId\":\"\"},{\"platform\":\"admob\",\"appid\":\"YOUR_ADMOB_APP_ID\",\"subAppId\":\"\"}]}";
    }



}
