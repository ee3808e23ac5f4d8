/*
 * Fetches the video list for one subject in the background and delivers it to a callback on the UI
 * thread. The type picks one of the subject URLs, isup and id are appended, and NetWorkLinker runs
 * in video mode. When requested, a progress dialog that cannot be cancelled covers the wait and is
 * dismissed before the callback.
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

public class LoadVideosTask extends AsyncTask<Void, Void, ArrayList<Model>> {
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
		// The dialog is indeterminate and stays up until onPostExecute closes it.
		if (isOpenProgressDialog) {
			pd = ProgressDialog.show(
					mContext,
					mContext.getResources().getString(
							R.string.load_videos_title), mContext
							.getResources().getString(R.string.load_videos_ing),
					true, false);

		}

	}

	public LoadVideosTask(Context ct, LoadWordTask.IAsyncCallBack back, int type,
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

		// Math is the default: any type not matched below requests the math URL.
		String suburl = Global.VIDEOS_URL_MATH;
		switch (mtype) {

		case Global.VIDEOS_LOAD_TYPE_ENGLISH:
			suburl = Global.VIDEOS_URL_ENGLISH;
			break;

		case Global.VIDEOS_LOAD_TYPE_POLITICS:
			suburl = Global.VIDEOS_URL_POLITICS;
			break;

		case Global.VIDEOS_LOAD_TYPE_COMPUTER:
			suburl = Global.VIDEOS_URL_COMPUTER;
			break;

		case Global.VIDEOS_LOAD_TYPE_CHINESE_MEDICINE:
			suburl = Global.VIDEOS_URL_CHINESE_MEDICIN;
			break;

		case Global.VIDEOS_LOAD_TYPE_WESTERN_MEDICINE:
			suburl = Global.VIDEOS_URL_WESTERN_MEDICINE;
			break;

		case Global.VIDEOS_LOAD_TYPE_PSYCHOLOGY:
			suburl = Global.VIDEOS_URL_PSYCHOLOGY;
			break;

		case Global.VIDEOS_LOAD_TYPE_LAW:
			suburl = Global.VIDEOS_URL_LAW;
			break;

		case Global.VIDEOS_LOAD_TYPE_AGRONOMY:
			suburl = Global.VIDEOS_URL_AGRONOMY;
			break;

		case Global.VIDEOS_LOAD_TYPE_HISTORY:
			suburl = Global.VIDEOS_URL_HISTORY;
			break;

		case Global.VIDEOS_LOAD_TYPE_PEDAGOGY:
			suburl = Global.VIDEOS_URL_PEDAGOGY;
			break;

		case Global.VIDEOS_LOAD_TYPE_ECONOMIC:
			suburl = Global.VIDEOS_URL_ECONOMIC;
			break;

		default:
			break;

		}

		// Parameters are appended with &, so every base URL is expected to carry a query string
		// already; isup 1 and id 40 add "&isup=1&id=40".
		String url = suburl + "&isup=" + misup + "&id=" + mid;
		NetWorkLinker linker = new NetWorkLinker(url);
		return linker.execute(Global.NET_WORK_LINKER_VIDEOS);

	}

	@Override
	protected void onPostExecute(ArrayList<Model> result) {

		// pd is null when no dialog was requested, so only a dialog that was shown is dismissed.
		if (isOpenProgressDialog && pd != null) {
			pd.dismiss();
			pd = null;
		}
		super.onPostExecute(result);

		// The callback gets the list exactly as NetWorkLinker returned it.
		if (mcallBack != null)
			mcallBack.doWork(result);

	}

}
