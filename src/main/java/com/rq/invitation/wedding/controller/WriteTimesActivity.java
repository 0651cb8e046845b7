/*
 * Builds a screen for publishing a photo post: the user adds up to five cropped photos, a caption
 * and a place, then sends them with the invitation id and a formatted date and time. The photo
 * grid is backed by list, which always ends with an empty placeholder entry that opens the camera
 * or gallery menu. A picked or shot image goes through the system crop screen into a fixed temp
 * file, is re-encoded into a timestamped file, and is inserted before the placeholder. Location
 * comes from the Baidu client, from the address text, or from a map screen's coordinates, and all
 * of it is stored on the shared invitation object. The send result arrives through mHandler, which
 * closes the screen on success.
 */
package com.rq.invitation.wedding.controller;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.DateUtil;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.ImageUtil;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.view.MenuView;
import com.rq.invitation.wedding.net.protocol.SetTimesInfoVo;
import com.rq.invitation.wedding.net.rep.Invitation;
import com.rq.invitation.wedding.net.rep.UpFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class WriteTimesActivity extends BaseActivity{

    /**
     * Request codes that onActivityResult switches on; each result is handled only when resultCode
     * is RESULT_OK.
     */
    public static final int REQUEST_PIC = 0;
    public static final int REQUEST_SHOT = 1;
    public static final int REQUEST_ZOOM = 2;
    public static final int REQUEST_LOC = 3;
    public static final int REQUEST_POS = 4;
    
    /**
     * The camera and the crop screen both write to this one file, so each new photo overwrites the
     * previous temp image before it is copied.
     */
    private static final String TEMP_PIC_PATH = "times_temp_pic.jpg";
    /**
     * Suffix for saved copies; a current-millis prefix is added per photo so each copy gets its
     * own file name.
     */
    private static final String SAVE_PIC_PATH = "times_save_pic.jpg";
    
    /**
     * Parallel arrays for the picture menu: index 0 is the camera, 1 the gallery, 2 cancel,
     * matching the positions checked in onMenuItemClick.
     */
    private static final int[] MENURES = {R.drawable.share_get_shot,R.drawable.share_get_pic,R.drawable.share_cancel};
    private static final String[] MENUNAMES = {"拍照","相册","取消"};
    /**
     * One-row location menu; MenuAdapter.getCount returns this length, and getView indexes
     * MENU_ICON by the same position.
     */
    public static final String[] MENU_NAME = {"拍摄地点"};
    public static final int[] MENU_ICON = {R.drawable.menu_pos};
    
    /**
     * Photo limit; with the trailing placeholder counted, the list may reach MAX_COUNT + 1
     * entries.
     */
    private static final int MAX_COUNT = 5;
    
    /**
     * One grid cell: path is the saved file on disk, or empty for the add placeholder; bitmap is
     * set only between the save runnable and the end runnable.
     */
    static class UpPic {
        String path;
        Bitmap bitmap;
    }
    
    /**
     * Shared with PicAdapter by reference through setList, so deletions in the adapter also change
     * this list.
     */
    ArrayList<UpPic> list = new ArrayList<UpPic>();
    
    @Override
    public void onCreate() {
        this.setContentView(R.layout.write_times);
        this.setCentreImagVisibilty(false);
        this.setMainTitleName("发布时光流");
        this.setLeftBtnFunction(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        this.setRightTitleText("发布");
        this.setRightBtnFunction(new View.OnClickListener() {
            public void onClick(View v) {
                sendTimes();
            }
        });
        // initInvi must run before the adapters are used, because MenuAdapter.getView and the
        // location listener read and write invitation.
        initInvi();
        adapter = new MenuAdapter(this.context);
        edt = (EditText) this.findViewById(R.id.write_times_comment);
        gridView = (GridView) this.findViewById(R.id.write_time_grid);
        menus = (ListView) this.findViewById(R.id.write_times_menu_list);
        menus.setAdapter(adapter);
        menus.setOnItemClickListener(onItemClickListener);
        setMenu(MENURES, MENUNAMES, new MenuView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(AdapterView<?> parent, View view,
                    int position) {
                // Camera capture writes straight into the temp file, so the REQUEST_SHOT result
                // reads that file instead of the returned intent.
                if(position==0){
                    Intent getImageByCamera = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(LocalInfo.PICTURE + TEMP_PIC_PATH)));
                    startActivityForResult(getImageByCamera, REQUEST_SHOT);
                }else if(position==1){
                    Intent getImage = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    getImage.addCategory(Intent.CATEGORY_OPENABLE);
                    // Gallery picks are limited to JPEG; the chosen content Uri is cropped under
                    // REQUEST_PIC.
                    getImage.setType("image/jpeg");
                    startActivityForResult(getImage, REQUEST_PIC);
                }
            }

            // Position 2 (cancel) matches neither branch, so choosing it starts nothing.
            @Override
            public void hideMenu() {
            }
        }, 3);
        initHandler();
        // setLocationOption creates mLocationClient, so it has to run before the listener is
        // registered on it.
        setLocationOption();
        myListener = new MyLocationListenner();
        mLocationClient.registerLocationListener(myListener);
        // Seeds the grid with the placeholder entry that stays at the end of list.
        list.add(new UpPic());
        picAdapter = new PicAdapter(this.context);
        picAdapter.setList(list);
        gridView.setAdapter(picAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                final UpPic upPic = list.get(position);
                // An empty path marks the placeholder. Example: with five photos plus the
                // placeholder, size is 6 > 5, so the toast shows; with four photos, size is 5 and
                // the menu opens.
                if(TextUtils.isEmpty(upPic.path)){
                    if(list.size()>MAX_COUNT){
                        PopToastShortRapid("最多添加5张图哦");
                    }else{
                        showMenu();
                    }
                }else {
                    // A tapped real photo is opened full size by passing its saved file path.
                    Intent intent = new Intent(context,OnePicBrowseAct.class);
                    intent.putExtra("extra_browse_photo", upPic.path);
                    startActivity(intent);
                }
                
            }
        });
    }
    
    MenuAdapter adapter;
    ListView menus;
    EditText edt;
    GridView gridView;
    PicAdapter picAdapter;
    
    /**
     * Starts one location session; while the client is running, a second tap only shows a toast,
     * so no duplicate start is made.
     */
    protected void requestPos() {
        if(mLocationClient.isStarted()){
            PopToastShortRapid("正在定位中哦");
        }else {
            PopToastShortRapid("开始定位");
            mLocationClient.start();
            mLocationClient.requestLocation();
        }
    }

    /**
     * Only row 0 exists in the location menu, and tapping it starts positioning.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if(position==0){
                requestPos();
            }
        }
    };
    
    class MenuAdapter extends BaseAdapter{
        private Context mContext;

        public MenuAdapter(Context c) {
            mContext = c;
        }
        
        @Override
        public int getCount() {
            return MENU_NAME.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills the single location row: with no address, the "地点" label and the "输入地点" prompt are
         * shown; once an address is set, the label is hidden and the address text is shown
         * instead.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ListHolder holder;
            if(convertView==null){
                convertView = inflater.inflate(R.layout.compose_menu_item, null);
                holder = new ListHolder();
                holder.leftIv = (ImageView) convertView.findViewById(R.id.compuse_menu_icon);
                holder.rightIv = (ImageView) convertView.findViewById(R.id.compuse_menu_index);
                holder.div = (ImageView) convertView.findViewById(R.id.compuse_menu_div);
                holder.middleText = (TextView) convertView.findViewById(R.id.compuse_middle_content);
                holder.LeftText = (TextView) convertView.findViewById(R.id.compuse_menu_title);
                holder.rightText = (TextView) convertView.findViewById(R.id.compuse_menu_func1);
                holder.rightText2 = (TextView) convertView.findViewById(R.id.compuse_menu_func2);
                convertView.setTag(holder);
            }else {
                holder = (ListHolder) convertView.getTag();
            }
            holder.leftIv.setImageResource(MENU_ICON[position]);
            holder.LeftText.setText("地点");
            // The label is visible only while the address is empty, so it and middleText take
            // turns in the row.
            holder.LeftText.setVisibility(TextUtils.isEmpty(invitation.address)?View.VISIBLE:View.GONE);
            holder.middleText.setText(TextUtils.isEmpty(invitation.address)?"":invitation.address);
            holder.middleText.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The address text, the label and the prompt all run the same call with the
                    // current address.
                    ReplyCommentActvity.startActivity(WriteTimesActivity.this, 2, 3, invitation.address);
                }
            });
            holder.LeftText.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ReplyCommentActvity.startActivity(WriteTimesActivity.this, 2, 3, invitation.address);
                }
            });
            holder.rightIv.setImageResource(R.drawable.icon_map_dest);
            holder.rightIv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,LocationActivity.class);
                    // Coordinates are kept as strings; an empty value is sent as 0, otherwise
                    // parsed with Double.parseDouble, which throws on non-numeric text.
                    intent.putExtra("extra_posx", TextUtils.isEmpty(invitation.addressX)?0:Double.parseDouble(invitation.addressX));
                    intent.putExtra("extra_posy", !TextUtils.isEmpty(invitation.addressY)?Double.parseDouble(invitation.addressY):0);
                    startActivityForResult(intent, REQUEST_POS);
                }
            });
            holder.rightText.setText(TextUtils.isEmpty(invitation.address)?"输入地点":"");
            holder.rightText.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ReplyCommentActvity.startActivity(WriteTimesActivity.this, 2, 3, invitation.address);
                }
            });
            return convertView;
        }
    }
    
    /**
     * View cache for a menu row, stored in the row's tag so recycled rows skip findViewById; div
     * and rightText2 are looked up but never set in getView.
     */
    static class ListHolder{
        ImageView leftIv;
        TextView LeftText;
        ImageView div;
        TextView middleText;
        TextView rightText;
        TextView rightText2;
        ImageView rightIv;
        
    }
    
    /**
     * Shared state for the post: id, date and time parts with their padded strings, address and
     * coordinates, filled by initInvi, the pickers, location callbacks and activity results.
     */
    Invitation invitation;

    // 定位相关
    // ============================================
    public LocationClient mLocationClient = null;
    public MyLocationListenner myListener = null;
    
    /**
     * Builds the client with Baidu coordinates, GPS on, full address text and no cached fixes; the
     * 3000 ms scan span makes it report repeatedly until the listener stops it.
     */
    protected void setLocationOption() {
        // 定位初始化
        this.mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        option.setScanSpan(3000); // 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
        option.setPriority(1);
        option.setPoiNumber(10); // 最多返回POI个数
        option.disableCache(true); // 禁止启用缓存定位
        mLocationClient.setLocOption(option);
    }
    
    /**
     * Both callbacks stop the client on the first fix that carries non-empty address text and
     * refresh the menu row with it; fixes without an address are ignored and scanning continues.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null
                    && !TextUtils.isEmpty(location.getAddrStr())) {
                // 请求成功关掉 定位
                mLocationClient.stop();
                invitation.address = location.getAddrStr();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
            if (poiLocation != null
                    && !TextUtils.isEmpty(poiLocation.getAddrStr())) {
                // 请求成功关掉 定位
                mLocationClient.stop();
                invitation.address = poiLocation.getAddrStr();
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Deletes the saved copy of every entry when the screen is destroyed; the placeholder's path
     * is empty.
     */
    private void returnFunc() {
        for(int i=0;i<list.size();i++){
            UpPic pic = list.get(i);
            FileUtil.deleteFile(pic.path);
        }
    }
    
    @Override
    protected void onDestroy() {
        this.returnFunc();
        // Unregisters the listener before stopping, so a late fix cannot write into invitation
        // after teardown.
        this.mLocationClient.unRegisterLocationListener(myListener);
        this.mLocationClient.stop();
        System.gc();
        super.onDestroy();
    }

    public static final int TIME_DIALOG_ID = 0;
    public static final int DATE_DIALOG_ID = 1;
    /**
     * Handles results posted for the send; msg.what 0 shows an error toast.
     */
    private void initHandler() {
        this.mHandler = new Handler(){
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    PopToastShortRapid("发送出错");
                    break;
                // For code 1208 the outcome is read from the shared setTimesInfoVo: status 0 sets
                // RESULT_OK and closes the screen, any other status shows a failure toast and
                // keeps the screen open.
                case 1208:
                    int error = Util.getTools().setTimesInfoVo.resStatus;
                    if(error!=0){
                        PopToastShortRapid("发送失败");
                    }else {
                        PopToastShortRapid("发送成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;

                default:
                    break;
                }
                super.handleMessage(msg);
            };
        };
    }
    
    /**
     * Requires at least one real photo: size > 1 because the placeholder is always present.
     */
    private void sendTimes() {
        if(list.size()>1){
            SetTimesInfoVo cmdMess = new SetTimesInfoVo();
            // Integer.parseInt throws NumberFormatException if userid is not a decimal integer.
            cmdMess.reqUserId = Integer.parseInt(this.userid);
            cmdMess.reqInvitationId = invitation.invitationId;
            cmdMess.reqTitle = TextUtils.isEmpty(edt.getText())?"":edt.getText().toString();
            // Joins the padded parts, for example date text plus " " plus "09:05" when hour is 9
            // and minute is 5.
            cmdMess.reqDate = invitation.timeYMD + " " + invitation.timeHMS;
            cmdMess.reqLocation = TextUtils.isEmpty(invitation.address)?"":invitation.address;
            cmdMess.reqAddX = invitation.addressX;
            cmdMess.reqAddY = invitation.addressY;
            cmdMess.reqUpfile = new ArrayList<UpFile>();
            // Skips the placeholder, so reqPicNumber equals the number of attached files; e.g.
            // three photos plus placeholder gives 3.
            for(UpPic p:list){
                if(!TextUtils.isEmpty(p.path)){
                    cmdMess.reqPicNumber++;
                    UpFile up = new UpFile();
                    up.setAllAttibutes(p.path, (short) 0);
                    cmdMess.reqUpfile.add(up);
                }
            }
            // The reqRedio slot is filled with an UpFile whose path is empty rather than left
            // null.
            UpFile upi = new UpFile();
            upi.setAllAttibutes("", (short) 0);
            cmdMess.reqRedio = upi;
            // NetworkingPop is given mHandler, and handleMessage receives the outcome codes.
            new NetworkingPop(this, mHandler, cmdMess.getCmd(), cmdMess, true,"上传照片中...");
        }else {
            PopToastShortRapid("还没有添加照片哦");
        }
    }

    /**
     * Sends any image Uri to the system crop action and asks it to write the result into the temp
     * file as JPEG, answered under REQUEST_ZOOM.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("noFaceDetection", true);// 不做人脸检测
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_ZOOM);
    }

    protected Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }
    
    /**
     * Same path as the camera output, so crop results and camera shots share one temp file.
     */
    protected File getTempFile() {
        File f = new File(LocalInfo.PICTURE+TEMP_PIC_PATH);
        return f;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_PIC:
                // Gallery results carry the chosen Uri in data; camera results are read from the
                // temp file instead.
                startPhotoZoom(data.getData());
                break;
            case REQUEST_SHOT:
                File temp = new File(LocalInfo.PICTURE+TEMP_PIC_PATH);
                startPhotoZoom(Uri.fromFile(temp));
                break;
            case REQUEST_ZOOM:
                // A missing temp file after cropping is reported as a failed save, and no entry is
                // added.
                if(FileUtil.isFileExist(LocalInfo.PICTURE+TEMP_PIC_PATH)){
                    final UpPic upPic = new UpPic();
                    // Millisecond prefix keeps copies apart, e.g. two photos give two distinct
                    // file names under LocalInfo.PICTURE.
                    upPic.path = LocalInfo.PICTURE+ System.currentTimeMillis() + SAVE_PIC_PATH;
                    Runnable downRunnable = new Runnable() {
                        public void run() {
                            File file = new File(upPic.path);
                            FileOutputStream fos = null;
                            try {
                                // If the output stream cannot be opened, fos stays null and the
                                // decoded bitmap is still handed to compress.
                                fos = new FileOutputStream(file);
                            } catch (FileNotFoundException e1) {
                                e1.printStackTrace();
                            }
                            // Re-encodes the cropped temp image at JPEG quality 80 into the
                            // timestamped file; the bitmap is kept only as a success flag for
                            // endRunnable.
                            Bitmap bitmap = ImageUtil.getImageBitmapByPath(LocalInfo.PICTURE+ TEMP_PIC_PATH,1);
                            if(bitmap!=null){
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                                upPic.bitmap = bitmap;
                                System.gc();
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    Runnable endRunnable = new Runnable() {
                        public void run() {
                            // A non-null bitmap is the success signal; it is recycled at once
                            // because the grid later loads the image from the saved path.
                            if(upPic.bitmap!=null){
                                upPic.bitmap.recycle();
                                upPic.bitmap=null;
                                // Inserting at size-1 keeps the placeholder last; e.g.
                                // [placeholder] becomes [photo, placeholder].
                                list.add(list.size()-1, upPic);
                                picAdapter.setList(list);
                            }else {
                                PopToastShortRapid("保存失败");
                            }
                        }
                    };
                    // The save work and the list update are passed together as downRunnable and
                    // endRunnable, and endRunnable reads the bitmap that downRunnable sets.
                    showProgressDialog("处理中", downRunnable, endRunnable);
                }else {
                    PopToastShortRapid("保存失败");
                }
                break;
            case REQUEST_LOC:
                invitation.address = data.getStringExtra("extra_loc");
                adapter.notifyDataSetChanged();
                break;
            case REQUEST_POS:
                // Map results come back as doubles and are stored as strings, e.g. 116.4 becomes
                // "116.4"; a missing extra becomes "0.0".
                invitation.addressX = data.getDoubleExtra("extra_posx", 0)+"";
                invitation.addressY = data.getDoubleExtra("extra_posy", 0)+"";
                break;
                default:break;
            }
            // super is called only for RESULT_OK results, since the call sits inside that branch.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    

    /**
     * Reads only the invitation id from the intent; the date and time parts come from
     * invitationTime on the new object, and month is stored one-based.
     */
    public void initInvi() {
        invitation = new Invitation();
        invitation.invitationId = getIntent().getIntExtra("extra_invitationid", 0);
        invitation.year = DateUtil.getYear(invitation.invitationTime);
        invitation.month = DateUtil.getMonth(invitation.invitationTime)+1;
        invitation.day = DateUtil.getDay(invitation.invitationTime);
        invitation.hour = DateUtil.getHour(invitation.invitationTime);
        invitation.minute = DateUtil.getMinute(invitation.invitationTime);
        // Single digits get a leading zero so the strings have fixed width, e.g. month 3 gives
        // "03" and minute 5 gives "05".
        String months = invitation.month<10?("0"+invitation.month):(""+invitation.month);
        String days = invitation.day<10?("0"+invitation.day):(""+invitation.day);
        
        String hours = invitation.hour<10?("0"+invitation.hour):(""+invitation.hour);
        String mins = invitation.minute<10?("0"+invitation.minute):(""+invitation.minute);
        invitation.timeYMD = invitation.year+"-"+months+"-"+days;
        invitation.timeHMS = hours+":"+mins;
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = 
                new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                invitation.year = year;
                // DatePicker months start at 0, so one is added before storing and padding, e.g. 2
                // becomes "03".
                invitation.month = monthOfYear+1;
                invitation.day = dayOfMonth;
                String months = monthOfYear+1<10?("0"+(monthOfYear+1)):(""+(monthOfYear+1));
                String days = dayOfMonth<10?("0"+dayOfMonth):(""+dayOfMonth);
                invitation.timeYMD = year+"-"+months+"-"+days;
                adapter.notifyDataSetChanged();
            }
        };

    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                invitation.hour = hourOfDay;
                invitation.minute = minute;
                String hours = hourOfDay<10?("0"+hourOfDay):(hourOfDay+"");
                String mins = minute<10?("0"+minute):(minute+"");
                invitation.timeHMS = hours+":"+mins;
                adapter.notifyDataSetChanged();
            }
        };

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch (id) {
        case TIME_DIALOG_ID:
            // The time picker uses 24-hour mode, matching the HH:mm string built in
            // mTimeSetListener.
            dialog = new TimePickerDialog(this, mTimeSetListener, invitation.hour, invitation.minute, true);
            break;
        case DATE_DIALOG_ID:
            // invitation.month is one-based, so one is subtracted for the zero-based DatePicker.
            dialog = new DatePickerDialog(this, mDateSetListener, invitation.year, invitation.month-1, invitation.day);
            break;
        }
        return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
            switch (id) {
            case TIME_DIALOG_ID:
                ((TimePickerDialog) dialog).updateTime(invitation.hour, invitation.minute);
                break;
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(invitation.year, invitation.month-1, invitation.day);
                break;
            }
    }
    
    /**
     * Grid adapter over the activity's list; placeholder cells show the add icon, and photo cells
     * load the saved file and show a delete button.
     */
    class PicAdapter extends BaseAdapter{
        
        
        Context context;
        ArrayList<UpPic> mList;
        
        public PicAdapter(Context context) {
            super();
            this.context = context;
        }

        /**
         * Stores the reference, not a copy, and refreshes; callers pass the activity's list again
         * after changing it.
         */
        public void setList(ArrayList<UpPic> list) {
            this.mList = list;
            this.notifyDataSetChanged();
        }
        
        
        @Override
        public int getCount() {
            return this.mList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if(convertView==null){
                convertView = LayoutInflater.from(this.context).inflate(R.layout.small_times_pic, parent, false);
                holder = new Holder();
                holder.picIv = (ImageView) convertView.findViewById(R.id.small_pic_iv);
                holder.delIv = (ImageView) convertView.findViewById(R.id.small_pic_del);
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }
            final String url = mList.get(position).path;
            // The image view is tagged with its path each time the view is bound, so a recycled
            // cell carries the path of its current entry.
            holder.picIv.setTag(url);
            if(TextUtils.isEmpty(url)){
                holder.picIv.setImageResource(R.drawable.add_pic);
                holder.delIv.setVisibility(View.GONE);
            }else {
                
                holder.delIv.setVisibility(View.VISIBLE);
                imageLoader.addLoadImage(holder.picIv, url, LocalInfo.PICTURE,
                        false, Bitmap.CompressFormat.JPEG,
                        R.drawable.ic_launcher, true, 5);
            }
            // The position is stored on the delete button for the click listener; the
            // placeholder's button is hidden, so only photos can be removed.
            holder.delIv.setTag(position);
            holder.delIv.setOnClickListener(onDelClickListener);
            return convertView;
        }
        
        View.OnClickListener onDelClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Deletes the saved file and removes the entry from the shared list, so that photo
                // is no longer sent and the placeholder stays last.
                Integer pos = (Integer) v.getTag();
                UpPic path = (UpPic) getItem(pos);
                FileUtil.deleteFile(path.path);
                mList.remove(path);
                notifyDataSetChanged();
            }
        };
    }
    
    /**
     * View cache for a grid cell, kept in the cell's tag.
     */
    static class Holder{
        ImageView picIv;
        ImageView delIv;
    }
}
