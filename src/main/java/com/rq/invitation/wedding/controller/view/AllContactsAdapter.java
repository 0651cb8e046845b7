/*
 * Binds Contact items to rows of a contact list and reuses row views through a Holder kept in each
 * view's tag. Each row shows the name, a QuickContactBadge linked to the contact's lookup URI,
 * every number on its own line and an alternating pink background. setMode switches edit mode on
 * or off and rebinds all rows, which shows or hides a delete button on each row. That button
 * carries its row position as its tag and calls the listener passed to the constructor, so the
 * listener reads the position from the clicked view's tag.
 */
package com.rq.invitation.wedding.controller.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.entity.Contact;

import java.util.List;

public class AllContactsAdapter extends ArrayAdapter<Contact>{

	List<Contact> list;
	View.OnClickListener onDelClickListener;
	boolean isEdit;
	public AllContactsAdapter(Context context, int textViewResourceId, List<Contact> objects, View.OnClickListener onClickListener) {
		super(context, textViewResourceId,objects);
		list = objects;
		onDelClickListener = onClickListener;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null)
		{
			// The adapter's context is cast to Activity to get its inflater, so it must be built
			// with an Activity context.
			convertView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.all_contact_list_item, null);
			holder = new Holder();
			holder.name = (TextView)convertView.findViewById(R.id.all_contact_list_item_name);
			holder.temp = (TextView)convertView.findViewById(R.id.all_contact_list_item_right_tv);
			holder.badge = (QuickContactBadge)convertView.findViewById(R.id.all_contact_list_item_badge);
			holder.del = (Button)convertView.findViewById(R.id.all_contact_list_item_del);
			holder.numbers=(TextView)convertView.findViewById(R.id.all_contact_list_item_numbers);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
		}
		
		Contact contact = getItem(pos);
		// Even positions get the darker tint and odd positions the lighter one. The color is set
		// on every bind because a reused view keeps its old color.
		int color = (pos%2==0 ? Color.rgb(248, 234, 243): Color.rgb(252, 245, 249));
		convertView.setBackgroundColor(color);
		holder.name.setText(contact.getName());
		holder.numbers.setText(displayNumbers(contact));
		holder.badge.assignContactUri(
				ContactsContract.Contacts.getLookupUri(contact.getId(), contact.getLookup_key()));
		holder.del.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// The tag is reset on each bind because a reused button would otherwise report the
		// position of the row it last showed.
		holder.del.setTag(pos);
		holder.del.setOnClickListener(onDelClickListener);
		return convertView;
	}
	
	public void setMode(boolean isEdit)
	{
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}
	
	/**
	 * Each number is followed by a newline, so the text ends with one. No numbers gives an empty
	 * string.
	 */
	private String displayNumbers(Contact obj)
	{
		StringBuilder res = new StringBuilder();
		for(String number : obj.getNumbers())
		{
			res.append(number + "\n");
		}
		return res.toString();
	}
	
	static class Holder
	{
		TextView name;
		TextView temp;
		TextView numbers;
		Button del;
		QuickContactBadge badge;
	}
}
