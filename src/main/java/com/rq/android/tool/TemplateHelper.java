/*
 * A singleton that downloads the image files of a Story's pages into a directory and tracks a
 * status for each template. loadedTable holds that status: -2 unknown (no entry), 0 downloading, 1
 * complete and -1 incomplete. table maps each template id to the progress bars and icons watching
 * its download. Only the first downloadStoryPage call for an id, while table holds no set for it,
 * does the work on a ThreadManager thread. Later calls only add their bar, which then gets
 * progress updates and the final stopDownload. The run finishes by rechecking the files, recording
 * the status and nulling the id's set.
 */
package com.rq.android.tool;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.rq.android.net.HttpDownload;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.infc.TemplateDownLoadInc;
import com.rq.invitation.wedding.net.rep.Story;
import com.rq.invitation.wedding.net.rep.StoryPage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 模板页面下载辅助类
 *
 */
public class TemplateHelper{

	/**
	 * Locks are taken as table first, then the inner Hashtable.
	 */
	HashMap<Integer,Hashtable<ProgressBar,Object>> table = new HashMap<Integer, Hashtable<ProgressBar,Object>>();
	Hashtable<Integer, Integer> loadedTable = new Hashtable<Integer, Integer>();
	
	
	private static TemplateHelper helper = null;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized TemplateHelper getTemplateHelper(){
		if(helper == null){
			helper = new TemplateHelper();
		}
		return helper;
	}
	private TemplateHelper(){}
	

	public boolean checkAllStoryPageDownloaded(Story story,
			String dirPath,boolean isUpdate) {
		if (story == null) {
			return false;
		}
		boolean complete = true;
		
		if(story.getPageList() != null){
			for (StoryPage storyPage : story.getPageList()) {
	
				// Each page needs two files: the last URL segment of pageBack, and that of
				// storyPicUrl or, when it is empty, picUrl. The names are appended directly to
				// dirPath, e.g. ".../x/bg1.png" becomes dirPath + "bg1.png", so dirPath should end
				// with a separator.
				String temPath = storyPage.pageBack.substring(storyPage.pageBack
						.lastIndexOf("/") + 1);
				if (!FileUtil.isFileExist(dirPath + temPath)) {
					complete = false;
					break;
				} else {
					String url = TextUtils.isEmpty(storyPage.storyPicUrl) ? storyPage.picUrl
							: storyPage.storyPicUrl;
					temPath = url.substring(url.lastIndexOf("/") + 1);
					if (!FileUtil.isFileExist(dirPath + temPath)) {
						complete = false;
						break;
					}
				}
			}
		}else {
			return false;
		}

		// With isUpdate the status is always overwritten. Otherwise it is recorded only when none
		// exists (-2), so a running download's 0 is kept.
		if(isUpdate){
			addLoaded(story.getTemplateId(), complete?1:-1);
		}else{
			if(getLoaded(story.getTemplateId()) == -2){
				addLoaded(story.getTemplateId(), complete?1:-1);
			}
		}
		return complete;
	}

