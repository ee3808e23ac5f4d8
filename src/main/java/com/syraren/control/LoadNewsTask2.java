/*
 * Loads one category of news articles, chosen by type, in the background and hands the list to a
 * callback. Like LoadNewsTask it runs NetWorkLinker in news mode, but it takes its base URL from
 * the switch. The optional progress dialog uses the video-loading strings and cannot be cancelled.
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

public class LoadNewsTask2 extends AsyncTask<Void, Void, ArrayList<Model>> {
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
		if (isOpenProgressDialog) {
			pd = ProgressDialog.show(
					mContext,
					mContext.getResources().getString(
							R.string.load_videos_title), mContext
							.getResources().getString(R.string.load_videos_ing),
					true, false);

		}

	}

	public LoadNewsTask2(Context ct, LoadWordTask.IAsyncCallBack back, int type,
			int isup, int id, boolean isopen) {

		super();
		mContext = ct;
		mcallBack = back;
		isOpenProgressDialog = isopen;
		misup = isup;
		mid = id;
		mtype=type;

	}

	@Override
	protected ArrayList<Model> doInBackground(Void... params) {

		// Types without a case below fall back to the consult URL.
		String suburl = Global.NEWS_URL_CONSULT;
		switch(mtype)
		{
		case Global.NEWS_LOAD_TYPE_TJFS:
			suburl =Global.NEWS_URL_TJFS;
			break;
		case Global.NEWS_LOAD_TYPE_EMP:
			suburl =Global.NEWS_URL_EMP;
			break;
		case Global.NEWS_LOAD_TYPE_MAJOR:
			suburl =Global.NEWS_URL_MAJOR;
			break;
			default:
				break;
				
		}

		// Parameters are joined with &, so each base URL is expected to contain a query string
		// already; isup 1 and id 8 add "&isup=1&id=8".
		String url = suburl + "&isup=" + misup + "&id=" + mid;
		NetWorkLinker linker = new NetWorkLinker(url);
		return linker.execute(Global.NET_WORK_LINKER_NEWS);

	}

	@Override
	protected void onPostExecute(ArrayList<Model> result) {

		// Dismisses the dialog before the callback runs on the UI thread.
		if (isOpenProgressDialog && pd != null) {
			pd.dismiss();
			pd = null;
		}
		super.onPostExecute(result);

		if (mcallBack != null)
			mcallBack.doWork(result);

	}

}
