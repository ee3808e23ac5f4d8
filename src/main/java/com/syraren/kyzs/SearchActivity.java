/*
 * Searches the server for videos or downloadable resources, depending on the type passed in the
 * intent, and shows the results in a pull-to-refresh list. Typed searches are stored in a history
 * table through SearchDAO, and SearchAdapter offers matching history back in the input as
 * suggestions. Each search runs on a SearchThread that posts its result to the handler. The
 * handler fills mitems on the UI thread and refreshes whichever adapter onCreate chose, and
 * picking a row then plays the video or opens the link.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syraren.adapter.DownLoadAdapter;
import com.syraren.adapter.VideosAdapter;
import com.syraren.kyzs.network.NetWorkLinker;
import com.syraren.model.Model;
import com.syraren.model.SearchDAO;
import com.syraren.pub.Global;
import com.syraren.util.NetworkUtility;

import java.net.URLEncoder;
import java.util.ArrayList;

/*
* the search activity for videos or download resources
 */
public class SearchActivity extends Activity {
	/**
	 * Read once in onCreate and then used for the history, the queries, the adapter choice and row
	 * clicks, so it stays fixed for the life of the screen.
	 */
	int type = Global.SEARCH_INTENT_TYPE_VIDEO; // 0表示搜索视频， 1 表示搜索下载
	private RelativeLayout mProgressBar;
	private PullToRefreshListView mlistView;
	private AutoCompleteTextView m_input;
	SearchDAO mDao = new SearchDAO(this);
	/**
	 * Shared by both adapters; only the handler changes its contents.
	 */
	private ArrayList<Model> mitems = new ArrayList<Model>();
	private VideosAdapter mvideoAdapter;
	private DownLoadAdapter mdownloadAdapter;
	private ImageLoader mimgLoader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		// Falls back to a video search when the intent carries no type.
		type = getIntent().getIntExtra(Global.SEARCH_INTENT_TYPE, Global.SEARCH_INTENT_TYPE_VIDEO);
		findViewAndInit();
		initSearch();
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1,
				int position, long id) {
			TextView tv = (TextView) arg1;
			String input = tv.getText().toString();
			// Choosing a suggestion starts a search straight away, without the network check, the
			// progress indicator or the new history row that the search button adds.
			SearchThread thread = new SearchThread(input, type);
			thread.start();
		}
	};

	private void findViewAndInit() {
		m_input = (AutoCompleteTextView) this.findViewById(R.id.edit_input);
		m_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				AutoCompleteTextView auto = (AutoCompleteTextView) v;
				if (hasFocus) {
					// Opening the drop-down on focus shows the adapter's initial history cursor
					// before anything is typed.
					auto.showDropDown();
				}
			}
		});
		m_input.setOnItemClickListener(listener);
		Cursor m_cursor = mDao.getCursor();
		m_input.setAdapter(new SearchAdapter(this, m_cursor, mDao
				.getDataBase()));

		mProgressBar = (RelativeLayout) findViewById(R.id.pb_loading);
		mlistView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		mlistView.setMode(PullToRefreshBase.Mode.BOTH);
		mimgLoader = Global.imgloader;
		if (type == Global.SEARCH_INTENT_TYPE_VIDEO) {
			mvideoAdapter = new VideosAdapter(this, mitems, mimgLoader);
			mlistView.setAdapter(mvideoAdapter);
		} else {
			mdownloadAdapter = new DownLoadAdapter(this, mitems,
					mimgLoader);
			mlistView.setAdapter(mdownloadAdapter);
		}

		mlistView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						if (type == Global.SEARCH_INTENT_TYPE_VIDEO) {
							// pos - 1 maps the list's click position onto mitems, so a click at
							// position 1 reads the first result.
							Model model = mitems.get(pos - 1);
							Intent _intent = new Intent();
							_intent.setClass(SearchActivity.this,
									VideoViewActivity.class);
							_intent.putExtra(Global.INTENT_VIDEOS_KEY,
									model.getContent());
							startActivity(_intent);
						} else if (type == Global.SEARCH_INTENT_TYPE_DOWNLOAD) {
							Model model = mitems.get(pos - 1);
							// For downloads the model's content is treated as a URI and handed to
							// whatever app handles ACTION_VIEW.
							Uri uri = Uri.parse(model.getContent());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The history cursor and its database are the screen's own, kept until it goes.
		((CursorAdapter) m_input.getAdapter()).changeCursor(null);
		mDao.getDataBase().close();
	}

	private void initSearch() {
		int networkOK = NetworkUtility.checkNetWork(this);
		if (networkOK == NetworkUtility.NET_NULL) {
			Toast.makeText(this, R.string.network_error_msg, Toast.LENGTH_LONG)
					.show();
		}
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_search:
			// 判断网络是否连接
			int networkOK = NetworkUtility.checkNetWork(this);
			if (networkOK == NetworkUtility.NET_NULL) {
				Toast.makeText(this, R.string.network_error_msg,
						Toast.LENGTH_LONG).show();
			} else {
				String input = m_input.getText().toString().trim();
				if (!TextUtils.isEmpty(input)) {
					mProgressBar.setVisibility(View.VISIBLE);
					// The history row is written before the thread starts, so the search is
					// remembered whether or not it returns results.
					mDao.insertHistory(input, type); // 搜索之前插入一条记录到数据库
					SearchThread thread = new SearchThread(input, type);
					thread.start();
				}
			}
			break;
		}
	}

	/**
	 * The id column is renamed _id because CursorAdapter needs a column of that name.
	 */
	public static final String[] columns = new String[] { "id as _id",
			"history", "type" };

	public class SearchAdapter extends CursorAdapter {
		SQLiteDatabase m_db = null;

		public SearchAdapter(Context context, Cursor c, SQLiteDatabase db) {
			super(context, c);
			m_db = db;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((TextView) view).setText(cursor.getString(cursor
					.getColumnIndex("history")));
		}

		@Override
		public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
			final LayoutInflater inflater = (LayoutInflater) arg0
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final TextView view = (TextView) inflater.inflate(
					android.R.layout.simple_dropdown_item_1line, arg2, false);
			return view;
		}

		@Override
		public String convertToString(Cursor cursor) {
			// Supplies the text put into the input when a suggestion is chosen.
			final int columnIndex = cursor.getColumnIndex("history");
			final String str = cursor.getString(columnIndex);
			return str;
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			Cursor cursor = null;
			if (constraint != null) {
				// The type is joined into the SQL as an int, while the typed text goes through a
				// bound argument wrapped in % so it matches anywhere in a stored entry: "ab"
				// becomes "%ab%". At most 10 rows come back, and a null constraint yields no
				// cursor.
				String where = "type =" + type + " and history like ?";
				String[] whereArgs = new String[] { "%"
						+ constraint.toString().trim() + "%" };
				// Each search on this screen closes the history database, so it is taken again.
				m_db = mDao.getDataBase();
				cursor = m_db.query(SearchDAO.TABLE_NAME, columns, where, whereArgs,
						null, null, null, "10");
			}
			return cursor;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) { // 通过判断发过来的msg.what的值来决定是否更新UI等。
			// 100 carries a non-empty result list; 101 means nothing came back.
			switch (msg.what) {
			case 100:
				// The results reach the adapter's list here, on the UI thread, before it is told.
				mitems.clear();
				mitems.addAll((ArrayList<Model>) msg.obj);
				if (type == Global.SEARCH_INTENT_TYPE_VIDEO) {
					mvideoAdapter.notifyDataSetChanged();
				} else {
					mdownloadAdapter.notifyDataSetChanged();
				}
				break;
			case 101:
				Toast.makeText(SearchActivity.this, R.string.str_search_error,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			// Runs for every message, so the loading indicator is hidden after both success and
			// failure.
			mProgressBar.setVisibility(View.GONE);
			mlistView.setVisibility(View.VISIBLE);
		}
	};

	class SearchThread extends Thread {
		private String strKey;
		private int itype;

		public SearchThread(String _strKey, int _type) {
			strKey = _strKey;
			itype = _type;
		}

		public void run() {
			try {
				ArrayList<Model> listModel = null;
				// The key is URL-encoded as UTF-8, so a space becomes "+" in the query string.
				String loadURL = Global.URL_SEARCH + "?key="
						+ URLEncoder.encode(strKey, "UTF-8") + "&type="
						+ itype;
				NetWorkLinker net = new NetWorkLinker(loadURL);
				// 打开连接
				if (itype == Global.SEARCH_INTENT_TYPE_VIDEO) {
					listModel = net.execute(Global.NET_WORK_LINKER_VIDEOS); // 视频，从服务器返回的json数据里解析。
				} else {
					listModel = net.execute(Global.NET_WORK_LINKER_DOWNLOAD); // 下载，从服务器返回的json数据里解析。
				}
				// A null or empty list is reported with 101, which leaves the results already
				// shown in place.
				if (listModel != null && listModel.size() > 0) {
					handler.obtainMessage(100, listModel).sendToTarget();
				} else {
					handler.sendEmptyMessage(101);
				}
			} catch (Exception e) {

			}
		}
	}

}