	public void downloadStoryPage(final Story story,final String dirPath,final ProgressBar bar,final ImageView view){
		
		// The bar is shown and the icon hidden before any thread work.
		startDownload(bar, view);
		ThreadManager.execute(new Runnable() {
			
			@Override
			public void run() {
				
				boolean firstRun = false;
				
				Hashtable<ProgressBar, Object> temTable = null;
				synchronized (table) {
					temTable = table.get(story.getTemplateId());
					// A missing set, or one nulled after an earlier run, marks this caller as the
					// downloader.
					if(temTable == null){
						temTable = new Hashtable<ProgressBar, Object>();
						table.put(story.getTemplateId(), temTable);
						firstRun = true;
					}
					synchronized (temTable) {
						temTable.put(bar, view);
						// Wakes setProgress if it is waiting on this set, so the new bar is picked
						// up.
						temTable.notifyAll();
					}
				}
				
				if(firstRun){
					addLoaded(story.getTemplateId(), 0);
					
					ArrayList<String> willDown = new ArrayList<String>();
					
					if(story.getPageList() != null)
					for (StoryPage storyPage : story.getPageList()) {
						String temPath = storyPage.pageBack.substring(storyPage.pageBack
								.lastIndexOf("/") + 1);
						if (!FileUtil.isFileExist(dirPath + temPath)) {
							willDown.add(storyPage.pageBack);
						}
						String url = TextUtils.isEmpty(storyPage.storyPicUrl) ? storyPage.picUrl
								: storyPage.storyPicUrl;
						temPath = url.substring(url.lastIndexOf("/") + 1);
						if (!FileUtil.isFileExist(dirPath + temPath)) {
							willDown.add(url);
						}
					}
					
					HashMap<String, Object> maps = new HashMap<String, Object>();
					int totalSize = 0;
					
					// This first pass only opens each URL to read its Content-Length. URLs that
					// fail or report no length stay out of maps and are never downloaded. Only the
					// file name is URL-encoded, e.g. ".../a b.png" becomes ".../a%20b.png".
					for(String url :willDown){
						// Only the file name is encoded; the base path is used as given.
						String basePath = url.substring(0,url.lastIndexOf("/") + 1);
						String fileName=url.substring(url.lastIndexOf("/") + 1);
						HttpURLConnection httpConnection = null;
						InputStream is = null;
						int filesize = -1;
						try {
							String encodeFileName = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
							URL myFileUrl=new URL(basePath + encodeFileName);
							httpConnection=(HttpURLConnection)myFileUrl.openConnection();
							httpConnection.setConnectTimeout(10000);
							httpConnection.setReadTimeout(10000);
							is=httpConnection.getInputStream();
							filesize = httpConnection.getContentLength();
							if(filesize != -1 && is != null){
								totalSize +=filesize;
								maps.put(url, null);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally{
							if(is != null){
								try {
									is.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if(httpConnection != null){
								httpConnection.disconnect();
							}
						}
					}
					
					maps.size();
					// total is the sum of the known Content-Lengths. Each call adds downNum to
					// current and posts max and progress to every registered bar on its UI thread.
					TemplateDownLoadInc inf = new TemplateDownLoadInc(totalSize) {
						
						@Override
						public void setProgress(int downNum) {
							
							ProgressBar tem = null;
							
							Hashtable<ProgressBar, Object> temTable = null;
							
							synchronized (table) {
								temTable = table.get(story.getTemplateId());
							}
							
							synchronized (temTable) {
	                            current += downNum;
								for(Entry<ProgressBar, Object> entry : temTable.entrySet()){
									
									tem = entry.getKey();
									final ProgressBar bar = tem;
									final int currentSize = current;
									final int finalSize = total;
									
									bar.post(new Runnable() {
										
										@Override
										public void run() {
											bar.setMax(finalSize);
											bar.setProgress(currentSize);
										}
									});
								}
								try{
									// wait releases the set's lock for up to 100 ms. This
									// throttles updates and lets registrations and removeFromTable
									// run in between.
									temTable.wait(100);
								}catch(InterruptedException e){
									e.printStackTrace();
								}
							}
						}
					};
					
					String local = null;
					for(Entry<String, Object> entry : maps.entrySet()){
						String url = entry.getKey();
						local = url.substring(url.lastIndexOf("/") + 1);
						// Only URLs whose length was known are fetched, saved under their last
						// path segment.
						HttpDownload.loadBytesFromURL(url, dirPath + local, inf);
					}
					
					// Called with isUpdate true, this already records 1 or -1; the next line
					// stores the same value again.
					boolean result = checkAllStoryPageDownloaded(story, dirPath,true);
					addLoaded(story.getTemplateId(), result?1:-1);
					
					temTable = null;
					
					synchronized (table) {
						temTable = table.get(story.getTemplateId());
						// The entry is set to null rather than removed. get returns null either
						// way, so the next call starts a new download.
						table.put(story.getTemplateId(), null);
					}
					
					if(temTable != null){
						synchronized (temTable) {
							for(Entry<ProgressBar, Object> entry : temTable.entrySet()){
								// The value may be a null ImageView; stopDownload skips null
								// views.
								stopDownload(entry.getKey(),(ImageView)entry.getValue(),result);
							}
							temTable.clear();
						}
					}
				}
			}
		});
			
	}
	
	/**
	 * Both updates are posted to the views' own threads; a null bar or icon is skipped.
	 */
	public void startDownload(final ProgressBar bar,final ImageView loadIcon){
		if(bar != null)
		bar.post(new Runnable() {
			
			@Override
			public void run() {
				bar.setVisibility(View.VISIBLE);
			}
		});
		if(loadIcon != null)
		loadIcon.post(new Runnable() {
			
			@Override
			public void run() {
				loadIcon.setVisibility(View.GONE);
			}
		});
	}
	
	public void stopDownload(final ProgressBar bar,final ImageView loadIcon,final boolean isDownloaded){
		if(bar != null)
		bar.post(new Runnable() {
			
			@Override
			public void run() {
				bar.setVisibility(View.GONE);
			}
		});
		if(loadIcon != null)
		loadIcon.post(new Runnable() {
			
			@Override
			public void run() {
			    // The icon shows the downloaded drawable only when the download failed; on success
			    // it is hidden.
			    loadIcon.setImageResource(R.drawable.downloaded);
			    loadIcon.setVisibility(isDownloaded?View.GONE:View.VISIBLE);
			}
		});
	}
	
	/**
	 * Stops the given bars from getting further progress and stop calls for template id. The
	 * caller's map is cleared only when the template has a watcher set.
	 */
	public void removeFromTable(int id,HashMap<ProgressBar, ImageView> map){
		
		Hashtable<ProgressBar, Object> temTable;
		
		synchronized (table) {
			temTable = table.get(id);
		}
		
		Entry<ProgressBar, ImageView> temEntry;
		
		if(temTable != null){
			synchronized (temTable) {
				for(Iterator<Entry<ProgressBar, ImageView>> iterator = map.entrySet().iterator();iterator.hasNext();){
			        temEntry = iterator.next();
			        ProgressBar bar = temEntry.getKey();
			        ImageView view = temEntry.getValue();
			        if(temTable.get(bar) != null)
			        temTable.remove(bar);
				}
				map.clear();
				temTable.notifyAll();
			}
		}
	}
	
	public void addLoaded(int id,int flag){
		synchronized (loadedTable) {
			loadedTable.put(id, flag);
		}
	}
	
	public int getLoaded(int id){
		synchronized (loadedTable) {
			Integer flag = loadedTable.get(id);
			// An id never recorded reads as -2, meaning unknown.
			flag = flag == null ? -2 : flag;
			return flag;
		}
	}
}
