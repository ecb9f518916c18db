/*
 * Defines string constants for bundle files, dotted action names, event names, map keys and screen
 * names, plus two parallel runs of ints from 1 to 7. The one derived value, assetsBundlePath, is
 * built from youzibuyBundleFile by constant concatenation, so it stays a compile-time constant and
 * follows that file name. Readers of any field get it inlined.
 */
package com.oblatia.ecobase.constants;

public class EcoRnConstants {
    public static final String indexBundleFile = "index.android.bundle";
    public static final String youzibuyBundleFile = "youzibuy.bundle";

    /**
     * Four dotted action strings sharing the com.oblatia. prefix; they differ only in the final
     * word.
     */
    public static final String loginCallbackAction = "com.oblatia.logincallback";
    public static final String payCallbackAction = "com.oblatia.paycallback";
    public static final String commitOrderAction = "com.oblatia.commitOrder";
    public static final String reactReceiverAction = "com.oblatia.reactReceiver";
    public static final String eventProtocol = "event_protocol";
    public static final String loginEvent = "loginEvent";
    public static final String payEvent = "payEvent";
    public static final String refreshEvent = "refresh";
    public static final String showNotNoviceModelEvent = "showNotNoviceModelEvent";
    public static final String refreshUserinfoEvent = "refreshUserinfo";
    public static final String feedbackRedDotEvent = "feedbackRedDotEvent";
    public static final String tataRedDotEvent = "tataRedDotEvent";
    public static final String onResumeEvent = "onResume";
    public static final String isLoginEvent = "isLogin";
    public static final String payResultEvent = "payResult";
    public static final String downloadEvent = "download";
    public static final String unzipEvent = "unzip";

    /**
     * youzibuyModule and youzibuyModuleB hold the same "youzibuy", which is also
     * youzibuyBundleFile minus ".bundle".
     */
    public static final String youzibuyModule = "youzibuy";

    public static final String youzijieModule = "youzijie";

    /**
     * A fixed version string; as a constant it is inlined into readers, so they must be rebuilt to
     * see a change.
     */
    public static final String rnVersion = "1.3.59";

    public static final String youzibuyModuleB = "youzibuy";

    public static final String assetsBundlePath = "assets://" + youzibuyBundleFile;

    public static final String bundleNameKey = "bundleName";

    /**
     * valueOneR to valueSevenR and valueOneS to valueSevenS each run 1 to 7, interleaved with the
     * keys, so an R and an S constant of the same number are equal.
     */
    public static final int valueOneR = 1;

    public static final String moduleNameKey = "moduleName";

    public static final int valueTwoR = 2;

    public static final String ecoBundleNameKey = "eco_bundle_name";

    public static final int valueThreeR = 3;

    public static final String titleKeyR = "title";

    public static final int valueFourR = 4;

    public static final String sourceIdKey = "sourceID";

    public static final int valueFiveR = 5;

    public static final String avatarKey = "avatar";

    public static final int valueSixR = 6;

    public static final String nickNameKey = "nickName";

    public static final int valueSevenR = 7;

    public static final String loginTypeNameKey = "loginTypeName";

    public static final int valueOneS = 1;

    public static final String userInfoKey = "userInfo";

    public static final int valueTwoS = 2;

    public static final String coinKey = "coin";

    public static final int valueThreeS = 3;

    public static final String messageKey = "message";

    public static final int valueFourS = 4;

    public static final String statusKey = "status";

    public static final int valueFiveS = 5;

    public static final int valueSixS = 6;

    public static final int valueSevenS = 7;

    public static final int code100R = 100;

    /**
     * Activity and page names as plain strings; renaming a class or page elsewhere does not update
     * them.
     */
    public static final String ucoinRechargeActivity = "UcoinRechargeActivity";
    public static final String payResultActivity = "PayResultActivity";
    public static final String orderConfirmActivity = "OrderConfirmActivity";
    public static final String commonReactActivity = "CommonReactActivity";
    public static final String mainActivity = "MainActivity";
    public static final String indexPage = "Index";
    public static final String newMemberPage = "NewMember";
    public static final String newMemberListPage = "NewMemberList";
    public static final String orderConfirmPage = "OrderConfirm";
    public static final String payResultPage = "PayResult";
    public static final String mePage = "Me";
    public static final String goodsCategoryPage = "GoodsCategory";
    public static final String showCasePage = "ShowCase";
    public static final String searchPage = "Search";
}
