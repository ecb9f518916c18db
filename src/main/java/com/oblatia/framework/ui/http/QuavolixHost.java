/*
 * Keeps a static list of scheme-relative host strings, each "//" plus a host, which
 * addDefaultHosts fills with the 22 hosts declared here. The list starts empty, and getHostList
 * exposes it directly.
 */
package com.oblatia.framework.ui.http;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class QuavolixHost {
    private static final String diariesPath = "//diaries.appsvc.example";
    private static final String usersPath = "//users.appsvc.example";
    private static final String newsPath = "//news.appsvc.example";
    private static final String dataPath = "//data.appsvc.example";
    private static final String circlePath = "//circle.appsvc.example";
    private static final String shortPath = "//s.appsvc.example";
    private static final String coinPath = "//coin.appsvc.example";
    private static final String friendsPath = "//friends.appsvc.example";
    private static final String viewPath = "//view.appsvc.example";
    private static final String wwwPath = "//www.mainsite.example";
    private static final String h5Path = "//h5.m.mainsite.example";
    private static final String gaPath = "//ga.appsvc.example";
    private static final String hawkeyePath = "//hawkeye.appsvc.example";
    private static final String newsNodePath = "//news-node.appsvc.example";
    private static final String adPath = "//ad.appsvc.example";
    private static final String toolsPath = "//tools.appsvc.example";
    private static final String toolsNodePath = "//tools-node.appsvc.example";
    private static final String mpPath = "//mp.mainsite.example";
    private static final String gravidityPath = "//gravidity.appsvc.example";
    private static final String tryPath = "//try.appsvc.example";
    private static final String babyPath = "//baby.appsvc.example";
    private static final String payPath = "//pay.appsvc.example";
    /**
     * The only state in the class; every caller in the process shares it, and access is not
     * synchronized.
     */
    private static final List<String> hostList = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so changes made through it are seen by every other
     * caller.
     */
    public static List<String> getHostList() {
        return hostList;
    }

    /**
     * Appends without checking for existing entries, so each extra call adds all 22 hosts again.
     * The order of the adds below becomes the list order.
     */
    public static void addDefaultHosts() {
        hostList.add(diariesPath);
        hostList.add(usersPath);
        hostList.add(newsPath);
        hostList.add(dataPath);
        hostList.add(circlePath);
        hostList.add(shortPath);
        hostList.add(coinPath);
        hostList.add(friendsPath);
        hostList.add(viewPath);
        hostList.add(wwwPath);
        hostList.add(h5Path);
        hostList.add(gaPath);
        hostList.add(hawkeyePath);
        hostList.add(newsNodePath);
        hostList.add(adPath);
        hostList.add(toolsPath);
        hostList.add(toolsNodePath);
        hostList.add(mpPath);
        hostList.add(gravidityPath);
        hostList.add(tryPath);
        hostList.add(babyPath);
        hostList.add(payPath);
    }
}
