package com.fenretro.inteligentthemometer.websocket.enums;

/**
 * 服务器实时消息
 */
public enum  MESSAGETYPE {
    /**
     * valueOf is case-sensitive, so error stays lowercase unlike the other constants.
     */
    BEAT //心跳
    ,USERCHAT //好友聊天
    ,GROUPCHAT //群聊
    ,GETUNREAD //未读信息
    ,error;//错误信息
}
