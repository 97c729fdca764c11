/*
 * Holds the string keys for Intent extras, the broadcast action names and a request code that the
 * goal, diary, comment and message screens share. Both sides must use the same constant for a
 * value to pass between them; for example, MutiHeaderView sends the objective to the description
 * page under OBJECTIVE_INFO.
 */
package com.melsania.mofun.mvp.business;

public class ParamKey {

    /**
     * USER_ID, GOAL_ID and DIARY_ID all map to the same string, so one extras bundle can hold only
     * one of them, and a later put under any of them replaces the earlier value.
     */
    public static final String USER_ID = "id";

    public static final String GOAL_ID = "id";
    public static final String DIARY_INFO = "diary_info";
    public static final String OBJECTIVE_INFO = "objective_info";
    public static final String SHARE_GOAL_ID = "shareId";

    public static final String SPEAK_ID = "speak_id";
    public static final String TO_COMMENT_POSITION = "to_comment_position";

    public static final String DIARY_ID = "id";
    /**
     * Shares its string with SHARE_GOAL_ID in the same way that DIARY_ID shares GOAL_ID's.
     */
    public static final String SHARE_DIARY_ID = "shareId";
    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_DESC = "share_desc";
    public static final String SHARE_PIC= "share_pic";
    public static final String COMMENT_INFO= "comment_info";

    public static final String PAGE_DIARY = "diary";
    public static final String PAGE_SIGN_CARD = "sign_card";
    public static final String PAGE_PLANT_GRASS = "plant_grass";

    public static final String KEY_MSG_TAB = "tab";
    public static final String KEY_DETAIL_MSG = "detail_msg";
    public static final String MESSAGE_INFO= "message_info";
    public static final String GOAL_NAME = "name";
    public static final String KEY_CONVERSATION= "conversation";
    public static final String KEY_IS_END = "is_end";
    public static final String NEW_MESSAGE_COUNT = "newMessageCount";

    //跳转写汇报页面常量
    public static final int REQUEST_CODE_WRITE_DIARY = 100;
    public static final String KEY_PAGE = "page";

    public static final String KEY_FROM_GOAL_DETAIL = "from_goal_detail";

    /**
     * The first three action names are bare words, while the two below carry the app package
     * prefix; a receiver must register the exact string.
     */
    public static final String ACTION_UPDATE_DIARY = "update_diary";
    public static final String ACTION_UPDATE_COMMENT = "update_comment";
    public static final String ACTION_CLOSE_GOAL_DETAIL = "close_goal_detail";

    public static final String ACTION_NOTIFY_MESSAGE_TAB = "com.melsania.mofun.action.NOTIFY_MESSAGE_TAB";
    public static final String ACTION_UPDATE_CONVERSATION = "com.melsania.mofun.action.UPDATE_CONVERSATION";

}
