/*
 * Lets the user pick contacts from the phone's address book, filtered live by typed text, and
 * returns them as a Parcelable list under "extra_contact_list". mNativeMap, keyed by contact _id,
 * holds the selection and is passed to both the full-list and search adapters. onItemClick toggles
 * a contact in that map, reading its phone numbers and asking the user to choose when there are
 * several. The handler reacts to codes 1207 and 0, sending SMS under a progress dialog when the
 * result status is 0.
 */
package com.rq.invitation.wedding.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.rq.android.database.ContactOperation;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.SMSUtil;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.view.NativeContactAdaper;
import com.rq.invitation.wedding.entity.Contact;
import com.rq.invitation.wedding.net.protocol.SetInvitationJionsVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SendNativeContactActivity extends BaseActivity implements AdapterView.OnItemClickListener  {
	/**
	 * True while the search box has text; decides which adapter is told of selection changes.
	 */
	boolean isSearchNative = false;

	/**原生联系人列表*/
	ListView mListView;
	EditText mInputEdt;
	
	NativeContactAdaper mNativeAdapter;
	NativeContactAdaper mNativeSearchContactsAdapter;
	/**选择的联系人map*/
	HashMap<Long, Contact> mNativeMap = new HashMap<Long, Contact>();
	
	int invitationId;
	
	@Override
	public void onCreate() {
		setContentView(R.layout.send_native_layout);
		setCentreImagVisibilty(false);
		setRightTitleText("保存");
		setLeftBtnFunction(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SendNativeContactActivity.this.finish();
			}
		});
		setRightBtnFunction(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing selected, Save shows a toast and the screen stays open.
				if (mNativeMap.size() != 0) {
					ArrayList<Contact> list = new ArrayList<Contact>();
					// The returned list follows HashMap iteration order, not the order contacts
					// were picked.
					Set<Map.Entry<Long, Contact>> entrySet = mNativeMap
							.entrySet();
					for (Map.Entry<Long, Contact> entry : entrySet) {
						Contact value = entry.getValue();
						list.add(value);	
					}		
					Intent intent = new Intent();
					setResult(RESULT_OK, intent.putParcelableArrayListExtra("extra_contact_list", list));
					finish();
				}
				else {
					PopToastShortRapid("没有添加联系人哦~");
				}
			}
		});
		
		invitationId = getIntent().getIntExtra("extra_invitationid", 0);
		
		mListView = (ListView) findViewById(R.id.contact_listview);
		mInputEdt = (EditText) findViewById(R.id.contact_search_input);
		mInputEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each change with text runs a new query and builds a new adapter; emptying the
				// box returns to the full-list adapter.
				if (s.length() > 0) {
					isSearchNative = true;
					searchNativeContact(s.toString());
				}
				else {
					isSearchNative = false;
					initNative();
				}
			}
		});
	
		initHandler();
		initNative();
	}
	
	
	public void initHandler() {
		mHandler = new Handler(){
			        @Override
			        public void handleMessage(Message msg) {
			                switch (msg.what) {
			                // Reads the result from NetworkingPop.tools; resStatus 0 is taken as
			                // success, anything else shows a failure toast.
			                case 1207:
			                        //得到发出的结果
			                        SetInvitationJionsVo setInvitationJionsVo = NetworkingPop.tools.setInvitationJionsVo;
			                        if (setInvitationJionsVo.resStatus==0) {
			                        	final SetInvitationJionsVo vo = setInvitationJionsVo;
										showProgressDialog("发送中",
												new Runnable() {
														
														@Override
														public void run() {
															SMSUtil.sendSMS(vo.resSMSUrl,
																			SendNativeContactActivity.this, vo.resInvitationId);
														}
												}, new Runnable() {						
														@Override
														public void run() {
															// Second runnable of the progress dialog: reports
															// RESULT_OK and closes.
															setResult(RESULT_OK);
															SendNativeContactActivity.this.finish();
														}
										});
									}
									else{									
										PopToastShortRapid("发送失败");
									}
			                        break;
			                // Code 0 only reports failure; as the last case it needs no break.
			                case 0:
										PopToastShortRapid("发送失败");
				}

				super.handleMessage(msg);
			}
		};
	}
	private void initNative() {
		// The full-contacts cursor and adapter are built once and reused whenever the search box
		// is cleared.
		if (mNativeAdapter == null) {
			Cursor cursor = ContactOperation.getNativeContactsCursor(this);
			startManagingCursor(cursor);
			mNativeAdapter = new NativeContactAdaper(this, R.layout.native_contact_list_item, cursor, mNativeMap);
		
		}
		mListView.setAdapter(mNativeAdapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setOnItemClickListener(this);
	}
	
	private void searchNativeContact(String s) {
		// Each search opens a new cursor, handed to the activity to manage, and replaces the
		// previous search adapter.
		final Cursor cursor = ContactOperation.getNativeSearchContactsCursor(context, s);
		mNativeSearchContactsAdapter = new NativeContactAdaper(this, R.layout.native_contact_list_item, cursor, mNativeMap);
		startManagingCursor(cursor);
		mListView.setAdapter(mNativeSearchContactsAdapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parenlistView, View view, int position, long id) {
		// Both adapters are cursor-backed, so the item is a Cursor positioned on the tapped
		// contact's row.
		Cursor cursor = (Cursor) parenlistView.getItemAtPosition(position);
		final long valueId = cursor.getLong(cursor.getColumnIndex("_id"));
		// The scroll offset is saved and restored after each notifyDataSetChanged.
		final int scrow = mListView.getScrollY();
		// Tapping an already selected contact unselects it.
		if (mNativeMap.get(valueId) != null) {
			mNativeMap.remove(valueId);
			if (isSearchNative) {
				mNativeSearchContactsAdapter.notifyDataSetChanged();
			}
			else {
				mNativeAdapter.notifyDataSetChanged();
			}
			mListView.scrollTo(0, scrow);
		}
		else {
			final CharArrayBuffer cab = new CharArrayBuffer(128);
			cursor.copyStringToBuffer(
					cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME),
					cab);
	        // sizeCopied gives the length of the name actually copied into the buffer.
	        final int strLenght = cab.sizeCopied;
			final Contact contact = new Contact();
			contact.setName(String.copyValueOf(cab.data, 0, strLenght));
	
			contact.setId(valueId);
			contact.setLookup_key(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));

			final ArrayList<String> phoneList = new ArrayList<String>();
			// Numbers are queried by contact id, super-primary first, with spaces stripped.
			Cursor phoneCur = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
							+ valueId, null,
					ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY
							+ " DESC");
			try {
				while (phoneCur.moveToNext()) {
					phoneList.add(phoneCur
							.getString(
									phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(
									" ", ""));
				}
			} finally {
				phoneCur.close();
			}

			final String[] numbers = phoneList.toArray(new String[0]);
			// Exactly one number selects the contact at once; with no numbers nothing happens and
			// the contact stays unselected.
			if (numbers.length == 1) {
				contact.addNumber(numbers[0]);
				mNativeMap.put(valueId, contact);
				if (isSearchNative) {
					mNativeSearchContactsAdapter.notifyDataSetChanged();
				}
				else {
					mNativeAdapter.notifyDataSetChanged();
				}
				mListView.scrollTo(0, scrow);
			} else if (numbers.length > 1) {
				// Several numbers open a chooser; index 0 is shown as checked, but setTempNumber
				// runs only when the user taps a choice.
				new AlertDialog.Builder(this)
						.setTitle("选择一个号码")
						.setSingleChoiceItems(numbers, 0,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										contact.setTempNumber(phoneList
												.get(whichButton).replace(" ",
														""));
									}
								})
						.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// If no choice was tapped, tempNumber is empty and the
										// first number, super-primary if there is one, is used.
										if (TextUtils.isEmpty(contact
												.getTempNumber()))
											contact.addNumber(phoneList.get(0).replace(" ", ""));
										else
											contact.addNumber(contact
													.getTempNumber().replace(" ", ""));
										mNativeMap.put(valueId,
												contact);
										dialog.dismiss();
										if (isSearchNative) {
											mNativeSearchContactsAdapter.notifyDataSetChanged();
										}
										else {
											mNativeAdapter.notifyDataSetChanged();
										}
										mListView.scrollTo(0, scrow);
									}
								}).setCancelable(true)
								.create()
					.show();
			}
		}
		
	}

}
