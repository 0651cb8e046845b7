/*
 * Passes protocol commands to InvitationConnector.connect through four lazily created static
 * connectors: a main one, one for hidden requests, one for background requests and one for picture
 * uploads. Each createNet* method creates its connector on first use, locks it, clears resHeader
 * and processStatus, then calls connect with the command. The request methods cast a CmdBase to
 * its concrete type, keep it in a same-named instance field and hand it to createNet. The
 * exceptions are upUserPhoto and getTimesListBunlde, which use the picture connector. After a
 * request, the matching getMsgWhat* method reads that connector's processStatus and resHeader to
 * turn a caller-supplied message code into either that code or 0.
 */
package com.rq.android.tool;

import android.util.Log;

import com.rq.invitation.wedding.net.base.InvitationConnector;
import com.rq.invitation.wedding.net.protocol.AcceptPair;
import com.rq.invitation.wedding.net.protocol.CmdBase;
import com.rq.invitation.wedding.net.protocol.DelUserPhotoVo;
import com.rq.invitation.wedding.net.protocol.DeleReInvitationVo;
import com.rq.invitation.wedding.net.protocol.DeleTable;
import com.rq.invitation.wedding.net.protocol.DeleTimesVo;
import com.rq.invitation.wedding.net.protocol.GetInvAllTableVo;
import com.rq.invitation.wedding.net.protocol.GetInvTablePeoples;
import com.rq.invitation.wedding.net.protocol.GetInviListInfoByCode;
import com.rq.invitation.wedding.net.protocol.GetInvitationInfoVo;
import com.rq.invitation.wedding.net.protocol.GetInvitationJionsVo;
import com.rq.invitation.wedding.net.protocol.GetInvitationListVo;
import com.rq.invitation.wedding.net.protocol.GetInvitationTableList;
import com.rq.invitation.wedding.net.protocol.GetLobbyListVo;
import com.rq.invitation.wedding.net.protocol.GetNewMessageVo;
import com.rq.invitation.wedding.net.protocol.GetPairListVo;
import com.rq.invitation.wedding.net.protocol.GetPlugInfoVo;
import com.rq.invitation.wedding.net.protocol.GetRegisterCodeVo;
import com.rq.invitation.wedding.net.protocol.GetStoryElementlVo;
import com.rq.invitation.wedding.net.protocol.GetStoryModelVo;
import com.rq.invitation.wedding.net.protocol.GetTimesFroumVo;
import com.rq.invitation.wedding.net.protocol.GetTimesListBunldeVo;
import com.rq.invitation.wedding.net.protocol.GetTimesListVo;
import com.rq.invitation.wedding.net.protocol.GetUserCpversionIsupVo;
import com.rq.invitation.wedding.net.protocol.GetUserInfoVo;
import com.rq.invitation.wedding.net.protocol.GetUserPasswordVo;
import com.rq.invitation.wedding.net.protocol.GetUserPayCodeVo;
import com.rq.invitation.wedding.net.protocol.GetUserPhotoList;
import com.rq.invitation.wedding.net.protocol.GetUserRegisterVo;
import com.rq.invitation.wedding.net.protocol.PutInvAllTableVo;
import com.rq.invitation.wedding.net.protocol.PutLobbyInfoVo;
import com.rq.invitation.wedding.net.protocol.PutMessageVo;
import com.rq.invitation.wedding.net.protocol.PutPlugInfoVo;
import com.rq.invitation.wedding.net.protocol.PutUserOrderV2Vo;
import com.rq.invitation.wedding.net.protocol.PutUserOrderVo;
import com.rq.invitation.wedding.net.protocol.RepTimesForumVo;
import com.rq.invitation.wedding.net.protocol.SearchUserByidVo;
import com.rq.invitation.wedding.net.protocol.SetDeleteInfoVo;
import com.rq.invitation.wedding.net.protocol.SetInvitationJionsVo;
import com.rq.invitation.wedding.net.protocol.SetInvitationReplyVo;
import com.rq.invitation.wedding.net.protocol.SetInvitationSendVo;
import com.rq.invitation.wedding.net.protocol.SetSendPairVo;
import com.rq.invitation.wedding.net.protocol.SetTablePeopleVo;
import com.rq.invitation.wedding.net.protocol.SetTableSetupVo;
import com.rq.invitation.wedding.net.protocol.SetTimesInfoVo;
import com.rq.invitation.wedding.net.protocol.SetUserFeedbackVo;
import com.rq.invitation.wedding.net.protocol.SetUserHalfVo;
import com.rq.invitation.wedding.net.protocol.SetUserHeaderVo;
import com.rq.invitation.wedding.net.protocol.SetUserLoginVo;
import com.rq.invitation.wedding.net.protocol.SetUserPasswordVo;
import com.rq.invitation.wedding.net.protocol.UpTable;
import com.rq.invitation.wedding.net.protocol.UpUserPhotoVo;
import com.rq.invitation.wedding.net.protocol.UserMobileBindVo;
import com.rq.invitation.wedding.net.protocol.UserMobileOfBindVo;
import com.rq.invitation.wedding.net.protocol.UserThirdRegister;
import com.rq.invitation.wedding.net.rep.AttentionUser;

