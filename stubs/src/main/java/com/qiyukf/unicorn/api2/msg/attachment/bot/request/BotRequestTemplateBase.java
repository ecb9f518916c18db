// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a template the user sends to the robot;
// getTemplate is the JSON that goes out.
package com.qiyukf.unicorn.api2.msg.attachment.bot.request;

import com.qiyukf.unicorn.api2.msg.attachment.bot.BotTemplateBase;

import org.json.JSONObject;

public abstract class BotRequestTemplateBase extends BotTemplateBase {
    public abstract JSONObject getTemplate();
}
