/*
 * Renders the reply list of an invitation: each Join row gets an avatar, a display name,
 * attendance text, a note, a send status and a checkbox. Most text and visibility choices compare
 * the session user id with the row's replyUserId and check the isSender flag. Tapping someone
 * else's avatar passes that row's position, kept on the ListHeadView, to the DialogCallback.
 */
package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.AsyncImageLoader;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.infc.DialogCallback;
import com.rq.invitation.wedding.net.rep.Join;

import java.util.List;

public class RecieveContactAdapter extends ArrayAdapter<Join> {
  //普通模式，编辑模式
  public static final int MODE_NORMAL = 0;
  public static final int MODE_EDIT = 1;
  //头像加载
  AsyncImageLoader imageLoader;
  //初始化数据
  List<Join> list;
  //是否是发起方
  boolean isSender;
  //回调事件
  private DialogCallback callback;
  //点击事件
  View.OnClickListener onClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // The cast works because this listener is only attached to the ListHeadView avatars, and
      // getView calls setPos on each one so the callback receives the adapter index.
      ListHeadView lhv = (ListHeadView) v;
      callback.func(lhv.getPos());
    }
  };

  public RecieveContactAdapter(Context context, List<Join> objects, boolean isSender, DialogCallback callback) {
    super(context, 0, objects);
    this.list = objects;
    this.callback = callback;
    this.isSender = isSender;
    imageLoader = AsyncImageLoader.getAsyncImageLoader();
  }

  /**
   * Clears and refills the very list the ArrayAdapter was built on, so the adapter and the field
   * keep sharing one object. If that same list is passed in, clear empties it first and addAll
   * then adds nothing.
   */
  public void setList(List<Join> list) {
    this.list.clear();
    this.list.addAll(list);
    this.notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Holder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(
          R.layout.receive_contact_list_item, null);
      holder = new Holder();
      holder.photo = (ListHeadView) convertView.findViewById(R.id.receive_contact_thread_head);
      holder.status = (TextView) convertView.findViewById(R.id.receive_contact_thread_status);
      holder.name = (TextView) convertView.findViewById(R.id.receive_contact_thread_user_name);
      holder.table = (TextView) convertView.findViewById(R.id.receive_contact_thread_table);
      holder.func = (CheckBox) convertView.findViewById(R.id.receive_contact_thread_func);
      holder.contentTitle = (TextView) convertView
          .findViewById(R.id.receive_contact_thread_comment_title);
      holder.content = (TextView) convertView
          .findViewById(R.id.receive_contact_thread_comment);
      holder.note = (TextView) convertView
          .findViewById(R.id.receive_contact_thread_note);
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }
    Join join = getItem(position);
    // Parsed on every bind; a missing "userid" attribute throws NullPointerException from
    // toString.
    int userId = Integer.parseInt(Session.getAttribute("userid").toString());
    holder.photo.setImageResource(R.drawable.default_big);
    holder.photo.setTag(join.headPic);
    imageLoader.addLoadImage(holder.photo, join.headPic, LocalInfo.HEADIMGDIR,
        false, Bitmap.CompressFormat.JPEG);
    // On the user's own row the name is "我" only when ifSender is 0, otherwise their own name.
    // Other rows show the name, or "匿名" when it is empty.
    holder.name.setText(userId == join.replyUserId ?
        (join.ifSender == 0 ? "我" : join.name) :
        (TextUtils.isEmpty(join.name) ? "匿名" : join.name));
    // Unreplied rows show "未回复", except the sender's own row, which stays blank. Replied rows with
    // replyStatus 0 show "不参加", and the rest show the head count, so joins 3 gives "参加3人". The
    // next lines hide this view for ifSender 0 and override the text with "新增联系人" when replyUserId
    // is -2.
    holder.table.setText(
        join.isReply == 0 ? (userId == join.replyUserId && isSender ? "" : "未回复") :
            join.replyStatus == 0 ? "不参加" :
                "参加" + join.joins + "人");
    holder.table.setVisibility(join.ifSender == 0 ? View.GONE : View.VISIBLE);
    holder.table.setText(join.replyUserId == -2 ? "新增联系人" : holder.table.getText());
    holder.note.setText(join.ifSender == 0 ? "邀请发起人" :
        userId == join.replyUserId && isSender ? "您邀请了自己" :
            TextUtils.isEmpty(join.replyNotes) ? "无备注" : join.replyNotes);
    holder.photo.setPos(position);
    // The user's own row gets no avatar listener, so the callback is never called for oneself.
    holder.photo.setOnClickListener(userId == join.replyUserId ? null : onClickListener);
    // The checkbox is shown only to the sender, and the next line hides it again on the user's own
    // row while keeping the first result everywhere else.
    holder.func.setVisibility(isSender ? View.VISIBLE : View.INVISIBLE);
    holder.func.setVisibility(userId == join.replyUserId ? View.INVISIBLE : holder.func.getVisibility());
    holder.func.setChecked(join.isChecked);
    // Status 0 hides the label; 1 shows white "(发送失败)" on red; any other value shows red "(等待发送)"
    // on yellow.
    holder.status.setVisibility(join.status == 0 ? View.GONE : View.VISIBLE);
    holder.status.setTextColor(join.status == 1 ? Color.WHITE : Color.RED);
    holder.status.setBackgroundColor(join.status == 1 ? Color.RED : Color.YELLOW);
    holder.status.setText(join.status == 1 ? "(发送失败)" : "(等待发送)");
    // Even and odd positions alternate two pink shades.
    convertView.setBackgroundColor(position % 2 == 0 ? Color.rgb(252, 245, 249) : Color.rgb(248, 234, 243));
    return convertView;
  }

  static class Holder {
    ListHeadView photo;
    TextView name;
    TextView table;
    TextView contentTitle;
    TextView content;
    TextView note;
    CheckBox func;
    TextView status;
  }

}