/**
 * The connectors are static, so every netTools instance shares them and their status. The command
 * fields below are per instance and hold only the last command passed to that instance's method.
 */
public class netTools {
	/**
	 * Main connector, used by createNet and read by getMsgWhat; it stays null until the first
	 * createNet call and is public, so other code can reach it directly.
	 */
	public static InvitationConnector invitationConnector=null;
	/**
	 * The hidden and background connectors are private and reached only through createNetHidden,
	 * createNetBG and their getMsgWhat* checks.
	 */
	private static InvitationConnector invitationConnectorHidden=null;
	private static InvitationConnector invitationConnectorBG=null;
	/**
	 * Picture connector, created either by createNetPic or by getPicInviConnector; both use the
	 * same shared instance.
	 */
	public static InvitationConnector invitationConnectorPic=null;
	private static final String TAG = "Tools";

	public static final int MAX_ROWS = 200;
	public static final int NET_ERROR_VALUE = 30000;
	

	public static int width;
	public static int height;
	
	/**
	 * Casting the int 0xffffff80 to byte keeps its low eight bits, 0x80, giving -128.
	 */
	public static final byte NONE = ( byte ) 0xffffff80;
	
	/**
	 * The byte widens back to int, so this starts at -128.
	 */
	public static int is_interrupt=NONE;

