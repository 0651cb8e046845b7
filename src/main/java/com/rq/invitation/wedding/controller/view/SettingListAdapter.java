/*
 * Renders the settings menu: each row gets an icon picked by its position from imgId, the list
 * string at that position as its title, and a fixed end image. Rows 0 and 1 also show unread
 * counts for private messages and notifications, read per user from SharedDateBase under the keys
 * "message" and "notif".
 */
package com.rq.invitation.wedding.controller.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.R;

import java.util.List;

public class SettingListAdapter extends ArrayAdapter<String> {

  private ListView listView;

  //icon images
  private int[] imgId = {R.drawable.personsetting_new_img, R.drawable.personsetting_message_img,
      R.drawable.personsetting_mobile_img, R.drawable.personsetting_delete_img};


  public SettingListAdapter(Context context, List<String> list, ListView listView) {
    super(context, 0, list);
    this.listView = listView;
  }

  static class Holder {
    ImageView head;
    TextView title;
    ImageView end;
    TextView messageNumber;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Holder holder = null;
    if (convertView == null) {
      holder = new Holder();
      // The context passed to the constructor must be an Activity, or this cast throws
      // ClassCastException on the first bind.
      convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.personlsettingtwo, null);
      holder.head = (ImageView) convertView.findViewById(R.id.personsetting_start_img);
      holder.title = (TextView) convertView.findViewById(R.id.personsetting_textview);
      holder.end = (ImageView) convertView.findViewById(R.id.personsetting_end_img);
      holder.messageNumber = (TextView) convertView.findViewById(R.id.personsetting_number_text);
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }
    holder.head.setBackgroundResource(imgId[position]);
    holder.title.setText(getItem(position));
    holder.end.setBackgroundResource(R.drawable.icon_work_end);
    if (position == 0) {
      int num = SharedDateBase.loadIntByUserId("" + Session.getAttribute("userid"), "message");
      // A positive count shows text such as "3 条新私信"; zero or less sets INVISIBLE, which keeps the
      // view's space in the row.
      if (num > 0) {
        holder.messageNumber.setText(num + " 条新私信");
        holder.messageNumber.setVisibility(View.VISIBLE);
      } else {
        holder.messageNumber.setVisibility(View.INVISIBLE);
      }
    } else if (position == 1) {
      int num = SharedDateBase.loadIntByUserId("" + Session.getAttribute("userid"), "notif");
      if (num > 0) {
        holder.messageNumber.setText(num + " 条新消息");
        holder.messageNumber.setVisibility(View.VISIBLE);
      } else {
        holder.messageNumber.setVisibility(View.INVISIBLE);
      }
    }
    return convertView;
  }
}
