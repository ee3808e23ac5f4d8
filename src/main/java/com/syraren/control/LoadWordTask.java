/*
 * Builds a word test off the main thread. The constructor fetches the EnglishWordManager for the
 * activity, and onPreExecute shows a progress dialog. doInBackground then asks the manager for
 * size words of the given type, and onPostExecute closes the dialog before handing the list to the
 * callback.
 */
package com.syraren.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.syraren.model.EnglishWord;

import com.syraren.kyzs.R;

import java.util.ArrayList;

public class LoadWordTask extends AsyncTask<Void, Void, ArrayList<EnglishWord>> {
	public interface IAsyncCallBack {
		public void doWork(Object o);
	}

	private Activity _activity;
	
	private IAsyncCallBack callBack;
	private ProgressDialog bar;
	private int type;
	private int size;
	private EnglishWordManager m_ewm;
	public LoadWordTask(Activity activity, int word_num, int type, IAsyncCallBack callBack) {
		_activity = activity;
		this.callBack = callBack;
		this.type = type;
		this.size = word_num;
		m_ewm = EnglishWordManager.getInstance(_activity);
	}

	@Override
	public void onPreExecute() {
		// The last two arguments make the dialog indeterminate and not cancelable, so the user
		// waits until onPostExecute dismisses it.
		bar = ProgressDialog.show(_activity, 
				_activity.getResources().getString(R.string.word_load_title), 
				_activity.getResources().getString(R.string.word_load), 
				true, false);
	}

	@Override
	protected ArrayList<EnglishWord> doInBackground(Void... params) {
		return m_ewm.createWordsTest(size, type);
	}
	
	@Override
	public void onPostExecute(ArrayList<EnglishWord> value) {
		bar.dismiss();
		bar = null;
		callBack.doWork(value);
	}
}