	/**
	 * Runs the request on the calling thread and returns nothing; the outcome is left in the
	 * connector's processStatus and resHeader for getMsgWhat to inspect.
	 */
	public  void createNet(CmdBase isr) {
		// Created on first use, then reused by every later call from any netTools instance.
		if (invitationConnector == null)
			invitationConnector = new InvitationConnector();

		// Locking the shared connector serialises requests through it, so one request's reset,
		// connect and log cannot interleave with another's.
		synchronized (invitationConnector) {
			// Both status fields are cleared before connect, so a header or nonzero status left by
			// an earlier request cannot pass for this request's result in getMsgWhat.
			invitationConnector.resHeader = null;
			invitationConnector.processStatus = 0;
			// connect receives the command object itself; whatever it records ends up in this
			// shared connector's processStatus and resHeader.
			invitationConnector.connect(isr);
			Log.d(TAG, "processStatus==" + invitationConnector.processStatus);
			// A missing header is only logged, not thrown or returned; callers learn of it through
			// getMsgWhat.
			if (invitationConnector.resHeader == null) {
				Log.d(TAG, "isr. resHeader=null");
			}
		}

	}
	//隐藏进度条请求
	public  void createNetHidden(CmdBase isr) {
		// Same reset-then-connect steps as createNet, but on its own connector, so its result is
		// checked by getMsgWhatHidden and leaves the main connector's status untouched.
		if (invitationConnectorHidden == null)
			invitationConnectorHidden = new InvitationConnector();
		synchronized (invitationConnectorHidden) {
			invitationConnectorHidden.resHeader = null;
			invitationConnectorHidden.processStatus = 0;
			invitationConnectorHidden.connect(isr);
			Log.d(TAG, "processStatus==" + invitationConnectorHidden.processStatus);
			if (invitationConnectorHidden.resHeader == null) {
				Log.d(TAG, "isr. resHeader=null");
			}
		}
	}
	//后台运行请求
	public  void createNetBG(CmdBase isr) {
		// Separate connector with the same reset-connect sequence; getMsgWhatBG reads its result.
		if (invitationConnectorBG == null)
			invitationConnectorBG = new InvitationConnector();
		synchronized (invitationConnectorBG) {
			invitationConnectorBG.resHeader = null;
			invitationConnectorBG.processStatus = 0;
			invitationConnectorBG.connect(isr);
			Log.d(TAG, "processStatus==" + invitationConnectorBG.processStatus);
			if (invitationConnectorBG.resHeader == null) {
				Log.d(TAG, "isr. resHeader=null");
			}
		}
	}
	//图片上传的模拟器
	public  void createNetPic(CmdBase isr) {
		// Used by upUserPhoto and getTimesListBunlde; its status is checked by getMsgWhatPic, not
		// getMsgWhat.
		if (invitationConnectorPic == null)
			invitationConnectorPic = new InvitationConnector();
		synchronized (invitationConnectorPic) {
			invitationConnectorPic.resHeader = null;
			invitationConnectorPic.processStatus = 0;
			invitationConnectorPic.connect(isr);
			Log.d(TAG, "processStatus==" + invitationConnectorPic.processStatus);
			if (invitationConnectorPic.resHeader == null) {
				Log.d(TAG, "isr. resHeader=null");
			}
		}
	}
	//返回图片上传的网络模拟器
	public InvitationConnector getPicInviConnector(){
		// Creates the picture connector if no upload has run yet, so the caller gets a non-null
		// connector, the same one createNetPic locks.
		if (invitationConnectorPic == null)
			invitationConnectorPic = new InvitationConnector();
		return invitationConnectorPic;
	}
	
	public AcceptPair acceptPair;
	/**
	 * Pattern for every request method below: the cast runs first, so a CmdBase of the wrong type
	 * throws ClassCastException before the field changes or anything is sent. The command is then
	 * kept in the field and passed to createNet.
	 */
	public void acceptPair(CmdBase cmdBase) {
		acceptPair = (AcceptPair) cmdBase;
		createNet((AcceptPair) cmdBase);
	}

	public AttentionUser attentionUser;
	public void attentionUser(CmdBase cmdBase) {
		attentionUser = (AttentionUser) cmdBase;
		createNet((AttentionUser) cmdBase);
	}

	public GetInvitationInfoVo getInvitationInfoVo;
	public void getInvitationInfo(CmdBase cmdBase) {
		getInvitationInfoVo = (GetInvitationInfoVo) cmdBase;
		createNet((GetInvitationInfoVo) cmdBase);
	}

	public GetInvitationJionsVo getInvitationJionsVo;
	public void getInvitationJions(CmdBase cmdBase) {
		getInvitationJionsVo = (GetInvitationJionsVo) cmdBase;
		createNet((GetInvitationJionsVo) cmdBase);
	}

	public GetInvitationListVo getInvitationListVo;
	public void getInvitationList(CmdBase cmdBase) {
		getInvitationListVo = (GetInvitationListVo) cmdBase;
		createNet((GetInvitationListVo) cmdBase);
	}

	public GetLobbyListVo getLobbyListVo;
	public void getLobbyList(CmdBase cmdBase) {
		getLobbyListVo = (GetLobbyListVo) cmdBase;
		createNet((GetLobbyListVo) cmdBase);
	}

