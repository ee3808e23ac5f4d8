/*
 * Shows downloadable items on four pages of a ViewPager, each a pull-to-refresh list with its own
 * adapter and backing list, kept in step with a row of four radio buttons. Loads run through
 * LoadDownLoadTask with this activity as callback. onCreate starts page 0, selecting an unloaded
 * page starts that page, and a pull from the top or bottom asks for newer or older items by the id
 * of the page's first or last item. Each start records its page in mloadingPages, and doWork reads
 * that together with mcurRefresh to merge the result into the right list, close the pull and reset
 * the mode.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syraren.adapter.DownLoadAdapter;
import com.syraren.control.LoadDownLoadTask;
import com.syraren.control.LoadWordTask;
import com.syraren.model.Model;
import com.syraren.pub.Global;
import com.syraren.util.NetworkUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class DownloadActivity extends Activity implements LoadWordTask.IAsyncCallBack,PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener,View.OnClickListener  {

	
	private ViewPager mdownloadPager;
	private PullToRefreshListView mlistViews[];
	/**
	 * Backing lists for pages 0 to 3, reached through getDownloads; each is passed to its page's
	 * adapter at setup and later grown in place by doWork.
	 */
	private ArrayList<Model> mdownload_math = new ArrayList<Model>();
	private ArrayList<Model> mdownload_english = new ArrayList<Model>();
	private ArrayList<Model> mdownload_politics = new ArrayList<Model>();
	private ArrayList<Model> mdownload_other = new ArrayList<Model>();
	private DownLoadAdapter mAdapter[];
	private RadioButton mRbs[] = new RadioButton[4];
	/**
	 * Index i of isInited and mcurRefresh belongs to page i, matching getDownloads(i).
	 */
	private boolean isInited[] = {false,false,false,false};//表示默认没有刷新过
	/**
	 * REFRESH marks a first load with no pull showing; doWork treats any other mode as an open
	 * pull to close.
	 */
	private static final int REFRESH		 = 0;
	private static final int UP_REFRESH      = 1;  //顶部刷新，表示最新消息
	private static final int DOWN_REFRESH    = 2;  //底部刷新表示加载更多
	private int mcurRefresh[] = {REFRESH,REFRESH,REFRESH,REFRESH};
	/**
	 * Pages of the loads started and not back yet, oldest first. AsyncTask.execute runs them one
	 * at a time, so doWork gets their results in this order.
	 */
	private LinkedList<Integer> mloadingPages = new LinkedList<Integer>();
	/**
	 * Index of the page shown; the refresh and item-click listeners are shared by all four lists,
	 * so they use this to find the page.
	 */
	private int curPage;
	private ImageLoader mimgLoader = null;
	private RelativeLayout mProgressBar;
	@Override
	public void onCreate(Bundle saveInstance){
		super.onCreate(saveInstance);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_download);	
		
		findViewAndInit();
		initDownloads();
	}
	
	 private void initDownloads() {
			// Without a network only a toast appears and page 0 stays unloaded until a later
			// change back to page 0 runs onPageSelected.
			if (NetworkUtility.checkNetWork(this) == NetworkUtility.NET_NULL) {
				Toast.makeText(this, R.string.network_error_msg, Toast.LENGTH_LONG).show();
			}else{
				LoadDownLoadTask task = new LoadDownLoadTask(this,this,0,mcurRefresh[0],-1,false);
				mloadingPages.add(0);
				task.execute();
			}
			
		}
	
	/**
	 * The lists are built before the pager because DownLoadPager hands out the mlistViews entries;
	 * list, adapter, backing list and radio button of a page all share index i.
	 */
	private void findViewAndInit() {
		/*返回*/
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_research).setOnClickListener(this);
		mProgressBar = (RelativeLayout)findViewById(R.id.pb_loading);
		/*4个按钮*/
		mRbs[0] = (RadioButton)findViewById(R.id.dl_rb1);
		mRbs[1] = (RadioButton)findViewById(R.id.dl_rb2);
		mRbs[2] = (RadioButton)findViewById(R.id.dl_rb3);
		mRbs[3] = (RadioButton)findViewById(R.id.dl_rb4);
		mRbs[0].setChecked(true);//默认选择第一个
		mlistViews = new PullToRefreshListView[4];
		mAdapter   = new DownLoadAdapter[4];
		mimgLoader = Global.imgloader;
		for(int i = 0;i < 4;i ++){
			View v = getLayoutInflater().inflate(R.layout.pager_item, null); 
			mlistViews[i]= (PullToRefreshListView) v;
			// BOTH allows pulls from either end, which onRefresh tells apart with getCurrentMode.
			mlistViews[i].setMode(PullToRefreshBase.Mode.BOTH);
			mAdapter[i] = new DownLoadAdapter(this, getDownloads(i),mimgLoader);
			mlistViews[i].setAdapter(mAdapter[i]);
			mlistViews[i].setOnRefreshListener(this);
			mlistViews[i].setOnItemClickListener(this);
			mRbs[i].setOnClickListener(this);
		}
		
		mdownloadPager = (ViewPager)findViewById(R.id.download_pager);
		mdownloadPager.setAdapter(new DownLoadPager());
		mdownloadPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				// curPage is set first so the task, the pull handler and item clicks all use the
				// new page.
				curPage = pos;
				mRbs[curPage].setChecked(true);
				if(!isInited[curPage]){
					// The pager stays hidden behind the progress view until doWork gets the result.
					mdownloadPager.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.VISIBLE);
					LoadDownLoadTask task = new LoadDownLoadTask(DownloadActivity.this,DownloadActivity.this,curPage,mcurRefresh[curPage],-1,false);
					mloadingPages.add(curPage);
					task.execute();
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	/**
	 * Serves the four prebuilt list views: instantiateItem adds the stored view and returns it as
	 * the key object, so isViewFromObject compares by identity.
	 */
	class DownLoadPager extends PagerAdapter{

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0  == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mlistViews[position]);
		}
		
		@Override
		public int getItemPosition(Object object) {
			int pos = super.getItemPosition(object);
			curPage = pos;
			mRbs[curPage].setChecked(true);
			return pos;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mlistViews[position];
			container.addView(view);
			return view;
		}
	}

	@Override
	public void doWork(Object o) {
		// The result belongs to the page that started the load, whichever page is shown now.
		int page = mloadingPages.poll();
		// A null result changes no data, but the pager shows again and a pending pull is still
		// finished below.
		if(o != null){
			
			
			ArrayList<Model> downloads = (ArrayList<Model>)o;
			// A top pull returns newer items; reversing them and inserting at index 0 puts them
			// ahead of the old first item, e.g. result [a, b] on list [x] gives [b, a, x].
			if (mcurRefresh[page] == UP_REFRESH) {
				Collections.reverse(downloads);
				getDownloads(page).addAll(0,downloads);
			} else{
				getDownloads(page).addAll(downloads);
			}
			mAdapter[page].notifyDataSetChanged();
			// Marks the page loaded so onPageSelected does not load it again.
			isInited[page] = true;
		}
		// Only a load started by a page change hides the pager, so this restores the view for that
		// case.
		if(mdownloadPager.getVisibility() == View.GONE){
			mProgressBar.setVisibility(View.GONE);
			mdownloadPager.setVisibility(View.VISIBLE);
		}

		// A pull's spinner stays until onRefreshComplete; first loads use REFRESH and have no
		// spinner to close.
		if (mcurRefresh[page] != REFRESH) {
			mlistViews[page].onRefreshComplete();
			mcurRefresh[page] = REFRESH;
		}
		
	}
	
	
	/**
	 * Any index outside 0 to 3 falls back to the math list.
	 */
	private ArrayList<Model> getDownloads(int pageIndex){
		ArrayList<Model> downloads = mdownload_math;
		switch (pageIndex) {
		case 0:
			downloads = mdownload_math;
			break;
		case 1:
			downloads = mdownload_english;
			break;
		case 2:
			downloads = mdownload_politics;
			break;
		case 3:
			downloads = mdownload_other;
			break;
		default:
			downloads = mdownload_math;
			break;
		}
		return downloads;
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
		try{
		// A top pull asks for items newer than the first item's id, or id 0 on an empty page. If
		// the id does not parse as an integer, the catch below ends the call with no task started.
		if (PullToRefreshBase.Mode.PULL_FROM_START == mlistViews[curPage].getCurrentMode()) {
			mcurRefresh[curPage] = UP_REFRESH;
			int id = 0;
			ArrayList<Model> downloads = getDownloads(curPage);
			if(downloads.size() > 0)
				id = Integer.parseInt(downloads.get(0).getId()); 
			LoadDownLoadTask task = new LoadDownLoadTask(this,this,curPage,mcurRefresh[curPage],id,false);
			mloadingPages.add(curPage);
			task.execute();
		} else if (PullToRefreshBase.Mode.PULL_FROM_END == mlistViews[curPage].getCurrentMode()) {
				ArrayList<Model> downloads = getDownloads(curPage);
				Model model = downloads.size() > 0 ? downloads.get(downloads.size() - 1) : null;
				// A last item with id "1" means there is nothing more. No task runs, and the
				// handler closes the pull after 1000 ms. An empty page asks from id 0.
				if(model != null && model.getId().equals("1")){//已经没有更多了
					Message msg = new Message();
					// what carries page + 100, e.g. 102 for page 2, and handleMessage subtracts
					// 100 to find the list.
					msg.what = curPage + 100;
					handler.sendMessageDelayed(msg, 1000);
					
				}else{
					
					// A bottom pull asks from the last item's id.
					mcurRefresh[curPage] = DOWN_REFRESH;
					int id = 0;
	
					if(downloads.size() > 0)
						id = Integer.parseInt(
								downloads.get(downloads.size() - 1).getId()
						);
					LoadDownLoadTask task = new LoadDownLoadTask(this,this,curPage,mcurRefresh[curPage],id,false);
					mloadingPages.add(curPage);
					task.execute();
				}
		}
		} catch(Exception e){
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		// The radio buttons change pages without animation, and the page change then runs
		// onPageSelected.
		if(v == mRbs[0]){
			mdownloadPager.setCurrentItem(0,false);
		}else if(v == mRbs[1]){
			mdownloadPager.setCurrentItem(1,false);
		}else if(v == mRbs[2]){
			mdownloadPager.setCurrentItem(2,false);
		}else if(v == mRbs[3]){
			mdownloadPager.setCurrentItem(3,false);
		}

		// Back and search are told apart by view id; search opens SearchActivity with the download
		// search type.
		if (v.getId() == R.id.btn_back)
			finish();
		else if (v.getId() == R.id.btn_research) {
			Intent intent = new Intent();
			intent.setClass(DownloadActivity.this, SearchActivity.class);
			intent.putExtra(Global.SEARCH_INTENT_TYPE, Global.SEARCH_INTENT_TYPE_DOWNLOAD);
			startActivity(intent);
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		ArrayList<Model> downloads = getDownloads(curPage);
		// pos runs one ahead of the list index, so row 1 opens item 0; the item's content string
		// is opened as a URI with ACTION_VIEW.
		Model model = downloads.get(pos-1);

		Uri url = Uri.parse(model.getContent());
		Intent downloadIntent = new Intent(Intent.ACTION_VIEW, url);
		startActivity(downloadIntent);
	}
	
	
	/**
	 * Runs on the main thread and closes the pull on the page given by what - 100.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			mlistViews[msg.what -100].onRefreshComplete();
			Toast.makeText(DownloadActivity.this,R.string.loaded_news_none, Toast.LENGTH_SHORT).show();
		};
	};
}
