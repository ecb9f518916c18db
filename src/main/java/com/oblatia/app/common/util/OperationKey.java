/*
 * Declares a flat set of int constants whose names spell their own values: OP_NEG_n holds -n and
 * OP_n holds n. As interface fields they are implicitly public, static and final, and the whole
 * type is marked deprecated.
 */
package com.oblatia.app.common.util;

/**
 * The annotation makes the compiler warn at every use of this interface or its constants,
 * including classes that implement it to inherit the names.
 */
@Deprecated
public interface OperationKey
{

    /**
     * Each initializer is a compile-time constant, so javac copies the value into every class that
     * uses it; a changed value reaches those classes only after they are recompiled.
     */
    public static final int OP_NEG_504 = -504;
    public static final int OP_NEG_5040 = -5040; // 配置文件更新，请求接口
    public static final int OP_NEG_888 = -888;
    public static final int OP_NEG_1000 = -1000; // 网络数据更新
    public static final int OP_NEG_1001 = -1001; // 网络数据不更新
    public static final int OP_NEG_701 = -701;
    public static final int OP_NEG_7001 = -7001;
    public static final int OP_NEG_702 = -702; // 解锁。
    public static final int OP_NEG_8910 = -8910;
    public static final int OP_NEG_891 = -891;
    public static final int OP_NEG_1234 = -1234;
    public static final int OP_NEG_1235 = -1235;
    public static final int OP_NEG_1239 = -1239;
    public static final int OP_NEG_1243 = -1243;
    public static final int OP_NEG_1245 = -1245; //没有网络 请求失败
    public static final int OP_NEG_12440 = -12440;
    public static final int OP_NEG_111 = -111;
    /**
     * All values in this interface are distinct, so any of them can be combined as case labels in
     * one switch without a duplicate-label error.
     */
    public static final int OP_125801 = 125801;
    public static final int OP_147852 = 147852;
    public static final int OP_1478523 = 1478523;
    public static final int OP_1478520 = 1478520;
    public static final int OP_1478524 = 1478524;
    public static final int OP_1478525 = 1478525;
    public static final int OP_1478526 = 1478526;
    public static final int OP_1478527 = 1478527;
    public static final int OP_1478528 = 1478528;

    public static final int OP_NEG_102 = -102;
    public static final int OP_NEG_138 = -138;
    public static final int OP_NEG_103 = -103; // 生孩子日期
    public static final int OP_NEG_104 = -104; // 体重
    public static final int OP_NEG_105 = -105; // 昵称
    public static final int OP_NEG_106 = -106; // 头像


    public static final int OP_NEG_1060 = -1060; // 荷尔蒙

    public static final int OP_NEG_2020 = -2020;
    public static final int OP_NEG_202 = -202;
    public static final int OP_NEG_20200 = -20200;
    public static final int OP_10001 = 10001;
    public static final int OP_10001001 = 10001001;
    public static final int OP_10002 = 10002;
    public static final int OP_10002002 = 10002002;
    public static final int OP_10003 = 10003;
    public static final int OP_10003003 = 10003003;
    public static final int OP_NEG_402 = -402;
    public static final int OP_NEG_404 = -404;
    public static final int OP_NEG_408 = -408;
    /**
     * This value and the two below begin with the digits of OP_NEG_408, but they are independent
     * integers, so a comparison against -408 matches none of them.
     */
    public static final int OP_NEG_408001 = -408001; //加载了上次的数据 并在onCache 做了请求。
    public static final int OP_NEG_40801 = -40801; //刷新失败，展示上次数据。
    public static final int OP_NEG_40800 = -40800; //没有网络，展示上次数据。
    public static final int OP_NEG_409 = -409;
    public static final int OP_NEG_4060 = -4060; // 防止重复点击
    public static final int OP_NEG_5000 = -5000; // 加载默认数据--走缓存
    public static final int OP_NEG_502 = -502;

    public static final int OP_8000 = 8000; // 退出当前页面
    public static final int OP_8001 = 8001;
    public static final int OP_78787878 = 78787878;
    public static final int OP_76767676 = 76767676;
    public static final int OP_79797979 = 79797979;

    public static final int OP_1478529 = 1478529;
    public static final int OP_1478530 = 1478530;
    public static final int OP_1478531 = 1478531;
    public static final int OP_1478532 = 1478532;
    public static final int OP_NEG_213 = -213;
    public static final int OP_NEG_214 = -214;
    public static final int OP_NEG_350 = -350;

    /**
     * These six run consecutively from -1060001 to -1060006, while OP_NEG_106000600 below lies far
     * outside that run.
     */
    public static final int OP_NEG_1060001 = -1060001;
    public static final int OP_NEG_1060002 = -1060002;
    public static final int OP_NEG_1060003 = -1060003;
    public static final int OP_NEG_1060004 = -1060004;
    public static final int OP_NEG_1060005 = -1060005;
    public static final int OP_NEG_1060006 = -1060006;
    public static final int OP_NEG_106000600 = -106000600;
    public static final int OP_NEG_15000 = -15000;
    /**
     * The four MiniTool codes here are not consecutive (-4080010, -4080020, -4080030, -4080031),
     * so they cannot be tested as one range.
     */
    public static final int OP_NEG_4080010 = -4080010; //MiniTool 加载URL
    public static final int OP_NEG_4080020 = -4080020; // MiniTool 加载btnImg
    public static final int OP_NEG_4080030 = -4080030; // MiniTool 加载menu
    public static final int OP_NEG_4080031 = -4080031;//MiniTool 刷新menu
    public static final int OP_NEG_4080 = -4080;
    public static final int OP_NEG_4081 = -4081;
    public static final int OP_NEG_4082 = -4082;
    public static final int OP_NEG_4083 = -4083;//登录上海专区
    public static final int OP_NEG_4084 = -4084;//查看discuzID的信息
    public static final int OP_NEG_4085 = -4085;//配置url专区

}
