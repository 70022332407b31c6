/*
 * Holds the string keys that name tracked user actions and measurements, described by the Chinese
 * comment above each field. They cover clicks on the home, player and web-browsing screens, counts
 * of plays by source, play durations, favorite-page actions and error reports. The class has no
 * methods and no instances, and callers read the public static fields directly and pass the string
 * on. Every value is a lowercase snake_case literal except player_click_2D, which keeps an
 * uppercase suffix, and all values are distinct, so each key names one action.
 */
package com.evvetia.moonplayer_gvr_2d.utils;

/**
 * The fields are static but not final, so any code can assign a new string to one and every later
 * reader sees it, and with no assignment the literals below are the keys. A key is the string
 * value, not the field name, and the two can differ: PLAYER_VIDEO_VIDEO_PATH holds video_path and
 * CHACHING_COUNT holds caching_count. Changing a value changes the key reported for that action,
 * while renaming a field changes only the Java references to it.
 */
public class UmengEventType {

    // 点击启动App
    public static  String LAUNCH_APP = "launch_app";
    // 点击 精选视频显示模块
    public static  String CLICK_FEATURED = "click_featured";
    // 点击 本地显示模块
    public static  String CLICK_LOCAL = "click_local";
    // 点击 视频条目
    public static  String CLICK_VIDEO = "click_video";
    // 点击 文件目录
    public static  String CLICK_DIR = "click_dir";
    // 点击 Enter VR 按钮
    public static  String CLICK_ENTER_VR = "click_enter_vr";
    // 点击 展开/折叠浏览模式
    public static  String SWITCH_BROWSER_MODE = "switch_browser_mode";
    // 点击 播放器界面的返回按钮
    public static  String PLAYER_CLICK_BACK = "player_click_back";
    // 点击 播放器界面 VR 按钮
    public static  String PLAYER_CLICK_ENTER_VR = "player_click_enter_vr";
    // 点击 播放器界面 暂停/播放 按钮
    public static  String PLAYER_CLICK_PAUSE = "player_click_pause";
    // 点击 播放器界面 开始 按钮
    public static  String PLAYER_CLICK_START = "player_click_start";
    // 点击 播放器界面快进按钮
    public static  String PLAYER_CLICK_FAST_FORWARD = "player_click_fast_forward";
    // 点击 播放器界面快退按钮
    public static  String PLAYER_CLICK_FAST_REWIND = "player_click_fast_rewind";
    // 点击 播放器界面 360° 按钮
    public static  String PLAYER_CLICK_360 = "player_click_360";
    // 点击 播放器界面 2D  按钮
    public static  String PLAYER_CLICK_2D = "player_click_2D";
    // 点击 播放 类型的视频
    public static  String PLAYER_VIDEO = "player_video";
    // 点击 播放 类型的视频地址
    public static  String PLAYER_VIDEO_VIDEO_PATH = "video_path";
    // 点击 精选视频
    public static  String CLICK_FEATURED_VIDEO = "click_featured_video";

    // 搜索本地视频
    public static  String SEARCH_LOCAL_VIDEO = "search_local_video";
    // 连接投屏
    public static  String CONNECT_AIRPLAY = "connect_airplay";
    // 手动添加
    public static  String SEARCH_HTTP = "search_http";
    // 样本播放点击
    public static  String SMAPLE_PLAYS = "smaple_plays";
    // 连接投屏播放点击
    public static  String AIRPLAY_PLAYS = "airplay_plays";
    // 本地视频播放点击
    public static  String LOCAL_PLAYS = "local_plays";
    // 显示更多界面点击
    public static  String MORES = "mores";
    // 帮助中心点击
    public static  String MORE_HELP = "more_help";
    // 意见反馈点击
    public static  String MORE_FEEDBACK = "more_feedback";
    // 意见反馈提交点击
    public static  String MORE_COMMITS = "more_commits";
    // 意见反馈
    public static  String MORE_COMMITED = "more_commited";
    // 滑动进度条
    public static  String DRAG_PROGRESS = "drag_progress";

