/*
 * Loads the public forum list in the background and passes it to a callback on the UI thread. When
 * asked, a progress dialog that cannot be cancelled shows from onPreExecute until onPostExecute
 * dismisses it. The fetch is NetWorkLinker.getForums on a URL carrying isup and id.
 */
package com.syraren.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syraren.kyzs.network.NetWorkLinker;
import com.syraren.model.ForumModel;
import com.syraren.pub.Global;

import com.syraren.kyzs.R;

import java.util.ArrayList;

public class LoadForumsTask extends AsyncTask<Void, Void, ArrayList<ForumModel>> {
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

	public LoadForumsTask(Context ct, LoadWordTask.IAsyncCallBack back,
			int isup, int id,boolean isopen) {

		super();
		mContext = ct;
		mcallBack = back;
		isOpenProgressDialog = isopen;
		misup = isup;
		mid = id;

	}

	@Override
	protected ArrayList<ForumModel> doInBackground(Void... params) {

		// The query string starts here with ?, so isup 1 and id 30 give "?isup=1&id=30".
		String url = Global.FORUM_GET_PUBLIC_URL + "?isup=" + misup + "&id="
				+ mid;
		NetWorkLinker linker = new NetWorkLinker(url);
		return linker.getForums();

	}

	@Override
	protected void onPostExecute(ArrayList<ForumModel> result) {

		// pd is only set when the dialog was requested, and it is cleared after dismissal.
		if (isOpenProgressDialog && pd != null) {
			pd.dismiss();
			pd = null;
		}
		super.onPostExecute(result);

		if (mcallBack != null)
			mcallBack.doWork(result);

	}

}
