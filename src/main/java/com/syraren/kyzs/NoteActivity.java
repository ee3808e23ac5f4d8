/*
 * Shows notes grouped by day in a pull-to-refresh list. LoadNoteTask delivers the day groups to
 * doWork, which hides the progress bar and appends them. The edit button starts NoteEditActivity
 * for a result, and a returned note is placed at the front of its day's group, or in a new group
 * at the top. Pulling from the end loads nothing, and the handler just ends the refresh after one
 * second.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syraren.adapter.NotesAdapter;
import com.syraren.control.LoadNoteTask;
import com.syraren.control.LoadWordTask;
import com.syraren.model.Note;
import com.syraren.model.NoteDay;
import com.syraren.pub.Global;

import java.util.ArrayList;

public class NoteActivity extends Activity implements LoadWordTask.IAsyncCallBack{
	
	private PullToRefreshListView mlistView;
	private NotesAdapter mAdapter;
	private RelativeLayout mProgressBar;
	private ImageLoader mimgLoader = null;

	/**
	 * The same list object that the adapter displays, so every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<NoteDay> mnotedays;
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_note);
		findViewAndInit();
		initNotes();
	}


	/**
	 * initialize notes
	 */
	private void initNotes() {
		LoadNoteTask task=new LoadNoteTask(this, this);
		task.execute();
	}


	/**
	 * find view and init
	 */
	private void findViewAndInit() {
		mlistView=(PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// Only pulling from the end is enabled, which is the mode the refresh listener checks.
		mlistView.setMode(Mode.PULL_UP_TO_REFRESH);
		mProgressBar=(RelativeLayout) findViewById(R.id.pb_loading);

		if(mnotedays==null){
			mnotedays=new ArrayList<NoteDay>();
		}
		mimgLoader = Global.imgloader;
		mAdapter=new NotesAdapter(this, mnotedays, mimgLoader);
		mlistView.setAdapter(mAdapter);
		mlistView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(Mode.PULL_FROM_END==mlistView.getCurrentMode()){
					Message msg=new Message();
					msg.what=100;
					handler.sendMessageDelayed(msg, 1000);
				}				
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 2 is the result NoteEditActivity sets after a save. The request code is not
		// checked.
		if (resultCode == 2) {
			try {
				String day = data.getStringExtra("day");
				String time = data.getStringExtra("time");
				String content = data.getStringExtra("content");

				Note note = new Note();
				note.setDay(day);
				note.setContent(content);
				note.setTime(time);
				
				boolean isadd = false;
				NoteDay noteDay;
				
				for (int i = 0; i < mnotedays.size(); i++) {
					noteDay = mnotedays.get(i);
					// Days match only on an identical string, so the date format of the loaded
					// groups must equal the day text the edit screen returns.
					if (noteDay.getDate().equals(day)) {
						noteDay.getNotes().add(0, note);
						mAdapter.notifyDataSetChanged();
						isadd = true;
						break;
					}
				}
				
				if (!isadd) {
					noteDay = new NoteDay();
					noteDay.setDate(note.getDay());
					ArrayList<Note> alN = new ArrayList<Note>();
					alN.add(note);
					noteDay.setNotes(alN);
					mnotedays.add(0, noteDay);
					mAdapter.notifyDataSetChanged();
				}

			} catch (Exception e) {

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * regist button click
	 * @param v  view that to regist click
	 */
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_edit:
			Intent in = new Intent();
			in.setClass(this, NoteEditActivity.class);
			startActivityForResult(in, 2);
			break;

		default:
			break;
		}
	}


	@SuppressWarnings("unchecked")
	@Override
	public void doWork(Object o) {
		try {
			mProgressBar.setVisibility(View.GONE);
			// The progress bar is hidden even when o is null. Results are appended with no check
			// for days that are already present.
			if (o != null) {
				ArrayList<NoteDay> notedays = (ArrayList<NoteDay>) o;
				mnotedays.addAll(notedays);
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
	}

	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				mlistView.onRefreshComplete();
				break;

			default:
				break;
			}
		};
	};

}
