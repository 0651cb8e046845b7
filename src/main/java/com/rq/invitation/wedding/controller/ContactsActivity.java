/*
 * Keeps a guest list that arrives in the "extra_contact_list" intent extra and is handed back
 * under the same key with RESULT_OK. The screen has three phases: display shows the working list,
 * add shows device contacts for multi-selection with search, and edit puts the list adapter into
 * delete mode. mTotalList is the working list and mNativeMap holds the selected device contacts by
 * id; saveNativeContacts merges the map into the list when add phase ends. Single contacts are
 * created or edited in ContactOperationActivity and merged back in onActivityResult.
 */
package com.rq.invitation.wedding.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.rq.android.database.ContactOperation;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.view.AllContactsAdapter;
import com.rq.invitation.wedding.controller.view.MenuView;
import com.rq.invitation.wedding.controller.view.NativeContactAdaper;
import com.rq.invitation.wedding.entity.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * The phase sets the right title text, which of the add button and search bar is shown, which
	 * adapter the list uses and what a row click does.
	 */
	private final static int DISPLAY_PHASE = 0;//浏览状态
	private final static int ADD_PHASE = 1;//添加状态
	private final static int EDIT_PHASE = 2;//编辑状态
	
	/**
	 * One request code covers both adding and editing; onActivityResult tells them apart by the
	 * returned index.
	 */
	private final static int DIALOG_ADD_CONTACT = 0;//添加联系人
	/**
	 * Parallel to MENUNAMES; positions 0, 1 and 2 match the branches of the menu click handler.
	 */
	private static final int[] MENURES=new int[]{R.drawable.share_add_contact,R.drawable.share_phonebool,R.drawable.share_cancel};
	private static final String[] MENUNAMES=new String[]{"输入添加","通讯录","取消"};
	
	private int mPhase;
	
	/**
	 * Device contacts currently chosen, keyed by contact id; both native adapters read it to show
	 * checked rows, and incoming contacts whose id is not -1 are also put here.
	 */
	HashMap<Long,Contact> mNativeMap=new HashMap<Long,Contact>();
	/**
	 * Contacts with id -1 were typed in by hand; saveNativeContacts never removes them.
	 */
	ArrayList<Contact> mTotalList=new ArrayList<Contact>();
	NativeContactAdaper mNativeAdapter;
	NativeContactAdaper mNativeSearchContactsAdapter;
	AllContactsAdapter mAllContactsAdapter;
	View mAddBtn;
	ImageButton mSearchBtn;
	EditText mInputEdt;
	ViewGroup mSearchLayout;
	ListView mListView;
	/**
	 * True while the add-phase search text is non-empty; it picks which adapter to refresh after a
	 * selection changes.
	 */
	boolean isSearchNative=false;
	
	private View.OnClickListener mLeftListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			OnReturnFunction();
		}
	};
	
	private View.OnClickListener mRightListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			OnNextFunction();
		}
	};
	
	/**
	 * Also used for back. In add phase the selections are committed; in edit phase they are not
	 * touched, only delete mode is turned off.
	 */
	private void OnReturnFunction(){
		if (mPhase==DISPLAY_PHASE) {
			Intent intent=new Intent();
			intent.putParcelableArrayListExtra("extra_contact_list", mTotalList);
			
			setResult(RESULT_OK, intent);
			finish();
		}else if(mPhase==ADD_PHASE){
			saveNativeContacts();
			moveToPhase(DISPLAY_PHASE);
		}else if (mPhase==EDIT_PHASE) {
			mAllContactsAdapter.setMode(false);
			moveToPhase(DISPLAY_PHASE);
		}
	}
	
	private void OnNextFunction(){
		if (mPhase==DISPLAY_PHASE) {
			mAllContactsAdapter.setMode(true);
			moveToPhase(EDIT_PHASE);
		}else if (mPhase==ADD_PHASE) {
			saveNativeContacts();
			moveToPhase(DISPLAY_PHASE);
		}else if (mPhase==EDIT_PHASE) {
			mAllContactsAdapter.setMode(false);
			moveToPhase(DISPLAY_PHASE);
		}
	}
	
	/**
	 * The text is cleared while mPhase still holds the old phase. If the watcher runs then in add
	 * phase, it restores the full device list, and initControl then sets the adapter for the new
	 * phase.
	 */
	private void moveToPhase(int phase){
		mInputEdt.setText("");
		mPhase=phase;
		initControl();
	}
	
	/**
	 * Edit phase sets no adapter, so the list keeps the all-contacts adapter that OnNextFunction
	 * just switched into delete mode.
	 */
	private void initControl(){
		if (mPhase==DISPLAY_PHASE) {
			setRightTitleText("编辑");
			initTotal();
		}else if (mPhase==ADD_PHASE) {
			setRightTitleText("完成");
			initNative();
		}else if (mPhase==EDIT_PHASE) {
			setRightTitleText("完成");
		}
		
		mAddBtn.setVisibility(mPhase==DISPLAY_PHASE?View.VISIBLE:View.GONE);
		mSearchLayout.setVisibility(mPhase==ADD_PHASE?View.VISIBLE:View.GONE);
	}
	
	/**
	 * Each incoming contact goes through the index -1 path, so device contacts also seed
	 * mNativeMap. The adapter does not exist yet, so no refresh runs.
	 */
	private void initData(){
		List<Contact> list=getIntent().getParcelableArrayListExtra("extra_contact_list");
		for(Contact c:list){
			operateTempContact(-1, c);
		}
	}
	
	private void initNative(){
		// The adapter and its managed cursor are built on the first visit to add phase and reused
		// after that.
		if (mNativeAdapter==null) {
			Cursor c=ContactOperation.getNativeContactsCursor(ContactsActivity.this);
			startManagingCursor(c);
			mNativeAdapter=new NativeContactAdaper(ContactsActivity.this,
					R.layout.native_contact_list_item, c, mNativeMap);
		}
		
		mListView.setAdapter(mNativeAdapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setOnItemClickListener(this);
	}
	
	private void initTotal(){
		if (mAllContactsAdapter==null) {
			mAllContactsAdapter=new AllContactsAdapter(
					ContactsActivity.this, 0, mTotalList,new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The delete view carries its row position as a tag. Dropping the id
							// from mNativeMap keeps a later saveNativeContacts from adding the
							// contact back.
							int pos=(Integer)v.getTag();
							Contact contact=mTotalList.remove(pos);
							mNativeMap.remove(contact.getId());
							mAllContactsAdapter.notifyDataSetChanged();
						}
					});
		}
		mListView.setAdapter(mAllContactsAdapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * First pass: each selected device contact either updates the numbers of the list entry with
	 * the same id or is appended as a copy. Second pass: device entries whose id is no longer
	 * selected are removed. Example: list [A(5), M(-1)] with map {5, 9} updates A and appends 9;
	 * with map {9}, A is removed and M stays.
	 */
	private void saveNativeContacts(){
		for(Map.Entry<Long, Contact> e:mNativeMap.entrySet()){
			boolean have=false;
			for(int i=0;i<mTotalList.size();i++){
				Contact contact=mTotalList.get(i);
				if (e.getKey().equals(contact.getId())) {
					have=true;
					contact.setNumbers(e.getValue().getNumbers());
					break;
				}
			}
			
			if (!have) {
				Contact contact=new Contact();
				contact.CopyContact(e.getValue());
				mTotalList.add(contact);
			}
		}
		Iterator<Contact> it=mTotalList.iterator();
		while(it.hasNext()){
			Contact c=it.next();
			if (c.getId()!=-1&&!mNativeMap.containsKey(c.getId())) {
				it.remove();
			}
		}
	
	}

	/**
	 * Every search builds a new adapter on a new managed cursor. Since it shares mNativeMap,
	 * checked rows stay checked across searches.
	 */
	private void searchNativeContact(String name){
		Cursor c=ContactOperation.getNativeSearchContactsCursor(context, name);
		mNativeSearchContactsAdapter=new NativeContactAdaper(ContactsActivity.this, R.layout.native_contact_list_item, 
				c, mNativeMap);
		startManagingCursor(c);
		mListView.setAdapter(mNativeSearchContactsAdapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * Index -1 appends the contact, ignores null, and registers device ids in mNativeMap. Any
	 * other index copies the returned data into the existing entry at that position.
	 */
	private void operateTempContact(int index,Contact c){
		if(index==-1){
			if(c==null){
				return;
			}
			mTotalList.add(c);
			if (c.getId()!=-1) {
				mNativeMap.put(c.getId(), c);
			}
		}else {
			Contact contact=mTotalList.get(index);
			contact.CopyContact(c);
		}
		if (mAllContactsAdapter!=null) {
			mAllContactsAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.contact_display);
		setCentreImagVisibilty(false);
		setMainTitleName("宾客");
		
		// Position 0 opens the editor with an empty Contact for manual entry, 1 enters add phase,
		// and 2 only hides the menu.
		setMenu(MENURES, MENUNAMES, new MenuView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(AdapterView<?> parent, View view,
					int position) {
				if (position==0) {
					Intent intent=new Intent(ContactsActivity.this,ContactOperationActivity.class);
					intent.putExtra("extra_contact", new Contact());
					startActivityForResult(intent, DIALOG_ADD_CONTACT);
				}else if(position==1){
					moveToPhase(ADD_PHASE);
				}else if (position==2) {
					mMenuView.hide();
				}
			}
			
			@Override
			public void hideMenu() {
				
			}
		}, 3);
		
		mListView=(ListView)findViewById(R.id.contact_listview);
		mSearchLayout=(ViewGroup) findViewById(R.id.contact_search_layout);
		mInputEdt=(EditText)findViewById(R.id.contact_search_input);
		mAddBtn=findViewById(R.id.contact_add_btn);
		mAddBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
		
		mInputEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only add phase reacts: non-empty text shows search results, and empty text goes
				// back to the full device list.
				if (mPhase==ADD_PHASE) {
					if (s.length()>0) {
						isSearchNative=true;
						searchNativeContact(s.toString());
					}else{
						isSearchNative=false;
						initNative();
					}
				}
			}
		});
		
		setLeftBtnFunction(mLeftListener);
		setRightBtnFunction(mRightListener);
		
		// This runs after the views are looked up, because moveToPhase writes to mInputEdt.
		initData();
		moveToPhase(DISPLAY_PHASE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are dropped. A missing index becomes -1, which marks a new contact
		// from the menu; otherwise it is the position sent from onItemClick.
		if (resultCode==RESULT_OK) {
			int index=data.getIntExtra("extra_contact_index", -1);
			Contact c=data.getParcelableExtra("extra_contact");
			operateTempContact(index, c);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		OnReturnFunction();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In add phase a row click toggles that device contact in mNativeMap. The scroll offset is
		// read first and set again after each refresh.
		if (mPhase==ADD_PHASE) {
			Cursor cursor=(Cursor)parent.getItemAtPosition(position);
			final long _id=cursor.getLong(cursor.getColumnIndex(Phone._ID));
			int y=mListView.getScrollY();
			if (mNativeMap.get(_id)!=null) {
				mNativeMap.remove(_id);
				if (isSearchNative) {
					mNativeSearchContactsAdapter.notifyDataSetChanged();
				}else{
					mNativeAdapter.notifyDataSetChanged();
				}
				mListView.scrollTo(0, y);
			}else {
				// The display name is copied through a CharArrayBuffer, and sizeCopied bounds the
				// string built from its array.
				CharArrayBuffer nameBuffer=new CharArrayBuffer(128);
				int nameColumnIndex=cursor.getColumnIndex(Phone.DISPLAY_NAME);
				cursor.copyStringToBuffer(nameColumnIndex, nameBuffer);
				int size=nameBuffer.sizeCopied;
				
				final Contact contact=new Contact();
				contact.setName(String.copyValueOf(nameBuffer.data, 0, size));
				contact.setId(_id);
				contact.setLookup_key(cursor.getString(cursor.getColumnIndex(Phone.LOOKUP_KEY)));
				
				final ArrayList<String> sb=new ArrayList<String>();
				// Numbers are ordered super-primary first and have spaces removed, so index 0 is
				// the primary number when one is set.
				Cursor phones=getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID+"="+_id,null, Phone.IS_SUPER_PRIMARY+" DESC");
				try{
					while(phones.moveToNext()){
						String phoneNumber=phones.getString(phones.getColumnIndex(Phone.NUMBER));
						sb.add(phoneNumber.replace(" ", ""));
					}
				}finally{
					phones.close();
				}
				
				String[] numbers=sb.toArray(new String[0]);
				
				// One number selects the contact at once. With several numbers a chooser opens,
				// and if nothing is tapped before confirming, the first number is used. With no
				// numbers nothing is stored and the row stays unselected.
				if(numbers.length==1){
					contact.addNumber(numbers[0]);
				
					mNativeMap.put(_id, contact);
					if (isSearchNative) {
						mNativeSearchContactsAdapter.notifyDataSetChanged();
					}else{
						mNativeAdapter.notifyDataSetChanged();
					}
					mListView.scrollTo(0, y);
				}else if (numbers.length >1) {
					new AlertDialog.Builder(this).setTitle("选择一个号码").setSingleChoiceItems(numbers,
						0, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int
									whichButton){
								contact.setTempNumber(sb.get(whichButton).replace(" ", ""));
							}
						}).setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton){
								if (TextUtils.isEmpty(contact.getTempNumber())) {
									contact.addNumber(sb.get(0).replace(" ", ""));
								}else {
									contact.addNumber(contact.getTempNumber().replace(" ", ""));
								}
								mNativeMap.put(_id, contact);
								dialog.dismiss();
								if (isSearchNative) {
									mNativeSearchContactsAdapter.notifyDataSetChanged();
								}else{
									mNativeAdapter.notifyDataSetChanged();
								}
								mListView.scrollTo(0, y);
							}
						}).setCancelable(true).create().show();
				}
			}
		}else if (mPhase==DISPLAY_PHASE) {
			// In display phase the position goes to the editor, so its result overwrites this
			// entry instead of adding a new one.
			Contact contact=mTotalList.get(position);
			
			Intent intent=new Intent(ContactsActivity.this,ContactOperationActivity.class);
			intent.putExtra("extra_contact_index", position);
			intent.putExtra("extra_contact", contact);
			
			startActivityForResult(intent,DIALOG_ADD_CONTACT);
		}
	}
}
