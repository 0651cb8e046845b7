/*
 * Edits a single guest contact for the caller and hands it back as an activity result. The caller
 * supplies the contact, its list index and an isSend flag through the Intent. The contact must be
 * present, because its name and numbers are read at the end of onCreate. When isSend is false, the
 * bottom button validates the fields, writes them into the passed contact and returns it with its
 * index. When isSend is true, that button is hidden and the right title button builds a new
 * contact instead, without the index. The handler also reacts to a 1207 reply by sending the
 * invitation SMS and closing with RESULT_OK.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.SMSUtil;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.entity.Contact;
import com.rq.invitation.wedding.net.protocol.SetInvitationJionsVo;

public class ContactOperationActivity extends BaseActivity {

	private EditText mNameEdt, mPhoneEdt;
	private Button mBtn;
	private boolean isSend;
	private int invitationId;
	private Contact mContact;
	private int index;

	public static final int MODIFY_MODE = 0; // 修改
	public static final int ADD_MODE = 1; // 添加

	/**
	 * Used only when isSend is true: it returns a fresh Contact with the typed name and number
	 * under "extra_contact", so the caller gets no index back.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CharSequence name = mNameEdt.getText();
			CharSequence phone = mPhoneEdt.getText();
			if (checkName() && checkPhone()) {
				Contact contact = new Contact();
				contact.addNumber(phone.toString());
				contact.setName(name.toString());
				Intent i = new Intent();
				ContactOperationActivity.this.setResult(RESULT_OK,i.putExtra("extra_contact", contact));
				ContactOperationActivity.this.finish();
			}
		}
	};

	@Override
	public void onCreate() {
		setContentView(R.layout.contact_add);
		setCentreImagVisibilty(false);
		setMainTitleName("添加宾客");
		setLeftBtnFunction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back returns RESULT_CANCELED with no data, leaving the passed contact as the
				// caller sent it.
				ContactOperationActivity.this.setResult(RESULT_CANCELED);
				ContactOperationActivity.this.finish();
			}
		});

		Intent i = getIntent();
		// Defaults are index -1 and invitation id 0 when the caller omits them.
		index = i.getIntExtra("extra_contact_index", -1);
		invitationId = i.getIntExtra("extra_invitationid", 0);
		mContact = (Contact) i.getParcelableExtra("extra_contact");
		isSend = i.getBooleanExtra("extra_contact_issend", false);

		mNameEdt = (EditText) findViewById(R.id.contact_add_name);
		mPhoneEdt = (EditText) findViewById(R.id.contact_add_phone);
		mBtn = (Button) findViewById(R.id.contact_add_btn);
		
		mBtn.setVisibility(isSend ? View.GONE : View.VISIBLE);
		
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CharSequence name = mNameEdt.getText();
				CharSequence phone = mPhoneEdt.getText();

				if (checkName() && checkPhone()) {

					if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)) {
						Intent intent = new Intent();
						mContact.setName(name.toString());
						// Either branch leaves the contact with exactly one number, the typed one
						// with spaces removed.
						if (mContact.getNumbers().size() == 0)
							mContact.addNumber(phone.toString().replace(" ", ""));
						else {
							mContact.getNumbers().clear();
							mContact.getNumbers().add(phone.toString().replace(" ", ""));
						}

						intent.putExtra("extra_contact_index", index);
						intent.putExtra("extra_contact", mContact);
						ContactOperationActivity.this.setResult(RESULT_OK, intent);
						ContactOperationActivity.this.finish();
					}
				}

			}
		});

		if (isSend) {
			setRightTitleText("保存");
			setRightBtnFunction(clickListener);
		} else {
			setRightTitleVisibility(false);
		}

		// These limits match checkName (8) and the upper bound of checkPhone (13), so the user
		// cannot type past them.
		InputFilter[] filters1 = { new InputFilter.LengthFilter(8) };
		InputFilter[] filters2 = { new InputFilter.LengthFilter(13) };
		mNameEdt.setFilters(filters1);
		mPhoneEdt.setFilters(filters2);

		initHandler();

		String name = mContact.getName();
		String phone = "";
		// A contact with no numbers shows an empty phone field instead of failing on get(0).
		if (mContact.getNumbers().size() == 0) {
			phone = "";
		} else {
			phone = mContact.getNumbers().get(0);
		}

		mNameEdt.setText(TextUtils.isEmpty(name) ? "" : name);
		mPhoneEdt.setText(TextUtils.isEmpty(phone) ? "" : phone);
	}

	public boolean checkName() {
		boolean flag = false;
		// 获取编辑框的内容
		String name = mNameEdt.getText().toString();
		// 判断输入的姓名是否小于8位字符
		if (name.length() > 8) {
			PopToastShort("姓名请输入8位以内的中文！");
		} else if (name.length() == 0) {
			// 判断是否填写了姓名
			PopToastShort("请输入姓名！");
		} else if (name.contains(" ")) {
			// 判断输入的姓名中是否包含空格
			PopToastShort("请去掉姓名中的空格");
		} else {
			// 验证输入的姓名是不是中文
			if (!name.matches("[\\u4e00-\\u9fa5]+")) {
				PopToastShort("姓名请输入中文");
			} else {
				// 判断通过
				flag = true;
			}
		}
		return flag;
	}

	public boolean checkPhone() {
		boolean flag = false;
		// 获取编辑框的内容
		String phone = mPhoneEdt.getText().toString();
		// 判断电话号码是否是11位到13位长度
		if (phone.length() > 13 || phone.length() < 11) {
			PopToastShort("请输入11位到13位以内的电话号码！");
		} else if (phone.length() == 0) {
			// 判断电话号码长度是否为0
			PopToastShort("请输入电话号码！");
		} else if (phone.contains("#") || phone.contains("*")) {
			// 验证电话号码是否为数字
			PopToastShort("请检查电话号码是否输入的是数字");
		} else if (phone.contains(" ")) {
			// 判断电话号码里面是否有空格
			PopToastShort("请去掉电话号码中的空格");
		} else {
			// 判断通过
			flag = true;
		}
		return flag;
	}

	public void initHandler() {

		mHandler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {

				switch (msg.what) {
				case 0:
					PopToastShortRapid("发送失败");
					break;

				case 1207:
					// The reply is read from the shared NetworkingPop.tools object. Status 0 means
					// the server accepted the request, and the SMS is sent with the returned URL
					// and invitation id.
					SetInvitationJionsVo setInvitationJionsVo = NetworkingPop.tools.setInvitationJionsVo;
					if (setInvitationJionsVo.resStatus == 0) {

						SMSUtil.sendSMS(setInvitationJionsVo.resSMSUrl,
								ContactOperationActivity.this,
								setInvitationJionsVo.resInvitationId);

						ContactOperationActivity.this.setResult(RESULT_OK);
						ContactOperationActivity.this.finish();

					} else {
						PopToastShortRapid("发送失败");
					}
					break;

				default:
					break;
				}

				super.handleMessage(msg);
			}

		};
	}
}
