/*
 * Shows four news lists in a four-page ViewPager, where each page has its own pull-to-refresh
 * list, adapter, backing ArrayList, init flag and refresh state, all indexed by page number. Page
 * 0 loads when the activity is created. Any other page loads the first time it is selected, while
 * the pager is hidden behind the progress bar. Every load is a LoadNewsTask2 whose page index is
 * queued in mloadingPages before execute. doWork takes the oldest queued page, merges the result
 * into that page's list according to its refresh state, and resets the state. The radio buttons
 * and the pager selection move together in both directions.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syraren.adapter.NewsAdapter;
import com.syraren.control.LoadNewsTask2;
import com.syraren.control.LoadWordTask;
import com.syraren.model.Model;
import com.syraren.pub.Global;
import com.syraren.util.NetworkUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class NewsActivity2 extends Activity implements LoadWordTask.IAsyncCallBack,OnRefreshListener<ListView>,OnItemClickListener,OnClickListener{

	/**
	 * Values kept per page in mcurRefresh: REFRESH for a first load or when idle, UP_REFRESH for a
	 * pull from the start (results go in front), DOWN_REFRESH for a pull from the end (results are
	 * appended).
	 */
	private static final int REFRESH = 0;
	private static final int UP_REFRESH = 1;
	private static final int DOWN_REFRESH = 2;
	/**
	 * Index i in mlistViews, mAdapter, mRbs, isInited and mcurRefresh, and the list from
	 * getNews(i), all belong to the same page. Four pages are fixed here and by
	 * NewsPager.getCount.
	 */
	private PullToRefreshListView[] mlistViews;
	private NewsAdapter[] mAdapter;
	private RelativeLayout mProgressBar;
	
	private ViewPager mnewsPager;
	private ArrayList<Model> mnews_consult=new ArrayList<Model>();
	private ArrayList<Model> mnews_tjfs=new ArrayList<Model>();
	private ArrayList<Model> mnews_emp=new ArrayList<Model>();
	private ArrayList<Model> mnews_major=new ArrayList<Model>();
	private RadioButton[] mRbs=new RadioButton[4];
	private int curPage;
	/**
	 * Set only when a load returns non-null data, so a failed load is retried the next time the
	 * page is selected.
	 */
	private boolean[] isInited=new boolean[4];//每页是否被初始化	
	private int[] mcurRefresh=new int[4];//每页的刷新状态
	/**
	 * Pages of the loads started and not back yet, oldest first. AsyncTask.execute runs them one
	 * at a time, so doWork gets their results in this order.
	 */
	private LinkedList<Integer> mloadingPages=new LinkedList<Integer>();
	private ImageLoader mimgLoader = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news2);
		findViewAndInit();
		initNews();
	}
	
	
	/**
	 * initialize news
	 */
	private void initNews() {
		if (NetworkUtility.checkNetWork(this) == NetworkUtility.NET_NULL) {
			Toast.makeText(this, R.string.network_error_msg, Toast.LENGTH_LONG).show();
		} else {
			// The refresh state is still REFRESH (0) from the array default, and -1 is passed as
			// the id. The page is queued before execute so that doWork's poll finds it.
			LoadNewsTask2 task=new LoadNewsTask2(this, this, 0,mcurRefresh[0],-1,false);
			mloadingPages.add(0);
			task.execute();
		}
	}


	/**
	 * find view and init
	 */
	private void findViewAndInit() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		mProgressBar=(RelativeLayout) findViewById(R.id.pb_loading);
		
		mRbs[0]=(RadioButton)findViewById(R.id.dl_rb1);
		mRbs[1]=(RadioButton)findViewById(R.id.dl_rb2);
		mRbs[2]=(RadioButton)findViewById(R.id.dl_rb3);
		mRbs[3]=(RadioButton)findViewById(R.id.dl_rb4);
		
		mRbs[0].setChecked(true);
		mlistViews=new PullToRefreshListView[4];
		mAdapter=new NewsAdapter[4];
		
		mimgLoader = Global.imgloader;
		// Each page's adapter wraps the same ArrayList that getNews(i) returns, so additions in
		// doWork appear once notifyDataSetChanged is called.
		for(int i=0;i<4;i++){
			View v=getLayoutInflater().inflate(R.layout.pager_item, null);
			mlistViews[i]=(PullToRefreshListView)v;
			mlistViews[i].setMode(Mode.BOTH);
			mAdapter[i] = new NewsAdapter(this, getNews(i), mimgLoader);
			mlistViews[i].setAdapter(mAdapter[i]);
			mlistViews[i].setOnRefreshListener(this);
			mlistViews[i].setOnItemClickListener(this);
			// Radio buttons go to onClick, which switches the pager page without animation.
			mRbs[i].setOnClickListener(this);
		}
		mnewsPager=(ViewPager)findViewById(R.id.download_pager);
		mnewsPager.setAdapter(new NewsPager());
		mnewsPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				curPage=arg0;
				mRbs[curPage].setChecked(true);
				// The pager stays hidden behind the progress bar until doWork gets the result.
				if(!isInited[curPage]){
					mnewsPager.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.VISIBLE);
					// The state passed is normally REFRESH, because doWork resets it after every
					// pull load.
					LoadNewsTask2 task=new LoadNewsTask2(NewsActivity2.this, NewsActivity2.this, curPage,mcurRefresh[curPage],-1,false);
					mloadingPages.add(curPage);
					task.execute();	
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			
			}
		});
	}

	/**
	 * regist button click
	 * @param v  view that to regist click
	 */
	public void doClick(View v){
		// btn_back closes the screen and btn_34school opens SchoolActivity.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_34school:
			Intent intent = new Intent();
			intent.setClass(this, SchoolActivity.class);
			startActivity(intent);
			
		default:
			break;
		}
	}
	
	@Override
	public void doWork(Object o) {
		// Results go to the page that started the task, whichever page is current now.
		int page=mloadingPages.poll();
		if(o!=null){
			ArrayList<Model> news=(ArrayList<Model>)o;
			if(mcurRefresh[page]==UP_REFRESH){	
				Collections.reverse(news);
				getNews(page).addAll(0,news);
			}
			else{
				getNews(page).addAll(news);				
			}
			mAdapter[page].notifyDataSetChanged();
			isInited[page]=true;
		}
		// The pager shows again even when o is null; the page loads again when next selected.
		if(mnewsPager.getVisibility()==View.GONE){
			mProgressBar.setVisibility(View.GONE);
			mnewsPager.setVisibility(View.VISIBLE);
		}
		// Only pull loads show the list's refresh indicator, so only they end it. The reset makes
		// the page's next selection load count as a plain refresh.
		if(mcurRefresh[page]!=REFRESH){
			mlistViews[page].onRefreshComplete();
			mcurRefresh[page]=REFRESH;
		}
	}

	/**
	 * Maps a page index to its backing list. Any index outside 0 to 3 falls back to mnews_consult.
	 */
	private ArrayList<Model> getNews(int pageIndex) {
		ArrayList<Model> newsList=mnews_consult;
		switch (pageIndex) {
		case 0:
			newsList=mnews_consult;
			break;
		case 1:
			newsList=mnews_tjfs;
			break;
		case 2:
			newsList=mnews_emp;
			break;
		case 3:
			newsList=mnews_major;
			break;

		default:
			newsList=mnews_consult;
			break;
		}
		return newsList;
	}

	@Override
	public void onRefresh(
			PullToRefreshBase<ListView> refreshView) {
		try {			
			// The list is chosen by curPage, not by refreshView. Each direction sends the id of
			// the item at that edge (0 if the list is empty), and the id is read with
			// Integer.parseInt. A non-numeric id throws here, the empty catch swallows it, and no
			// task starts.
			if(Mode.PULL_FROM_START==mlistViews[curPage].getCurrentMode()){
				mcurRefresh[curPage]=UP_REFRESH;			
				int id=0;
				ArrayList<Model> news=getNews(curPage);
				if(news.size()>0)
					id=Integer.parseInt(news.get(0).getId());
				LoadNewsTask2 task=new LoadNewsTask2(NewsActivity2.this, NewsActivity2.this,curPage,mcurRefresh[curPage],id,false);
				mloadingPages.add(curPage);
				task.execute();			
			}
			else if(Mode.PULL_FROM_END==mlistViews[curPage].getCurrentMode()){
				ArrayList<Model> news=getNews(curPage);
				Model model=news.size()>0 ? news.get(news.size()-1) : null;
				// When the last item has id "1" no task is started. The handler only ends the
				// refresh after 1 s and shows the "none loaded" toast. An empty page asks from id 0.
				if(model!=null && model.getId().equals("1")){
					Message msg=new Message();
					// The page is encoded in what as 100 plus the page, for example 102 for page
					// 2. The handler subtracts 100 to find the list.
					msg.what=100+curPage;
					handler.sendMessageDelayed(msg, 1000);				
				}
				else{
					mcurRefresh[curPage]=DOWN_REFRESH;
					int id=0;
					if(news.size()>0)
						id=Integer.parseInt(news.get(news.size()-1).getId());
					LoadNewsTask2 task=new LoadNewsTask2(NewsActivity2.this, NewsActivity2.this,curPage,mcurRefresh[curPage],id,false);
					mloadingPages.add(curPage);
					task.execute();
				}
			}
			
		} catch (Exception e) {
		}
		
	}
	/**
	 * Created with the activity, so it runs handleMessage on the main thread, where list and Toast
	 * calls are allowed.
	 */
	Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mlistViews[msg.what-100].onRefreshComplete();
			Toast.makeText(NewsActivity2.this, R.string.loaded_news_none, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Serves the four list views built in findViewAndInit. Each view is its own key, which is why
	 * isViewFromObject compares by identity.
	 */
	class NewsPager extends PagerAdapter{	
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mlistViews[position]);
		}

		@Override
		public int getItemPosition(Object object) {
			int pos=super.getItemPosition(object);
			curPage=pos;
			mRbs[curPage].setChecked(true);
			return pos;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view=mlistViews[position];
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
	}

	@Override
	public void onClick(
			View v) {
		// setCurrentItem fires onPageSelected, and that starts the first load of a page not yet
		// inited.
		if(v==mRbs[0]){
			mnewsPager.setCurrentItem(0, false);
		}else if(v==mRbs[1]){
			mnewsPager.setCurrentItem(1, false);
		}else if(v==mRbs[2]){
			mnewsPager.setCurrentItem(2, false);
		}else if(v==mRbs[3]){
			mnewsPager.setCurrentItem(3, false);
		}
		else if(v.getId()==R.id.btn_back){
			finish();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		ArrayList<Model> news=getNews(curPage);
		// The position is shifted down by one because the pull-to-refresh list counts a header row
		// before the news items.
		Model model = news.get(arg2 - 1);
		Intent intent = new Intent();
		intent.putExtra(Global.INTENT_KEY_WEBURLS, model.getUrl());
		intent.setClass(this, WebReader.class);
		startActivity(intent);
	}
	
}
