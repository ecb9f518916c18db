/*
 * Simulates social push notifications (likes, comments, replies and new followers) and opens
 * follow-related routes. Each notification handler builds a push JSON with type, push_type,
 * leap_type and a nested payload under friends or relation. It wraps the JSON and its Base64 copy
 * in a PushMsgModel. It then delivers the model twice: first as an app-local broadcast through
 * sendSocketBroadcast, then directly to the MessageController singleton's handlePushMessage. The
 * two navigation handlers go through QuavolixDilutions instead, one of them with a Base64 params
 * argument.
 */
package com.oblatia.message.test.summertest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.pushsdk.model.BaseBizMsgModel;
import com.oblatia.pushsdk.model.PushMsgModel;

import org.json.JSONObject;

public class FollowTestActivity extends VelmefenActivity {

    private int pushKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_test);
    }

    public void onAddFriend(View view) {
        try {
            QuavolixDilutions.getInstance().handleUrl("oblatia:///addfriend");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Opens the personal homepage of user 105037240, passed as a Base64-encoded JSON params value
     * appended to the route.
     */
    public void onHomePage(View view) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", 105037240);
            byte[] bytes = jsonObject.toString().getBytes();
            byte[] encode = Base64Str.encode(bytes);
            String base64 = new String(encode);
            String url = "oblatia:///personal/homepage?params=" + base64;
            QuavolixDilutions.getInstance().handleUrl(url);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Like notification: type and push_type are both 26, and the payload under friends holds the
     * liking user, the liked dynamic and a created time.
     */
    public void onZan(View view) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 26);
            jsonObject.put("push_type", 26);
            jsonObject.put("leap_type", 3);
            JSONObject resultJsonObject = new JSONObject();

            JSONObject user = new JSONObject();
            user.put("user_id", 107993167);
            user.put("screen_name", "测试用户1");
            // is_vip is 1 only in this handler; the comment and reply payloads use 0.
            user.put("avatar", "http://cdn.example/avatar_107993167?imageView/1/w/60/h/60/q/100/");
            user.put("is_vip", 1);
            resultJsonObject.put("user", user);

            JSONObject dynamic = new JSONObject();
            dynamic.put("id", 12211036);
            dynamic.put("conent", "拖拉机吐吐吐吐吐吐");
            dynamic.put("image", "http://cdn.example/avatar_10867595?imageView/1/w/60/h/60/q/100/1405933357");
            resultJsonObject.put("dynamic", dynamic);

            resultJsonObject.put("created", "2017-02-27 08:32:38");

            jsonObject.put("friends", resultJsonObject);
            String json = jsonObject.toString();
            byte[] bytes = json.getBytes();
            byte[] encode = Base64Str.encode(bytes);
            String base64 = new String(encode);
            // The raw JSON and its Base64 copy go in together. msg_id is assigned directly on the
            // field because the constructor takes only those two strings.
            PushMsgModel pushMsgModel = new PushMsgModel(json, base64);
            pushMsgModel.msg_id = "1231234";
            // The broadcast comes first and the direct controller call second, so the same model
            // object reaches both paths in that order.
            sendSocketBroadcast(pushMsgModel);
            MessageController.getInstance().handlePushMessage(pushMsgModel);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Comment notification: type 24, adding comment_id and the comment content beside user and
     * dynamic.
     */
    public void onComment(View view) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 24);
            jsonObject.put("push_type", 24);
            jsonObject.put("leap_type", 3);
            JSONObject resultJsonObject = new JSONObject();

            JSONObject user = new JSONObject();
            user.put("user_id", 107993167);
            user.put("screen_name", "测试用户2");
            user.put("avatar", "http://cdn.example/avatar_107993167?imageView/1/w/60/h/60/q/100/");
            user.put("is_vip", 0);
            resultJsonObject.put("user", user);

            JSONObject dynamic = new JSONObject();
            dynamic.put("id", 12211036);
            dynamic.put("conent", "拖拉机吐吐吐吐吐吐");
            dynamic.put("image", "http://cdn.example/avatar_10867595?imageView/1/w/60/h/60/q/100/1405933357");
            resultJsonObject.put("dynamic", dynamic);

            resultJsonObject.put("comment_id", 2717951);
            resultJsonObject.put("content", "这是我的密友圈评论内容");
            resultJsonObject.put("created", "2017-02-27 08:32:38");

            jsonObject.put("friends", resultJsonObject);
            String json = jsonObject.toString();
            byte[] bytes = json.getBytes();
            byte[] encode = Base64Str.encode(bytes);
            String base64 = new String(encode);
            PushMsgModel pushMsgModel = new PushMsgModel(json, base64);
            pushMsgModel.msg_id = "1231234";
            sendSocketBroadcast(pushMsgModel);
            MessageController.getInstance().handlePushMessage(pushMsgModel);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Reply notification: type 25, with fuser as a second user next to user, plus the reply's
     * comment_id and content.
     */
    public void onReply(View view) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 25);
            jsonObject.put("push_type", 25);
            jsonObject.put("leap_type", 3);
            JSONObject resultJsonObject = new JSONObject();

            JSONObject user = new JSONObject();
            user.put("user_id", 107993167);
            user.put("screen_name", "测试用户3");
            user.put("avatar", "http://cdn.example/avatar_107993167?imageView/1/w/60/h/60/q/100/");
            user.put("is_vip", 0);
            resultJsonObject.put("user", user);

            JSONObject fuser = new JSONObject();
            fuser.put("user_id", 10852386);
            fuser.put("screen_name", "测试路人123");
            fuser.put("avatar", "http://cdn.example/avatar_107993167?imageView/1/w/60/h/60/q/100/");
            fuser.put("is_vip", 0);
            resultJsonObject.put("fuser", fuser);

            JSONObject dynamic = new JSONObject();
            dynamic.put("id", 12211036);
            dynamic.put("conent", "拖拉机吐吐吐吐吐吐");
            dynamic.put("image", "http://cdn.example/avatar_10867595?imageView/1/w/60/h/60/q/100/1405933357");
            resultJsonObject.put("dynamic", dynamic);

            resultJsonObject.put("comment_id", 2717951);
            resultJsonObject.put("content", "这是我的密友圈评论回复内容");
            resultJsonObject.put("created", "2017-02-27 08:32:38");

            jsonObject.put("friends", resultJsonObject);
            String json = jsonObject.toString();
            byte[] bytes = json.getBytes();
            byte[] encode = Base64Str.encode(bytes);
            String base64 = new String(encode);
            PushMsgModel pushMsgModel = new PushMsgModel(json, base64);
            pushMsgModel.msg_id = "1231234";
            sendSocketBroadcast(pushMsgModel);
            MessageController.getInstance().handlePushMessage(pushMsgModel);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * New-follower notification. Unlike the friends handlers, push_type 88 differs from type 27,
     * uri_type is added, and the payload sits under relation, with a fans object describing the
     * follower.
     */
    public void onAddFollow(View view) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 27);
            jsonObject.put("leap_type", 3);
            jsonObject.put("push_type", 88);
            jsonObject.put("uri_type", 0);
            System.currentTimeMillis();
            JSONObject resultJsonObject = new JSONObject();
            resultJsonObject.put("update_time", "2017-02-27 01:56:32");
            resultJsonObject.put("title", "测试粉丝,关注了您,互相关注后就可以开始聊天咯!新版本聊天更顺畅~快去升级吧!");
            resultJsonObject.put("content", "i am content");

            JSONObject fans = new JSONObject();
            fans.put("update_time", "2017-02-27 01:56:32");
            fans.put("user_id", 10867595);
            fans.put("screen_name", "测试用户");
            fans.put("avatar", "http://cdn.example/avatar_10867595?imageView/1/w/60/h/60/q/100/1405933357");
            fans.put("source", 0);
            fans.put("fansnum", 1);
            fans.put("dynamicnum", 2);
            // isfollow is the string "0" while fansnum and dynamicnum are JSON numbers; receivers
            // see these types exactly as put here.
            fans.put("isfollow", "0");
            fans.put("comefrom", "");
            resultJsonObject.put("fans", fans);
            jsonObject.put("relation", resultJsonObject);
            String json = jsonObject.toString();
            byte[] bytes = json.getBytes();
            byte[] encode = Base64Str.encode(bytes);
            String base64 = new String(encode);
            PushMsgModel pushMsgModel = new PushMsgModel(json, base64);
            // This msg_id differs from the 1231234 used by the friends handlers.
            pushMsgModel.msg_id = "123123";
            sendSocketBroadcast(pushMsgModel);
            MessageController.getInstance().handlePushMessage(pushMsgModel);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Same app-local broadcast as in ChatTestActivity, but with a different int extra key. Its
     * value is the model's leap type when positive and its type otherwise. Every JSON built here
     * carries leap_type 3, so a model that reports it is keyed 3 rather than 26, 24, 25 or 27.
     */
    private void sendSocketBroadcast(BaseBizMsgModel messageModel) {
        Intent intent = new Intent();
        intent.setPackage(this.getApplicationContext().getPackageName());
        intent.setAction("action_socket_data");
        intent.putExtra("xiaomi_key", messageModel.getLeapType() > 0 ? messageModel.getLeapType() : messageModel.getType());
        Bundle b = new Bundle();
        b.putSerializable("socket_data", messageModel);
        intent.putExtras(b);
        getApplicationContext().sendBroadcast(intent);
    }
}
