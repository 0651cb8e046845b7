/*
 * Shows a paged list of story templates fetched from the server, with a cover, a lock and download
 * indicators, and opens a template once its cover and pages are on disk. retrieveTemplate runs the
 * request in one runnable and appends the results in a second one, and tapping the footer asks for
 * the next page. Download state comes from the shared TemplateHelper, keyed by template id; both
 * the row click and the adapter can start a page download. A RESULT_OK from StoryActivity is
 * passed straight back to this activity's caller.
 */
package com.rq.invitation.wedding.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.TemplateHelper;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.view.StoryBGView;
import com.rq.invitation.wedding.net.protocol.GetStoryModelVo;
import com.rq.invitation.wedding.net.rep.Invitation;
import com.rq.invitation.wedding.net.rep.Story;

import java.util.ArrayList;
import java.util.List;

public class TemplateActivity extends BaseActivity {
	private int PAGEROW = 10;
	/**
	 * page is the next 1-based page to request.
	 */
	int page = 1;
	ListView listView;
	BaseAdapter adapter;
	List<Story> list;
	TemplateHelper templateHelper;
	public final static int REQUEST_STORY = 0;
	LinearLayout footer;
	Invitation invitation;
	View.OnClickListener onFooterClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			retrieveTemplate();
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ImageView loaded = (ImageView) view.findViewById(R.id.template_list_download);
			ProgressBar bar = (ProgressBar) view.findViewById(R.id.template_list_progress);
			Story story = (Story) list.get(position);
			String bg = story.getCoverPic();
			// The cover is looked up by the text after its last '/' under LocalInfo.PICTURE. For
			// example, ".../a/cover.png" is checked as "cover.png".
			bg = bg.substring(bg.lastIndexOf("/") + 1);
			if (!FileUtil.isFileExist(LocalInfo.PICTURE + bg)) {
				PopToastShortRapid("请稍等,正在下载封面");
			} else {
				// A template is usable when checkIsPay() is true or getIsFree() returns 0;
				// otherwise the purchase prompt is shown.
				boolean isPay = checkIsPay() || story.getIsFree() == 0 ? true : false;
				if (!isPay) {
					showNopay("使用该模板需要购买功能包");
				} else {
					// -1: not downloaded, 1: downloaded, otherwise still downloading
					int loadId = templateHelper.getLoaded(story.getTemplateId());
					if (loadId == -1) {
						// The row's progress bar and icon are handed over so the helper can show
						// download progress in that row.
						templateHelper.downloadStoryPage(story, LocalInfo.PICTURE, bar, loaded);
					} else if (loadId == 1) {
						Intent intent = new Intent(context, StoryActivity.class);
						intent.putExtra("extra_invitation", invitation);
						intent.putExtra("extra_story", story);
						// A RESULT_OK from this request is forwarded to the caller in
						// onActivityResult.
						startActivityForResult(intent, REQUEST_STORY);
					} else {
						PopToastShortRapid("正在下载中，请稍等哦");
					}
				}
			}
		}
	};

	public void onCreate() {
		setContentView(R.layout.template_layout);
		templateHelper = TemplateHelper.getTemplateHelper();
		invitation = (Invitation) getIntent().getSerializableExtra("extra_invitation");
		listView = (ListView) findViewById(R.id.template_list);
		listView.setOnItemClickListener(onItemClickListener);
		list = new ArrayList<Story>();
		mHandler = new Handler();
		footer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.browse_footer, null);
		footer.setOnClickListener(onFooterClickListener);
		// The footer is added before setAdapter. Older ListView versions require this order.
		listView.addFooterView(footer);
		setCentreImagVisibilty(false);
		setMainTitleName("付费模板");
		setRightTitleVisibility(false);

		setLeftBtnFunction(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		adapter = new TemplateAdapter(context);
		listView.setAdapter(adapter);
		retrieveTemplate();
	}

	protected void onResume() {
		// Rebinding on return lets rows pick up download and payment state that changed elsewhere.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_STORY:
				setResult(RESULT_OK, data);
				finish();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void retrieveTemplate() {
		// A new tempList is made for each call. The background runnable fills it, and the second
		// runnable reads it afterwards.
		final List<Story> tempList = new ArrayList<Story>();
		if (footer != null) {
			footer.findViewById(R.id.browser_footer_pb).setVisibility(View.VISIBLE);
			// The footer stays disabled until the second runnable runs, so repeated taps don't
			// start overlapping requests.
			footer.setEnabled(false);
		}
		doInBg(new Runnable() {
			@Override
			public void run() {
				GetStoryModelVo cmdMess = new GetStoryModelVo();
				cmdMess.reqPage = page;
				cmdMess.reqPageRow = PAGEROW;
				cmdMess.reqSearchType = 4;
				Util.getTools().createNet(cmdMess);
				// When getMsgWhat returns 0, tempList stays empty. The user then sees the same "no
				// more" toast as at the end of data, and page is not advanced.
				if (Util.getTools().getMsgWhat(cmdMess.getCmd()) == 0 || isFinishing()) {
					return;
				}
				tempList.addAll(cmdMess.resStoryList);
				for (Story story : tempList) {
					templateHelper.checkAllStoryPageDownloaded(story, LocalInfo.PICTURE, false);
				}

			}
		}, new Runnable() {
			public void run() {
				if (!isFinishing()) {
					if (tempList.size() > 0) {
						// page advances only after a non-empty result, so tapping the footer again
						// after an empty reply requests the same page.
						page++;
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					} else {
						PopToastShortRapid("没有更多了");
					}
					if (footer != null) {
						footer.findViewById(R.id.browser_footer_pb).setVisibility(View.GONE);
						footer.setEnabled(true);
					}
				}
			}
		});
	}

	class TemplateAdapter extends BaseAdapter {
		private Context mContext;

		public TemplateAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TemplateHolder holder;
			LayoutInflater inflater = LayoutInflater.from(mContext);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.template_list_item, null);
				holder = new TemplateHolder();
				holder.iv = (StoryBGView) convertView.findViewById(R.id.template_list_bg);
				holder.tv = (TextView) convertView.findViewById(R.id.template_list_name);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.template_list_progress);
				holder.downloaded = (ImageView) convertView.findViewById(R.id.template_list_download);
				holder.lock = (ImageView) convertView.findViewById(R.id.template_list_lock);

				convertView.setTag(holder);
			} else {
				holder = (TemplateHolder) convertView.getTag();
			}

			Story story = list.get(position);
			String bg = story.getCoverPic();
			holder.iv.setTag(bg);
			// The colour placeholder replaces any image left in a recycled row until the loader
			// supplies this story's cover.
			holder.iv.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.pink2)));
			holder.tv.setText(story.getName());
			imageLoader.addLoadImage(holder.iv, bg, LocalInfo.PICTURE, false, Bitmap.CompressFormat.PNG, R.drawable.default_story_bg, false, 1);
			boolean isPay = checkIsPay() || story.getIsFree() == 0 ? true : false;
			holder.lock.setVisibility(isPay ? View.GONE : View.VISIBLE);
			// A state of 1 hides both indicators, 0 starts a download into this row's widgets, and
			// -1 shows the downloaded icon. Any other value leaves the recycled row's indicators
			// as they were.
			int downloadedId = templateHelper.getLoaded(story.getTemplateId());

			if (downloadedId == 1) {
				holder.progressBar.setVisibility(View.GONE);
				holder.downloaded.setVisibility(View.GONE);
			} else if (downloadedId == 0) {
				templateHelper.downloadStoryPage(story, LocalInfo.PICTURE, holder.progressBar, holder.downloaded);
			} else if (downloadedId == -1) {
				holder.progressBar.setVisibility(View.GONE);
				holder.downloaded.setImageResource(R.drawable.downloaded);
				holder.downloaded.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Cached in the row's view tag so that findViewById runs only when a row is first inflated.
	 */
	static class TemplateHolder {
		StoryBGView iv;
		TextView tv;
		ProgressBar progressBar;
		ImageView downloaded, lock;
	}
}
