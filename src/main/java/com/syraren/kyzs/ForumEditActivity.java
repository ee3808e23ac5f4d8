/*
 * Lets a user write a forum post and sends it to the server. public_forum checks for a network,
 * non-empty trimmed fields and length limits of 20 and 150 characters, then URL-encodes both
 * fields into a query suffix. An AsyncTask then shows a blocking progress dialog, obtains the
 * member (logging in with stored credentials when KyzsApplication holds none) and requests
 * FORUM_PUBLIC_URL with that user id. The screen closes when the reply starts with "success", and
 * a reply of "failure" or a null result shows a failure toast.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.syraren.kyzs.network.NetWorkLinker;
import com.syraren.model.Member;
import com.syraren.pub.Global;
import com.syraren.util.NetworkUtility;

import java.net.URLEncoder;

public class ForumEditActivity extends Activity {
	EditText mtitleView;
	EditText mcontentView;
	/**
	 * SUCCESS is matched as a prefix and FAILURE by equality, so a reply matching neither leaves
	 * the screen open with no message.
	 */
	private static final String SUCCESS = "success";
	private static final String FAILURE = "failure";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forum_edit);

		findViewAndInit();
	}

	private void findViewAndInit() {
		mtitleView = (EditText) findViewById(R.id.et_title);
		mcontentView = (EditText) findViewById(R.id.et_content);
	}
	/**
	 * Only the publish button is handled; other ids do nothing.
	 */
	public void doClick(View v)
	{
		switch (v.getId()) {
		case R.id.btn_public:
			public_forum();
			break;

		default:
			break;
		}
	}
	private void public_forum() {
		if (NetworkUtility.checkNetWork(this) == NetworkUtility.NET_NULL)
		{
			Toast.makeText(this, R.string.network_error_msg, Toast.LENGTH_SHORT).show();
		}else
		{
			String title = mtitleView.getText().toString().trim();
			String content = mcontentView.getText().toString().trim();
			// Trimming first means whitespace-only fields count as empty.
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content))
			{
				Toast.makeText(this, R.string.str_empty, Toast.LENGTH_SHORT).show();
				return ;
			}
			// Limits count characters after trimming; for example, a 21-character title is
			// rejected and nothing is sent.
			if (title.length()>20)
			{
				Toast.makeText(this, R.string.str_title_length_error, Toast.LENGTH_SHORT).show();
				return ;
			}
			if (content.length()>150)
			{
				Toast.makeText(this, R.string.str_content_length_error, Toast.LENGTH_SHORT).show();
				return ;
			}
			
			try {
				final KyzsApplication application = (KyzsApplication) this.getApplication();
				// The suffix starts with "&" because doInBackground appends it after
				// "?userid=..."; UTF-8 encoding lets spaces and non-ASCII text pass in the URL.
				final String query = "&title=" + URLEncoder.encode(title, "UTF-8")
						+ "&content=" + URLEncoder.encode(content, "UTF-8");
				new AsyncTask<Void, Void, String>()
				{

					ProgressDialog pd;
					@Override
					protected void onPreExecute() {
						// Indeterminate and not cancelable, so the user cannot dismiss the dialog
						// while the request runs.
						pd = ProgressDialog.show(
								ForumEditActivity.this,
								Global.FORUM_PUBLIC_TITLE,
								Global.FORUM_PUBLIC_ING,
								true, false);
					}
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						pd.dismiss();
						pd = null;
						// A null result counts as FAILURE, so any failure in the background work
						// ends in the failure toast.
						String status = result == null ? FAILURE : result.trim();
						if (status.startsWith(SUCCESS))
						{
							finish();
						}else if(status.equals(FAILURE))
						{
							Toast.makeText(ForumEditActivity.this, R.string.str_failure_msg, Toast.LENGTH_SHORT).show();
						}
					}
					// The login for a member not cached yet is network work too, so it runs here;
					// any failure on the way comes back as null and shows the failure message.
					@Override
					protected String doInBackground(Void... params) {
						try {
							Member member = application.getMember();
							if (member == null) {
								StringBuilder sb = new StringBuilder();
								sb.append(Global.LOGIN_URL).append("&username=")
										.append(URLEncoder.encode(Global.MEMBER_USERNAME, "UTF-8"))
										.append("&password=")
										.append(URLEncoder.encode(Global.MEMBER_PASSWORD, "UTF-8"));
								String url = sb.toString();
								NetWorkLinker linker = new NetWorkLinker(url);
								member = linker.login();
								// Caching the member lets later posts skip the login request,
								// because the null check above then fails.
								application.setMember(member);
							}
							String userid = member.getUserid();
							StringBuilder sb = new StringBuilder();
							sb.append(Global.FORUM_PUBLIC_URL).append("?userid=")
									.append(userid).append(query);
							final String url = sb.toString();
							// The full request URL, including the encoded title and content, is
							// written to the log under the tag kyzs_forum.
							Log.e("kyzs_forum", url);
							NetWorkLinker linker = new NetWorkLinker(url);
							String result = linker.execute();
							return result;
						} catch (Exception e) {
							return null;
						}
					}

					
				}.execute();
				
			} catch (Exception e) {
			}
		}
	}
}
