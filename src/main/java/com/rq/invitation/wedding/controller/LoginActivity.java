/*
 * Signs a user in by email and password, or through Weibo or QQ, and then loads and stores the
 * profile before leaving the screen. Each server request is a NetworkingPop tagged with a message
 * code, and its reply comes back to the one Handler built in initHandler: 1102 for password login,
 * 1113 for third-party registration and 1104 for the profile. Both third-party paths end in
 * getLogin, which posts SEND_THRID_SUCCUESS so that the 1113 request is started from the handler.
 * initHandler must run before any request or getLogin call, because each of these reads mHandler.
 * Results are spread between Session attributes and SharedDateBase keys, which later screens read.
 */
package com.rq.invitation.wedding.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rq.android.database.SharedDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.PopAlertDialog;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.controller.view.CurtainTextView;
import com.rq.invitation.wedding.net.protocol.GetUserInfoVo;
import com.rq.invitation.wedding.net.protocol.SetUserLoginVo;
import com.rq.invitation.wedding.net.protocol.UserThirdRegister;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.TencentOpenAPI2;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.bean.UserInfo;
import com.tencent.tauth.http.Callback;
import com.tencent.tauth.http.TDebug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends PublicActivity
{
    private EditText userEditText ;
    private EditText passwordEditText ;
    private Button   loginBt ;
    private ImageView sinaBt ;
    private ImageView tencentBt ;
    private TextView forgetTextView;
    private TextView regisText;
    
    /**
     * Hold the saved account and password loaded in onCreate; they only prefill the fields and are
     * never sent themselves.
     */
    private String user ;
    private String password;
    
    /**
     * TENCENT and SINA are written into UserThirdRegister.reqLoginType as a byte. FINDPASSWORD is
     * a request code for startActivityForResult, so its value matching TENCENT does not matter.
     */
    public static final int TENCENT = 1;
    public static final int SINA = 2 ;
    public static final int FINDPASSWORD = 1;
    
    private CurtainTextView toastTextView ;
    
    /**
     * Filled by jsonToString from the Weibo user reply and read by the Weibo branch of
     * AuthListener.
     */
    private String sinaName; // 新浪用户的名字
    private String sinaId; // 新浪用户的id
    private String profile_image_url; // 新浪用户的头像
    private String sex; // 新浪用户的性别
    
    /**
     * Kept as a field so onActivityResult can hand the SSO result back to it; it is null until the
     * Weibo button is pressed.
     */
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken accessToken; // 封装了 access token，过期时间，个人信息

	@Override
	public void onCreate()
	{
		setContentView(R.layout.login);
		super.onCreate();
		
		forgetTextView = (TextView)findViewById(R.id.login_text);
		toastTextView = (CurtainTextView)findViewById(R.id.login_password_toast) ;
		userEditText =(EditText)findViewById(R.id.login_name_edt);
		passwordEditText = (EditText)findViewById(R.id.login_password_edt);
		loginBt = (Button)findViewById(R.id.login_btn);
		sinaBt = (ImageView)findViewById(R.id.loginmain_sina);
		tencentBt = (ImageView)findViewById(R.id.loginmain_tencent);
		regisText = (TextView)findViewById(R.id.login_register);
		
	    user = SharedDateBase.loadStrFromDB("user");
	    password = SharedDateBase.loadStrFromDB("password");
	    
	    // 设置textview 中间的字符串可以点击
	    forgetTextView.setMovementMethod(LinkMovementMethod.getInstance());
	    
	    // 设置半透明的背景颜色
	    toastTextView.getBackground().setAlpha(60);
	    
		// The fields are prefilled only when both values were saved, which happens after a
		// successful profile load (code 1104).
		if(!TextUtils.isEmpty(user) &&! TextUtils.isEmpty(password))
		{
			userEditText.setText(user);
			passwordEditText.setText(password);
		}
	    
		// initHandler runs first so that mHandler exists before any listener that init wires up
		// can send a request.
		initHandler() ;
		init() ;
		
	}
	  // tencent
	  private String mAppid = "YOUR_QQ_APP_ID"; 
		
	   public static final int REQUEST_SHOW_INTRODUCE = 1001;
	    /**
	     * What-codes for this activity's handler; SEND_THRID_SUCCUESS is posted by getLogin with a
	     * UserThirdRegister as msg.obj.
	     */
	    public static final int SEND_THRID_SUCCUESS=1002;
	    public static final int SEND_GET_QQ_HEAD =1003;
	    
	   /**
	    * QQ session state. mAccessToken comes from the AuthReceiver broadcast and mOpenId from the
	    * openid callback, and getNickName needs both of them.
	    */
	   private String ncikName; // QQ用户的昵称
	   private String photoUrl; // 存放QQ用户的头像的路径
		public String mOpenId;
		 private AuthReceiver receiver;
		 
		 public String mAccessToken; // QQ授权后得到的 access token
		
	/**
	 * Registers the QQ browser-callback receiver, makes sure the avatar directories exist, and
	 * routes every clickable view through one listener that tells them apart by reference.
	 */
	public void init()
	{
		registerIntentReceivers();
		
		 FileUtil.creatSDDir(LocalInfo.HEADIMGDIR);// 创建头像存放的路径
		 FileUtil.creatSDDir(LocalInfo.REGISHEADIMGDIR); // 创建注册判断用户头像存放的路径
		
		View.OnClickListener listener = new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(v== loginBt)
				{
					// checkLoginInfo shows its own toast and moves focus when it fails, so the
					// branch simply does nothing.
					if(checkLoginInfo()) // 当前数据满足登陆的要求
					{
						login(); // 请求网络，登陆 
					}
					
				}
				
				else if(v == sinaBt)
				{
					// The result of the SSO call comes back through onActivityResult and then
					// reaches AuthListener.
					mSsoHandler = new SsoHandler(LoginActivity.this, mWeiboAuth);
	                mSsoHandler.authorize(new AuthListener());
				}
				
				else if(v == tencentBt)
				{
					// The token does not come back here; it arrives as a
					// "com.tencent.auth.BROWSER" broadcast that AuthReceiver handles.
					TencentOpenAPI2.logIn(getApplicationContext(), mOpenId, scope, mAppid, "_self", CALLBACK, null,
							null);
				}
				// 调转到注册页面
				else if(v == regisText)
				{
					// Clears the touch flag and the stored half name so the registration screen
					// starts empty, then finishes so this screen is not left on the back stack.
					startActivity(new Intent(LoginActivity.this,RegisActivity.class));
					Session.clear("istouch");
					Session.clear("halfname") ;
					SharedDateBase.clear("halfname");
				    finish() ;
				}
				
				else if(v == forgetTextView)
				{
					Intent intent = new Intent(LoginActivity.this,FindPasswordActivity.class);
					// A result code of 1 from this screen plays the toastTextView animation in
					// onActivityResult.
					startActivityForResult(intent, FINDPASSWORD);
				}
			}
		};
		// 设置输入类型为邮箱
		 userEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		 // 设置监听
		forgetTextView.setOnClickListener(listener);
		 loginBt.setOnClickListener(listener);
		 sinaBt.setOnClickListener(listener);
		 tencentBt.setOnClickListener(listener);
		 regisText.setOnClickListener(listener);
	
		 setRightTitleVisibility(false); 
		 setMainTitleNameVisibilty(false);
		 setCentreImagVisibilty(true);
		 setLeftTitleVisibility(false);
		 
		 
	}
	
	/**
	 * Replaces mHandler with one that dispatches on msg.what; every NetworkingPop in this class is
	 * given this handler and its own code.
	 */
	public void initHandler()
	{
		mHandler = null ;
		mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(msg.what == 0)
				{
					PopAlertDialog.popIsOKDialog(LoginActivity.this, NetworkingPop.netError()) ;
				}
				
				// 第三方的登陆
				else if(msg.what==1113)
				{
					// Handles the 1113 third-party registration reply. The user id is saved, and
					// "third" is set in Session to mark a third-party sign-in.
					UserThirdRegister uThirdRegister = NetworkingPop.tools.userThirdRegister;
					SharedDateBase.saveDB("userid", uThirdRegister.resUserId);
					Session.setAttribute("ispay",uThirdRegister.resIsPay);
					Session.setAttribute("newmessages", uThirdRegister.resNewmessages);
					Session.setAttribute("invtationid", uThirdRegister.resInvtationId);
					Session.setAttribute("thirdemail", uThirdRegister.resEmail);
					
					Session.setAttribute("third", "third"); // 第一次登陆
					// When resIsNewUser is 0, the user is sent to the supplementary-info screen
					// and this activity finishes without loading the profile. Any other value goes
					// on to GetUserInfo, as the password login does.
					if(uThirdRegister.resIsNewUser==0)
					{
						Session.setAttribute("isthrid", 1);
						// 进入补充信息填写的页面
						SharedDateBase.clear("username");
						
						startActivity(new Intent(LoginActivity.this,RegisAginActivity.class));
						finish();
					}
					else
					{
			                    // Only the QQ path opens dialog 0 (in AuthReceiver), so only that
			                    // path dismisses it.
			                    if(uThirdRegister.reqLoginType == TENCENT) // QQ showed the wait dialog
			                    {
			                    	dismissDialog(0);
			                    }
			                    
			                    GetUserInfo();
					}
				}
				// 第三方解析成功了
				else if(msg.what==SEND_THRID_SUCCUESS)
				{
					// 完成第三方的登陆
					 new NetworkingPop(LoginActivity.this, mHandler, 1113, (UserThirdRegister) msg.obj,true,"登陆中,请稍后...");
				}
				
				// 普通的登陆
				else if(msg.what==1102)
				{
					 // resStatus is read from the shared NetworkingPop.tools reply. Any value
					 // above 0 means wrong credentials; 0 or less counts as success and leads to
					 // the 1104 profile request.
					 byte traderId = NetworkingPop.tools.setUserLoginVo.resStatus;
		              if (traderId > 0) // 登陆账号有误
		              {
		                  PopToastShortRapid("邮箱或密码输入不正确,请重新输入");
		                  
		              } else // 登陆成功
		              {
		            	  Session.setAttribute("newmessages", NetworkingPop.tools.setUserLoginVo.resNewmessages);
		            	  Session.setAttribute("invtationid", NetworkingPop.tools.setUserLoginVo.resInvtationId);
		            	  Session.setAttribute("ispay", NetworkingPop.tools.setUserLoginVo.resIspay);
		            	  SharedDateBase.saveDB("userid",NetworkingPop.tools.setUserLoginVo.resUserId );
		            	  GetUserInfo();
		            	 
		              }
				}
				// 获取个人信息的接口
				else if(msg.what == 1104)
				{
					// Final step of every successful login. It stores the profile, saves the typed
					// account and password for prefilling next time, and then picks a destination.
					GetUserInfoVo personnel =NetworkingPop.tools.getUserInfoVo;
				       SharedDateBase.saveStrDB("username", personnel.resUserName);
				       // 保存手机号
				       SharedDateBase.saveStrDB("mobile",personnel.resMobile );
                       // 保存当前的缩写
                       SharedDateBase.saveStrDB("halfname",personnel.resHalfName);
                       Session.setAttribute("email", personnel.resEmail);
                       Session.setAttribute("userbighead", personnel.resHead); // 头像
                       Session.setAttribute("sex",personnel.resSex);
                       Session.setAttribute("invtitle",personnel.resInvTitle);
                       Session.setAttribute("ispay", personnel.resIsPay);
                       Session.setAttribute("traderpic",personnel.resTraderPic);
                       // For a third-party login these fields may be empty or stale, since
                       // whatever they hold is saved as they are.
                       SharedDateBase.saveStrDB("user",userEditText.getText().toString() ); // 保存账号
                       SharedDateBase.saveStrDB("password",passwordEditText.getText().toString() );  // 保存密码
                       
                       
                   	// tb and mCurrent come from PublicActivity. When either is null, no
                   	// destination is opened and the screen just finishes.
                   	if(tb!=null&&mCurrent!=null)
                   	{
                	   
                   	// mCurrent selects where to go. For MYINV_CODE and RECELIST_CODE, a tab button
                   	// view kept in Session is clicked instead of starting a new activity.
                   	if(mCurrent.intValue()==MYINV_CODE)
					{
						View btn = (View)Session.getAttribute("main_btn2");
						btn.performClick();
					}
					else if(mCurrent.intValue()==RECELIST_CODE)
					{
						
						View btn = (View)Session.getAttribute("main_btn1");
						btn.performClick();
					}
					else if(mCurrent.intValue()==VERPHONE_CODE)
					{
						// The bind flag and the target screen depend on whether the profile
						// already has a mobile number.
						if(TextUtils.isEmpty(personnel.resMobile))
						{
							Session.setAttribute("isbind", 0);
							startActivity(new Intent(LoginActivity.this,VerifyPhoneActivity.class));
						}
						else
						{
							Session.setAttribute("isbind", 1);
							startActivity(new Intent(LoginActivity.this,VerifyPhoneTextActivity.class));
						}
					}
					else if(mCurrent.intValue()==SETTING_CODE)
					{
						startActivity(new Intent(LoginActivity.this,SettingActivity.class));
					}
                   	 
					else if(mCurrent.intValue()==LOGIN_CODE)
					{
						// For LOGIN_CODE, third-party tokens and the cached session keys are
						// cleared before MainActivity opens.
						SharedDateBase.clear("halfname") ;
						SharedDateBase.clearThird("token") ;
						SharedDateBase.clearThird("appkey") ;
						SharedDateBase.clearThird("accestoken") ;
						Session.clear("userbighead");
						Session.clear("halfname") ;
						Session.clear("istouch");
						Session.clear("code");
						Session.clear("mobile");
						startActivity(new Intent(LoginActivity.this,MainActivity.class));
						
					}
					
					
                   	}
                   	// Runs whenever the profile loads, whether or not a destination was started.
                   	finish();
                    PopToastShort("登录成功!");
                    
				}
				
			}
		};
	}

	
	
	/**
	 * 普通登陆
	 */
	public void login()
	{
		// Sends the text exactly as typed; checkLoginInfo has already rejected an empty email and
		// bad password lengths.
		SetUserLoginVo setUserLoginVo = new SetUserLoginVo();
        setUserLoginVo.reqEmail = userEditText.getText().toString();
        setUserLoginVo.reqPassword = passwordEditText.getText().toString();
        
        
        new NetworkingPop(LoginActivity.this, mHandler, 1102, setUserLoginVo,
        		true,"登陆中,请稍后");
	}
	
	/**
	 * 获取个人信息接口
	 */
	public void GetUserInfo()
	{
		  // Reads userid from storage, so it relies on the 1102 or 1113 handler having saved it
		  // first.
		  GetUserInfoVo getUserInfoVo = new GetUserInfoVo();
	        getUserInfoVo.reqUserId = SharedDateBase.loadFromDB("userid");
	        new NetworkingPop(LoginActivity.this, mHandler, 1104, getUserInfoVo,true,"获取用户信息");
	}
	
	/**
	 * 第三方登陆
	 * @param login
	 */
	public void getLogin(int login,String idString,String name,String headimgurl)
    {	
    	// Sex is always sent as -1 and reqOtherLogin as empty, even on the Weibo path where
    	// jsonToString has parsed the gender.
    	UserThirdRegister userThirdRegister = new UserThirdRegister();
    	userThirdRegister.reqOpenId= idString;
    	userThirdRegister.reqNickname = name;
    	userThirdRegister.reqOtherLogin="";
    	userThirdRegister.reqLoginType =(byte)login; // 第三方的类型
    	userThirdRegister.reqOtherPhoto = headimgurl; // 头像
    	userThirdRegister.reqOtherSex=-1;
    	 // Going through the handler lets this be called from SDK callback threads, since the 1113
    	 // request is then started on the handler's thread.
    	 mHandler.obtainMessage(SEND_THRID_SUCCUESS, userThirdRegister).sendToTarget();
    }
	
	
	
	  /**
	   * Receives the Weibo SSO result. On success it saves the token data and fetches the user's
	   * profile by uid.
	   */
	  class AuthListener implements WeiboAuthListener {

	        @Override
	        public void onComplete(Bundle values) {
	            // 从 Bundle 中解析 Token
	            String token = values.getString("access_token");
	            String expires_in = values.getString("expires_in");
	            String remind_in = values.getString("remind_in");
	            String uid = "";
	            // A missing uid ends the flow with a toast. Also, if the parsed token is not
	            // session-valid, nothing further happens and no message is shown.
	            if (TextUtils.isEmpty(values.getString("uid"))) {
	                PopToastShort("授权失败，请重新授权");
	            } else {
	                uid = values.getString("uid");
	                long uid_long = Long.parseLong(uid);
	                accessToken = Oauth2AccessToken.parseAccessToken(values);
	                if (accessToken.isSessionValid()) {
	                    // 保存 Token
	                    SharedDateBase.putAccessToken(LoginActivity.this,
	                            accessToken);
	                    SharedDateBase.putToken("token", token);
	                    SharedDateBase.putExpires("expires", expires_in);
	                    SharedDateBase.putRemind("remind", remind_in);
	                    SharedDateBase.putUid("uid", String.valueOf(uid_long));
	                    UsersAPI usersAPI = new UsersAPI(accessToken);
	                    // The reply is parsed by jsonToString, which leaves sinaId null on a JSON
	                    // error, so that null check here chooses between getLogin and the error
	                    // toast.
	                    usersAPI.show(uid_long, new RequestListener() {

	                        @Override
	                        public void onComplete(String response) {
	                            jsonToString(response);
	                            if (sinaId != null) {
	                                getLogin(SINA, sinaId, sinaName, profile_image_url);
	                            } else {
	                                showSinaError("获取用户信息失败，请重试");
	                            }
	                        }

	                        @Override
	                        public void onComplete4binary(ByteArrayOutputStream stream) {

	                        }

	                        @Override
	                        public void onError(WeiboException e) {
	                            showSinaError("获取用户信息失败，请重试");

	                        }

	                        @Override
	                        public void onIOException(IOException e) {
	                            showSinaError("获取用户信息失败，请重试");

	                        }

	                    });
	                }
	            }

	        }

	        @Override
	        public void onWeiboException(WeiboException e) {
	            showSinaError("授权失败，请重新授权");
	        }

	        @Override
	        public void onCancel() {
	            Toast.makeText(getApplicationContext(), "取消验证",
	                    Toast.LENGTH_LONG).show();
	        }

	    }
	   
	    
	
	    /**
	     * Parses a Weibo user object into the sina fields and saves them. Gender maps m to "1", f
	     * to "0" and n to "-1"; any other value is kept as it is.
	     */
	    public void jsonToString(String json) {
	        try {
	            JSONTokener jsonParser = new JSONTokener(json);
	            JSONObject person = (JSONObject) jsonParser.nextValue();
	            sinaName = person.getString("screen_name");
	            sinaId = person.getString("id");
	            profile_image_url = person.getString("profile_image_url");
	            sex = person.getString("gender");
	            if (sex.equals("m")) {
	                sex = "1";
	            } else if (sex.equals("f")) {
	                sex = "0";
	            } else if (sex.equals("n")) {
	                sex = "-1";
	            }

	            SharedDateBase.saveStrDB("sinaname", sinaName);
	            SharedDateBase.saveStrDB("sex", sex);
	            SharedDateBase.saveStrDB("url", profile_image_url);
	            SharedDateBase.saveStrDB("sinaid", sinaId);
	            Session.setAttribute("userbighead", profile_image_url);
	        } catch (JSONException e) {
	            // Clearing sinaId is how a parse failure is reported to the caller.
	            sinaId = null;
	           
	        }

	    }
	/**
     * 腾讯获取的接口方式
     */
    
    public void getNickName()
    {
    	 // Needs both the access token and the open id; without them it shows a toast and makes no
    	 // request.
    	 if (!satisfyConditions())
         {
             PopToastShort("请先获取access token和open id");
             return;
         }
    	
    	 TencentOpenAPI.userInfo(mAccessToken,mAppid,mOpenId,
         		new Callback() 
         {
             @Override
             public void onFail(int ret, String msg) {
               // SDK callbacks may come off the UI thread, so the dialog is dismissed and the
               // message shown through runOnUiThread.
               runOnUiThread(new Runnable()
   			{
   				
   				@Override
   				public void run()
   				{
   					dismissDialog(0);
   				TDebug.msg(ret+ ": " + msg, LoginActivity.this);
   				}
   			});
                 
             }

             @Override
             public void onCancel(int flag) {
                
             }

             @Override
             public void onSuccess(final Object obj) {
               
                 runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
   
				// qIcon_2 is used as the avatar URL, both in Session and in the registration
				// request sent by getLogin.
				UserInfo userInfo = (UserInfo) obj;
				ncikName = userInfo.getNickName();
				photoUrl = userInfo.getqIcon_2();
				Session.setAttribute("userbighead", photoUrl);
				 getLogin(TENCENT, mOpenId, ncikName,photoUrl);
				}
			});
             }

         }); 
    }  
   
    /**
     * Handles the QQ browser redirect broadcast. It takes the access token, opens wait dialog 0,
     * gets the open id, and then calls getNickName.
     */
    public class AuthReceiver extends BroadcastReceiver
    {
        private static final String TAG = "AuthReceiver";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle extras = intent.getExtras();
            String access_token = extras.getString("access_token");
            String expires_in = extras.getString("expires_in");

            Log.i(TAG, String.format("expires_in:%s", expires_in));

            // When there is no token nothing happens, so dialog 0 is never shown and never needs
            // dismissing.
            if (access_token != null)
            {
                 mAccessToken = access_token;
                
                // showDialog on a finishing activity would fail, so the dialog is skipped in that
                // case.
                if (!isFinishing())
                {
                    showDialog(0);
                }

   
                TencentOpenAPI.openid(mAccessToken,
                		new Callback() 
                {
                    @Override
                    public void onFail(int ret, final String msg) 
                    {
                      runOnUiThread(new Runnable()
		    			{
		    				
		    				@Override
		    				public void run()
		    				{
		    					dismissDialog(0);
		    				TDebug.msg(msg, getApplicationContext());
		    				
		    				}
		    			});
                        
                    }

                    @Override
                    public void onCancel(int flag) {
                       
                    }

                    @Override
                    public void onSuccess(Object obj) {
                       
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                      
                                    // The open id is saved before getNickName runs, because
                                    // satisfyConditions checks it.
                                    mOpenId = ((OpenId)obj).getOpenId();
                                    SharedDateBase.putUid("openid", mOpenId);
                              // 获取其他所有的信息
                                    getNickName();
                                
                            }
                        });
                    }

                }); 
               
            }
        }
    }
    
    
    /**
     * Used by Weibo callbacks that may run on SDK threads, so the toast is posted to the UI
     * thread.
     */
    private void showSinaError(final String msg)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                PopToastShort(msg);
            }
        });
    }

    /**
     * True only when the token, app id and open id are all non-null and non-empty.
     */
    public boolean satisfyConditions()
    {
        return mAccessToken != null && mAppid != null && mOpenId != null
                && !mAccessToken.equals("") && !mAppid.equals("") && !mOpenId.equals("");
    }
	private void registerIntentReceivers()
    {
        receiver = new AuthReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.auth.BROWSER");
        // The flag argument exists from API 33 (TIRAMISU). RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(receiver,
                    filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(receiver,
                    filter);
        }
    }
    private void unregisterIntentReceivers()
    {
        unregisterReceiver(receiver);
    }
   
    /**
     * Redirect URI passed to TencentOpenAPI2.logIn, together with scope.
     */
    public static final String CALLBACK = "auth://tauth.qq.com/";
    
    private String scope = "get_simple_userinfo";
    

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		 // Receiver is null if init never ran; unregistering a receiver that was never registered
		 // would throw.
		 if (receiver != null)
	        {
	            unregisterIntentReceivers();
	        }
	}
	// 检查当前邮箱的登陆情况
	public boolean checkLoginInfo()
	{
		// Prefixing "" turns the Editable into a String. The password must be 6 to 12 characters
		// inclusive: for example, 5 is rejected and 12 passes. The email is checked only for being
		// non-empty.
		boolean result = false;
        String username = "" + userEditText.getText();
        String password = "" + passwordEditText.getText();
       
        if (username.length() == 0) {
        	  PopToastShort("请输入邮箱！");
              userEditText.requestFocus();
        }else if (password.length() < 6 || password.length() > 12) {
        	PopToastShort("请输入6-12位数字和字母组成的密码！");
            passwordEditText.requestFocus();
        } else {
        	result = true;
        }
        return result;
	}
	
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
		// Any request that returns resultCode 1 plays the animation, not only FINDPASSWORD.
		if(1==resultCode) // 密码修改成功
		{
			toastTextView.DisplayAnimation(); 
		}
	        // Passes the Weibo SSO result on so that AuthListener gets called.
	        if (mSsoHandler != null) {
	            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	        }
	        super.onActivityResult(requestCode, resultCode, data);
	    }
}