	public GetPairListVo getPairListVo;
	public void getPairList(CmdBase cmdBase) {
		getPairListVo = (GetPairListVo) cmdBase;
		createNet((GetPairListVo) cmdBase);
	}

	public GetRegisterCodeVo getRegisterCodeVo;
	public void getRegisterCode(CmdBase cmdBase) {
		getRegisterCodeVo = (GetRegisterCodeVo) cmdBase;
		createNet((GetRegisterCodeVo) cmdBase);
	}

	public GetTimesFroumVo getTimesFroumVo;
	public void getTimesFroum(CmdBase cmdBase) {
		getTimesFroumVo = (GetTimesFroumVo) cmdBase;
		createNet((GetTimesFroumVo) cmdBase);
	}

	public GetTimesListVo  getTimesListVo;
	public void getTimesList(CmdBase cmdBase) {
		getTimesListVo = (GetTimesListVo) cmdBase;
		createNet((GetTimesListVo) cmdBase);
	}
	
	//获取婚期的要素信息
	public GetStoryElementlVo  getStoryElementlVo;
	public void getStoryElement(CmdBase cmdBase) {
		getStoryElementlVo = (GetStoryElementlVo) cmdBase;
		createNet((GetStoryElementlVo) cmdBase);
	}

	public GetUserCpversionIsupVo getUserCpversionIsupVo;
	public void getUserCpversionIsup(CmdBase cmdBase) {
		getUserCpversionIsupVo = (GetUserCpversionIsupVo) cmdBase;
		createNet((GetUserCpversionIsupVo) cmdBase);
	}

	public GetUserInfoVo getUserInfoVo;
	public void getUserInfo(CmdBase cmdBase) {
		getUserInfoVo = (GetUserInfoVo) cmdBase;
		createNet((GetUserInfoVo) cmdBase);
	}

	public GetUserPasswordVo getUserPassword;
	public void getUserPassword(CmdBase cmdBase) {
		getUserPassword = (GetUserPasswordVo) cmdBase;
		createNet((GetUserPasswordVo) cmdBase);
	}

	public GetUserRegisterVo getUserRegisterVo;
	public void getUserRegister(CmdBase cmdBase) {
		getUserRegisterVo = (GetUserRegisterVo) cmdBase;
		createNet((GetUserRegisterVo) cmdBase);
	}

	public PutLobbyInfoVo putLobbyInfoVo;
	public void putLobbyInfo(CmdBase cmdBase) {
		putLobbyInfoVo = (PutLobbyInfoVo) cmdBase;
		createNet((PutLobbyInfoVo) cmdBase);
	}

	public RepTimesForumVo repTimesForumVo;
	public void repTimesForum(CmdBase cmdBase) {
		repTimesForumVo = (RepTimesForumVo) cmdBase;
		createNet((RepTimesForumVo) cmdBase);
	}

	public SearchUserByidVo searchUserByid;
	public void searchUserByid(CmdBase cmdBase) {
		searchUserByid = (SearchUserByidVo) cmdBase;
		createNet((SearchUserByidVo) cmdBase);
	}
	
	public SetInvitationJionsVo setInvitationJionsVo;
	public void setInvitationJions(CmdBase cmdBase) {
		setInvitationJionsVo = (SetInvitationJionsVo) cmdBase;
		createNet((SetInvitationJionsVo) cmdBase);

	}

	public SetInvitationSendVo setInvitationSendVo;
	public void setInvitationSend(CmdBase cmdBase) {
		setInvitationSendVo = (SetInvitationSendVo) cmdBase;
		createNet((SetInvitationSendVo) cmdBase);
	}

	public SetSendPairVo setSendPairVo;
	public void setSendPair(CmdBase cmdBase) {
		setSendPairVo = (SetSendPairVo) cmdBase;
		createNet((SetSendPairVo) cmdBase);
	}

	public SetTimesInfoVo setTimesInfoVo;
	public void setTimesInfo(CmdBase cmdBase) {
		setTimesInfoVo = (SetTimesInfoVo) cmdBase;
		createNet((SetTimesInfoVo) cmdBase);
	}

