/*
 * Second registration screen that collects a Chinese name, a sex choice and an optional head
 * photo, then registers the user over the network. The session value "isthrid" picks the mode: 1
 * shows the email and password fields and preloads the session's head image URL; 2 reads email and
 * password from the launching intent and sends a GetUserRegisterVo under code 1103; any other
 * value sends a SetUserHeaderVo under code 1105. The photo comes from the camera or gallery, is
 * cropped, and is saved to filePhotoPath. The session flag "istouch" decides whether that file is
 * uploaded, and mHandler reacts to the server replies, ending in toMainAct on success.
 */
package com.rq.invitation.wedding.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.ImageUtil;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.PopAlertDialog;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.controller.view.MenuView;
import com.rq.invitation.wedding.infc.ImageCallback;
import com.rq.invitation.wedding.net.protocol.GetUserRegisterVo;
import com.rq.invitation.wedding.net.protocol.SetUserHeaderVo;
import com.rq.invitation.wedding.net.rep.UpFile;

import java.io.File;

public class RegisAginActivity extends PublicActivity {
	private EditText nameEditText;
	private EditText emailEditText;
	private EditText passwordEditText;
	private Button regisInput;
	private ImageButton photoImage;
	private Button boy;
	private Button girl;
	private ImageView boyImg;
	private ImageView girlImg;
	/**
	 * Stored as the session values "regisboy" and "regisgirl"; the submit handler only tests
	 * whether each one is null, never the text itself.
	 */
	private String[] arr = { "男", "女" };
	private String userEmail;// 邮箱
	private String password;// 密码
	/**
	 * Icons for the three photo menu rows, matched by position to R.array.menu_text: camera,
	 * gallery, then a cancel row that the menu listener ignores.
	 */
	private final int mImgRes[] = { R.drawable.share_get_shot,
			R.drawable.share_get_pic,
	R.drawable.share_cancel };

	public static final String IMAGE_UNSPECIFIED = "image/*";
	final public static int SEND_GET_THIRD_HEAD = 1003;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; PHOTOZOOM is
	 * the gallery pick and PHOTORESOULT is the crop.
	 */
	public static final int PHOTOHRAPH = 3;// 拍照 请求码
	public static final int PHOTOZOOM = 1; // 缩放
	public static final int PHOTORESOULT = 2;// 结果
	/**
	 * Same value as Activity.RESULT_CANCELED, so a cancelled camera, gallery or crop returns
	 * early.
	 */
	public static final int NONE = 0;// 无结果
	int third;
	String path;
	String thirdPath;
	Intent intent;
	/**
	 * The cropped head image is written here in onActivityResult, and regis and thridRegis read it
	 * back for upload.
	 */
	final String filePhotoPath = LocalInfo.REGISHEADIMGDIR + "img02.png";

	@Override
	public void onCreate() {
		setContentView(R.layout.regis_agin);
		super.onCreate();

		nameEditText = (EditText) findViewById(R.id.regis_name_edt);
		emailEditText = (EditText) findViewById(R.id.regis_email_edt);
		passwordEditText = (EditText) findViewById(R.id.regis_passowrd_edt);
		regisInput = (Button) findViewById(R.id.regis_input);
		photoImage = (ImageButton) findViewById(R.id.regis_heading);
		boy = (Button) findViewById(R.id.boy);
		girl = (Button) findViewById(R.id.girl);
		boyImg = (ImageView) findViewById(R.id.img_sex_boy);
		girlImg = (ImageView) findViewById(R.id.img_sex_girl);

		intent = getIntent();
		path = (String) Session.getAttribute("userbighead");
		third = (Integer) Session.getAttribute("isthrid");
		// Only mode 1 shows the email and password fields, and checkName validates them only in
		// that mode.
		if (third == 1) {
			loadMyHeadImg(path);
			emailEditText.setVisibility(View.VISIBLE);
			passwordEditText.setVisibility(View.VISIBLE);
		} else {
			emailEditText.setVisibility(View.GONE);
			passwordEditText.setVisibility(View.GONE);
		}
		init();
		initHandler();
	}

