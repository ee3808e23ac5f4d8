/*
 * Loads the news list in the background and returns it to a callback, optionally behind a progress
 * dialog that cannot be cancelled. doInBackground adds isup and id to the news URL and runs
 * NetWorkLinker in news mode. onPostExecute closes the dialog and forwards the result.
 */
package com.syraren.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syraren.kyzs.network.NetWorkLinker;
import com.syraren.model.Model;
import com.syraren.pub.Global;

import com.syraren.kyzs.R;

import java.util.ArrayList;

public class LoadNewsTask extends AsyncTask<Void, Void, ArrayList<Model>> {
	private LoadWordTask.IAsyncCallBack mcallBack;
	private Context mContext;
	private boolean isOpenProgressDialog;
	private ProgressDialog pd;
	private int misup;
	private int mid;

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		if (isOpenProgressDialog) {
			pd = ProgressDialog.show(
					mContext,
					mContext.getResources().getString(
							R.string.load_news_title), mContext
							.getResources().getString(R.string.load_news_ing),
					true, false);

		}

	}

	public LoadNewsTask(Context ct, LoadWordTask.IAsyncCallBack back,
			int isup, int id,boolean isopen) {

		super();
		mContext = ct;
		mcallBack = back;
		isOpenProgressDialog = isopen;
		misup = isup;
		mid = id;

	}

	@Override
	protected ArrayList<Model> doInBackground(Void... params) {

		// Parameters are appended with &, so NEWS_URL is expected to hold a query string already;
		// isup 0 and id 12 add "&isup=0&id=12".
		String url = Global.NEWS_URL + "&isup=" + misup + "&id=" + mid;
		NetWorkLinker linker = new NetWorkLinker(url);
		return linker.execute(Global.NET_WORK_LINKER_NEWS);

	}

	@Override
	protected void onPostExecute(ArrayList<Model> result) {

		if (isOpenProgressDialog && pd != null) {
			pd.dismiss();
			pd = null;
		}
		super.onPostExecute(result);

		// The callback receives the list exactly as NetWorkLinker returned it.
		if (mcallBack != null)
			mcallBack.doWork(result);

	}

}