    //首次打开app
    public static  String FIRST_OPEN_APP = "first_open_app";
    //首次播放视频
    public static  String FIRST_PLAY_VIDEO = "first_play_video";
    //选择清晰度
    public static  String SWITCH_DEFINITION = "switch_definition";
    //合作渠道
    public static  String PARTNERS = "partners";
    //渠道点击
    public static  String PARTNER = "partner";
    //热链
    public static  String ENTER_HOT_LINK = "enter_hot_link";
    //热链剪切版播放量
    public static  String CLIPBOARD_PLAY = "clipboard_play";
    //热链手动输入播放量
    public static  String HOT_LINK_PLAY = "hot_link_play";
    //热链列表切换
    public static  String SWITCH = "switch";
    //热链列表点击
    public static  String HOT_LINK_ITEM = "hot_link_item";
    //pc地址错误
    public static  String PC_ADDRESS_ERROR = "pc_address_error";
    //服务器地址错误
    public static  String SERVER_ADDRESS_ERROR = "server_address_error";
    //服务器不能播放
    public static  String SERVER_NOT_PLAY = "server_not_play";
    //链接解析成功
    public static  String LINK_PARSE_SUCCESS = "link_parse_success";
    //进入vr
    public static  String HOT_LINK_ENTER_VR = "hot_link_enter_vr";
    //收到pc推送
    public static  String RECEIVE_PC_PUSH = "receive_pc_push";
    // 收到pc推送成功播放
    public static  String RECEIVE_SUCCESS_PLAY = "receive_success_play";
    // 播放器更多按钮
    public static  String PLAY_CONTROLLER_MORE = "play_controller_more";
    // 播放器音轨按钮
    public static  String PLAY_CONTROLLER_AUDIO_TRACK = "play_controller_audio_track";
    // 播放器字幕按钮
    public static  String PLAY_CONTROLLER_SUBTITLE = "play_controller_subtitle";
    // 播放器未发现字幕
    public static  String PLAY_CONTROLLER_NOT_FOUND_SUBTITLE = "play_controller_not_found_subtitle";

    // 本地视频播放时长
    public static  String PLAY_LOCAL_TIME = "play_local_time";
    // 连接投屏时长
    public static  String PLAY_AIRPLAY_TIME = "play_airplay_time";
    // 热链视频播放时长
    public static  String PLAY_HOT_LINK_TIME = "play_hot_link_time";
    // 样本播放时长
    public static  String PLAY_SAMPLE_TIME =  "play_sample_time";
    //热链播放视频列表
    public static  String HOT_LINK_VIDEO_PLAY =  "hot_link_video_play";

    //播放器缓冲次数
    public static  String CHACHING_COUNT =  "caching_count";
    //多语言
    public static  String MULTI_LANGUAGE =  "multi_language";
    //删除精选视频
    public static  String FEATURE_VIDEO_DELETE =  "feature_video_delete";
    //进入收藏页次数
    public static  String FAVORITE_NUM =  "favorite_num";
    //收藏页浏览内容详情
    public static  String FAVORITE_DATA =  "favorite_data";
    //收藏页进行编辑次数
    public static  String FAVORITE_EDIT_NUM =  "favorite_edit_num";
    //收藏页删除收藏次数
    public static  String FAVORITE_DELETE_NUM =  "favorite_delete_num";
    // 进入热链页长按复制按钮次数
    public static  String HOT_LINK_LONG_PRESS_NUM =  "hot_link_long_press_num";
    // 进入热链页点击收藏按钮次数
    public static  String WEB_FAVORITE_NUM =  "web_favorite_num";
    // 播放页点击收藏按钮次数
    public static  String PLAY_FAVORITE_NUM =  "play_favorite_num";
    // 输入网址进入次数
    public static  String WEB_SUBMIT_URL_NUM =  "web_submit_url_num";
    // 发现视频提示弹窗点击次数
    public static  String WEB_FOUND_VIDEO_NUM =  "web_found_video_num";
    // 浏览网页通过刷新按钮重新进入网站次数
    public static  String WEB_REFERSH_NUM =  "web_refersh_num";
    // 浏览网页点击2D按钮次数
    public static  String WEB_2D_PLAY_NUM =  "web_2d_play_num";
    // 浏览网页点击VR按钮次数
    public static  String WEB_VR_PLAY_NUM =  "web_vr_play_num";
    // 浏览网页点击关闭按钮次数
    public static  String WEB_CLOSE_NUM =  "web_close_num";
}
