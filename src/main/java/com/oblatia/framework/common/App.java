/*
 * Answers build-wide questions for the shared modules: which app of the product line this build
 * is, which look it uses, and whether debug, test or tablet mode is on. The product and style are
 * fixed constants, so each product predicate comes down to comparing a fixed name with "yzj", and
 * each style check to comparing with "default". Only the mode checks read live state, from the
 * framework context and ConfigManager.
 */
package com.oblatia.framework.common;

import android.content.Context;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;

/**
 * Which app of the product line this build is, and its look. The modules are shared by several apps;
 * each is*App() tells whether this build is that app. This build is the YouZiJie shopping app
 * (AppId 7): its own flavour predicates hold, the other apps' do not. The look is the default style.
 */
public class App {
    private static final String PRODUCT_YZJ = "yzj";
    private static final String STYLE_DEFAULT = "default";
    /**
     * Every product predicate goes through is(). Because this is fixed to "yzj", only the methods
     * that pass PRODUCT_YZJ return true, and every other name, such as "sub" or "lite", returns
     * false.
     */
    private static final String product = PRODUCT_YZJ;
    /**
     * Fixed to "default", so isDefaultStyle is the only style check that returns true.
     */
    private static final String style = STYLE_DEFAULT;

    /**
     * Exact, case-sensitive match, so "YZJ" would not count as this app.
     */
    private static boolean is(String name) {
        return product.equals(name);
    }

    public static String getPackageName() {
        // Unlike the mode checks below, this has no guard for a missing framework context, so it
        // expects QuavolixFramework.getContext() to be non-null.
        return QuavolixFramework.getContext().getPackageName();
    }

    public static boolean isDebug() {
        // With no framework context yet, the answer falls back to false, so very early callers see
        // a release build and isReleaseBuild returns true.
        Context context = QuavolixFramework.getContext();
        return context != null && ConfigManager.getInstance(context).isDebug();
    }

    /**
     * Same answer as isDebug, and isReleaseBuild below is its negation, so the two never agree.
     */
    public static boolean isDebugMode() {
        return isDebug();
    }

    public static boolean isReleaseBuild() {
        return !isDebug();
    }

    public static boolean isTestMode() {
        // Same fallback as isDebug: no context means not the test environment.
        Context context = QuavolixFramework.getContext();
        return context != null && ConfigManager.getInstance(context).isTestEnv();
    }

