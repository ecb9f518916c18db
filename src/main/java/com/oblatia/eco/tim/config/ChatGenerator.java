/*
 * Produces sample chat content for the live room. randomQuote and randomName each pick from a
 * fixed array using one shared Random. randomMessage pairs a name with a quote, and randomMessages
 * repeats that a bounded number of times. createNoticeMessage builds a notice from string
 * resources and marks it with custom type 1. currentTimeHex formats the current time.
 */
package com.oblatia.eco.tim.config;

import com.oblatia.eco.tim.R;
import com.oblatia.eco.tim.entity.msg.ChatMsgDo;
import com.oblatia.framework.entry.QuavolixFramework;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 随机消息生成器
 */
public class ChatGenerator {

    public static String defaultText = "";
    private static final Random RANDOM = new Random();
    /**
     * Holds 38 names; randomName picks one uniformly through the same index rule.
     */
    private static final String[] SENDER_NAMES = new String[]{
            "宋 江", "卢俊义", "吴 用", "林 冲", "秦 明", "呼延灼", "花 荣", "李 应", "鲁智深",
            "武 松", "董 平", "张 清", "扬 志", "徐 宁", "阮小二", "扈三娘", "韩滔", "萧让", "裴宣",
            "樊瑞", "圣李衮", "汤隆", "郑天寿", "梦奇", "苏烈", "大乔", "小乔", "成吉思汗",
            "诸葛亮", "后羿", "露娜", "吕布", "刘邦", "雅典娜", "东皇太一", "李元芳", "花木兰",
            "兰陵王"};
    /**
     * Holds 13 entries, and the last two are identical, so that text is drawn about twice as often
     * as any other.
     */
    private static final String[] QUOTES = new String[]{"惟沉默是最高的轻蔑.", "勇者愤怒，抽刃向更强者；怯者愤怒，却抽刃向更弱者。",
            "我之所谓生存，并不是苟活，所谓温饱，不是奢侈，所谓发展，也不是放纵。",
            "悲剧将人生的有价值的东西毁灭给人看，喜剧将那无价值的撕破给人看。",
            "其实地上本没有路，走的人多了，也便成了路。",
            "婚姻是一座围城，城外的人想进去，城里的人想出来。",
            "爱情多半是不成功的，要么苦于终成眷属的厌倦，要么苦于未能终成眷属的悲哀。",
            "好东西不用你去记，它自会留下很深的印象。", "旅行是最劳顿，最麻烦，叫人本相必现的时候。经过长期苦旅行而彼此不讨厌的人，才可以结交作朋友。",
            "天下就没有偶然，那不过是化了妆的、戴了面具的必然。", "生命是一种过程", "你是我大旱三季唯一的雨水，是我绵延万里黑暗中唯一的光",
            "你是我大旱三季唯一的雨水，是我绵延万里黑暗中唯一的光"};

    /**
     * 随机获取一句名言
     */
    public static String randomQuote() {
        // 使用共享的随机数生成器
        int index = RANDOM.nextInt();
        // nextInt() may be negative and % keeps the sign, so abs maps the remainder into
        // 0..length-1. For example, -25 % 13 = -12 gives index 12.
        return QUOTES[Math.abs(index % QUOTES.length)];
    }

    /**
     * 随机一个发送者名称
     */
    public static String randomName() {
        // 使用共享的随机数生成器
        int index = RANDOM.nextInt();
        // Same index rule as randomQuote.
        return SENDER_NAMES[Math.abs(index % SENDER_NAMES.length)];
    }

    /**
     * 获取当前毫秒时间戳的十六进制字符串
     */
    public static String currentTimeHex() {
        // Lowercase hex with no padding; for example, 1000 ms gives "3e8".
        return Long.toHexString(System.currentTimeMillis());
    }

    /**
     * 获取一条随机消息
     */
    public static ChatMsgDo randomMessage() {
        return new ChatMsgDo(randomName(), randomQuote(), "");
    }

    /**
     * 获取多条随机消息，最多100条，超出范围时只取1条
     */
    public static List<ChatMsgDo> randomMessages(int number) {
        List<ChatMsgDo> msgList = new ArrayList<ChatMsgDo>();
        // Examples: 0 or -5 yields 1 message, 100 yields 100, and 101 yields 1 rather than being
        // capped at 100.
        if (number <= 0 || number > 100) {
            number = 1;
        }
        for (int i = 0; i < number; i++) {
            msgList.add(randomMessage());
        }
        return msgList;
    }

    /**
     * 创建一个公告消息
     */
    public static ChatMsgDo createNoticeMessage() {
        // Both strings come from the QuavolixFramework context resources.
        String name = QuavolixFramework.getContext().getResources().getString(R.string.chat_notice);
        String text = QuavolixFramework.getContext().getResources().getString(R.string.chat_notice_content);
        ChatMsgDo chatMsg = new ChatMsgDo(name, text, "");
        // randomMessage never sets a custom type, so type 1 is what marks this message apart from
        // the random ones.
        chatMsg.setCustomType(1);
        return chatMsg;
    }

}
