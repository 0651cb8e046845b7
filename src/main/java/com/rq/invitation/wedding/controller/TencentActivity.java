/*
 * Shows an editor prefilled with the session's "weburl" value, with a counter of remaining
 * characters that is refreshed on every edit. The send button passes the edited text to
 * ShareUtil.shareQq with request code 3. An OK result for that code brings a success toast.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rq.android.tool.Session;
import com.rq.android.tool.ShareUtil;
import com.rq.invitation.wedding.controller.base.PublicActivity;

import java.io.UnsupportedEncodingException;

public class TencentActivity extends PublicActivity {
	
	public static final int SEND_FINISH_ERROR = 1001;// 发送完毕失败

	private Button tencent_send;
	private TextView tencent_num;

	private EditText tencent_edit;

	@Override
	public void onCreate() {
		setContentView(R.layout.tencent);
		super.onCreate();
		tencent_send = (Button) findViewById(R.id.tencent_send);
		tencent_num = (TextView) findViewById(R.id.tencent_text);
		tencent_edit = (EditText) findViewById(R.id.tencent_edit);
		// The watcher is attached before setText, so the prefilled text already updates the
		// counter.
		tencent_edit.addTextChangedListener(textWatcher);
		tencent_edit.setText((String) Session.getAttribute("weburl"));
		// Puts the cursor after the prefilled text.
		tencent_edit.setSelection(tencent_edit.length());
		tencent_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareUtil.shareQq(TencentActivity.this, tencent_edit.getText()
						.toString(), "", 3);
			}

		});
		setMainTitleName("腾讯微博分享");
		setRightTitleVisibility(false);
		setCentreImagVisibilty(false);
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// GBK takes two bytes per Chinese character and one per ASCII character, so half
				// the byte count approximates the characters used, with integer division
				// truncating. For example, 10 Chinese characters give 20 bytes, 20/2 = 10, so 130
				// is shown. 5 ASCII letters give 5 bytes, 5/2 = 2, so 138 is shown. Text past the
				// limit shows a negative number.
				String num = (140 - s.toString().getBytes("gbk").length / 2)
						+ "";
				tencent_num.setText(num);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};

	// 接收子窗口回传参数
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3:
				PopToastShortRapid("授权成功~");
				break;
			}
			// Only OK results reach the base class handler; other result codes are dropped here.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
