/*
 * Holds share copy templates and picks one at random. buildShareText fills the "itemName" and
 * "itemPrice" placeholders of a random title template with the given values. The content lines are
 * reachable only through randomContent.
 */
package com.quavolix.eco.ecotae;

import java.util.Random;

public class EcoTeaShareCopyWriting {

    public static final String[] titleTemplates = {
            "Duang!!!真的只要itemPrice元，itemName今日限购！",
            "低价是一种品格！只要你itemPrice元，itemName今日限购！",
            "万万没想到！只要itemPrice元，itemName今日限购！",
            "不是说说而已的！itemName，itemPrice元就让你带回家！",
            "真的不用验证码！itemName，itemPrice，抢到就带回家！",
    };

    public static final String[] contentTemplates = {
            "星河铺神器都不知道，怪我咯～",
            "星河铺，时尚时尚最时尚！",
            "买好货，上星河铺，重要的事情说三遍都不够！",
            "超(jue)多(dui)精(pian)品(yi)！快来星河铺－手机上的女人街！",
    };


    public static String randomTitle() {
        // A new Random is created on every call.
        Random random = new Random();
        // nextInt(1000) % titleTemplates.length gives an index covering every title.
        int index = random.nextInt(1000) % titleTemplates.length;
        return titleTemplates[index];
    }

    public static String randomContent() {
        Random random = new Random();
        // The index covers every content line.
        int index = random.nextInt(1000) % contentTemplates.length;
        return contentTemplates[index];
    }

    public static String buildShareText(String itemName, String itemPrice) {
        String title = randomTitle();
        // replace substitutes every occurrence, and the name goes in before the price. So a name
        // that itself contains "itemPrice" also gets the price put into it.
        title = title.replace("itemName", itemName);
        title = title.replace("itemPrice", itemPrice);
        return title;
    }

}
