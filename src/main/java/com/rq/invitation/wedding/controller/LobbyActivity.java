/*
 * Runs the interactive lobby for one invitation. It shows a paged message list from the server and
 * lets the user send text, voice, picture and location messages, plus a shake request picked up by
 * the accelerometer. Every request goes through NetworkingPop with mHandler. The reply comes back
 * as a Message whose what code (0, 1210, 1211 or 1218) decides how the list, the adapter and the
 * empty view change. A picture goes from the camera or gallery to a crop step and then to
 * buildDialog. While mode is 1, the send paths only show a toast.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.net.HttpDownload;
import com.rq.android.tool.DateUtil;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.ImageUtil;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.base.LobbyBaseActivity;
import com.rq.invitation.wedding.controller.view.FuncItemAdapter;
import com.rq.invitation.wedding.controller.view.LobbyListAdapter;
import com.rq.invitation.wedding.controller.view.MenuView.OnMenuItemClickListener;
import com.rq.invitation.wedding.controller.view.PullToLoadListView;
import com.rq.invitation.wedding.controller.view.PullToLoadListView.OnRefreshListener;
import com.rq.invitation.wedding.controller.view.StoryBGView;
import com.rq.invitation.wedding.entity.Dialog;
import com.rq.invitation.wedding.entity.FuncItem;
import com.rq.invitation.wedding.infc.RecordCallBack;
import com.rq.invitation.wedding.net.protocol.GetLobbyListVo;
import com.rq.invitation.wedding.net.protocol.PutLobbyInfoVo;
import com.rq.invitation.wedding.net.protocol.PutPlugInfoVo;
import com.rq.invitation.wedding.net.rep.LobbyForum;
import com.rq.invitation.wedding.net.rep.UpFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LobbyActivity extends LobbyBaseActivity implements SensorEventListener, AbsListView.RecyclerListener {

	/**
	 * Used only for the accelerometer. It is registered in onResume and in the handler, and
	 * unregistered in onPause and before each outgoing request.
	 */
	private SensorManager mSensorManager = null;// 摇一摇
	private Vibrator mVibrator = null;// 震动

	// 摇晃锁
	private long currentTime;
	private long duration;

	// 震动方向值
	private float lastX;
	private float lastY;
	private float lastZ;
	private float currentShake;
	private float totalShake;
	private long lastTime;
	/**
	 * Set in onResume and cleared in onPause. The handler checks it so that a reply arriving after
	 * the screen is paused does not register the accelerometer again.
	 */
	private boolean isInForeground;

	// 大堂列表
	List<Dialog> list;
	LobbyListAdapter adapter;
	int invitationId;
	PullToLoadListView listView;
	/**
	 * Row marker from the last list reply, starting at 0. retrieveDialog(false) sends it as
	 * reqPage to fetch the earlier page. The 1210 handler compares the next reply against it to
	 * choose between replacing and prepending.
	 */
	private int lastRow;
	/**
	 * Page size sent as reqPageRow with every list request.
	 */
	public static final int PAGEROW = 25;

	// 功能栏gridview
	FuncItemAdapter funcItemAdapter;

	// 请求本地文件
	private String temp_pic_file;

	// 压缩图片，保存本地
	public static final int REQUEST_PIC = 0;
	/**
	 * Request codes for onActivityResult. Both picture sources end in a REQUEST_ZOOM crop, and
	 * only that result sends the image.
	 */
	public static final int REQUEST_SHOT = 1;
	public static final int REQUEST_ZOOM = 2;

	// 空组件
	private View emptyLayout;
	private TextView emptyTv;
	private ImageView emptyIv;

	// 菜单组件
	private static final int[] MENURES = new int[] { R.drawable.share_get_shot,
			R.drawable.share_get_pic, R.drawable.cancel3 };
	/**
	 * Parallel to MENURES. Positions 0 and 1 are handled in the menu listener; position 2 has no
	 * branch there.
	 */
	private static final String[] MENUNAMES = new String[] { "拍照", "相册", "取消" };

	// 生命周期方法

	@Override
	public void onCreate() {
		setContentView(R.layout.lobby_layout);
		super.onCreate();

		setRightTitleVisibility(false);
		setCentreImagVisibilty(false);
		setMainTitleName("互动大厅");
		setLeftBtnFunction(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LobbyActivity.this.finish();
			}
		});

		list = new ArrayList<Dialog>();
		// A missing extra gives 0, which closes the screen with a toast before any list or
		// listener is set up.
		invitationId = getIntent().getIntExtra("extra_invitationid",0);
		
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		if(invitationId==0){
			PopToastShortRapid("抱歉，读取失败~");
			finish();
			return;
		}

		emptyLayout = findViewById(R.id.dialog_thread_empty);
		emptyTv = (TextView) findViewById(R.id.dialog_thread_empty_tv);
		emptyIv = (ImageView) findViewById(R.id.dialog_thread_empty_iv);

		sendBtn.setOnClickListener(onSendClickListener);
		hiddenSendBtn.setOnClickListener(onSendClickListener);
		funcGridView = (GridView) findViewById(R.id.func_panel_grid);
		listView = (PullToLoadListView) findViewById(R.id.dialog_list);
		listView.setVisibility(View.VISIBLE);
		// Pulling the list loads the older page, using lastRow as the page marker rather than page
		// 1.
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				retrieveDialog(false);
			}
		});

		// Makes onMovedToScrapHeap run for recycled rows, so that their voice-slot bitmaps get
		// recycled.
		listView.setRecyclerListener(this);

		edt.setHint("摇一摇");
		hiddenEdt.setHint("摇一摇");
		// In mode 1 the keyboard is hidden for both edit fields, typing is disabled with
		// TYPE_NULL, and a tap only shows a toast.
		if (mode == 1) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
			edt.setInputType(InputType.TYPE_NULL);
			edt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PopToastShortRapid("他不是您的朋友~");
				}
			});

			imm.hideSoftInputFromWindow(hiddenEdt.getWindowToken(), 0);
			hiddenEdt.setInputType(InputType.TYPE_NULL);
			hiddenEdt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PopToastShortRapid("他不是您的朋友~");
				}
			});

		}

		// Called with the recorded length after a voice recording. It sends a type 2 message with
		// tempRecordFile as both the file path and the content argument.
		recordCallBack = new RecordCallBack() {

			@Override
			public void callback(short duration) {
				buildDialog(2, tempRecordFile, tempRecordFile, "", "", duration,
						0);// 生成对话
			}

		};

		initHandler();
		initFuncItem();
		setMenu(MENURES, MENUNAMES, new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(AdapterView<?> parent, View view,
					int position) {
				if (position == 0) {// 拍照
					// The name is the current milliseconds plus ".jpg". The camera writes the full
					// image to LocalInfo.PICTURE plus this name, and the REQUEST_SHOT result reads
					// it back from the same path.
					temp_pic_file = System.currentTimeMillis() + ".jpg";
					Intent getImageByCamera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					getImageByCamera
							.putExtra(MediaStore.EXTRA_OUTPUT, Uri
									.fromFile(new File(LocalInfo.PICTURE
											+ temp_pic_file)));
					startActivityForResult(getImageByCamera, REQUEST_SHOT);
				} else if (position == 1) {// 相册
					// For a gallery pick the name is set here anyway, because the crop step writes
					// its output to this file through getTempUri.
					temp_pic_file = System.currentTimeMillis() + ".jpg";
					Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
					getImage.addCategory(Intent.CATEGORY_OPENABLE);
					getImage.setType("image/jpeg");
					startActivityForResult(getImage, REQUEST_PIC);
				}
			}

			@Override
			public void hideMenu() {
			}
		}, 3);
		// Shows the empty placeholder only when isHidden is true, and otherwise always hides it.
		onHiddenFunc = new Runnable() {
			public void run() {
				if (isHidden) {
					setEmptyLayout();
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
			}
		};

		adapter = new LobbyListAdapter(this, list, onAdapterItemClickListener,
				mode);
		listView.setAdapter(adapter);

		// Initial load of the newest page. Its reply replaces the list and scrolls to the bottom.
		retrieveDialog(true);// 获得最新大厅信息(第一页)

	}

	// 初始化功能按钮
	public void initFuncItem() {

		// This local list shadows the field. The grid listener indexes into it by position, so the
		// add order fixes the positions: face 0, picture 1, location 2, voice 3.
		List<FuncItem> list = new ArrayList<FuncItem>();

		FuncItem item = new FuncItem(R.drawable.func_item_face, "表情");
		item.onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				isFunc = true;
				faceGridView.setVisibility(View.VISIBLE);
				funcLayout.setVisibility(View.GONE);
			}
		};

		list.add(item);
		item = new FuncItem(R.drawable.func_item_pic, "图片");
		item.onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		};

		list.add(item);
		item = new FuncItem(R.drawable.func_item_pos, "位置");
		item.onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The client starts only when it is not already running. A second tap while it
				// runs only shows a toast. The result arrives in getLocationToSend, which stops
				// the client again.
				if (mLocationClient != null && !mLocationClient.isStarted()) {
					PopToastShort("开始定位");
					mLocationClient.start();
					mLocationClient.requestLocation();
				} else {
					PopToastShort("定位中");
				}
			}
		};

		list.add(item);
		item = new FuncItem(R.drawable.func_item_voice, "语音");
		item.onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				isFunc = true;
				voicePanelLayout.setVisibility(View.VISIBLE);
				funcLayout.setVisibility(View.GONE);
			}
		};

		list.add(item);
		funcItemAdapter = new FuncItemAdapter(context, list);
		funcGridView.setAdapter(funcItemAdapter);
		funcGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// In mode 1 no item listener runs at all.
				if (mode == 1) {
					PopToastShortRapid("他不是您的朋友~");
				} else {
					list.get(position).onClickListener.onClick(view);
				}
			}
		});
	}

	// 初始化Handler
	public void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Every request path unregisters the accelerometer before sending, and every reply
				// registers it again here while the screen is in the foreground. This way no shake
				// can start a second request while one is pending.
				listView.onRefreshComplete();
				if (isInForeground) {
					mSensorManager.registerListener(LobbyActivity.this,
							mSensorManager
									.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_NORMAL);
				}
				// 0 is a network failure, 1210 a list page, 1211 a sent message and 1218 a shake
				// reply. Each reads its response from the shared NetworkingPop.tools fields, not
				// from msg.
				switch (msg.what) {
				case 0:
					setEmptyLayout();// 设置空页面
					PopToastShortRapid("联网失败");
					break;
				case 1210:// 获取大厅列表
					GetLobbyListVo cmdMess1 = NetworkingPop.tools.getLobbyListVo;
					// An empty page returns early. It keeps the current list and lastRow and skips
					// super.handleMessage.
					if (cmdMess1.resListLength <= 0) {// 无数据
						setEmptyLayout();// 设置空页面
						return;
					}

					// 主键由low到high排序
					ArrayList<Dialog> tempList = new ArrayList<Dialog>();
					// Inserting each item at index 0 reverses the server order. A reply of [c, b,
					// a] becomes [a, b, c], so the newest item ends up at the bottom.
					for (LobbyForum forum : cmdMess1.lobbyForumList) {
						Dialog dialog = new Dialog();
						dialog.lobbyForum = forum;
						tempList.add(0, dialog);
					}

					// Because lastRow starts at 0, the first reply replaces the list and scrolls
					// to the last row. When an older page returns a smaller marker, for example 25
					// after 50, the items are prepended and the view jumps to the top instead.
					if (cmdMess1.resLastrow >= lastRow) {// 第一次读取
						list.clear();
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
						listView.setSelection(list.size() - 1);
					} else {// 加载后续
						list.addAll(0, tempList);
						adapter.notifyDataSetChanged();
						listView.setSelection(0);
					}

					lastRow = cmdMess1.resLastrow;// 标记位置
					setEmptyLayout();// 设置空页面
					break;
				case 1211:// 发送信息
					PutLobbyInfoVo cmdMess3 = NetworkingPop.tools.putLobbyInfoVo;
					if (cmdMess3.resStatus == 0) {// 成功
						edt.setText("");
						hiddenEdt.setText("");
						// msg.obj is cast to Dialog. buildDialog passes its locally built Dialog
						// as the last NetworkingPop argument. On success that copy is appended, so
						// the sent message appears without a reload.
						list.add((Dialog) msg.obj);
						adapter.notifyDataSetInvalidated();
						listView.setSelection(list.size() - 1);
					} else {
						PopToastShortRapid("发送失败");
					}
					setEmptyLayout();// 设置空页面
					break;
				case 1218:// 发送摇一摇
					PutPlugInfoVo cmdMess4 = NetworkingPop.tools.putPlugInfoVo;
					if (cmdMess4.resStatus == 0) {// 成功
						// A successful shake reloads the first page. That again unregisters the
						// sensor, which was registered at the top of this method.
						retrieveDialog(true);
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	// 回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and super is called only in that case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PIC:
				Uri uri = data.getData();
				// The gallery image is not sent directly; it goes through the crop, whose output
				// file is the one checked under REQUEST_ZOOM.
				startPhotoZoom(uri);
				break;

			case REQUEST_SHOT:
				File temp = new File(LocalInfo.PICTURE + temp_pic_file);
				Uri uri1 = Uri.fromFile(temp);
				startPhotoZoom(uri1);
				break;
			case REQUEST_ZOOM:
				// The picture is sent only if the crop actually produced the temp file; otherwise
				// a failure toast is shown.
				if(FileUtil.isFileExist(LocalInfo.PICTURE + temp_pic_file)){
					buildDialog(4, LocalInfo.PICTURE + temp_pic_file, "", "", "", (short)0, 0);
				}else{
					PopToastShortRapid("获取图片失败");
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 更新大厅
	public void retrieveDialog(boolean isFirst) {
		GetLobbyListVo cmdMess = new GetLobbyListVo();
		mSensorManager.unregisterListener(this);
		cmdMess.reqInvtationId = invitationId;// 获取最新大厅信息(逆序排列)
		if (isFirst) {
			// -1 asks for the newest page. Any other value is the row marker of the page loaded
			// before.
			cmdMess.reqPage = -1;// 获取大厅第一页
		} else {
			cmdMess.reqPage = lastRow;// 加载前一页信息
		}
		cmdMess.reqPageRow = PAGEROW;
		new NetworkingPop(LobbyActivity.this, mHandler, cmdMess.getCmd(),
				cmdMess, true);
	}

	/**
	 * Sends one message and builds a local Dialog that mirrors it. Call sites use type 1 for text,
	 * 2 for voice, 4 for picture and 5 for location. The payload goes into a different field per
	 * type: content for 1 and 5, note holds the file path for 4, and forumContent holds the file
	 * path for 2. Integer.parseInt throws if userid is not numeric.
	 */
	public void buildDialog(int type, String filePath, String content,
			String addx, String addy, short duration, int replyId) {
		mSensorManager.unregisterListener(this);
		// 解析
		PutLobbyInfoVo cmdMess = new PutLobbyInfoVo();

		// 本地化处理
		Dialog dialog = new Dialog();
		dialog.lobbyForum = new LobbyForum();

		// 构建消息
		cmdMess.reqUserId = Integer.parseInt(userid);
		cmdMess.reqInvitationId = invitationId;
		cmdMess.reqContentType = type;
		cmdMess.reqForumContent = content;
		cmdMess.reqReplyId = replyId;
		cmdMess.reqAddressX = addx;
		cmdMess.reqAddressY = addy;
		cmdMess.reqUpFile = new UpFile();
		cmdMess.reqUpFile.setAllAttibutes(filePath, duration);

		// 构建视图
		dialog.lobbyForum.contentType = type;
		if (type == 5) {
			dialog.lobbyForum.forumContent = content;
		} else if (type == 4) {
			dialog.lobbyForum.note = filePath;
		} else if (type == 2) {
			dialog.lobbyForum.forumContent = filePath;
		} else if (type == 1) {
			dialog.lobbyForum.forumContent = content;
		}

		String pic = "";
		// The local copy's avatar comes from the session in mode 0, from the invitation user
		// picture in mode 2, and is empty otherwise.
		if (mode == 0) {
			pic = (String) Session.getAttribute("userbighead");
		} else if (mode == 2) {
			pic = Session.getInviUserPic();
		}

		dialog.lobbyForum.senderHeader = pic;
		dialog.lobbyForum.playLength = duration;
		dialog.lobbyForum.userID = Integer.parseInt(userid);
		dialog.lobbyForum.sendTime = DateUtil.getSystemTime();
		dialog.lobbyForum.addressX = addx;
		dialog.lobbyForum.addressY = addy;

		new NetworkingPop(LobbyActivity.this, mHandler, 1211,
				cmdMess, true, dialog);
	}

	// 摇一摇方法
	@Override
	protected void onResume() {// 方法调用，初始化数据时使用注册监听器
		// The flag is set before registering, so that a reply handled from now on registers the
		// sensor again.
		isInForeground = true;
		mSensorManager.registerListener(
				this,
				mSensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
	}

	@Override
	protected void onPause() {
		isInForeground = false;
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {// 需要调用到的方法
		float[] values = event.values;
		float x = values[0];
		float y = values[1];
		float z = values[2];
		// Accelerometer values are in m/s² and gravity alone is about 9.8, so a resting phone
		// stays below 15. A reading such as x = 16 on any axis counts as a shake.
		int medumValue = 15;
		if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
				|| Math.abs(z) > medumValue) {
			// Ignores the shake while a NetworkingPop request with a dialog is running. Unregistering
			// at once makes one shake send only one request; the handler registers again on the
			// reply.
			if (!NetworkingPop.isRuning) {
				mVibrator.vibrate(200);
				mSensorManager.unregisterListener(this);
				PutPlugInfoVo cmdMess = new PutPlugInfoVo();
				cmdMess.reqUserId = Integer.parseInt(userid);
				cmdMess.reqInvitationId = invitationId;
				cmdMess.reqPlugType = 2;
				cmdMess.reqNotes = "";
				
				// The text argument is a message for NetworkingPop to show while the request runs.
				new NetworkingPop(LobbyActivity.this, mHandler, cmdMess.getCmd(), cmdMess, true, "已发送摇一摇，请稍等哦");
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// 消息列表监听器

	private OnClickListener onAdapterItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The adapter is expected to put each row's Dialog in the clicked view's tag. A view
			// without one is ignored.
			Dialog dialog = (Dialog) v.getTag();

			if (dialog != null) {
				if (dialog.lobbyForum.contentType == 2) {
					final String soundUrl = dialog.lobbyForum.forumContent;
					// Voice files are cached per user under LocalInfo.AUDIO, named after the last
					// part of the URL. Any sound already playing is stopped first.
					final String soundPath = LocalInfo.AUDIO + userid + "/"
							+ FileUtil.getFileName(soundUrl);
					stopSound();
					if (FileUtil.isFileExist(soundPath)) {
						playSound(soundPath, null);
					} else {
						showProgressDialog("加载录音", new Runnable() {

							@Override
							public void run() {
								// The first runnable creates the per-user folder if needed and
								// downloads the file.
								if (!FileUtil.isFileExist(LocalInfo.AUDIO
										+ userid + "/")) {
									FileUtil.creatSDDir(LocalInfo.AUDIO
											+ userid + "/");
								}
								long time = System.currentTimeMillis();
								HttpDownload.downloadFile(soundUrl, soundPath);
								long use = System.currentTimeMillis() - time;
								// Pads short downloads so the progress dialog stays up about 1.2
								// s. A 300 ms download sleeps 900 ms more. A download taking 1000
								// to 1200 ms gets no padding.
								if (use < 1000) {
									try {
										Thread.sleep(1200 - use);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}

						}, new Runnable() {

							@Override
							public void run() {
								// The second runnable plays the file only if the download produced
								// it, and otherwise shows a toast.
								if (FileUtil.isFileExist(soundPath)) {
									playSound(soundPath, null);
								} else {
									PopToastShortRapid("录音加载失败");
								}
							}

						});
					}
				} else if (dialog.lobbyForum.contentType == 4) {
					//暂不用
				} else if (dialog.lobbyForum.contentType == 5) {
					Intent intent = new Intent(context, RouteActivity.class);
					// An empty coordinate becomes 0. A non-numeric one makes Double.parseDouble
					// throw.
					intent.putExtra("extra_posx", TextUtils.isEmpty(dialog.lobbyForum.addressX)? 0: Double.parseDouble(dialog.lobbyForum.addressX));
					intent.putExtra("extra_posy", TextUtils.isEmpty(dialog.lobbyForum.addressY)? 0: Double.parseDouble(dialog.lobbyForum.addressY));
					startActivity(intent);
				}
			}
		}
	};

	private OnClickListener onSendClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mode == 1) {
				PopToastShortRapid("他不是您的朋友~");
				return;
			}

			Editable editable;
			// Which edit field is read depends on isHidden: edt when it is true, hiddenEdt when it
			// is false.
			if (isHidden) {
				editable = edt.getText();
			} else {
				editable = hiddenEdt.getText();
			}
			if (editable != null
					&& !TextUtils.isEmpty(editable.toString())) {
				// Only non-empty text is sent, as a type 1 message with no file, address or reply
				// id.
				buildDialog(1, "", editable.toString(), "", "", (short)0, 0);
				PopToastShortRapid("已发送");
			} else {
				PopToastShortRapid("没有输入内容哦");
			}
		}
	};

	// 设置空视图
	private void setEmptyLayout() {
		// Only the list size decides the placeholder, so it must be called after every list
		// change, as the handler cases do.
		if (list.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyIv.setImageResource(R.drawable.no_dialog);
			emptyTv.setText("0条消息");
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	public void startPhotoZoom(Uri uri) {

		// Asks a crop activity to write a JPEG to the same temp file. The REQUEST_ZOOM result then
		// checks that file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("output", getTempUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUEST_ZOOM);
	}

	protected Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	protected File getTempFile() {
		return new File(LocalInfo.PICTURE + temp_pic_file);
	}

	@Override
	public void getLocationToSend(BDLocation location) {
		// The client is stopped on each fix, so one tap sends at most one location. The
		// number-to-string conversions are never empty, so the check in practice only tests the
		// address text.
		mLocationClient.stop();
		String add = location.getAddrStr();
		String addx = location.getLatitude() + "";
		String addy = location.getLongitude() + "";
		
		if(TextUtils.isEmpty(add) || TextUtils.isEmpty(addx) || TextUtils.isEmpty(addy)){
			PopToastShortRapid("获取位置失败，请稍后再试");
		}else{
			// Latitude goes into addx and longitude into addy, matching what RouteActivity
			// receives as extra_posx and extra_posy.
			buildDialog(5, "", add, addx, addy, (short)0, 0);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops each item's cached bitmap, keyed by its note, which holds the picture path for
		// type 4 items.
		for (Dialog dialog : list) {
			ImageUtil.removeBitmapCache(LocalInfo.PICTURE, dialog.lobbyForum.note);
		}
		System.gc();
		System.runFinalization();
		super.onDestroy();
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		// A recycled row frees the bitmaps of both voice image slots when they are StoryBGView. A
		// missing view is null, fails instanceof and is skipped.
		ImageView leftImage = (ImageView) view.findViewById(R.id.dialog_receive_voice);
		ImageView rightImage = (ImageView) view.findViewById(R.id.dialog_send_voice);
		if(leftImage instanceof StoryBGView){
			Bitmap bitmap = ((StoryBGView)leftImage).getBitmap();
			if(bitmap!=null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
		if(rightImage instanceof StoryBGView){
			Bitmap bitmap = ((StoryBGView)rightImage).getBitmap();
			if(bitmap!=null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
	}
}
