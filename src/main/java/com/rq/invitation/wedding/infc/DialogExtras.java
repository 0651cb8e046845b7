/*
 * Constants for dialog messages: the ints 1 to 5 tag the kind of content, and three string keys
 * carry the sender's id, name and picture.
 */
package com.rq.invitation.wedding.infc;

/**
 * Dialog 额外信息接口
 */
public interface DialogExtras {
    int DIALOG_CONTENT_TEXT = 1; //文本内容
    int DIALOG_CONTENT_SOUND = 2; //语音内容
    int DIALOG_CONTENT_FACE = 3; //表情内容
    int DIALOG_CONTENT_PICTURE = 4; //图片内容
    int DIALOG_CONTENT_MAP = 5; //地图内容

    String EXTRA_DIALOG_SENDERID = "extra_dialog_senderid";
    String EXTRA_DIALOG_SENDER_NAME = "extra_dialog_sender_name";
    String EXTRA_DIALOG_SENDER_PIC = "extra_dialog_sender_pic";
}