	public void init() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (v == regisInput) {
					if (checkName()) {
						String name = nameEditText.getText().toString();
						String userboy = (String) Session
								.getAttribute("regisboy");
						String usergirl = (String) Session
								.getAttribute("regisgirl");
						
						// The name is stored before the Chinese-only and sex checks, so a rejected
						// name is still saved.
						SharedDateBase.saveStrDB("username", name);
						// 姓名只允许中文
						if (name.matches("[\\u4e00-\\u9fa5]+")) {

							// The boy and girl buttons each clear the other key, so at most one is
							// set; if neither was tapped, the user is asked to choose.
							if (userboy == null && usergirl == null) {
								PopToastShort("请选择性别");
								return;
							}

							// In mode 2, email and password were entered on the previous screen
							// and arrive as serializable extras in the "key" bundle.
							if (third == 2) {

								userEmail = (String) intent.getBundleExtra(
										"key").getSerializable("emailname");
								password = (String) intent.getBundleExtra(
										"key").getSerializable("emailpassword");

								if (userboy == null && usergirl != null) {
									// Sex is encoded as 0 for female and 1 for male, the same as
									// thridRegis.
									regis(0);
								} else if (userboy != null && usergirl == null) {
									regis(1);

								}
							} else//第三方注册
							{
								
							
								if (userboy == null && usergirl != null) {
									thridRegis(0);//0表示女
								} else if (userboy != null && usergirl == null) {
									thridRegis(1);//1表示男

								}
							}
						} else {

							PopToastShort("不能输入中文以外的字符!");
							nameEditText.requestFocus();
						}

					}
				} else if (v == photoImage) {

					showMenu();
				} else if (v == boy) {
					boyImg.setVisibility(View.VISIBLE);
					girlImg.setVisibility(View.GONE);
					Session.setAttribute("regisboy", arr[0]);
					Session.clear("regisgirl");

				} else if (v == girl) {
					girlImg.setVisibility(View.VISIBLE);
					boyImg.setVisibility(View.GONE);
					Session.setAttribute("regisgirl", arr[1]);
					Session.clear("regisboy");
				}

			}

		};

		regisInput.setOnClickListener(listener);
		photoImage.setOnClickListener(listener);
		boy.setOnClickListener(listener);
		girl.setOnClickListener(listener);
		setRightTitleVisibility(false);
		setMainTitleNameVisibilty(false);// 设置title的隐藏与显示
		// The last argument matches the three entries in mImgRes.
		setMenu(mImgRes, getResources().getStringArray(R.array.menu_text),
				onMenuItemClickListener, 3);
	}

	public void initHandler() {
		mHandler = null;
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// What 0 means is decided by NetworkingPop, which is given this handler; 1103 and
				// 1105 are the request codes passed in regis and thridRegis. SEND_GET_THIRD_HEAD
				// is only posted by this handler itself.
				if (msg.what == 0) {
					PopAlertDialog.popIsOKDialog(getApplicationContext(),
							NetworkingPop.netError());
				}

				else if (msg.what == 1103) {
					// The reply is read from the shared NetworkingPop.tools object, not from the
					// message. Any positive status is reported as an already existing account.
					byte statu = NetworkingPop.tools.getUserRegisterVo.resStatus;

					if (statu > 0)
					{
						stopProgress();
						PopToastShort("失败，账号已经存在!");
					} else {
						SharedDateBase.saveDB("userid",
								NetworkingPop.tools.getUserRegisterVo.resUserId);
						// the first step's screen, kept by RegisActivity, closes with this one
						((Activity) Session.getAttribute("activity")).finish();
						mHandler.sendEmptyMessage(SEND_GET_THIRD_HEAD);
					}
				} else if (msg.what == 1105)
				{
					SetUserHeaderVo thirdVo=NetworkingPop.tools.setUserHeaderVo;
					// Status 0 means the header was accepted; the returned file path replaces
					// "userbighead" so later screens use the uploaded image.
					if (thirdVo.resStatus==0) {
						Session.setAttribute("userbighead", thirdVo.resFilepath);
						mHandler.sendEmptyMessage(SEND_GET_THIRD_HEAD);
					} else {
						stopProgress();
						PopToastShort("头像上传失败,请到设置界面重新设置头像!");							
					}
				}
				else if (msg.what == SEND_GET_THIRD_HEAD) {
					toMainAct();
				}
			}
		};

	}

	public void thridRegis(int sex) {
		showProgress("注册中，请稍后。。");
		UpFile upFile1 = new UpFile();
		File sendFile1 = new File(filePhotoPath);
		upFile1.setFileName(sendFile1.getName());
		// The length is cast to int, and a missing file gives length 0.
		upFile1.setFileLength((int) sendFile1.length());
		upFile1.setFilePath(filePhotoPath);
		upFile1.setOrder((short) 0);
		upFile1.getBytesFromFile();
		//发送头像上面路径
		Boolean htouch = (Boolean) Session.getAttribute("istouch");
		SetUserHeaderVo svo = new SetUserHeaderVo();
		// The user id is read from storage, so it must already have been saved before this screen,
		// unlike regis, which receives a new id in the 1103 reply.
		svo.reqUserId = SharedDateBase.loadFromDB("userid");
		svo.reqUserName = nameEditText.getText().toString();
		svo.reqSex = (byte) sex;
		svo.reqMobile = "";
		svo.reqCode = "";
		svo.reqEmail = emailEditText.getText().toString();
		svo.reqPassword = passwordEditText.getText().toString();
		if (htouch != null && htouch) {
			svo.reqUpFile = upFile1;
		} else {
			svo.reqUpFile = new UpFile();
		}

		new NetworkingPop(this, mHandler,
				1105, svo,
				false);
	}

	public void regis(int sex) {
		showProgress("注册中，请稍后。。");
		UpFile upFile1 = new UpFile();
		File sendFile1 = new File(filePhotoPath);
		upFile1.setFileName(sendFile1.getName());
		upFile1.setFileLength((int) sendFile1.length());
		upFile1.setFilePath(filePhotoPath);
		upFile1.setOrder((short) 0);
		upFile1.getBytesFromFile();
		// 发送头像上面路径

		GetUserRegisterVo gvo = new GetUserRegisterVo();
		gvo.reqEmail = userEmail;
		gvo.reqPassword = password;
		gvo.reqSex = (byte) sex;
		gvo.reqUserName = nameEditText.getText().toString();
		gvo.reqMobile = "";
		gvo.reqCode = "";
		Boolean htouch = (Boolean) Session.getAttribute("istouch");
		if (htouch != null && htouch) {
			gvo.reqUpFile = upFile1;
		} else {
			gvo.reqUpFile = new UpFile();
		}

		new NetworkingPop(this, mHandler,
				1103, gvo,
				false);
	}

	public void toMainAct() {
		// tb and mCurrent come from PublicActivity. If either is null, the main activity is
		// started directly.
		if (tb == null || mCurrent == null) {
			this.startActivity(new Intent(this, MainActivity.class));
			stopProgress();
			finish();
			return;
		} 
		else {

			// For the invitation list and received list codes, the screen switches by clicking the
			// main-screen buttons stored in the session. The received list code also sets the
			// current tag to LoginMyInviActivity. Unmatched codes just stop the progress and
			// finish.
			if (mCurrent.intValue() == MYINV_CODE) {
				View mview = (View) Session.getAttribute("main_btn2");
				mview.performClick();
			} else if (mCurrent.intValue() == RECELIST_CODE) {
				View mview = (View) Session.getAttribute("main_btn1");
				mview.performClick();
				Session.setCurrentTag("LoginMyInviActivity", new Intent(this,
						LoginMyInviActivity.class));
			} else if (mCurrent.intValue() == SETTING_CODE) {
				this.startActivity(new Intent(this, MainActivity.class));
			} else if (mCurrent.intValue() == LOGIN_CODE) {
				this.startActivity(new Intent(this, MainActivity.class));
			}
		}
		stopProgress();
		finish();

	}

	/**
	 * 菜单的item的点击事件监听器
	 * 
	 */
	MenuView.OnMenuItemClickListener onMenuItemClickListener = new MenuView.OnMenuItemClickListener() {

		@Override
		public void onMenuItemClick(AdapterView<?> parent, View view,
				int positon) {
			switch (positon) {
			case 0: {
				// 拍照
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full picture to img02.png at the external storage root,
				// and onActivityResult reads it back from that same path.
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "img02.png"))); // 点击上传的图片（以下简称小图）路径
				startActivityForResult(intent, PHOTOHRAPH);
				break;
			}
			case 1: {
				// 相册
				Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
				getImage.addCategory(Intent.CATEGORY_OPENABLE);
				getImage.setType("image/jpeg");

				startActivityForResult(getImage, PHOTOZOOM);

				break;
			}
			// Position 2, the cancel row, falls here and does nothing.
			default: {
				break;
			}
			}
		}

		@Override
		public void hideMenu() {

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { // 判断请求码是否同上面发起的请求是同一个
		if (resultCode == NONE) {
			return;
		}
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在跟目录下

			File picture = new File(
					Environment.getExternalStorageDirectory()
							+ "/img02.png");
			startPhotoZoom(Uri.fromFile(picture));
		}
		if (data == null) {
			return;
		}
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The crop returns the bitmap inline under "data" because startPhotoZoom sets
				// return-data to true.
				Bitmap photo = (Bitmap) extras.get("data");

				// 将图片保存到SD卡
				if (photo != null) {
					// The file gets a rounded-corner copy compressed as JPEG at quality 80, and
					// the button shows the same rounding. The raw bitmap goes to the session.
					ImageUtil.saveBitmapToSDcard(filePhotoPath,
							ImageUtil.toRoundCorner(photo, 5), 80,
							Bitmap.CompressFormat.JPEG);

					photoImage.setImageBitmap(ImageUtil.toRoundCorner(photo, 5));
					Session.setAttribute("regisphoto", photo);
					Session.setAttribute("istouch", true);
					// Registers the click listeners and menu again after the photo is set.
					init();
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// This asks the system crop activity for a square crop (1:1 aspect) scaled to 106 by 106
		// pixels. Its result comes back under PHOTORESOULT.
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

	public void loadMyHeadImg(String url) {
		String fullUrl = url;
		Bitmap photo = null;
		if (fullUrl.startsWith("http://q.qlogo.cn/")) {

		}
		// Deleting the cached copy first makes the loader fetch the image again instead of reusing
		// an older file.
		FileUtil.deleteFile(LocalInfo.HEADIMGDIR + FileUtil.getFileName(fullUrl));// 先删除原来的文件
		// A bitmap returned at once is shown below; otherwise the callback shows it when loading
		// finishes. Both paths apply the same 5-pixel corner rounding.
		photo = imageLoader.loadBitmap(true, fullUrl, LocalInfo.HEADIMGDIR,
				new ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						try {
							photoImage.setImageBitmap(ImageUtil.toRoundCorner(
									imageBitmap, 5));

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, Bitmap.CompressFormat.JPEG, true, 1);
		if (photo != null) {
			photoImage.setImageBitmap(ImageUtil.toRoundCorner(photo, 5));

		}
	}

	public boolean checkName() {
		boolean valid = false;
		String name = nameEditText.getText().toString();
		String email = emailEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		// 第三方登录时还需校验邮箱和密码
		if (third == 1) {
			// Format is checked before emptiness, and the password must be 6 to 12 characters
			// inclusive: 5 is rejected, 12 accepted.
			if (!Util.isEmail(email)) {
				PopToastShort("输入邮箱不合法！请重新输入！");
				emailEditText.requestFocus();
				return valid;
			}
			if (emailEditText.length() == 0) {
				PopToastShort("请输入邮箱！");
				emailEditText.requestFocus();
				return valid;
			}
			if (password.length() < 6 || password.length() > 12) {
				PopToastShort("请输入6-12密码！");
				passwordEditText.requestFocus();
				return valid;
			}
		}
		// Counts characters, not bytes: a nine-character name is rejected and an eight-character
		// one passes. The Chinese-only rule is applied afterwards by the caller.
		if (name.length() > 8) {
			PopToastShort("请输入8位以内的中文！");
			nameEditText.requestFocus();
		} else if (name.length() != 0 && !TextUtils.isEmpty(name)) {
			valid = true;
		} else {
			PopToastShort("请输入姓名！");
			nameEditText.requestFocus();
		}
		return valid;
	}
}
