/*
 * Grid adapter for seating tables. Each Table cell shows the table number, a note, an
 * "assigned/capacity" count, a list button, and a delete button in edit mode. For the sender, one
 * extra cell after the last table is an add tile. Card and delete clicks go to listeners supplied
 * from outside, with the position stored as the view tag. The table image flags over-capacity
 * tables for the sender, and the guest's assigned table otherwise.
 */
package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.base.MyBaseAapter;
import com.rq.invitation.wedding.net.rep.Table;

import java.util.List;

public class TableAdapter extends MyBaseAapter {

    Context context;
    List<Table> list;
    boolean isEdit;
    boolean isSender;
    int peopleNum;
    int arrangedTableId;
    /**
     * Both listeners are attached while rows bind, so they should be set before the first draw;
     * while null, the buttons have no handler.
     */
    View.OnClickListener onCardClickListener;
    View.OnClickListener onDelClickListener;

    public TableAdapter(Context context, List<Table> list, boolean isSender,
                        int arrangedTableId) {
        super();
        this.context = context;
        this.list = list;
        this.isSender = isSender;
        this.arrangedTableId = arrangedTableId;
    }

    public void setCardOnclickListener(View.OnClickListener onClickListener) {
        this.onCardClickListener = onClickListener;
    }

    public void setDelOnclickListener(View.OnClickListener onClickListener) {
        this.onDelClickListener = onClickListener;
    }

    /**
     * peopleNum is the per-table capacity, used both as the count's denominator and as the
     * over-capacity threshold.
     */
    public void setPeopleNum(int num) {
        this.peopleNum = num;
        this.notifyDataSetChanged();

    }

    public void setMode(boolean isEdit) {
        this.isEdit = isEdit;
        this.notifyDataSetChanged();
    }

    public void setList(List<Table> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Only the sender gets the extra add cell; for two tables the count is 3 for the sender
        // and 2 otherwise.
        return isSender ? list.size() + 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no Table behind it, so it returns null.
        return position >= list.size() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so item ids can't tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.table_grid_item, null);
            holder = new Holder();
            holder.table = (ImageView) convertView
                    .findViewById(R.id.table_grid_table_status);
            holder.card = (Button) convertView
                    .findViewById(R.id.table_grid_table_card);
            holder.del = (Button) convertView
                    .findViewById(R.id.table_grid_table_del);
            holder.add = (ImageView) convertView
                    .findViewById(R.id.table_grid_table_add);
            holder.note = (TextView) convertView
                    .findViewById(R.id.table_grid_table_note);
            holder.number = (TextView) convertView
                    .findViewById(R.id.table_grid_table_number);
            holder.count = (TextView) convertView
                    .findViewById(R.id.table_grid_table_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // This add-cell branch is reachable only when isSender is true, because getCount adds the
        // extra position only then.
        if (position == list.size()) {
            holder.add.setVisibility(View.VISIBLE);
            holder.card.setVisibility(View.GONE);
            holder.del.setVisibility(View.GONE);
            holder.note.setVisibility(View.GONE);
            holder.number.setVisibility(View.GONE);
            holder.count.setVisibility(View.GONE);
            holder.table.setImageResource(R.drawable.table_normal);
        } else {
            Table table = list.get(position);
            // INVISIBLE keeps the add image's space in the layout, while the other hidden views
            // use GONE.
            holder.add.setVisibility(View.INVISIBLE);
            holder.card.setVisibility(View.VISIBLE);
            holder.note.setVisibility(View.VISIBLE);
            holder.number.setVisibility(View.VISIBLE);
            holder.count.setVisibility(View.VISIBLE);
            holder.del.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            holder.card.setTag(Integer.valueOf(position));
            // "名单" appears once any people are assigned, and "无" when none are.
            holder.card.setText(table.peoples > 0 ? "名单" : "无");
            holder.card.setOnClickListener(onCardClickListener);
            holder.note.setText(table.note);
            holder.number.setText(table.tableNumber);
            holder.count.setText(table.peoples + "/" + peopleNum);
            holder.del.setTag(Integer.valueOf(position));
            holder.del.setOnClickListener(onDelClickListener);
            // Only a count strictly above capacity gets the exceed image: 9 of 8 is flagged, 8 of
            // 8 is normal.
            if (isSender) {
                holder.table
                        .setImageResource(table.getPeoples() > peopleNum ? R.drawable.table_exceed
                                : R.drawable.table_normal);
            } else {
                // For a guest, the exceed drawable marks the table whose id equals
                // arrangedTableId, and every other table is drawn normal.
                holder.table
                        .setImageResource(arrangedTableId != table.tableId ? R.drawable.table_normal
                                : R.drawable.table_exceed);
            }
        }
        return convertView;
    }

    static class Holder {
        ImageView table;
        Button card;
        Button del;
        TextView number;
        TextView count;
        TextView note;
        ImageView add;
    }
}
