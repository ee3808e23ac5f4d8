/*
 * Shows the replies to the forum post kept in KyzsApplication and lets a logged-in member add one.
 * onCreate builds the list and its adapter over mforums, then initForumReplays starts the first
 * LoadForumReplaysTask. Pulling at the list's end loads the replies after the last one shown. Each
 * task hands its list back through doWork, which appends to mforums and ends any pending pull.
 * commitReplay checks the text, posts it in the background and, on success, appends the new reply
 * locally without reloading.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syraren.adapter.ForumReplayAdapter;
import com.syraren.control.LoadForumReplaysTask;
import com.syraren.control.LoadWordTask;
import com.syraren.kyzs.network.NetWorkLinker;
import com.syraren.model.ForumModel;
import com.syraren.model.Member;
import com.syraren.pub.Global;
import com.syraren.util.NetworkUtility;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Implements the task callback so LoadForumReplaysTask can hand its loaded replies back through
 * doWork.
 */
public class ForumReplayActivity extends Activity implements LoadWordTask.IAsyncCallBack{
	
	private EditText mreplay;
	
	/**
	 * Backing list shared with mAdapter; replies are only appended here, so notifyDataSetChanged
	 * must follow each change.
	 */
	private ArrayList<ForumModel> mforums;
	private RelativeLayout mProgressBar;
	private PullToRefreshListView mlistView;
	private ForumReplayAdapter mAdapter;
	private static final int REFRESH = 0;
	private static final int UP_REFRESH = 1;
	private static final int DOWN_REFRESH = 2;
	/**
	 * Stays REFRESH for the first load and becomes DOWN_REFRESH while a pull is pending; doWork
	 * reads it to decide whether to end the pull indicator.
	 */
	private int mcurRefresh = REFRESH;
	
	/**
	 * A server reply that starts with this counts as posted, and its remaining text is taken as
	 * the new reply id.
	 */
	private static final String SUCCESS ="success";
	private static final String FAILURE = "failure";
	
	private ForumModel model;
	private ImageLoader mimgLoader = null;
	
	/**
	 * Message 100 is sent after a one-second delay when a pull finds no reply to page after; it
	 * ends the indicator and says there are no replies.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 100:
				mlistView.onRefreshComplete();
				Toast.makeText(ForumReplayActivity.this, R.string.str_none_replay, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	
	@Override
    public void onCreate(Bundle instance){
    	super.onCreate(instance);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.activity_forum_replay);
    	findViewAndInit();
    	initForumReplays();
    }
	
	/**
	 * Without a network connection the edit button is disabled and nothing loads; otherwise the
	 * first page is requested with -1 as the reply id.
	 */
	private void initForumReplays() {
		if(NetworkUtility.checkNetWork(this) == NetworkUtility.NET_NULL){
			Toast.makeText(this, R.string.network_error_msg, Toast.LENGTH_LONG).show();
			findViewById(R.id.btn_edit).setEnabled(false);
			return;
		}
		LoadForumReplaysTask task = new LoadForumReplaysTask(this, this,mcurRefresh, -1, Integer.parseInt(model.getForumid()),false);
    	task.execute();
	}

