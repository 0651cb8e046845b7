/*
 * Shows the stored current-version text and the latest version number, both loaded from
 * SharedDateBase, and offers update or cancel. Update first deletes any earlier upgrade file in
 * the local root directory, then starts PopAlertDialog.updateAPK with this activity. Cancel just
 * finishes the activity.
 */
package com.rq.invitation.wedding.controller;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.PopAlertDialog;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.controller.view.XRTextView;
import com.rq.invitation.wedding.net.base.InvitationConnector;

/**
 * 新版本
 */
public class NewVersionActivity extends PublicActivity{
	private XRTextView version;
	private Button button,cancel;
	private TextView newVersion;
	@Override
	public void onCreate() {
		this.setContentView(R.layout.newversion);
		super.onCreate();
		version=(XRTextView) this.findViewById(R.id.check_version_src_text);
		button=(Button)this.findViewById(R.id.new_version_btn);
		cancel=(Button)this.findViewById(R.id.new_cancel_btn);
		newVersion=(TextView)this.findViewById(R.id.check_version_new_src);
		init();

	}
	public void init(){
		View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v==button){
					///更新
					//先删除文件 再更新
					FileUtil.deleteFile(LocalInfo.getRootDir()+InvitationConnector.upgradeFileName);
					PopAlertDialog.updateAPK(NewVersionActivity.this, NewVersionActivity.this , true);		
				}else if(v==cancel){					
					//结束
					finish();
				}
			}
		};
		// Concatenating with "" shows the text "null" when no value is stored under the key.
		version.setText(""+SharedDateBase.loadStrFromDB("resversioninfo"));
		newVersion.setText("最新版本 : version "+SharedDateBase.loadStrFromDB("rescpversion"));
		button.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		setRightTitleVisibility(false);
		setCentreImagVisibilty(false);
		setMainTitleName("最新版本");
	}
	
}
