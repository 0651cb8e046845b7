/*
 * Lists conversation threads with one Dialog per row: the sender's avatar loaded through the
 * inherited imageLoader, the name ("匿名" when empty), the send time, and text or a voice icon
 * depending on messageType. switchMode flips between normal and edit mode, relabels the given
 * button ("完成" while editing, "编辑" otherwise) and rebinds all rows. In edit mode each row's func
 * button is visible, and tapping it passes that row's position to the DialogCallback.
 */
package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.base.MyArrayAapter;
import com.rq.invitation.wedding.entity.Dialog;
import com.rq.invitation.wedding.infc.DialogCallback;

import java.util.List;

public class DialogThreadAdapter extends MyArrayAapter<Dialog>{

	public static final int MODE_NORMAL=0;
	public static final int MODE_EDIT=1;
	/**
	 * The adapter starts in normal mode. Only switchMode changes this field.
	 */
	private int mode = MODE_NORMAL;

    private DialogCallback callback;
	public DialogThreadAdapter(Context context, List<Dialog> objects, DialogCallback callback) {
		super(context, 0, objects);
        this.callback = callback;
	}
	

	public void switchMode(Button v)
	{
		String text = "";
		if(mode == MODE_NORMAL)
		{
			mode = MODE_EDIT;
			text = "完成";
		} else
		{
			mode = MODE_NORMAL;
			text = "编辑";
		}
		v.setText(text);
		 notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_thread_list_item, null);
			holder = new Holder();
			holder.photo = (ImageView)convertView.findViewById(R.id.dialog_thread_head);
			holder.status = (ImageView)convertView.findViewById(R.id.dialog_thread_status);
			holder.name = (TextView)convertView.findViewById(R.id.dialog_thread_user_name);
			holder.time = (TextView)convertView.findViewById(R.id.dialog_thread_time);
			holder.sound = (ImageView)convertView.findViewById(R.id.dialog_thread_content_iv);
			holder.content = (TextView)convertView.findViewById(R.id.dialog_thread_content);
			holder.func = (Button)convertView.findViewById(R.id.dialog_thread_func);
			convertView.setTag(holder);
		}else
		{
			holder = (Holder)convertView.getTag();
		}
		Dialog obj = getItem(pos);
        // The default head is set before loading, so a reused row does not show the previous
        // sender's avatar while the new one loads.
        holder.photo.setImageResource(R.drawable.default_big);//默认头像
        holder.photo.setTag(obj.senderpic);
        imageLoader.addLoadImage(holder.photo, 
        		obj.senderpic, LocalInfo.HEADIMGDIR, false, Bitmap.CompressFormat.JPEG, R.drawable.default_big, false);
        holder.name.setText(TextUtils.isEmpty(obj.sendername) ? "匿名" : obj.sendername);
        holder.time.setText(obj.sendtime);
        holder.content.setText(TextUtils.isEmpty(obj.content_string) ? "" : obj.content_string);
        // Type 2 shows only the sound icon and type 1 shows only the text. Any other type hides
        // both.
        holder.sound.setVisibility(obj.messageType==2 ? View.VISIBLE : View.GONE);
        holder.content.setVisibility(obj.messageType==1 ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when the mode changes.
        holder.func.setVisibility(mode == MODE_EDIT ? View.VISIBLE : View.INVISIBLE);
        // A new listener is made on each bind and captures the current pos, so a reused row
        // reports the position it now shows.
        holder.func.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.func(pos);
			}
		});
        //背景
      	convertView.setBackgroundColor(pos%2==0 ? Color.rgb(248, 234, 243): Color.rgb(252, 245, 249));
		return convertView;
	}

	static class Holder
	{
		ImageView photo;
		ImageView status;
		TextView name;
		TextView time;
		ImageView sound;
		TextView content;
		Button func;
	}
	
}
