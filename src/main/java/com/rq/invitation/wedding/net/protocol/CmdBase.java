/*
 * Contract that every protocol message implements. getCmd names the command code, encode produces
 * the request body, decode reads the reply from a stream, and toResString and toReqString render
 * the response and request as text. The short constants are the command codes: 11xx cover users,
 * login and pairing, 12xx invitations, tables and photos, 1236 and 14xx payment, and 13xx
 * companions. Every value listed is distinct, which getCmd relies on to tell messages apart. Any
 * new constant needs an unused value.
 */
package com.rq.invitation.wedding.net.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public interface CmdBase extends Serializable {
    /**
     * The only code below 1000 in this list.
     */
    public static final short CMD_RES_MESSAGE = 100;//返回数据格式，在TCPDecoder里实现，此类型不传输体
    public static final short CMD_GET_USER_REGISTER = 1103;//游客注册
    public static final short CMD_SET_USER_LOGIN = 1102;//登录
    public static final short CMD_GET_USER_INFO = 1104;//获取个人信息
    public static final short CMD_SET_USER_HEADER = 1105;//修改个人信息
    public static final short CMD_SET_USER_HALF = 1106;//半盟注册
    public static final short CMD_GET_REGISTER_CODE = 1107;//获取验证码
    public static final short CMD_GET_PAIR_LIST = 1108;//查找配对信息
    public static final short CMD_SET_USER_FEEDBACK = 1109;//反馈配对信息
    public static final short CMD_SET_SEND_PAIR = 1110;//发起配对信息合
    public static final short CMD_GET_USER_PASSWD = 1111;//获取修改密码需要的验证码
    public static final short CMD_SET_USER_PASSWD = 1112;//提交验证码修改密码
    public static final short CMD_USER_THIRD_REGISTER = 1113;//第三方注册
    public static final short CMD_USER_MOBILE_BIND = 1114;//第三方绑定手机,并自动登录
    public static final short CMD_SEARCH_USER_BYID = 1115;//搜索用户信息数据
    public static final short CMD_ACCEPT_PAIR = 1116;//可以配对
    public static final short CMD_GET_USER_CPVERSION_ISUP = 1117;//获取当前配偶的版本号是否有更新
    public static final short CMD_USER_MOBILE_OFBIND = 1118;//第三方解绑手机

    //喜帖相关接口
    public static final short CMD_GET_INVITATION_LIST = 1201;//获取喜帖列表
    public static final short CMD_GET_INVITATION_INFO = 1202;//获取特定喜帖详细信息
    public static final short CMD_GET_TIMES_LIST = 1203;//喜帖场次列表
    public static final short CMD_GET_TIMES_FORUM = 1204;//喜帖留言列表
    public static final short CMD_GET_INVITATION_JIONS = 1205;//喜帖列表
    public static final short SET_INVITATION_SEND = 1206;//喜帖列表推荐
    public static final short CMD_SET_INVITATION_JIONS = 1207;//喜帖列表参加
    public static final short CMD_SET_TIMES_INFO = 1208;//喜帖场次报名
    public static final short CMD_REP_TIMES_FORUM = 1209;//喜帖回复
    public static final short CMD_GET_LOBBY_LIST = 1210;//大厅聊天列表获取
    public static final short CMD_PUT_LOBBY_INFO = 1211;//大厅聊天融入，及条数获取
    public static final short CMD_SET_TABLE_SETUP = 1212;//开桌
    public static final short CMD_SET_TABLE_PEOPLE = 1213;//带桌
    public static final short CMD_SET_INVITATION_REPLY = 1214;//回复
    public static final short CMD_DELE_INVITATION = 1215;//删除喜帖
    public static final short CMD_GET_NEWMESSAGE = 1216;//获取新的消息列表
    public static final short CMD_PUT_MESSAGE = 1217;//修改消息列表数据
    public static final short CMD_PUT_PLUGINFO = 1218;//喜帖消息列表获取
    public static final short CMD_GET_PLUGINFO = 1219;
    public static final short CMD_DELE_TIMES = 1220;//删除场次
    public static final short CMD_DELE_REINVITATION = 1221;//删除回复消息
    public static final short CMD_GET_INVITATION_INFOBYCODE = 1222;//根据喜帖ID查看喜帖基本信息
    public static final short CMD_GET_INVITATION_TABLELIST = 1223;//根据喜帖ID查看喜帖邀请桌子信息
    public static final short CMD_GET_INV_TABLEPEOPLES = 1224;//查看桌子邀请人列表
    public static final short CMD_GET_STORY_MODEL = 1225;//获取喜帖模板
    /**
     * Declared before 1226; only the numeric values matter, not the order of declaration.
     */
    public static final short CMD_UP_TABLE = 1227;//调桌,改桌
    public static final short CMD_DELE_TABLE = 1226;//删桌
    public static final short CMD_GET_STORY_ELEMENT = 1229;//根据模板获取背景层的样式数据
    public static final short CMD_GET_INV_ALL_TABLE = 1230;//获取喜帖草稿
    public static final short CMD_PUT_INV_ALL_TABLE = 1231;//放入喜帖草稿
    public static final short CMD_GET_USER_PHOTO = 1232;//获取资源信息
    public static final short CMD_UP_USER_PHOTO = 1233;//上传资源信息
    public static final short CMD_DEL_USER_PHOTO = 1234;//删除资源信息
    /**
     * 1237 sits among the invitation codes and 1236 under the payment heading, so the numbering
     * does not follow the headings.
     */
    public static final short CMD_GET_TIMES_LIST_BUNDLE = 1237;//喜帖场次列表--几个场次一个服务器中捆绑的版本
    //支付相关接口
    public static final short GET_USER_PAY_CODE = 1236;//购买列表
    public static final short CMD_PUT_USER_ORDER = 1401;//购买生成订单(旧)
    /**
     * The newer order request uses 1405 while the older 1401 is kept alongside it.
     */
    public static final short CMD_PUT_USER_ORDER_V2 = 1405;//购买生成订单

    //同行人加入相关接口
    public static final short CMD_SET_TRADER_ADDUSER = 1301;//同行人加入相关接口

    public static final short CMD_SET_TRADER_ACTIUSER = 1302;//同行人加入相关接口

    public static final short CMD_GET_TRADER_USER = 1303;//获取同行人

    public static final short CMD_GET_TRADER_ACTCODE = 1304;//获取加入同行人代码

    /**
     * Returns one of the constants above.
     */
    public short getCmd();

    /**
     * Reads the reply fields in the order the server writes them.
     */
    public void decode(DataInputStream is) throws IOException;

    /**
     * Returns only the request body bytes.
     */
    public byte[] encode() throws IOException;

    public String toResString();

    public String toReqString();
}
