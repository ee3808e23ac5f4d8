/*
 * Reads the saved notes through the local NoteDAO on a background thread and passes the list to
 * the callback on the UI thread, without a progress dialog.
 */
package com.syraren.control;

import android.content.Context;
import android.os.AsyncTask;

import com.syraren.model.NoteDAO;
import com.syraren.model.NoteDay;

import java.util.ArrayList;

public class LoadNoteTask extends AsyncTask<Void, Void, ArrayList<NoteDay>> {
	private LoadWordTask.IAsyncCallBack mcallBack;
	private Context mContext;

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

	}

	public LoadNoteTask(Context ct, LoadWordTask.IAsyncCallBack back) {

		super();
		mContext = ct;
		mcallBack = back;

	}

	@Override
	protected ArrayList<NoteDay> doInBackground(Void... params) {
		// A new DAO is built on the worker thread for each run.
		NoteDAO dao = new NoteDAO(mContext);
		return dao.getNotes();
	}

	@Override
	protected void onPostExecute(ArrayList<NoteDay> result) {

		super.onPostExecute(result);

		if (mcallBack != null)
			mcallBack.doWork(result);

	}

}
