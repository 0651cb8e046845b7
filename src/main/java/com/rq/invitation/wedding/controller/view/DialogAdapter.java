/*
 * Shows a chat conversation as a list of Dialog messages. Each row shows either the left
 * (received) bubble or the right (sent) bubble, depending on whether the sender matches userid.
 * The mode passed in decides the sent-side avatar: mode 0 uses the session's user head, mode 2
 * uses the invitation user's picture, and any other mode shows the default image. In mode 2 the
 * constructor also leaves userid unset from the session. Avatars load through the inherited
 * imageLoader. A send time is shown above a message only when it is at least a minute away from
 * the previous message.
 */
package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.DateUtil;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.base.MyBaseAapter;
import com.rq.invitation.wedding.entity.Dialog;

import java.util.List;

public class DialogAdapter extends MyBaseAapter {
	/**
	 * getItemViewType maps every message to this type, so every row is built and bound through it.
	 */
	private static final int TYPE_NORMAL = 0;

	View.OnClickListener onClickListener = null;
	
	List<Dialog> list;
    LayoutInflater inflater;
    int mode;

    public DialogAdapter(Context context, List<Dialog> objects, View.OnClickListener onClickListener, int mode)
	{
		this.list = objects;
        inflater = LayoutInflater.from(context);
        this.onClickListener = onClickListener;
        this.mode = mode;
        // userid is an inherited field. In mode 2 it keeps whatever value it already had.
        if(mode !=2)
		  userid = Session.getInviUserId();
	}

    @Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		Holder holder = null;

