/*
 * Shows a news list that loads on open and grows from either end through pull-to-refresh, each
 * load done by LoadNewsTask. mcurRefresh records which kind of load was started, and the doWork
 * callback uses it to prepend or append the returned models before resetting it. Tapping an item
 * opens its URL in WebReader, and leaving the screen empties the shared image loader's caches.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syraren.adapter.NewsAdapter;
import com.syraren.control.LoadNewsTask;
import com.syraren.control.LoadWordTask;
import com.syraren.model.Model;
import com.syraren.pub.Global;
import com.syraren.util.NetworkUtility;

import java.util.ArrayList;
import java.util.Collections;

public class NewsActivity extends Activity implements LoadWordTask.IAsyncCallBack {
	private static final int REFRESH = 0;
	private static final int UP_REFRESH = 1;
	private static final int DOWN_REFRESH = 2;
	/**
	 * Set just before a task starts and read in doWork, so it must still hold that value when the
	 * task calls back.
	 */
	private int mcurRefresh = REFRESH;
	private PullToRefreshListView mlistView;
	private RelativeLayout mProgressBar;
	private ArrayList<Model> mnews;
	private NewsAdapter mAdapter;
	private ImageLoader mimgLoader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news);
		findViewAndInit();
		initNews();
	}

	/*
	 * 初始化，获取新闻
	 */
	private void initNews() {
		if (NetworkUtility.checkNetWork(NewsActivity.this) == NetworkUtility.NET_NULL) {
			Toast.makeText(NewsActivity.this, R.string.network_error_msg,
					Toast.LENGTH_LONG).show();
		} else {
			// The initial load uses REFRESH with id -1. Its callback hides the progress bar and
			// has no pull gesture to complete.
			LoadNewsTask task = new LoadNewsTask(this, this, mcurRefresh, -1,
					false);
			task.execute();
		}
	}

	private void findViewAndInit() {
		mProgressBar = (RelativeLayout) findViewById(R.id.pb_loading);
		mlistView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pulling from the top to load earlier items and from the bottom to load
		// later ones.
		mlistView.setMode(PullToRefreshBase.Mode.BOTH);
		if (mnews == null) {
			mnews = new ArrayList<Model>();
		}
		mimgLoader = Global.imgloader;
		mAdapter = new NewsAdapter(this, mnews, mimgLoader);
		mlistView.setAdapter(mAdapter);
		mlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					if (PullToRefreshBase.Mode.PULL_FROM_START == mlistView.getCurrentMode()) {
						mcurRefresh = UP_REFRESH;
						// Anchors the load on the first item's id, or 0 for an empty list. A
						// non-numeric id throws and is swallowed by the catch below.
						int id = 0;
						if (mnews != null && mnews.size() > 0) {
							id = Integer.parseInt(mnews.get(0).getId());
						}
						LoadNewsTask task = new LoadNewsTask(NewsActivity.this,
								NewsActivity.this, mcurRefresh, id, false);
						task.execute();
					} else if (PullToRefreshBase.Mode.PULL_FROM_END == mlistView.getCurrentMode()) {
						Model model = mnews.size() > 0 ? mnews.get(mnews.size() - 1) : null;
						// An id of "1" at the bottom is treated as the end of the news. Message
						// 100 ends the refresh and shows a toast after one second. An empty list
						// asks from id 0.
						if (model != null && model.getId().equals("1")) {
							// 结束加载
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessageDelayed(msg, 1000);
						} else {
							mcurRefresh = DOWN_REFRESH;
							int id = 0;
							if (mnews != null && mnews.size() > 0) {
								id = Integer.parseInt(mnews.get(
										mnews.size() - 1).getId());
							}
							LoadNewsTask task = new LoadNewsTask(
									NewsActivity.this, NewsActivity.this,
									mcurRefresh, id, false);
							task.execute();
						}

					}
				} catch (Exception e) {

				}

			}
		});
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The list reports positions one higher than the index in mnews, so the first news
				// row arrives as pos 1.
				Model model = mnews.get(pos - 1);
				// 传入url，浏览器浏览
				Intent intent = new Intent();
				intent.putExtra(Global.INTENT_KEY_WEBURLS, model.getUrl());
				intent.setClass(NewsActivity.this, WebReader.class);
				startActivity(intent);
			}
		});
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_34school:
			Intent intent = new Intent();
			intent.setClass(NewsActivity.this, SchoolActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				// 没有数据了
				mlistView.onRefreshComplete();
				Toast.makeText(NewsActivity.this, R.string.loaded_news_none,
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	public void doWork(Object o) {
		try {
			// Hidden on every callback, which in practice matters for the first load only.
			mProgressBar.setVisibility(View.GONE);
			if (o != null) {
				final ArrayList<Model> news = (ArrayList<Model>) o;
				if (mcurRefresh == UP_REFRESH) {
					// 逆序添加列表
					Collections.reverse(news);
					mnews.addAll(0, news);
				} else {
					mnews.addAll(news);
				}
				mAdapter.notifyDataSetChanged();
			}
			// Only pull loads need onRefreshComplete; the state then returns to REFRESH for the
			// next load.
			if (mcurRefresh != REFRESH) {
				mlistView.onRefreshComplete();
				// 复位
				mcurRefresh = REFRESH;
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Global.imgloader is shared, so this also empties the memory and disc caches used by
		// MemberActivity.
		if (mimgLoader != null) {
			mimgLoader.clearMemoryCache();
			mimgLoader.clearDiscCache();
		}
	}

}
