/*
 * Settings screen that shows the signed-in user's profile, lets them replace the avatar by camera
 * or gallery plus a crop step, and sends taps in four lists to other screens or actions. onCreate
 * binds the views, installs mHandler, fills the lists and the popup menu, then asks the server for
 * user info. Every network request goes through NetworkingPop with mHandler and a numeric code;
 * the reply comes back as a Message whose what equals that code, and its data is read from the
 * matching object on NetworkingPop.tools. The handler also copies profile fields into Session,
 * which the phone and payment rows later read. The avatar flow runs from the menu through
 * onActivityResult and startPhotoZoom to setUserHeader, and ends at the 1105 reply.
 */
package com.rq.invitation.wedding.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.GetListUtil;
import com.rq.android.tool.ImageUtil;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.controller.view.MenuView;
import com.rq.invitation.wedding.controller.view.MyListView;
import com.rq.invitation.wedding.controller.view.SettingListAdapter;
import com.rq.invitation.wedding.infc.ImageCallback;
import com.rq.invitation.wedding.net.protocol.GetInvitationListVo;
import com.rq.invitation.wedding.net.protocol.GetUserInfoVo;
import com.rq.invitation.wedding.net.protocol.SetDeleteInfoVo;
import com.rq.invitation.wedding.net.protocol.SetUserHeaderVo;
import com.rq.invitation.wedding.net.rep.UpFile;

import java.io.File;
import java.util.ArrayList;

public class SettingActivity extends PublicActivity
{
	private ImageButton photoImage;
	
	private TextView version;
	
	private MyListView listView;
	
	/**
	 * Filled only by the 1104 reply; stays null until then, and setUserHeader refuses to upload
	 * while it is null.
	 */
	private GetUserInfoVo personnel;
	
	private MyListView listView2;
	
	private MyListView listView3;
	
	private MyListView listView4;
	
	/**
	 * Kept as a field so onResume can redraw the first list.
	 */
	SettingListAdapter adapter;
	
	private ImageView sexImg;
	
	private TextView userName;
	
	private TextView accountsText;
	
	/**
	 * NONE is compared with resultCode, not requestCode; 0 is Activity.RESULT_CANCELED, so a
	 * cancelled camera, picker or crop is ignored.
	 */
	public static final int NONE = 0;
	
	public static final int PHOTOHRAPH = 3;// 拍照
	
	public static final int PHOTOZOOM = 1; // 缩放
	
	public static final int PHOTORESOULT = 2;// 结果
	
	public static final String IMAGE_UNSPECIFIED = "image/*";
	
	/**
	 * The cropped, rounded avatar is saved here in onActivityResult and read back from here by
	 * setUserHeader.
	 */
	final String filePhotoPath = LocalInfo.REGISHEADIMGDIR + "settingimg.png";
	
	/**
	 * Icons by position: 0 camera, 1 gallery, 2 cancel, matching the cases in
	 * onMenuItemClickListener.
	 */
	private final int[] mImgRes = { R.drawable.share_get_shot, R.drawable.share_get_pic, R.drawable.share_cancel };
	
	@Override
	public void onCreate()
	{
		setContentView(R.layout.setting);
		super.onCreate();
		photoImage = (ImageButton) findViewById(R.id.setting_heading);
		version = (TextView) findViewById(R.id.version_text);
		listView = (MyListView) findViewById(R.id.personsettingListview);
		listView2 = (MyListView) findViewById(R.id.personsettingListview2);
		listView3 = (MyListView) findViewById(R.id.personsettingListview3);
		listView4 = (MyListView) findViewById(R.id.personsettingListview4);
		sexImg = (ImageView) findViewById(R.id.setting_sex);
		userName = (TextView) findViewById(R.id.setting_name);
		accountsText = (TextView) findViewById(R.id.text_user2);
		// The handler must exist before GetUserInfo passes mHandler to NetworkingPop, or the 1104
		// reply would not reach this code.
		initHandler();
		init();
		GetUserInfo();
	}
	
