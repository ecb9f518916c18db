package com.qiyukf.unicorn.uicustom;

/**
 * Description: 自定义常量
 *
 */
public class Constant {

    // 拍摄照片
    public static final String ACTION_TAKE_PHOTO = "take_photo";

    // 选择照片
    public static final String ACTION_SELECT_PHOTO = "select_photo";

    // 拍摄视频
    public static final String ACTION_TAKE_VIDIO = "take_video";

    // 选择视频
    public static final String ACTION_SELECT_VIDIO = "select_video";

    // 选择文件
    public static final String ACTION_FILE_PICK = "select_file";

    // 创建工单
    public static final String ACTION_CREATE_WORKSHEET = "create_worksheet";

    // 打开链接
    public static final String ACTION_OPEN_LINK = "open_link";

    // 结束会话
    public static final String ACTION_CLOSE_SESSION = "close_session";

    // 评价
    public static final String ACTION_EVALUATE = "evaluate";

    // 自定义跳转
    public static final String ACTION_CUSTOM = "custom";

}
