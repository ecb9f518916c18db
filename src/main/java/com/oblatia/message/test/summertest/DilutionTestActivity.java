package com.oblatia.message.test.summertest;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.message.R;
import com.oblatia.message.ui.msg.youma.API;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test screen that fires app-internal URIs through QuavolixDilutions. Each handler first shows the
 * URI on the pressed button, so the tester can see which route was tried.
 */
public class DilutionTestActivity extends VelmefenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dilution_test);
    }

    /**
     * Opens a topic reply page for topic 34919162. The key is written topicid here and topicID in
     * onJump4, and JSON keys are case-sensitive, so keep each spelling as it stands.
     */
    public void onJump(View view) {
        try {
            ((Button) view).setText("oblatia:///circles/group/topicreply");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("topicid", 34919162);
            // getBytes uses the default charset (UTF-8 on Android). The Base64 text is appended
            // as-is, so the route receives exactly the encoded string.
            byte[] bytes = jsonObject.toString().getBytes();
            byte[] encode = Base64Str.encode(bytes);
            String base64 = new String(encode);
            String url = "oblatia:///circles/group/topicreply?params=" + base64;
            QuavolixDilutions.getInstance().handleUrl(url);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Bare route with no params; the same pattern repeats in onJump2, onJump6 and onJump9 through
     * onJump13.
     */
    public void onJump1(View view) {
        try {
            ((Button) view).setText("oblatia:///mypraise");
            QuavolixDilutions.getInstance().handleUrl("oblatia:///mypraise");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void onJump2(View view) {
        try {
            ((Button) view).setText("oblatia:///myfollowtopic");
            QuavolixDilutions.getInstance().handleUrl("oblatia:///myfollowtopic");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * reviewId and gotoId travel together in one params object, both as JSON numbers rather than
     * strings.
     */
    public void onJump3(View view) {
        try {
            ((Button) view).setText("oblatia:///news/comment/detail");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reviewId", 1038980223);
            jsonObject.put("gotoId", 960305678);
            byte[] bytes = jsonObject.toString().getBytes();
            byte[] encode = Base64Str.encode(bytes);
            String base64 = new String(encode);
            String url = "oblatia:///news/comment/detail?params=" + base64;
            QuavolixDilutions.getInstance().handleUrl(url);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void onJump4(View view) {
        try {
            ((Button) view).setText("oblatia:///circles/group/topic");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("topicID", 34919162);
            byte[] bytes = jsonObject.toString().getBytes();
            byte[] encode = Base64Str.encode(bytes);
            String base64 = new String(encode);
            String url = "oblatia:///circles/group/topic?params=" + base64;
            QuavolixDilutions.getInstance().handleUrl(url);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void onJump6(View view) {
        try {
            ((Button) view).setText("oblatia:///login");
            QuavolixDilutions.getInstance().handleUrl("oblatia:///login");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * Opens the help web page through the helper route, taking the target address from
     * API.QUAVOLIX_HELP.
     */
    public void onJump7(View view) {
        try {
            ((Button) view).setText("oblatia:///helper/youzijie");
            JSONObject param = new JSONObject();
            param.put("url", API.QUAVOLIX_HELP.getUrl());
            // Because of this nested try, a JSONException on title or isFromYouzijie is only
            // printed. The route still fires with whatever keys were already added, at least url.
            try {
                param.put("title", getResources().getString(R.string.quavolix_help));
                param.put("isFromYouzijie", false);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            byte[] bytes = param.toString().getBytes();
            byte[] encode = Base64Str.encode(bytes);
            String base64 = new String(encode);
            String url = "oblatia:///helper/youzijie?params=" + base64;
            QuavolixDilutions.getInstance().handleUrl(url);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void onJump9(View view) {
        try {
            ((Button) view).setText("oblatia:///user/info");
            QuavolixDilutions.getInstance().handleUrl("oblatia:///user/info");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void onJump10(View view) {
        try {
            ((Button) view).setText("oblatia:///mine");
            QuavolixDilutions.getInstance().handleUrl("oblatia:///mine");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void onJump11(View view) {
        try {
            ((Button) view).setText("oblatia:///record");
            QuavolixDilutions.getInstance().handleUrl("oblatia:///record");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void onJump12(View view) {
        try {
            ((Button) view).setText("oblatia:///reminder");
            QuavolixDilutions.getInstance().handleUrl("oblatia:///reminder");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void onJump13(View view) {
        try {
            ((Button) view).setText("oblatia:///sale");
            QuavolixDilutions.getInstance().handleUrl("oblatia:///sale");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Same route as onJump7, but the url comes from getShopHelpUrl. With no nested try, any
     * failure while building params skips routing entirely.
     */
    public void onJump14(View view) {
        try {
            ((Button) view).setText("oblatia:///helper/youzijie");
            JSONObject param = new JSONObject();
            param.put("url", getShopHelpUrl(getApplicationContext()));
            param.put("title", getResources().getString(R.string.quavolix_help));
            param.put("isFromYouzijie", false);
            byte[] bytes = param.toString().getBytes();
            byte[] encode = Base64Str.encode(bytes);
            String base64 = new String(encode);
            String url = "oblatia:///helper/youzijie?params=" + base64;
            QuavolixDilutions.getInstance().handleUrl(url);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Appends platform, app version and platform app id as query pairs after the trailing ? of the
     * base address. For version 5.2.0 and app id 7 the tail is platform=android&v=5.2.0&app_id=7.
     * Values are concatenated as they come, without URL encoding, and the Context is used only to
     * read the version name.
     */
    public static String getShopHelpUrl(Context mContext) {
        String business_help_url = "http://api.shop.example/help?";
        String wholeUrl = business_help_url + "platform=android&v=" + PackageUtil.getVersionName(mContext) + "&app_id=" + BeanManager.getInstance().getPlatFormAppId();
        return wholeUrl;
    }

    /**
     * item_id is sent as a string and shop_type as a JSON number.
     */
    public void onJump15(View view) {
        try {
            ((Button) view).setText("oblatia:///tae/item/detail");
            JSONObject param = new JSONObject();
            param.put("item_id", "asdfasdf");
            param.put("shop_type", 1);
            byte[] bytes = param.toString().getBytes();
            byte[] encode = Base64Str.encode(bytes);
            String base64 = new String(encode);
            String url = "oblatia:///tae/item/detail?params=" + base64;
            QuavolixDilutions.getInstance().handleUrl(url);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
