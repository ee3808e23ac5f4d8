/*
 * Fetches one subject's download list off the UI thread and hands it to a callback. onPreExecute
 * can show a blocking progress dialog. doInBackground picks a base URL by type, appends the isup
 * and id parameters and runs NetWorkLinker in download mode. onPostExecute closes the dialog, then
 * calls back on the UI thread.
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

public class LoadDownLoadTask extends AsyncTask<Void, Void, ArrayList<Model>> {
	private LoadWordTask.IAsyncCallBack mcallBack;
	private Context mContext;
	private boolean isOpenProgressDialog;
	private ProgressDialog pd;
	private int misup;
	private int mid;
	private int mtype;

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		// The dialog is indeterminate and cannot be cancelled, so it stays until onPostExecute
		// dismisses it.
		if (isOpenProgressDialog) {
			pd = ProgressDialog.show(
					mContext,
					mContext.getResources().getString(
							R.string.load_videos_title), mContext
							.getResources().getString(R.string.load_videos_ing),
					true, false);

		}

	}

	public LoadDownLoadTask(Context ct, LoadWordTask.IAsyncCallBack back, int type,
			int isup, int id, boolean isopen) {

		super();
		mContext = ct;
		mcallBack = back;
		isOpenProgressDialog = isopen;
		misup = isup;
		mid = id;
		mtype = type;

	}

	@Override
	protected ArrayList<Model> doInBackground(Void... params) {

		// Any type without its own case below requests the math URL.
		String suburl = Global.DOWNLOAD_URL_MATH;
		switch (mtype) {

		case Global.DOWNLOAD_LOAD_TYPE_ENGLISH:
			suburl = Global.DOWNLOAD_URL_ENGLISH;
			break;

		case Global.DOWNLOAD_LOAD_TYPE_POLITICS:
			suburl = Global.DOWNLOAD_URL_POLITICS;
			break;

		case Global.DOWNLOAD_LOAD_TYPE_OTHER:
			suburl = Global.DOWNLOAD_URL_OTHER;
			break;

		default:
			break;

		}

		// Parameters are joined with &, so the base URL is expected to carry a query string
		// already; isup 1 and id 20 append "&isup=1&id=20".
		String url = suburl + "&isup=" + misup + "&id=" + mid;
		NetWorkLinker linker = new NetWorkLinker(url);
		return linker.execute(Global.NET_WORK_LINKER_DOWNLOAD);

	}

	@Override
	protected void onPostExecute(ArrayList<Model> result) {

		if (isOpenProgressDialog && pd != null) {
			pd.dismiss();
			pd = null;
		}
		super.onPostExecute(result);

		// Runs on the UI thread; the callback gets the result exactly as NetWorkLinker returned
		// it.
		if (mcallBack != null)
			mcallBack.doWork(result);

	}

}