	public void init()
	{
		View.OnClickListener listener = new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (v == photoImage)
					showMenu();
				
			}
		};
		
		photoImage.setOnClickListener(listener);
		
		version.setText("结婚啦  Version  " + LocalInfo.getVersion());
		ArrayList<String> list = new ArrayList<String>();
		list.add("私信");
		list.add("消息中心");
		list.add("验证手机");
		list.add("删除邀请");
		// Only this list uses SettingListAdapter; the other three take generic adapters built from
		// GetListUtil lists.
		adapter = new SettingListAdapter(this, list, listView);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView2.setAdapter(GetListUtil.getAdapter(getApplicationContext(), GetListUtil.getList()));
		listView3.setAdapter(GetListUtil.getAdapter(getApplicationContext(), GetListUtil.getListPay()));
		listView4.setAdapter(GetListUtil.getAdapter(getApplicationContext(), GetListUtil.getListAbout()));
		listView.setOnItemClickListener(new onItem());
		listView2.setOnItemClickListener(new onItem2());
		listView3.setOnItemClickListener(new onItem3());
		listView4.setOnItemClickListener(new onItem4());
		setImage();
		setRightTitleVisibility(false);
		setMainTitleName("设置");
		setCentreImagVisibilty(false);
		setMenu(mImgRes, getResources().getStringArray(R.array.menu_text), onMenuItemClickListener, 3);
	}
	
	@Override
	protected void onResume()
	{
		// Redraws the first list each time the screen resumes, before the base class's onResume
		// runs.
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	/**
	 * 初始化handler
	 */
	public void initHandler()
	{
		// The old handler is dropped and replaced, so any later reply goes to this screen's
		// handleMessage.
		mHandler = null;
		mHandler = new Handler()
		{
			
			@Override
			public void handleMessage(Message msg)
			{
				// Code 0 reports a failed request. Clearing "ispay" makes the payment row show the
				// network toast instead of opening a screen.
				if (msg.what == 0)
				{
					SettingActivity.this.PopToastShortRapid("网络加载失败,请检查网络,重新尝试");
					Session.clear("ispay");
				}
				else if (msg.what == 1105)// 修改头像
				{
					// Status 0 means success. The bitmap stored under "setphoto" by
					// onActivityResult is shown only then, and the server's file path is kept
					// under "userbighead".
					short status = NetworkingPop.tools.setUserHeaderVo.resStatus;
					if (status == 0)
					{
						photoImage.setImageBitmap(ImageUtil.toRoundCorner((Bitmap) Session.getAttribute("setphoto"), 5));
						Session.setAttribute("userbighead", NetworkingPop.tools.setUserHeaderVo.resFilepath);
						PopToastShort("头像设置成功!");
					}
					else
						PopToastShort("头像设置失败!");
				}
				else if (msg.what == 1215)
				{
					// Reply to delete(); on success the "func_del_own_invi" flag is set to true in
					// Session.
					byte status = NetworkingPop.tools.setDeleteInfoVo.resStatus;
					if (status == 0)
					{
						PopToastShort("删除成功");
						Session.setAttribute("func_del_own_invi", true);
					}
					else
					{
						PopToastShort("删除失败!");
					}
				}
				else if (msg.what == 1201)
				{
					// Reply to getLobbyList. The chain is: tap row 3, fetch the list (1201),
					// confirm in deleteList, send delete (1215). With no invitations the chain
					// stops here with a toast.
					int number = NetworkingPop.tools.getInvitationListVo.resListLength;
					if (number == 0)
					{
						PopToastShort("没有可删除的邀请!");
					}
					else
					{
						deleteList();
					}
					
				}
				else if (msg.what == 1104)// 获取用户信息
				{
					personnel = NetworkingPop.tools.getUserInfoVo;
					// The server may send sex as a digit or a Chinese label, so both forms are
					// accepted; any other value leaves the image unchanged.
					if ("0".equals(personnel.resSex) || "女".equals(personnel.resSex))
					{
						sexImg.setBackgroundResource(R.drawable.setting_girl);
					}
					else if ("1".equals(personnel.resSex) || "男".equals(personnel.resSex))
					{
						sexImg.setBackgroundResource(R.drawable.setting_boy);
					}
					// A null or empty head URL shows the default picture; otherwise the avatar is
					// loaded from the URL.
					if (TextUtils.isEmpty(personnel.resHead))
					{
						photoImage.setBackgroundResource(R.drawable.photo_setting);
					}
					else
					{
						loadMyHeadImg(personnel.resHead);
					}
					userName.setText(personnel.resUserName);
					accountsText.setText(personnel.resEmail);
					Session.setAttribute("halfname", personnel.resHalfName);
					Session.setAttribute("invtitle", personnel.resInvTitle);
					// "mobile" is read by the phone-verification row and "ispay" by the payment
					// row, so both depend on this reply having arrived.
					Session.setAttribute("mobile", personnel.resMobile);
					Session.setAttribute("ispay", personnel.resIsPay);
					Session.setAttribute("traderpic", personnel.resTraderPic);
				}
				
			}
		};
		
	}
	
	/**
	 * 获取结婚邀请列表
	 */
	public void getLobbyList()
	{
		GetInvitationListVo getInvitationListVo = new GetInvitationListVo();
		// userid comes from the base class; Integer.parseInt throws NumberFormatException if it is
		// null or not numeric.
		getInvitationListVo.reqUserId = Integer.parseInt(userid);
		getInvitationListVo.reqInvCode = "";
		// Asks for page 1 with 10 rows; the reply handler only checks whether the list length is
		// zero.
		getInvitationListVo.reqSearchType = 2;
		getInvitationListVo.reqPage = 1;
		getInvitationListVo.reqPageRow = 10;
		new NetworkingPop(this, mHandler, 1201, getInvitationListVo, true);
	}
	
	public void GetUserInfo()
	{
		GetUserInfoVo getUserInfoVo = new GetUserInfoVo();
		getUserInfoVo.reqUserId = Integer.parseInt(userid);
		new NetworkingPop(this, mHandler, 1104, getUserInfoVo, false);
	}
	
	/**
	 * 修改头像
	 */
	public void setUserHeader()
	{
		// Without the profile there is no sex value to send, so the upload is refused.
		if (personnel == null)
		{
			PopToastShort("头像设置失败!");
			return;
		}
		UpFile upFile = new UpFile();
		
		// Reads the PNG that onActivityResult saved just before calling this method; the length is
		// cast from long to int.
		File file = new File(filePhotoPath);
		
		upFile.setFileName(file.getName());
		upFile.setFileLength((int) file.length());
		upFile.setFilePath(filePhotoPath);
		upFile.setOrder((short) 0);
		upFile.getBytesFromFile();
		SetUserHeaderVo setUserHeaderVo = new SetUserHeaderVo();
		setUserHeaderVo.reqUserId = Integer.parseInt(userid);
		setUserHeaderVo.reqUserName = (String) Session.getAttribute("username");
		// The server wants sex as a byte, while the profile may hold a label.
		setUserHeaderVo.reqSex = parseSex(personnel.resSex);
		setUserHeaderVo.reqUpFile = upFile;
		setUserHeaderVo.reqMobile = "";
		setUserHeaderVo.reqCode = "";
		setUserHeaderVo.reqEmail = "";
		setUserHeaderVo.reqPassword = "";
		new NetworkingPop(this, mHandler, 1105, setUserHeaderVo, false);
	}
	
	/**
	 * Maps "女" to 0 and "男" to 1, and parses anything else as a number, so "1" gives 1. A null or
	 * non-numeric string makes Byte.valueOf throw NumberFormatException.
	 */
	private Byte parseSex(String sex)
	{
		if ("女".equals(sex))
			return (byte) 0;
		if ("男".equals(sex))
			return (byte) 1;
		return Byte.valueOf(sex);
	}
	
	public void delete()
	
	{
		SetDeleteInfoVo setDeleteInfoVo = new SetDeleteInfoVo();
		setDeleteInfoVo.reqUserId = Integer.parseInt(userid);
		setDeleteInfoVo.reqCode = "";
		new NetworkingPop(this, mHandler, 1215, setDeleteInfoVo, true, "删除中,请稍后");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == NONE)
		{
			return;
		}
		// The camera wrote the photo to external storage as settingimg.png (EXTRA_OUTPUT in menu
		// case 0) and may return null data. This branch therefore comes before the null check and
		// crops that file.
		if (requestCode == PHOTOHRAPH)
		{
			
			File picture = new File(Environment.getExternalStorageDirectory() + "/settingimg.png");
			
			startPhotoZoom(Uri.fromFile(picture));
		}
		if (data == null)
			return;
		// The gallery returns the chosen image's URI in data, which is then cropped.
		if (requestCode == PHOTOZOOM)
		{
			startPhotoZoom(data.getData());
		}
		// The crop was started with return-data true, so the cropped bitmap arrives under the
		// "data" extra. It is saved rounded (radius 5, PNG, quality 80) to filePhotoPath and then
		// uploaded. Session keeps the unrounded bitmap, which the 1105 handler rounds again.
		if (requestCode == PHOTORESOULT)
		{
			Bundle extras = data.getExtras();
			if (extras != null)
			{
				Bitmap photo = extras.get("data") == null ? null : (Bitmap) extras.get("data");
				
				if (photo != null)
				{
					
					ImageUtil.saveBitmapToSDcard(filePhotoPath, ImageUtil.toRoundCorner(photo, 5), 80, Bitmap.CompressFormat.PNG);
					photoImage.setImageBitmap(ImageUtil.toRoundCorner(photo, 5));
					Session.setAttribute("setphoto", photo);
					
					setUserHeader();
					
				}
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void setImage()
	{
		ViewGroup.LayoutParams layoutParams = photoImage.getLayoutParams();
		DisplayMetrics dmetrics = getDM(this);
		int screenHeight = dmetrics.heightPixels;
		// A square side of one eighth of the screen height: a 1920 px tall screen gives 240 × 240.
		layoutParams.height = screenHeight / 8;
		layoutParams.width = screenHeight / 8;
		photoImage.setLayoutParams(layoutParams);
	}
	
	MenuView.OnMenuItemClickListener onMenuItemClickListener = new MenuView.OnMenuItemClickListener()
	{
		
		@Override
		public void onMenuItemClick(AdapterView<?> parent, View view, int position)
		{
			switch (position)
			{
			case 0:
				// The camera writes to a fixed file on external storage, which onActivityResult
				// reads back under PHOTOHRAPH.
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "settingimg.png")));
				
				SettingActivity.this.startActivityForResult(getImageByCamera, PHOTOHRAPH);
				break;
			case 1:
				Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
				getImage.addCategory(Intent.CATEGORY_OPENABLE);
				// The reply comes back under PHOTOZOOM, which sends its URI to the crop step.
				getImage.setType("image/jpeg");
				
				startActivityForResult(getImage, PHOTOZOOM);
				
				break;
			case 2:
				// Closes the menu and clears the reference.
				mMenuView.dismiss();
				mMenuView = null;
				break;
			default:
				break;
			}
		}
		
		@Override
		public void hideMenu()
		{
			
		}
	};
	
	public void startPhotoZoom(Uri uri)
	{
		// Asks a crop activity for a 1:1 crop scaled to 106 × 106, returned inline as a bitmap
		// under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		
		intent.putExtra("outputX", 106);
		intent.putExtra("outputY", 106);
		intent.putExtra("return-data", true);
		
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	public void loadMyHeadImg(final String headphotoURL)
	{
		Bitmap bm = null;
		if (headphotoURL.startsWith("http://q.qlogo.cn/"))
		{
		}
		// Deletes any local file named after the URL's file name in HEADIMGDIR, the same directory
		// handed to the loader below.
		FileUtil.deleteFile(LocalInfo.HEADIMGDIR + FileUtil.getFileName(headphotoURL));
		boolean isCached = true;
		int compress = 1;
		// The loader may return a bitmap right away (shown below) or deliver it later through the
		// callback; both paths round it with radius 5.
		bm = imageLoader.loadBitmap(true, headphotoURL, LocalInfo.HEADIMGDIR, new ImageCallback()
		{
			
			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl)
			{
				// Any exception while rounding or setting the loaded image is printed instead of
				// crashing the screen.
				try
				{
					photoImage.setImageBitmap(ImageUtil.toRoundCorner(imageDrawable, 5));
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				
			}
			
		}, Bitmap.CompressFormat.JPEG, isCached, compress);
		if (bm != null)
		{
			photoImage.setImageBitmap(ImageUtil.toRoundCorner(bm, 5));
		}
	}
	
	/**
	 * 功能说明：切换用户
	 * 
	 */
	private void exChangeUser()
	{
		// 对话框
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("你确定要切换账号吗?").setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// 将图片删除
				FileUtil.deleteFile(LocalInfo.HEADIMGDIR + "100");
				// Stored credentials are cleared and "currentflag" is set before the login screen
				// opens and this screen finishes.
				SharedDateBase.clear("user");
				SharedDateBase.clear("password");
				// 用户登录的标识为不同
				Session.setAttribute("currentflag", LOGIN_CODE);
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
				finish();
				dialog.cancel();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.cancel();
			}
		}).create();
		dlg.show();
		
	}
	
	private void deleteList()
	{
		// 对话框
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("你确定要删除你的婚礼邀请吗?").setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				delete();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.cancel();
			}
		}).create();
		dlg.show();
		
	}
	
	class onItem implements AdapterView.OnItemClickListener
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Comes from the 1104 reply; before that reply it is whatever Session already held.
			String mobile = (String) Session.getAttribute("mobile");
			Intent intent;
			switch (position)
			{
			case 0:
				intent = new Intent(context, DialogThreadActivity.class);
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(context, NotificationActivity.class);
				startActivity(intent);
				break;
			case 2:
				// Set on both paths before either verification screen opens.
				Session.setAttribute("verifyphone", "regis");
				// An invalid number goes to VerifyPhoneActivity; a valid one sets "isbind" to 1
				// and opens VerifyPhoneTextActivity.
				if (!Util.isPhoneNumberValid(mobile))
				{
					startActivity(new Intent(SettingActivity.this, VerifyPhoneActivity.class));
				}
				else
				{
					Session.setAttribute("isbind", 1);
					startActivity(new Intent(SettingActivity.this, VerifyPhoneTextActivity.class));
				}
				break;
			case 3:
				// Deleting first fetches the invitation list; the confirm dialog appears only if
				// the 1201 reply lists at least one invitation.
				getLobbyList();
				break;
			
			default:
				break;
			}
			
		}
		
	}
	
	class onItem2 implements AdapterView.OnItemClickListener
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Positions past 2 have no case and do nothing.
			switch (position)
			{
			case 0:
				startActivity(new Intent(SettingActivity.this, CheckVersionActivity.class));
				break;
			case 1:
				startActivity(new Intent(SettingActivity.this, ChangePasswordActivity.class));
				break;
			case 2:
				
				exChangeUser();
				break;
			}
			
		}
		
	}
	
	class onItem3 implements AdapterView.OnItemClickListener
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Integer isPay;
			// "ispay" is stored by the 1104 reply and cleared by a failed request. Missing gives a
			// toast, 0 opens AlReadyPayActivity, 1 or more opens MyInvPayActivity, and a negative
			// value does nothing. A stored value that is not numeric makes parseInt throw.
			if (Session.getAttribute("ispay") == null)
				isPay = null;
			else
				isPay = Integer.parseInt(Session.getAttribute("ispay").toString());
			if (isPay == null)
			{
				PopToastShort("请检查网络是否正常!");
			}
			else if (isPay == 0)
			{
				startActivity(new Intent(SettingActivity.this, AlReadyPayActivity.class));
			}
			else if (isPay >= 1)
			{
				startActivity(new Intent(SettingActivity.this, MyInvPayActivity.class));
			}
			
		}
		
	}
	
	class onItem4 implements AdapterView.OnItemClickListener
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Every row in this list opens the same screen, whatever its position.
			startActivity(new Intent(SettingActivity.this, AboutSoftActivity.class));
		}
		
	}
	
}