        // 根据消息类型检索不同的view
        int type = getItemViewType(pos);
        if(convertView == null)
        {
        switch (type)
        {
        case TYPE_NORMAL:
            convertView = inflater.inflate(R.layout.dialog_text_list_item, parent, false);
            holder = new Holder();
            holder.statusLayout = (ViewGroup)convertView.findViewById(R.id.dialog_status_layout);
            holder.LeftLayout = (ViewGroup)convertView.findViewById(R.id.dialog_receive_layout);
            holder.leftHead = (ImageView) convertView.findViewById(R.id.dialog_left_img);
            holder.leftVoice = (ImageView) convertView.findViewById(R.id.dialog_receive_voice);
            holder.leftContent = (TextView) convertView.findViewById(R.id.dialog_receive_text);
            holder.RightLayout = (ViewGroup)convertView.findViewById(R.id.dialog_send_layout);
            holder.rightHead = (ImageView) convertView.findViewById(R.id.dialog_right_img);
            holder.rightVoice = (ImageView) convertView.findViewById(R.id.dialog_send_voice);
            holder.rightContent = (TextView) convertView.findViewById(R.id.dialog_send_text);
            holder.time = (TextView) convertView.findViewById(R.id.dialog_time);
            holder.status = (ImageView) convertView.findViewById(R.id.dialog_status);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.dialog_progressbar);
           
		  convertView.setTag(holder);
			break;
        } 
			
        } else
        {
            switch (type)
            {
            case TYPE_NORMAL:
            holder = (Holder) convertView.getTag();
			break;
            }
        }
		Dialog obj = getItem(pos);

        String userHead = Session.getAttribute("userbighead")+"";
        // A message counts as received when its sender differs from userid. That choice decides
        // every visibility and view pick below.
        boolean isReceived = userid!=obj.senderId;

		holder.leftHead.setVisibility(isReceived ? View.VISIBLE :View.GONE);
		holder.LeftLayout.setVisibility(isReceived ? View.VISIBLE : View.GONE);
        holder.rightHead.setVisibility(isReceived ? View.GONE : View.VISIBLE);
        holder.RightLayout.setVisibility(isReceived ? View.GONE : View.VISIBLE);
        holder.statusLayout.setVisibility(isReceived ? View.GONE : View.VISIBLE);
        
        
        // The views of the visible side are picked once, so the rest of the bind writes only to
        // the bubble that is shown.
        ImageView head = isReceived ? holder.leftHead : holder.rightHead;
        ImageView voice = isReceived ? holder.leftVoice : holder.rightVoice;
        TextView content = isReceived ? holder.leftContent : holder.rightContent;
        ViewGroup layout = isReceived ? holder.LeftLayout : holder.RightLayout;
        // The bubble carries its Dialog as a tag, so the shared click listener can tell which
        // message was tapped.
        layout.setTag(obj);
        layout.setOnClickListener(onClickListener);

        // The first row has no earlier message to compare with, so getSendTime always returns its
        // time.
        String compareTime = pos==0 ? null :getItem(pos-1).sendtime;
        String time = getSendTime(compareTime, obj.sendtime);
        if(!TextUtils.isEmpty(time)){
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(time);
        } else
        {
            holder.time.setVisibility(View.GONE);
        }
        
        if(isReceived){
            // The URL is set as the tag before loading, which ties the view to the image requested
            // for it.
            head.setTag(obj.senderpic);
            imageLoader.addLoadImage(head,
                obj.senderpic, LocalInfo.HEADIMGDIR, false, Bitmap.CompressFormat.JPEG, R.drawable.default_big, false);
        }else {
            if(mode == 0) {
                String userPic = (String) Session.getAttribute("userbighead");
                head.setTag(userPic);
                imageLoader.addLoadImage(head,
                        userPic, LocalInfo.HEADIMGDIR, false, Bitmap.CompressFormat.JPEG, R.drawable.default_big, false);
            } else if(mode == 2){
                String picUrl = Session.getInviUserPic();
                head.setTag(picUrl);
                imageLoader.addLoadImage(head,
                        picUrl, LocalInfo.HEADIMGDIR, false, Bitmap.CompressFormat.JPEG, R.drawable.default_big, false);
            } else {
                head.setTag("");
                head.setImageResource(R.drawable.default_big);
            }
        }


		switch (type) {
		case TYPE_NORMAL:
            // Type 1 shows text, type 2 shows a voice icon with its length, and type 4 shows an
            // image icon with no text. Other types leave the voice icon and content as they were.
            if (obj.messageType == 1)
            {
                voice.setVisibility(View.GONE);
                content.setText(TextUtils.isEmpty(obj.content_string) ? "" : obj.content_string);
            } else if (obj.messageType == 2)
            {
                voice.setVisibility(View.VISIBLE);
                voice.setImageResource(R.drawable.dialog_icon_voice);
                String timeInfo = getVoiceTime(obj.playLength);
                content.setText(timeInfo);
            }else if (obj.messageType == 4)
            {
                voice.setVisibility(View.VISIBLE);
                voice.setImageResource(R.drawable.girl);
                content.setText("");
            }

            int progressBarVisibility = View.GONE;
            int statusVisibility = View.VISIBLE;

            // Status 0 and 2 show the sent icon, 1 swaps the icon for a progress bar, and 3 shows
            // the failure icon. Other values keep the icon visible with its previous background.
            switch (obj.status){
                case 0:
                    holder.status.setBackgroundResource(R.drawable.dialog_send_ok);
                    break;
                case 1:
                    statusVisibility = View.GONE;
                    progressBarVisibility = View.VISIBLE;
                    break;
                case 2:
                    holder.status.setBackgroundResource(R.drawable.dialog_send_ok);
                    break;
                case 3:
                    holder.status.setBackgroundResource(R.drawable.dialog_send_fail);
                    break;
            }

            holder.status.setVisibility(statusVisibility);
            holder.progressBar.setVisibility(progressBarVisibility);

            break;
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Dialog getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The row position serves as the item id.
		return pos;
	}

	@Override
	public int getItemViewType(int pos) {
		int type = getItem(pos).messageType;
		switch (type) {
		default:
			return TYPE_NORMAL;
		}
	}

	@Override
	public int getViewTypeCount() {
		// ListView keeps a separate pool of reused views for each type. Only type 0 is ever
		// returned here.
		return 3;
	}
	
	static class Holder
	{

        //状态,发送状态
        ViewGroup statusLayout;

        // 左边布局（头像浮动在左边、语音和文本内容）
        ViewGroup LeftLayout;
        ImageView leftHead;
        ImageView leftVoice;
        TextView leftContent;

        // 右边布局(头像浮动在右边、语音和文本内容)
        ViewGroup RightLayout;
        ImageView rightHead;
        ImageView rightVoice;
        TextView rightContent;

        TextView time;//发送时间
        ImageView status;//发送状态
        ProgressBar progressBar;//发送状态

	}

    /**
     * Under 60 seconds the result is "N秒". For example, 75 gives 75/60 = 1 and 75%60 = 15, which
     * is "1分15秒".
     */
    private String getVoiceTime(short playLength)
    {
        if(playLength<60)
        {
            return playLength + "秒";
        } else
        {
            return playLength/60 + "分"+ playLength%60 + "秒";
        }
    }

    /**
     * 根据 第x条消息的时间 和 第x+1条消息的时间 来判断是否显示第x+1条消息的时间
     * @param compareTime 第x条消息的时间
     * @param time  第x+1条消息的时间
     */
    private String getSendTime(String compareTime, String time){
        // Both times are parsed to milliseconds with DateUtil. If they are less than 60,000 ms
        // apart in either direction, the time is blanked. For example, 10:00:00 after 09:59:30 is
        // hidden, while 10:02:00 after 10:00:00 is shown.
        if(compareTime != null){//不是第一条，需要进行比较
            long temp = DateUtil.getMillsFromDate(time);
            long compare = DateUtil.getMillsFromDate(compareTime);

                if(Math.abs(compare-temp)<60 * 1000){
                    time = "";
                }

        }
        return time;
    }
}