	public SetUserFeedbackVo setUserFeedbackVo;
	public void setUserFeedback(CmdBase cmdBase) {
		setUserFeedbackVo = (SetUserFeedbackVo) cmdBase;
		createNet((SetUserFeedbackVo) cmdBase);
	}


	//设置头像
	public SetUserHeaderVo setUserHeaderVo;
	public void setUserHeader(CmdBase cmdBase) {
		setUserHeaderVo = (SetUserHeaderVo) cmdBase;
		createNet((SetUserHeaderVo) cmdBase);
	}

	public SetUserHalfVo setUserHalfVo;
	public void setUserHalf(CmdBase cmdBase) {
		setUserHalfVo = (SetUserHalfVo) cmdBase;
		createNet((SetUserHalfVo) cmdBase);
	}

	public SetUserLoginVo setUserLoginVo;
	public void setUserLogin(CmdBase cmdBase) {
		setUserLoginVo = (SetUserLoginVo) cmdBase;
		createNet((SetUserLoginVo) cmdBase);
	}

	public SetUserPasswordVo setUserPasswordVo;
	public void setUserPassword(CmdBase cmdBase) {
		setUserPasswordVo = (SetUserPasswordVo) cmdBase;
		createNet((SetUserPasswordVo) cmdBase);
	}

	public UserMobileBindVo userMobileBind;
	public void userMobileBind(CmdBase cmdBase) {
		userMobileBind = (UserMobileBindVo) cmdBase;
		createNet((UserMobileBindVo) cmdBase);
	}

	public UserMobileOfBindVo userMobileOfBind;
	public void userMobileOfBind(CmdBase cmdBase) {
		userMobileOfBind = (UserMobileOfBindVo) cmdBase;
		createNet((UserMobileOfBindVo) cmdBase);
	}

	public UserThirdRegister userThirdRegister;
	public void userThirdRegister(CmdBase cmdBase) {
	    userThirdRegister = (UserThirdRegister) cmdBase;
		// Passing the field is the same as passing cmdBase, since it was just assigned from it.
		createNet(userThirdRegister);
	}
	//获得新消息
	public GetNewMessageVo getNewMessageVo;
	public void getNewMessage(CmdBase cmdBase){
		getNewMessageVo = (GetNewMessageVo) cmdBase;
		createNet(getNewMessageVo);
	}
	//桌子的基本资料
	public SetTableSetupVo setTableSetupVo;
	public void setTableSetup(CmdBase cmdBase){
		setTableSetupVo = (SetTableSetupVo) cmdBase;
		createNet(setTableSetupVo);
	}
	//设置桌子的宾客
	public SetTablePeopleVo setTablePeopleVo;
	public void setTablePeople(CmdBase cmdBase){
		setTablePeopleVo = (SetTablePeopleVo) cmdBase;
		createNet(setTablePeopleVo);
	}
	//回复邀请函
	public SetInvitationReplyVo setInvitationReplyVo;
	public void setInvitationReply(CmdBase cmdBase){
		setInvitationReplyVo = (SetInvitationReplyVo) cmdBase;
		createNet(setInvitationReplyVo);
	}
	//删除私信
	public SetDeleteInfoVo setDeleteInfoVo;
	public void setDeleteInfo(CmdBase cmdBase){
		setDeleteInfoVo = (SetDeleteInfoVo) cmdBase;
		createNet((SetDeleteInfoVo) cmdBase);
	}
	//发送私信
	public PutMessageVo putMessageVo;
	public void putMessage(CmdBase cmdBase){
		putMessageVo = (PutMessageVo) cmdBase;
		createNet((PutMessageVo) cmdBase);
	}
	//插件的基本资料（私信扩展登录资料）
	public PutPlugInfoVo putPlugInfoVo;
	public void putPlugInfo(CmdBase cmdBase){
		putPlugInfoVo = (PutPlugInfoVo) cmdBase;
		createNet((PutPlugInfoVo) cmdBase);
	}
	//获得插件的基本信息 （私信扩展登录资料）
	public GetPlugInfoVo getPlugInfoVo;
	public void getPlugInfo(CmdBase cmdBase){
		getPlugInfoVo = (GetPlugInfoVo) cmdBase;
		createNet((GetPlugInfoVo) cmdBase);
	}
	public DeleTimesVo deleTimesVo ;
	public void deleTimes(CmdBase cmdBase){
		deleTimesVo  = (DeleTimesVo ) cmdBase;
		createNet((DeleTimesVo ) cmdBase);
	}
	public DeleReInvitationVo deleReInvitationVo;
	public void deleInv(CmdBase cmdBase){
		deleReInvitationVo  = (DeleReInvitationVo) cmdBase;
		createNet((DeleReInvitationVo ) cmdBase);}
	