	private void findViewAndInit(){
		mProgressBar = (RelativeLayout)findViewById(R.id.pb_loading);
    	// The post must already be stored in KyzsApplication, because initForumReplays and
    	// commitReplay read its forum id.
    	model = ((KyzsApplication)getApplication()).getModel();
    	mlistView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
    	// Only a pull from the list's end starts a load; there is no pull-from-top refresh.
    	mlistView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
    	mreplay = (EditText)findViewById(R.id.txt_comment);
    	if(mforums == null){
    		mforums = new ArrayList<ForumModel>();
    	}
    	mimgLoader = Global.imgloader;
    	mAdapter = new ForumReplayAdapter(this, mforums,mimgLoader);
    	mAdapter.setModel(model);
    	mlistView.setAdapter(mAdapter);
    	mlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try{
					// Pages by the id of the last reply shown: if it is "57", the task is asked
					// for replies after 57.
					if(PullToRefreshBase.Mode.PULL_FROM_END == mlistView.getCurrentMode())
					{
						if(mforums != null && mforums.size() > 0){
							mcurRefresh = DOWN_REFRESH;
							int id = 0;
							if(mforums.size() > 0){
								id = Integer.parseInt(mforums.get(mforums.size() -1).getReplayid());	
							}
							LoadForumReplaysTask task = new LoadForumReplaysTask(ForumReplayActivity.this, ForumReplayActivity.this, mcurRefresh,id,Integer.parseInt(ForumReplayActivity.this.model.getForumid()),false);
							task.execute();
						}else{
							// With no replies there is nothing to page after, so the handler only
							// closes the indicator after one second.
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessageDelayed(msg, 1000);
						}	
					}
				}catch (Exception e){
				}
			}
    		
    	});
    	mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
    		
    	});
	}
	
	/**
	 * Back closes the screen; publish posts only when Global marks the user logged in, and
	 * otherwise opens LoginActivity.
	 */
	public void doClick(View v){
		switch(v.getId()){
		
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_public:
			if(Global.ISLOGINED_STATE == true){
				commitReplay();
			}else{
			Intent intent = new Intent();
			intent.setClass(this,LoginActivity.class);
			startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The trimmed text must be non-empty and at most 100 characters, so a 101-character reply only
	 * shows the too-long message.
	 */
	private void commitReplay() {
		final String replay = this.mreplay.getText().toString().trim();
		if(TextUtils.isEmpty(replay)){
			Toast.makeText(this, R.string.str_forum_replay_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(replay.length() > 100){
			Toast.makeText(this, R.string.str_forum_replay_tolong , Toast.LENGTH_SHORT).show();
			return;
		}
		try{
		new AsyncTask<Void,Void,String>(){

			ProgressDialog pd;
			@Override
			protected void onPreExecute() {
				// The dialog is indeterminate and cannot be cancelled, so it stays up until
				// onPostExecute dismisses it.
				pd = ProgressDialog.show(ForumReplayActivity.this, Global.FORUM_PUBLIC_TITLE, Global.FORUM_PUBLIC_ING, true, false);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				pd.dismiss();
				pd =null;
				// A null result from doInBackground counts as failure; a reply that neither starts
				// with success nor equals failure shows no message.
				String s = result == null ? FAILURE : result.trim();
				if(s.startsWith(SUCCESS)){
					Toast.makeText(ForumReplayActivity.this, R.string.str_replay_success, Toast.LENGTH_LONG).show();
					Member mb = ((KyzsApplication)ForumReplayActivity.this.getApplication()).getMember();
					// For "success123" the new reply gets id "123".
					String replayid = s.replace("success", "");
					ForumModel newmodel = new ForumModel();
					newmodel.setContent(replay);
					newmodel.setForumid(model.getForumid());
					newmodel.setUserid(mb.getUserid());
					newmodel.setMember(mb);
					newmodel.setReplayid(replayid);
					mforums.add(newmodel);
					mAdapter.notifyDataSetChanged();
					mreplay.setText("");
				}else if(s.equals(FAILURE)){
					Toast.makeText(ForumReplayActivity.this, R.string.str_failure_msg, Toast.LENGTH_SHORT).show();
				}
				// Whatever the outcome, a separate thread calls the update URL with lookorupdate=1
				// for this forum, and its response is ignored.
				Thread thread = new Thread(new Runnable(){
					@Override
					public void run() {
						StringBuilder sb = new StringBuilder();
						sb.append(Global.FORUM_UPDATE_URL).append("?lookorupdate=1&forumid=").append(model.getForumid());
						NetWorkLinker linker = new NetWorkLinker(sb.toString());
						linker.execute();
					}
				});
				thread.start();
			}
			// The login for a member not cached yet is network work too, so it runs here; any
			// failure on the way comes back as null and shows the failure message.
			@Override
			protected String doInBackground(Void... params) {
				try{
					Member mb = ((KyzsApplication)getApplication()).getMember();
					if(mb == null){
						String lurl = Global.LOGIN_URL + "&username=" + URLEncoder.encode(Global.MEMBER_USERNAME, "UTF-8") + "&password=" + URLEncoder.encode(Global.MEMBER_PASSWORD, "UTF-8");
						NetWorkLinker linker = new NetWorkLinker(lurl);
						mb = linker.login();
						((KyzsApplication)getApplication()).setMember(mb);
					}
					// The reply text is URL-encoded because it goes into the query string next to
					// the member and forum ids.
					String url = Global.FORUM_PUBLIC_REPLAY_RUL + "?userid=" + mb.getUserid() + "&forumid=" + model.getForumid() + "&content=" + URLEncoder.encode(replay, "UTF-8");
					Log.e("kyzs_debug", url);
					NetWorkLinker linker = new NetWorkLinker(url);
					String result = linker.execute();
					return result;
				}catch(Exception e){
					return null;
				}
			}
			
		}.execute();
		}catch(Exception e){}
	}

	/**
	 * Hides the progress bar, appends any returned replies and, when a pull was pending, closes
	 * the indicator and sets the mode back to REFRESH.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void doWork(Object result) {
		try{
			mProgressBar.setVisibility(View.GONE);
			if(result != null){
				ArrayList<ForumModel> forumreplays = (ArrayList<ForumModel>)result;
				mforums.addAll(forumreplays);
				mAdapter.notifyDataSetChanged();	
			}
			if(mcurRefresh != REFRESH){
				mlistView.onRefreshComplete();
				mcurRefresh = REFRESH;
			}
		}catch(Exception e){
			
		}
	}
}
