/*
 * Integer codes for conversation and message records: conversation hide, type and pin flags, and
 * the message read flag, content type, direction, status and hide flag.
 */
package com.selrilin.sdk.business;

public class MessageConstants {

    /**
     * Conversation types are not contiguous: 0, 1 and 2, then 4 for merged notifications and 100
     * for a single-chat public account. Code must compare against these constants rather than
     * assume a range.
     */
    public static class Conversation {

        /** 隐藏 1->隐藏;0->不隐藏 */
        public static final int HIDE = 1;
        /** 隐藏 1->隐藏;0->不隐藏 */
        public static final int NOT_HIDE = 0;

        /** 会话类型 单聊 */
        public static final int TYPE_SINGLE = 0;
        /** 会话类型 群聊 */
        public static final int TYPE_GROUP = 1;
        /** 会话类型 多人聊 */
        public static final int TYPE_MULTI = 2;
        /** 会话类型 单聊公众号 */
        public static final int TYPE_SINGLE_PUBLIC_ACCOUNT = 100;

        /** 会话类型 合并消息类型 */
        public static final int TYPE_MERGED_NOTIFICATION = 4;

        /** 0->不在顶部;1->置顶 */
        public static final int NOT_TOP = 0;
        /** 0->不在顶部;1->置顶 */
        public static final int TOP = 1;

    }

    /**
     * Read, direction and hide flags are 0/1 pairs. UNREAD is 1 and READ is 0, so a nonzero read
     * field means unread. Status codes run from 0 to 11 across draft, send, receive, call and read
     * states without overlap, so one status field can hold any of them unambiguously.
     */
    public static class Message {
        /** 1->未读;0->已读 */
        public static final int UNREAD = 1;
        /** 1->未读;0->已读 */
        public static final int READ = 0;

        /** 文本消息 */
        public static final int TYPE_TEXT = 0;
        /** 图片消息 */
        public static final int TYPE_PIC = 1;
        /** 音频消息 */
        public static final int TYPE_AUDIO = 2;
        /** 表情消息 */
        public static final int TYPE_EMOTION = 3;
        /** 视频消息 */
        public static final int TYPE_VIDEO = 4;
        /** 提醒消息 */
        public static final int TYPE_NOTIFY = 5;
        /** 文件传输消息 */
        public static final int TYPE_FILE = 6;
        /** 音频通话消息 */
        public static final int TYPE_VOICE_CALL = 7;
        /** 短信消息 */
        public static final int TYPE_SMS = 8;
        /** 语音邮箱消息 */
        public static final int TYPE_VOICE_MAIL = 9;
        /** 位置消息 */
        public static final int TYPE_LOCATION = 10;
        /** AT消息 */
        public static final int TYPE_AT_TEXT = 11;
        /** 系统通知 */
        public static final int TYPE_SYSTEM_MSG = 12;
        /** 丰富文本*/
        public static final int TYPE_RICH_TEXT = 13;
        /** 名片*/
        public static final int TYPE_VCARD = 14;
        /** 视频通话消息 */
        public static final int TYPE_VIDEO_CALL = 15;

        /**
         * Lies outside the 0 to 15 content-type range, so it cannot clash with any other TYPE_
         * value.
         */
        public static final int TYPE_GIF = -1;

        /** type 0->发送;1->接收 */
        public static final int MSG_SEND = 0;
        /** type 0->发送;1->接收 */
        public static final int MSG_RECV = 1;

        /**
         * 消息发送状态 草稿
         */
        public static final int STATUS_DRAFT = 0;

        /** 消息发送状态 */
        public static final int STATUS_SENDING = 1;
        /** 消息发送状态 */
        public static final int STATUS_SENT = 2;
        /** 消息发送状态 */
        public static final int STATUS_SEND_FAIL = 3;
        /** 消息接收状态 */
        public static final int STATUS_RECVING = 4;
        /** 消息接收状态 */
        public static final int STATUS_RECVED = 5;
        /** 消息接收状态 */
        public static final int STATUS_RECV_FAIL = 6;

        /** 通话状态 */
        public static final int STATUS_CALL_SUCCESS = 7;
        /** 通话状态 */
        public static final int STATUS_CALL_FAIL = 8;
        /** 通话状态 */
        public static final int STATUS_CALL_CANCELED = 9;
        /** 通话状态 */
        public static final int STATUS_CALL_REFUSED = 10;

        /** 消息已读状态 */
        public static final int STATUS_READED = 11;

        /** 0->不隐藏;1->隐藏 */
        public static final int NOT_HIDE = 0;

        /** 0->不隐藏;1->隐藏 */
        public static final int HIDE = 1;
    }
}
