/*
 * Shares by SMS with an ACTION_SENDTO intent to "smsto:", carrying the text and the link in the
 * "sms_body" extra; sign-in is not supported. isClientInstalled checks that some activity resolves
 * that same intent. share reports onResult as soon as the messaging activity starts, before
 * anything is sent, and reports onError when startActivity throws.
 */
package com.oblatia.framework.share.sdk.sms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblatia.framework.share.sdk.QuavolixSSOHandler;
import com.oblatia.framework.share.sdk.QuavolixShareListener;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.SocializeException;

/**
 * Shares by text message: the messaging app opens with the text and the link filled in.
 */
public class SmsHandler extends QuavolixSSOHandler {

    @Override
    public boolean isSupportAuth() {
        return false;
    }

    @Override
    public boolean supportsShare() {
        return true;
    }

    @Override
    public boolean isClientInstalled() {
        // This checks the same intent that share sends; a null appContext gives false.
        return appContext != null && new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                .resolveActivity(appContext.getPackageManager()) != null;
    }

    @Override
    public boolean share(ShareContent content, QuavolixShareListener listener) {
        StringBuilder body = new StringBuilder();
        if (content.text != null) {
            body.append(content.text);
        }
        if (content.targetUrl != null && content.targetUrl.length() > 0) {
            body.append(body.length() > 0 ? " " : "").append(content.targetUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body.toString());
        // NEW_TASK lets the intent start from a non-Activity context such as appContext.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The handler's context is preferred, with appContext as the fallback.
        Context ctx = context != null ? context : appContext;
        try {
            ctx.startActivity(intent);
            if (listener != null) {
                // Success here means the messaging app opened, not that a message was sent.
                listener.onResult(SHARE_MEDIA.SMS);
            }
            return true;
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(SHARE_MEDIA.SMS, new SocializeException("no messaging app"));
            }
            return false;
        }
    }
}