	//通过编号查找邀请函
	public GetInviListInfoByCode getInviListInfoByCode;
	public void getInvByCode(CmdBase cmdBase){
		getInviListInfoByCode = (GetInviListInfoByCode) cmdBase;
		createNet((GetInviListInfoByCode) cmdBase);
	}
	//获取邀请函的版式的方法
	public GetStoryModelVo getStoryModelVo;
	public void getStoryModel(CmdBase cmdBase){
		getStoryModelVo   =(GetStoryModelVo) cmdBase;
		// Sends the uncast cmdBase; the cast above still checks its type, and both names refer to
		// the same object.
		createNet(cmdBase);
	}
	//通过编号查询桌号安排的协议
	public GetInvitationTableList getInvitationTableList;
	public void getInvitationTableList(CmdBase cmdBase){
		getInvitationTableList =(GetInvitationTableList) cmdBase;
		createNet(cmdBase);
	}
	//通过编号查询宾客列表的协议
	public GetInvTablePeoples getInvTablePeoples;
	public void getInvTablePeoples(CmdBase cmdBase){
		getInvTablePeoples =(GetInvTablePeoples) cmdBase;
		createNet(cmdBase);
	}
	//修改桌号资料
	public UpTable uptable;
	public void upTable(CmdBase cmdBase){
		uptable =(UpTable) cmdBase;
		createNet(cmdBase);
	}
	//刪除的桌号资料；
	public DeleTable deletable;
	public void deleTable(CmdBase cmdBase){
		deletable =(DeleTable) cmdBase;
		createNet(cmdBase);
	}
	//查询所有桌子
	public GetInvAllTableVo getInvAllTableVo;
	public void getInvAllTable(CmdBase cmdBase){
		getInvAllTableVo =(GetInvAllTableVo) cmdBase;
		createNet(cmdBase);
	}
	public PutInvAllTableVo putInvAllTableVo;
	public void putInvAllTable(CmdBase cmdBase){
		putInvAllTableVo =(PutInvAllTableVo) cmdBase;
		createNet(cmdBase);
	}
	public PutUserOrderVo putUserOrderVo;
	public void putUserOrder(CmdBase cmdBase){
		putUserOrderVo =(PutUserOrderVo) cmdBase;
		createNet(cmdBase);
	}
	public PutUserOrderV2Vo putUserOrderV2Vo;
	public void putUserOrderV2(CmdBase cmdBase){
		putUserOrderV2Vo =(PutUserOrderV2Vo) cmdBase;
		createNet(cmdBase);
	}
	//获得用户支付码的请求
	public GetUserPayCodeVo getUserPayCodeVo;
	public void getUserPayCode(CmdBase cmdBase){
		getUserPayCodeVo =(GetUserPayCodeVo) cmdBase;
		createNet(cmdBase);
	}
	//获取用户的相册列表
	public GetUserPhotoList getUserPhotoList;
	public void getUserPhotoList(CmdBase cmdBase){
		getUserPhotoList =(GetUserPhotoList) cmdBase;
		createNet(cmdBase);
	}
	//删除用户的相片
	public DelUserPhotoVo delUserPhotoVo;
	public void delUserPhoto(CmdBase cmdBase){
		delUserPhotoVo =(DelUserPhotoVo) cmdBase;
		createNet(cmdBase);
	}
	//上传用户的相片
	public UpUserPhotoVo upUserPhotoVo;
	public void upUserPhoto(CmdBase cmdBase){
		// Unlike most request methods, this upload goes through the picture connector, so its
		// result must be checked with getMsgWhatPic.
		upUserPhotoVo =(UpUserPhotoVo) cmdBase;
		//使用图片专用的连接
		createNetPic(cmdBase);
	}
	public GetTimesListBunldeVo getTimesListBunldeVo;
	public void getTimesListBunlde(CmdBase cmdBase){
		// Also routed to the picture connector rather than the main one.
		getTimesListBunldeVo =(GetTimesListBunldeVo) cmdBase;
		//使用图片专用的连接
		createNetPic(cmdBase);
	}
	
