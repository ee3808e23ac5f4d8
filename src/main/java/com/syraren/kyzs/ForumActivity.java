/*
 * Shows a pull-to-refresh list of forum posts filled by LoadForumsTask, whose results come back
 * through doWork. The first load runs only when a network is present. A pull from the top passes
 * the largest loaded forum id, and a pull from the bottom passes the smallest. mcurRefresh records
 * which kind of load is pending, so doWork knows whether to prepend or append and whether to end
 * the pull animation. Tapping a post bumps its look count, reports the view on a background
 * thread, places the model on KyzsApplication and opens the reply screen.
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
import com.syraren.adapter.ForumAdapter;
import com.syraren.control.LoadForumsTask;
import com.syraren.control.LoadWordTask;
import com.syraren.kyzs.network.NetWorkLinker;
import com.syraren.model.ForumModel;
import com.syraren.pub.Global;
import com.syraren.util.NetworkUtility;

import java.util.ArrayList;
import java.util.Collections;

public class ForumActivity extends Activity implements LoadWordTask.IAsyncCallBack {

	/**
	 * Kinds of load, held in mcurRefresh: REFRESH is the first fill, UP_REFRESH a pull from the
	 * top, and DOWN_REFRESH a pull from the bottom.
	 */
	private static final int REFRESH = 0;
	private static final int UP_REFRESH = 1;
	private static final int DOWN_REFRESH = 2;
	private PullToRefreshListView mlistView;
	private ForumAdapter mAdapter;
	private ArrayList<ForumModel> mforums;
	private RelativeLayout mProgressBar;
	private int mcurRefresh = REFRESH;
	private ImageLoader mimgLoader = null;
	/**
	 * Bounds of the forum ids in mforums; getMinAndMaxForumid recomputes them on each pull, and
	 * they stay 0 while the list is empty.
	 */
	private int minForumid = 0;
	private int maxForumid = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forum);
		findViewAndInit();
		initForums();
	}

	private void initForums() {
			if (NetworkUtility.checkNetWork(this) == NetworkUtility.NET_NULL)
			{
				Toast.makeText(this, R.string.network_error_msg,
						Toast.LENGTH_LONG).show();
				// Without a network, posting is disabled and no load starts; since only doWork
				// hides the progress view, it stays as laid out.
				findViewById(R.id.btn_edit).setEnabled(false);
			}else
			{
				findViewById(R.id.btn_edit).setEnabled(true);

				// The first load passes -1 as the id, where the pulls pass the loaded id bounds.
				LoadForumsTask task = new LoadForumsTask(this, this, mcurRefresh, -1, false);
				task.execute();
			}
	
	
	}

	private void findViewAndInit() {
		mProgressBar = (RelativeLayout) findViewById(R.id.pb_loading);
		mlistView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH allows pulling at either end, and onRefresh tells the two apart through
		// getCurrentMode.
		mlistView.setMode(PullToRefreshBase.Mode.BOTH);
		if (mforums == null) {
			mforums = new ArrayList<ForumModel>();
		}
		mimgLoader = Global.imgloader;
		mAdapter = new ForumAdapter(this, mforums,mimgLoader);
		mlistView.setAdapter(mAdapter);
		mlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The bounds are recomputed before either branch reads them, so ids loaded since
				// the last pull are counted.
				getMinAndMaxForumid();
				if (PullToRefreshBase.Mode.PULL_FROM_START == mlistView.getCurrentMode()
						) {
					try {
						if (mforums != null && mforums.size()>0)
						{
							mcurRefresh = UP_REFRESH;
							int id = maxForumid;
							LoadForumsTask task = new LoadForumsTask(ForumActivity.this, ForumActivity.this, mcurRefresh, id, false);
							task.execute();
						}else{
							// An empty list has no id to page from, so after one second the
							// handler's message 100 ends the pull animation and shows a toast.
							handler.sendEmptyMessageDelayed(100, 1000);
						}
					} catch (Exception e) {
					}
				} else if (PullToRefreshBase.Mode.PULL_FROM_END == mlistView.getCurrentMode()) {
					try {
						if (mforums != null && mforums.size()>0)
		                {
							mcurRefresh = DOWN_REFRESH;
							int id = minForumid;
							LoadForumsTask task = new LoadForumsTask(ForumActivity.this, ForumActivity.this, mcurRefresh, id, false);
							task.execute();
		                }else{
							handler.sendEmptyMessageDelayed(100, 1000);
		                }
					} catch (Exception e) {
						
					}
				}
			}

			
		});
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of mforums indexes, so position 1 maps to the first
				// post.
				ForumModel model = mforums.get(position-1);
				model.setLookCount(model.getLookCount()+1);
				final String forumid = model.getForumid();
				// The view report runs off the main thread, and its reply is not used.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						StringBuilder sb = new StringBuilder();
						sb.append(Global.FORUM_UPDATE_URL).append("?lookorupdate=0&forumid=").append(forumid);
						NetWorkLinker net = new NetWorkLinker(sb.toString());
						net.execute();
					}
				}).start();
				KyzsApplication application = (KyzsApplication) getApplication();
				// The reply screen gets the tapped post through KyzsApplication rather than
				// through the intent.
				application.setModel(model);
				Intent intent = new Intent();
				intent.setClass(ForumActivity.this, ForumReplayActivity.class);
				startActivity(intent);
				
			}

			
		});
	}
	
	public void doClick(View v)
	{
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Posting requires Global.ISLOGINED_STATE; otherwise the login screen opens with a key
		// marking that it came from posting.
		case R.id.btn_edit:
			if (Global.ISLOGINED_STATE)
			{
				Intent intent = new Intent();
				intent.setClass(this,ForumEditActivity.class);
				startActivity(intent);
			}else
			{
				Intent loginIntent = new Intent();
				loginIntent.setClass(this, LoginActivity.class);
				loginIntent.putExtra(Global.LOGIN_INTENT_KEY, Global.LOGIN_INTENT_KEY_PUBLIC_FORUM);
				startActivity(loginIntent);
			}
			
			
			break;
		default:
			break;
		}
	}
	
	  
	@Override
	public void doWork(Object result) {
		// The progress view is hidden after every load, including a failed one.
		mProgressBar.setVisibility(View.GONE);
		if (result != null)
		{
			ArrayList<ForumModel> forums = (ArrayList<ForumModel>) result;
			if (mcurRefresh == UP_REFRESH) {
				// For a pull from the top, the batch is reversed and put in front, so a batch a,
				// b, c ends up as c, b, a ahead of the existing posts.
				Collections.reverse(forums); 
				mforums.addAll(0, forums);
			}else
			{
				mforums.addAll(forums);
			}
			
			mAdapter.notifyDataSetChanged();
			
		}
		// The first load never started a pull animation, so only pull loads call onRefreshComplete
		// before mcurRefresh returns to REFRESH.
		if (mcurRefresh != REFRESH) {
			mlistView.onRefreshComplete();
			mcurRefresh = REFRESH;
		}
	}

	/**
	 * Created on the main thread, so handleMessage can touch the list and show toasts.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:

				mlistView.onRefreshComplete();
				Toast.makeText(ForumActivity.this, R.string.loaded_news_none,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	private void getMinAndMaxForumid() {
		if (mforums != null && mforums.size() != 0) {
			// Each forum id must be a decimal int string, or parseInt throws; for example, ids
			// "12", "7" and "30" give min 7 and max 30, and because max starts at 0 it never falls
			// below 0.
			int min = Integer.MAX_VALUE;
			int max = 0;
			for (ForumModel model : mforums) {
				String forumid = model.getForumid();
				int id = Integer.parseInt(forumid);
				if (id < min) {
					min = id;
				}
				if (id > max) {
					max = id;
				}
			}
			minForumid = min;
			maxForumid = max;

		}
	}

}
