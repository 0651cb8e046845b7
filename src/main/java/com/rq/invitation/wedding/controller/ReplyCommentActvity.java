/*
 * Reusable single-field text editor started for a result, whose behavior is selected by a type
 * code. startActivity passes the starting text and the type. onCreate uses the type to pick the
 * title and hint and, for some types, a length limit. Confirm returns the text with RESULT_OK
 * under an extra key chosen by type, while the left button returns RESULT_CANCELED.
 */
package com.rq.invitation.wedding.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rq.invitation.wedding.controller.base.BaseActivity;

/**
 * 回复请帖，添加 备注
 */

public class ReplyCommentActvity extends BaseActivity{
	
	/**
	 * Indexed by the type code 0 to 3; any other type makes onCreate throw
	 * ArrayIndexOutOfBoundsException.
	 */
	static final String TITLES[]={"备注","填写标题", "填写地点", "备注"};
    static final String HINTS[]={"输入备注","输入内容","输入内容","填写备注"};
    public static final int TYPE_REPLY_INVI=0;	
    public static final int TYPE_EDIT_TITLE=1;	
    public static final int TYPE_EDIT_LOC=2;	
    public static final int TYPE_EDIT_TAG=3;
    
	EditText reply;
	int flag;
	
	/**
	 * 前往此页
	 * @param c
	 * @param mRequestCode
	 */
	public static void  startActivity(Activity c, int type,int mRequestCode,String content){
		Intent intent=new Intent(c, ReplyCommentActvity.class);
		// null content becomes "", so the field never receives null from this path.
		intent.putExtra("content",TextUtils.isEmpty(content)?"":content);
		intent.putExtra("type", type);
		c.startActivityForResult(intent, mRequestCode);
	}
	
	@Override
	public void onCreate() {
		setContentView(R.layout.reply_comment);
		reply=(EditText)findViewById(R.id.reply_comment_edt);
		Intent intent = getIntent();
		// A missing type defaults to 0, the reply comment.
		flag = intent.getIntExtra("type", 0);
		// Location allows 40 characters, reply 10 and tag 6; title has no limit.
		if (flag == TYPE_EDIT_LOC) {
			InputFilter[] ifs = {new InputFilter.LengthFilter(40)};
			reply.setFilters(ifs);
		} else if (flag == TYPE_REPLY_INVI) {
			InputFilter[] ifs = {new InputFilter.LengthFilter(10)};
			reply.setFilters(ifs);
		} else if ( flag == TYPE_EDIT_TAG) {
			InputFilter[] ifs = {new InputFilter.LengthFilter(6)};
			reply.setFilters(ifs);
		} 
	
		reply.setText(intent.getStringExtra("content"));
		reply.setHint(HINTS[flag]);
		setMainTitleName(TITLES[flag]);
		setCentreImagVisibilty(false);
		setRightTitleText("确定");
		setRightBtnFunction(new View.OnClickListener() {
			
			public void onClick(View v) {
				CharSequence tag;
				Intent intent=new Intent();
				tag=reply.getText();
				// Reply and tag types both return under extra_reply_comment, the key ReplyActivity
				// reads; empty text returns "".
				if (flag== TYPE_REPLY_INVI) {
					// 返回备注数据
					intent.putExtra("extra_reply_comment", 
							TextUtils.isEmpty(tag)?"":tag.toString());
				} else if (flag == TYPE_EDIT_LOC) {
					// 返回地点
					intent.putExtra("extra_loc", 
							TextUtils.isEmpty(tag)?"":tag.toString());
				}  
				
				if (flag == TYPE_EDIT_TITLE) {
					intent.putExtra("extra_title",
							TextUtils.isEmpty(tag)?"":tag.toString());
				} else if (flag == TYPE_EDIT_TAG) {
					intent.putExtra("extra_reply_comment",
							TextUtils.isEmpty(tag)?"":tag.toString());
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		setLeftBtnFunction(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No data is returned, so callers that check RESULT_OK keep their old value.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