    /** A tablet: the smallest screen side is at least 600dp. */
    public static boolean isPadMode() {
        Context context = QuavolixFramework.getContext();
        // smallestScreenWidthDp does not change with rotation, so a phone in landscape still
        // counts as a phone. A 411 by 731 dp phone gives 411 and returns false.
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * True in this build. isYzjApp, isYzjMode, isMallApp, isOblatia, isFirstMainActivityApp,
     * isShoppingApp and isEcoApp test the same name, so they are true as well.
     */
    public static boolean isMainApp() {
        return is(PRODUCT_YZJ);
    }

    public static boolean isSubApp() {
        return is("sub");
    }

    public static boolean isPregnancyApp() {
        return is("pregnancy");
    }

    public static boolean isPregnancyVariantApp() {
        return is("pregnancyVariant");
    }

    public static boolean isPregnancyHomeApp() {
        return is("pregnancyHome");
    }

    public static boolean isJqApp() {
        return is("jq");
    }

    public static boolean isJqVariantApp() {
        return is("jqVariant");
    }

    public static boolean isYzjApp() {
        return is(PRODUCT_YZJ);
    }

    public static boolean isYzjLiteApp() {
        return is("yzjLite");
    }

    public static boolean isYzjMode() {
        return is(PRODUCT_YZJ);
    }

    public static boolean isStandaloneApp() {
        return is("standalone");
    }

    public static boolean isMallApp() {
        return is(PRODUCT_YZJ);
    }

    public static boolean isMallVariantApp() {
        return is("mallVariant");
    }

    /**
     * isYbbApp and isYbbVariant test different names, so at most one of a pair like this can be
     * true in any build; here neither is.
     */
    public static boolean isYbbApp() {
        return is("ybb");
    }

    public static boolean isYbbVariant() {
        return is("ybbVariant");
    }

    public static boolean isLiteApp() {
        return is("lite");
    }

    public static boolean isPeriodApp() {
        return is("period");
    }

    public static boolean isYqApp() {
        return is("yq");
    }

    public static boolean isYqVariantApp() {
        return is("yqVariant");
    }

    public static boolean isBabyApp() {
        return is("baby");
    }

    public static boolean isSheepApp() {
        return is("sheep");
    }

    public static boolean isPrimaryApp() {
        return is("primary");
    }

    public static boolean isSecondaryApp() {
        return is("secondary");
    }

    public static boolean isTertiaryApp() {
        return is("tertiary");
    }

    public static boolean isPartnerApp() {
        return is("partner");
    }

    public static boolean isSisterApp() {
        return is("sister");
    }

    /**
     * False here, so isNotQuavolixApp below returns true.
     */
    public static boolean isQuavolix() {
        return is("quavolix");
    }

    public static boolean isOblatia() {
        return is(PRODUCT_YZJ);
    }

    public static boolean isNotQuavolixApp() {
        return !isQuavolix();
    }

    public static boolean isSeeyouApp() {
        return is("seeyou");
    }

    public static boolean isFirstMainActivityApp() {
        return is(PRODUCT_YZJ);
    }

    public static boolean isSecondMainActivityApp() {
        return is("secondMainActivity");
    }

    public static boolean isThirdMainActivityApp() {
        return is("thirdMainActivity");
    }

    public static boolean isFourthMainActivityApp() {
        return is("fourthMainActivity");
    }

    public static boolean isHomeActivityApp() {
        return is("homeActivity");
    }

    public static boolean isHealthApp() {
        return is("health");
    }

    public static boolean isParentingApp() {
        return is("parenting");
    }

    public static boolean isCalendarApp() {
        return is("calendar");
    }

    public static boolean isFitnessApp() {
        return is("fitness");
    }

    public static boolean isShoppingApp() {
        return is(PRODUCT_YZJ);
    }

    public static boolean isNewsApp() {
        return is("news");
    }

    public static boolean isYoubaobaoApp() {
        return is("youbaobao");
    }

    public static boolean isYoubaobaoVariant() {
        return is("youbaobaoVariant");
    }

    public static boolean isYouPinApp() {
        return is("youPin");
    }

    public static boolean isEcoApp() {
        return is(PRODUCT_YZJ);
    }

    public static boolean isLegacyApp() {
        return is("legacy");
    }

    public static boolean isAlphaApp() {
        return is("alpha");
    }

    public static boolean isBetaApp() {
        return is("beta");
    }

    public static boolean isSpecialApp() {
        return is("special");
    }

    public static boolean isIndependentApp() {
        return is("independent");
    }

    public static boolean isVariant() {
        return is("variant");
    }

    public static boolean isMainFlavor() {
        return is("mainFlavor");
    }

    public static boolean isSecondaryFlavor() {
        return is("secondaryFlavor");
    }

    public static boolean isSkinApp() {
        return is("skin");
    }

    public static boolean isB2bApp() {
        return is("b2b");
    }

    public static boolean isB2eApp() {
        return is("b2e");
    }

    public static boolean isNetGatherApp() {
        return is("netGather");
    }

    public static boolean isHostApp() {
        return is("host");
    }

    public static boolean isDefaultStyle() {
        return STYLE_DEFAULT.equals(style);
    }

    public static boolean isWhiteStyle() {
        return "white".equals(style);
    }

    public static boolean isGrayStyle() {
        return "gray".equals(style);
    }

    public static boolean usesAlternateStyle() {
        return "alternate".equals(style);
    }

    public static boolean isImmersiveStyle() {
        return "immersive".equals(style);
    }

    public static boolean isFanhuanTheme() {
        return "fanhuan".equals(style);
    }

    /** The two radio-look apps of the line, whose share panel shows a background picture. */
    public static boolean isRadioApp() {
        // False in this build, as is isRadioVariantApp below.
        return is("radio");
    }

    public static boolean isRadioVariantApp() {
        return is("radioVariant");
    }

    /** The main app's own features (star-comment prompt and the like) are on. */
    public static boolean isEnabled() {
        // Follows isMainApp, so it is true in this build; isLoginEnabled below does the same.
        return isMainApp();
    }

    /** Pages that need a login start the app's login when nobody is logged in. */
    public static boolean isLoginEnabled() {
        return isMainApp();
    }

    /** Taobao pages go through the app's own user login first. */
    public static boolean isUserLoginApp() {
        // Follows isYzjApp, which tests the same name as isMainApp, so it is true here.
        return isYzjApp();
    }

    public static boolean isSilent() {
        return is("silent");
    }

    public static boolean isSignDisabledApp() {
        // Feature flags that call is() with their own name, like this one, hold only in a build
        // whose product constant equals that name. Every such flag from isSilent down to
        // isBackgroundLoad is therefore false here.
        return is("signDisabled");
    }

    public static boolean isNoImmersiveApp() {
        return is("noImmersive");
    }

    /** Screens draw under a tinted status bar, unless this app turns immersion off. */
    public static boolean isImmersiveEnabled() {
        // isNoImmersiveApp is false in this build, so immersion is on, and isImmersiveStatusBar,
        // which forwards here, is true too.
        return !isNoImmersiveApp();
    }

    public static boolean isImmersiveStatusBar() {
        return isImmersiveEnabled();
    }

    public static boolean isNoTranslucentBarApp() {
        return is("noTranslucentBar");
    }

    public static boolean isOpaquePopupApp() {
        return is("opaquePopup");
    }

    public static boolean isDimPopupApp() {
        return is("dimPopup");
    }

    public static boolean isGrayMode() {
        // Forwards to isGrayStyle, which is false while the style stays "default".
        return isGrayStyle();
    }

    /** No skin packs in this build: views take the app's own resources. */
    public static boolean isSkinDisabled() {
        // isSkinApp tests "skin", which is not this build's name, so this returns true.
        return !isSkinApp();
    }

    public static boolean isSignEnabledApp() {
        return is("signEnabled");
    }

    public static boolean needsSignIconLayout() {
        return is("signIconLayout");
    }

    public static boolean isHomeSearchIconApp() {
        return is("homeSearchIcon");
    }

    public static boolean isMergeProfileMode() {
        return is("mergeProfile");
    }

    public static boolean isLoginEventSkipped() {
        return is("loginEventSkipped");
    }

    public static boolean isBackgroundLoad() {
        return is("backgroundLoad");
    }

    /** Hook of the apps that act when an e-commerce page is left; this app has none. */
    public static void notifyPageLeave() {
    }

    /*
     * Apps of the line that some modules still name by a single letter. They stand for apps this
     * build is not.
     */
    public static boolean c() {
        // Each single-letter check compares the product with that letter alone, so every one of
        // them returns false in this build.
        return is("c");
    }

    public static boolean d() {
        return is("d");
    }

    public static boolean e() {
        return is("e");
    }

    public static boolean f() {
        return is("f");
    }

    public static boolean g() {
        return is("g");
    }

    public static boolean k() {
        return is("k");
    }

    public static boolean m() {
        return is("m");
    }
}