	/**
	 * Maps a caller's message code to the code to use after a createNet request. It is the code
	 * itself when the main connector ended with processStatus 0 and a header, otherwise 0. For
	 * example, 5 after a successful connect gives 5, and 5 after a failed one gives 0.
	 */
	public int getMsgWhat(int beginHandRefresh) {
		int msgWhat = beginHandRefresh;
		// Negative codes skip the check and come back unchanged, so -1 returns -1 here, whereas
		// the other getMsgWhat* variants return 0 for it.
		if( beginHandRefresh >=0 )
		{
			// A connector that was never created counts as failure; this check reads the fields
			// without taking the connector's lock.
			if(invitationConnector == null || invitationConnector.processStatus!= 0|| invitationConnector.resHeader == null)
			msgWhat = 0;
		}
		return msgWhat;
	}
	
	
	/**
	 * Same mapping for the hidden connector, but any negative code yields 0.
	 */
	public int getMsgWhatHidden(int beginHandRefresh) {
		int msgWhat = beginHandRefresh;
		if( beginHandRefresh >=0 )
		{
			if(invitationConnectorHidden == null)
				msgWhat = 0;
			else{
				// Reading under the lock makes the check wait for a createNetHidden call still
				// running on this connector, so it sees that call's finished status.
				synchronized (invitationConnectorHidden) {
					if(invitationConnectorHidden.processStatus!= 0|| invitationConnectorHidden.resHeader == null)
						msgWhat = 0;
				}
			}
		}
		else
			msgWhat = 0;
		return msgWhat;
	}
	
	/**
	 * Background-connector version: returns beginHandRefresh only when the connector exists,
	 * processStatus is 0 and resHeader is set; in every other case, including negative input, it
	 * returns 0.
	 */
	public int getMsgWhatBG(int beginHandRefresh) {
		int msgWhat = beginHandRefresh;
		if( beginHandRefresh >=0 )
		{
			if(invitationConnectorBG == null)
				msgWhat = 0;
			else{
				// Waits for any createNetBG still holding this connector before reading its
				// status.
				synchronized (invitationConnectorBG) {
					if(invitationConnectorBG.processStatus!= 0|| invitationConnectorBG.resHeader == null)
						msgWhat = 0;
				}
			}
		}
		else
			msgWhat = 0;
		return msgWhat;
	}
		
	/**
	 * Picture-connector version, paired with createNetPic, upUserPhoto and getTimesListBunlde. For
	 * example, 3 after an upload that left a nonzero processStatus gives 0, and -2 gives 0 without
	 * checking the connector.
	 */
	public int getMsgWhatPic(int beginHandRefresh) {
		int msgWhat = beginHandRefresh;
		if( beginHandRefresh >=0 )
		{
			if(invitationConnectorPic == null)
				msgWhat = 0;
			else{
				synchronized (invitationConnectorPic) {
					if(invitationConnectorPic.processStatus!= 0|| invitationConnectorPic.resHeader == null)
						msgWhat = 0;
				}
			}
		}
		else
			msgWhat = 0;
		return msgWhat;
	}
}
