package com.oblatia.framework.uriprotocol;

@Deprecated
public enum UIPath {

	MY_PROFILE, // 个人资料页
   TODAY_SUGGEST,//今日建议
    /**
     * Maps to "record/ovulate", under the record paths rather than pregnancy.
     */
    PREGNANCY_PAPER, // 排卵测试纸
	MOOD_DIARY, //心情笔记
	RECORD_DADU,  // 大姨妈
	ANTENATAL_CARE, //产检
	PREGNANCY_TAIDONG, //胎动记录
	PREGNANCY_TIP_DETAIL, // 小贴士详情

	/*记录*/
	RECORD_BURU,  // 哺乳
	RECORD_CHOUCHOU,  // 臭臭
	RECORD_GROWTH,  // 宝宝成长

	/*分析*/
	ANALYZE_BURU,
	ANALYZE_CHOUCHOU,
	ANALYZE_GROWTH,
	ANALYZE_BABY_SYMPTOM,

	ANALYZE_SYMPTOM,
	ANALYZE_WEIGHT, //体重
	ANALYZE_TEMPERATURE,//体温
	ANALYZE_MENSES, // 月经
	ANALYZE_OOXX, // 同房
	ANALYZE_HABIT, // 生理习惯
	
	COMMUNITY_SPECIAL_TOPIC, // 特色话题精华
    
	/*首页*/
	HOME, // 首页
	HOME_RECORD, // 首页-记录
	HOME_CIRCLES, // 首页-圈子
	HOME_SALE, // 首页-出街
	HOME_MINE, // 首页-我的


    LOGIN,  //登录
    TAE_ORDER_POST,  // 提交订单页

	TAE_ITEM_DETAIL,

	CIRCLES_GROUP_TOPIC,
	
	PERSONAL_HOMEPAGE, // 我的首页
	//我的易宝
	UCOIN_TASK, //任务
	//收货地址
	RECEIVING_ADDRESS,
	//个人资料
	MY_INFO,
	//免费领宝贝
	TREASURE,
	//绑定界面
	BIND_PHONE,
    BIND_UI,
    //内嵌H5相关：
	WEBVIEW,
	//意见反馈
	FEEDBACK,
	//淘宝h5详情页
	TAE_WEB,
	//购物车
	CART,
	//带底部菜单栏的通用H5页面
	WEBVIEW_FOOTBAR,
	//母婴宝典
	HELPER_YOUZIJIE,
	//签到
	CHECK_IN,
	//分享处理
	SHARE_DO,
	//今日出街
	TODAY_SALE,

	//时光轴
	BABY_TIME,
	//试用书写报告页
	SUBMIT_TRY_REPORT,

	//快速设置
	BABY_QUICKSET,
	//宝宝详情
	BABY_INFO_DETAIL,
    //宝宝详情默认展开第一个界面
    BABY_INFO_HOMEPAGE,
	//宝宝上传列表
	BABY_UPLOAF_LIST,
	//孕期知识
	PREGNANCY_KNOWLEDGE,
    //发布照片
    BABY_PHOTO_PUBLISH,

	/*第三方页面*/

	//umeng相关
	MOBCLICK,

}
