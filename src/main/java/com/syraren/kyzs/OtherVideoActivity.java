/*
 * Lists videos of one type in a pull-to-refresh list. The type comes from the starting intent and
 * also picks the title. LoadVideosTask loads pages, with the current mcurRefresh and an edge id,
 * and reports back to doWork. doWork merges the batch in front or at the end according to that
 * state, ends any pull indicator and resets the state. Tapping an item opens VideoViewActivity
 * with that video's content.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syraren.adapter.VideosAdapter;
import com.syraren.control.LoadVideosTask;
import com.syraren.control.LoadWordTask;
import com.syraren.model.Model;
import com.syraren.pub.Global;
import com.syraren.util.NetworkUtility;

import java.util.ArrayList;
import java.util.Collections;

public class OtherVideoActivity extends Activity implements LoadWordTask.IAsyncCallBack{

	private static final int REFRESH = 0;
	private static final int UP_REFRESH = 1;
	private static final int DOWN_REFRESH = 2;
	private PullToRefreshListView mlistView;
	private VideosAdapter mAdapter;
	private RelativeLayout mProgressBar;
	private ImageLoader mimgLoader = null;
	private ArrayList<Model> mvideos;
	/**
	 * One state for the single list. A pull sets it before starting a task, and doWork reads and
	 * resets it, so it holds the direction of the most recent pull.
	 */
	private int mcurRefresh=REFRESH;
	/**
	 * Replaced in getType from the intent extra. This value is used only when the extra is
	 * missing.
	 */
	private int mtype=Global.VIDEOS_LOAD_TYPE_COMPUTER;

	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_othervideo);
		// Must run before findViewAndInit and initVideos, because the title switch and the first
		// task both read mtype.
		getType();
		findViewAndInit();
		initVideos();
	}


	/**
	 * initialize videos
	 */
	private void initVideos() {
		if (NetworkUtility.checkNetWork(this) == NetworkUtility.NET_NULL) {
			Toast.makeText(this, R.string.network_error_msg, Toast.LENGTH_LONG).show();
		} else {
			// The first load uses REFRESH and id -1. With no network, no task starts and the
			// progress bar is not hidden here.
			LoadVideosTask task=new LoadVideosTask(this, this,mtype, mcurRefresh,-1,false);
			task.execute();
		}
	}

	/**
	 *  get video type ,this is how to change videos
	 */
	void getType(){
		mtype=getIntent().getIntExtra(Global.INTENT_VIDEOS_KEY, Global.VIDEOS_LOAD_TYPE_COMPUTER);
	}


	/**
	 * find view and init
	 */
	private void findViewAndInit() {
		mProgressBar=(RelativeLayout) findViewById(R.id.pb_loading);
		mlistView=(PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		mlistView.setMode(Mode.BOTH);

		if(mvideos==null){
			mvideos=new ArrayList<Model>();
		}
		mimgLoader = Global.imgloader;
		mAdapter=new VideosAdapter(this, mvideos, mimgLoader);
		mlistView.setAdapter(mAdapter);
		mlistView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try {		
					// Pull from the start passes the first item's id, or 0 when the list is empty.
					// As with the other ids, a non-numeric value throws inside the try, and no
					// task starts.
					if(Mode.PULL_FROM_START==mlistView.getCurrentMode()){
						mcurRefresh=UP_REFRESH;
						int id=0;
						if(mvideos.size()>0)
							id=Integer.parseInt(mvideos.get(0).getId());
						LoadVideosTask task=new LoadVideosTask(OtherVideoActivity.this, OtherVideoActivity.this, mtype,mcurRefresh,id,false);
						task.execute();	
					}
					else if(Mode.PULL_FROM_END==mlistView.getCurrentMode()){
						Model model=mvideos.size()>0 ? mvideos.get(mvideos.size()-1) : null;
						// When the last item has id "1" no task is started. The handler ends the
						// refresh after 1 s with the load-error toast. An empty list asks from id 0.
						if(model!=null && model.getId().equals("1")){
							Message msg=new Message();
							msg.what=100;
							handler.sendMessageDelayed(msg, 1000);
						}
						else{
							mcurRefresh=DOWN_REFRESH;
							int id=0;
							if(mvideos.size()>0)
								id=Integer.parseInt(mvideos.get(mvideos.size()-1).getId());
							LoadVideosTask task=new LoadVideosTask(OtherVideoActivity.this, OtherVideoActivity.this,mtype,mcurRefresh,id,false);
							task.execute();
						}
					}
				} catch (Exception e) {
				}	
			}
		});


		mlistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Shifted by one because the pull-to-refresh list puts a header row at position 0.
				Model video = mvideos.get(arg2 - 1);
				Intent videoIntent = new Intent();
				videoIntent.setClass(OtherVideoActivity.this, VideoViewActivity.class);
				// The extra reuses INTENT_VIDEOS_KEY, which carries the type in this screen. Here
				// it carries the video's content string.
				videoIntent.putExtra(Global.INTENT_VIDEOS_KEY, video.getContent());
				startActivity(videoIntent);
			}
		});
		Resources res = getResources();
		String title = "";
		TextView txtTitle = (TextView) findViewById(R.id.txtVideoTitle);
		// A type not listed here leaves the title empty.
		switch(mtype){
		case Global.VIDEOS_LOAD_TYPE_COMPUTER:title=res.getString(R.string.str_computer);break;
		case Global.VIDEOS_LOAD_TYPE_CHINESE_MEDICINE:title=res.getString(R.string.str_chinese_medicine);break;
		case Global.VIDEOS_LOAD_TYPE_WESTERN_MEDICINE:title=res.getString(R.string.str_western_medicine);break;
		case Global.VIDEOS_LOAD_TYPE_PSYCHOLOGY:title=res.getString(R.string.str_psychology);break;
		case Global.VIDEOS_LOAD_TYPE_LAW:title=res.getString(R.string.str_law);break;
		case Global.VIDEOS_LOAD_TYPE_AGRONOMY:title=res.getString(R.string.str_agronomy);break;
		case Global.VIDEOS_LOAD_TYPE_HISTORY:title=res.getString(R.string.str_history);break;
		case Global.VIDEOS_LOAD_TYPE_PEDAGOGY:title=res.getString(R.string.str_pedagogy);break;
		case Global.VIDEOS_LOAD_TYPE_ECONOMIC:title=res.getString(R.string.str_economics);break;
		}
		txtTitle.setText(title);
	}


	/**
	 * regist button click
	 * @param v view that to regist click
	 */
	public void doClick(View v){
		// Only btn_back is handled. It closes the screen.
		switch(v.getId()){
		case R.id.btn_back:
			finish();
		}
	}


	@SuppressWarnings("unchecked")
	@Override
	public void doWork(Object o) {
		try {
			mProgressBar.setVisibility(View.GONE);
			if(o!=null){
				ArrayList<Model> video=(ArrayList<Model>) o;
				// An UP_REFRESH batch [a, b, c] is reversed and inserted as c, b, a ahead of the
				// existing videos. A REFRESH or DOWN_REFRESH batch is appended in order.
				if(mcurRefresh==UP_REFRESH){	
					Collections.reverse(video);
					mvideos.addAll(0,video);
				}
				else{
					mvideos.addAll(video);
				}
				mAdapter.notifyDataSetChanged();
			}
			// Only pull loads show the refresh indicator, so only they end it before the state
			// goes back to REFRESH.
			if(mcurRefresh!=REFRESH){
				mlistView.onRefreshComplete();
				mcurRefresh=REFRESH;
			}
		} catch (Exception e) {
		}

	}
	Handler handler=new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				mlistView.onRefreshComplete();
				Toast.makeText(OtherVideoActivity.this, R.string.load_videos_load_error, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears both memory and disc cache of Global.imgloader, the same loader object that the
		// news and note screens use.
		if(mimgLoader!=null){
			mimgLoader.clearMemoryCache();
			mimgLoader.clearDiscCache();
		}
	}

}
