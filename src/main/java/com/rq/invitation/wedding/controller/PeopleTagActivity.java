/*
 * Lets the user assign wedding guests to groups on a two-pane screen. The left list shows the
 * groups with a guest count for each. The right list shows guests in three blocks: those in the
 * selected group, then ungrouped guests, then guests in other groups. Groups come from the Session
 * attribute "tag" and guests from the "extra_joins" intent extra. Tapping a group re-sorts the
 * guests and refreshes both lists. Tapping a guest edits that guest in place and adjusts the
 * shared tagNumberMap and restJoins. The back key and the title's left button both return the
 * edited list with RESULT_OK.
 */
package com.rq.invitation.wedding.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.net.rep.Join;
import com.rq.invitation.wedding.net.rep.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PeopleTagActivity extends BaseActivity
{
    private ListView leftListView;
    private ListView rightListView;
    /**
     * Index into tagList of the selected group. The click handler compares a tapped position
     * against it, so re-tapping the selected group does nothing.
     */
    int currentTagPos;
    int currentTagId;
    /**
     * Count of guests whose tagId is 0. sortPeopleList recomputes it from scratch, and guest taps
     * adjust it one step at a time; setRestTitle displays it.
     */
    int restJoins;
    String currentTagName;
    TextView restTv;

    ArrayAdapter<Join> joinAdapter;
    ArrayAdapter<Tag> tagNameAdapter;

    ArrayList<Tag> tagList;
    ArrayList<Join> joinList;
    /**
     * Maps a tag id to the number of guests carrying it. After a sort it also holds key 0 for
     * ungrouped guests. TagNameAdapter reads it to label each group row.
     */
    HashMap<Integer, Integer> tagNumberMap;

    @Override
    public void onCreate()
    {
        setContentView(R.layout.set_people_tag_layout);
        setMainTitleName("宾客分组");
        setCentreImagVisibilty(false);
        setLeftImg(R.drawable.title_left_selector);
        setLeftBtnFunction(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveJoins();
            }
        });

        mHandler = new Handler();

        tagNumberMap = new HashMap<Integer, Integer>();
        restTv = (TextView) findViewById(R.id.rest_joins_tv);
        leftListView = (ListView) findViewById(R.id.left_list);
        rightListView = (ListView) findViewById(R.id.right_list);

        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id)
            {
                if(position != currentTagPos)
                {
                    currentTagPos = position;
                    currentTagId = tagList.get(position).getTagId();
                    currentTagName = tagList.get(position).getTagName();

                    // The first runnable reorders joinList for the new selection; the second
                    // redraws both lists so rows, checkboxes and highlights follow currentTagId.
                    showProgressDialog("稍等哦~", new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            sortPeopleList();
                        }
                    }, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            joinAdapter.notifyDataSetChanged();
                            tagNameAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                // The position indexes joinList directly because PeoplesAdapter was built on this
                // same list object.
                Join join = joinList.get(position);
                // A guest already in the selected group is ungrouped on tap. The tagId != 0 test
                // stops an ungrouped guest from matching a group whose id is 0. Example: the group
                // count drops from 3 to 2 and restJoins rises by 1.
                if(join.tagId != 0 && join.tagId == currentTagId)
                {
                    // The map has this key because every guest's tagId is counted by
                    // sortPeopleList or added by an earlier tap.
                    Integer tagNumber = tagNumberMap.get(join.tagId);
                    tagNumber--;
                    tagNumberMap.put(join.tagId, tagNumber);

                    join.tag = "";
                    join.tagId = 0;
                    restJoins++;
                }
                else
                {
                    if(join.tagId == 0)
                    {
                        // An ungrouped guest joins the selected group. A missing count starts at
                        // 0, and one fewer guest is left ungrouped.
                        Integer tagNumber = tagNumberMap.get(currentTagId);
                        tagNumber = (tagNumber == null) ? 0 : tagNumber;
                        tagNumber++;
                        tagNumberMap.put(currentTagId, tagNumber);
                        restJoins--;
                    }
                    else
                    {
                        // A guest moves from another group, so restJoins stays the same. Example:
                        // the old group goes from 4 to 3 and the selected group from 1 to 2.
                        Integer tagNumber = tagNumberMap.get(join.tagId);
                        tagNumber--;
                        tagNumberMap.put(join.tagId, tagNumber);

                        Integer currentTagNumber = tagNumberMap.get(currentTagId);
                        currentTagNumber = (currentTagNumber == null) ? 0 : currentTagNumber;
                        currentTagNumber++;
                        tagNumberMap.put(currentTagId, currentTagNumber);
                    }
                    // The row keeps its place in the list; its block changes only on the next
                    // sortPeopleList.
                    join.tag = currentTagName;
                    join.tagId = currentTagId;
                }

                setRestTitle();
                joinAdapter.notifyDataSetChanged();
                tagNameAdapter.notifyDataSetChanged();
            }
        });

        // Without groups or guests the screen closes at once; the adapters are never created.
        tagList = (ArrayList<Tag>) Session.getAttribute("tag");
        if(tagList == null || tagList.isEmpty())
        {
            PopToastShortRapid("未获得分组信息~");
            finish();
        }
        else
        {

            joinList = getIntent().getParcelableArrayListExtra("extra_joins");
            if(joinList == null)
            {
                PopToastShortRapid("读取错误~");
                finish();
            }
            else
            {
                // Selects the first group by default. The adapters are built only in the
                // completion runnable, after the first sort has filled tagNumberMap and restJoins.
                currentTagPos = 0;
                currentTagId = tagList.get(0).getTagId();
                currentTagName = tagList.get(0).getTagName();
                showProgressDialog("稍等哦~", new Runnable()
                {
                    @Override
                    public void run()
                    {
                        sortPeopleList();
                    }
                }, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setRestTitle();
                        tagNameAdapter = new TagNameAdapter(context, tagList);
                        leftListView.setAdapter(tagNameAdapter);

                        joinAdapter = new PeoplesAdapter(context, joinList);
                        rightListView.setAdapter(joinAdapter);
                    }
                });
            }
        }
    }

    /**
     * Skips the default back handling so the edited list is returned as the result, just like the
     * title's left button.
     */
    @Override
    public void onBackPressed()
    {
        saveJoins();
    }

    public void setRestTitle()
    {
        restTv.setText("还有" + restJoins + "人未分组");
    }

    /**
     * Splits guests into three blocks: selected group, then ungrouped, then others. Each block
     * keeps its original relative order. Example: tagIds [2,0,5,2] with the selected group 2 give
     * [2,2,0,5], restJoins 1 and a map of {2:2, 0:1, 5:1}.
     */
    public void sortPeopleList()
    {
        ArrayList<Join> currentList = new ArrayList<Join>();
        ArrayList<Join> restList = new ArrayList<Join>();
        ArrayList<Join> elseList = new ArrayList<Join>();

        // Both counters are rebuilt from scratch, which discards any drift from incremental tap
        // updates.
        restJoins = 0;
        tagNumberMap.clear();
        for(Join join : joinList)
        {
            if(join.tagId == 0)
            {
                restJoins++;
                restList.add(join);
            }
            else if(join.tagId == currentTagId)
            {
                currentList.add(join);
            }
            else
            {
                elseList.add(join);
            }

            Integer tagNumber = tagNumberMap.get(join.tagId);
            tagNumber = (tagNumber == null) ? 1 : tagNumber + 1;
            tagNumberMap.put(join.tagId, tagNumber);
        }

        // Refills joinList rather than replacing it, since PeoplesAdapter and the guest click
        // handler hold this same list object.
        joinList.clear();
        joinList.addAll(currentList);
        joinList.addAll(restList);
        joinList.addAll(elseList);
    }

    /**
     * Sends back the whole list, including edited tag and tagId fields, under the same key it was
     * read from.
     */
    public void saveJoins()
    {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("extra_joins", joinList);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Adapter for the left list. Each row shows the group name with its count, such as "name(3人)",
     * and the selected group gets a different background.
     */
    class TagNameAdapter extends ArrayAdapter<Tag>
    {
        Context context;
        public TagNameAdapter(Context context, int textViewResourceId, ArrayList<Tag> objects)
        {
            super(context, textViewResourceId, objects);
            this.context = context;
        }

        public TagNameAdapter(Context context, ArrayList<Tag> objects)
        {
            // Passes 0 as the resource because getView inflates its own layout.
            super(context, 0, objects);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TagNameHolder holder;
            if(convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.tag_name_list_item, null);
                holder = new TagNameHolder();

                holder.name = (TextView) convertView.findViewById(R.id.reserve_table_list_item_name);
                holder.upDiver = (ImageView) convertView.findViewById(R.id.reserve_table_list_item_updiver);
                holder.downDiver = (ImageView) convertView.findViewById(R.id.reserve_table_list_item_bottomdiver);
                convertView.setTag(holder);
            }
            else
            {
                holder = (TagNameHolder) convertView.getTag();
            }

            Tag tag = getItem(position);
            // A group with no guests has no map entry, so it shows 0.
            Integer tagNumber = tagNumberMap.get(tag.getTagId());
            tagNumber = (tagNumber == null) ? 0 : tagNumber;
            String str = tag.getTagName() + "(" + tagNumber + "人)";
            holder.name.setText(str);

            if(currentTagId == tag.getTagId())
            {
                convertView.setBackgroundColor(Color.parseColor("#fffcd3ac"));
            }
            else
            {
                convertView.setBackgroundColor(Color.parseColor("#fff8eaf3"));
            }

            // Only the last row shows its bottom divider; upDiver is not changed here.
            if(position == getCount() - 1)
            {
                holder.downDiver.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.downDiver.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Adapter for the right list. getItem and getCount read its own joins reference, which
     * changeList can swap, rather than the base adapter's list.
     */
    class PeoplesAdapter extends ArrayAdapter<Join>
    {
        Context context;
        List<Join> joins;

        public PeoplesAdapter(Context context, List<Join> objects)
        {
            super(context, 0, objects);
            this.context = context;
            this.joins = objects;
        }

        public void changeList(ArrayList<Join> joins)
        {
            this.joins = joins;
            notifyDataSetChanged();
        }

        @Override
        public Join getItem(int position)
        {
            return joins.get(position);
        }

        @Override
        public int getCount()
        {
            return joins.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Holder holder;

            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.set_tag_list_item, null);
                holder = new Holder();

                holder.name = (TextView) convertView.findViewById(R.id.reserve_table_list_item_name);
                holder.tag = (TextView) convertView.findViewById(R.id.reserve_table_list_item_tag);
                holder.check = (CheckBox) convertView.findViewById(R.id.reserve_table_list_item_checkbox);
                convertView.setTag(holder);
            }
            else
            {
                holder = (Holder) convertView.getTag();
            }

            Join join = joins.get(position);
            // The checkbox mirrors membership in the selected group; row taps do the toggling.
            holder.check.setChecked(join.tagId == currentTagId);
            holder.name.setText(join.name);
            holder.tag.setText(join.getTag());

            // The three backgrounds match the sort's three blocks: ungrouped, selected group, and
            // other groups.
            if(join.tagId == 0)
            {
                convertView.setBackgroundColor(Color.parseColor("#ffd7e7"));
            }
            else if(join.tagId == currentTagId)
            {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            else
            {
                convertView.setBackgroundColor(Color.parseColor("#f0f0f0"));
            }

            return convertView;
        }
    }

    /**
     * Caches a recycled row's child views, so findViewById runs only when a row is first inflated.
     */
    static class TagNameHolder
    {
        TextView name;
        ImageView upDiver;
        ImageView downDiver;
    }

    static class Holder
    {
        TextView name;
        TextView tag;
        CheckBox check;
    }
}
