/*
 * Shows the signed-in member's profile and lets them browse their own forum posts and replies, log
 * out, or replace their avatar. The member comes from KyzsApplication; when it is absent, the last
 * values saved in SharedPreferences fill the text views instead. The list tabs and the forum
 * lookup run on plain threads that write fields and then post message codes 100, 101 or 103 to the
 * handler, which binds adapters or opens ForumReplayActivity on the main thread. Logout clears the
 * same preference keys and Global fields that initMemberInfo fills, and the avatar flow goes
 * picker, onActivityResult, AsyncTask upload, then reload of the head image.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syraren.adapter.ForumAdapter;
import com.syraren.adapter.ForumReplayAdapter;
import com.syraren.kyzs.network.HttpFileUpTool;
import com.syraren.kyzs.network.NetWorkLinker;
import com.syraren.model.ForumModel;
import com.syraren.model.Member;
import com.syraren.pub.Global;
import com.syraren.util.MemberUtil;
import com.syraren.util.NetworkUtility;

import java.util.ArrayList;

public class MemberActivity extends Activity {
	/**
	 * Set once in initMemberInfo from the application. When it is null, the forum and reply tabs
	 * return before any fetch and the avatar upload has no member to use.
	 */
	Member mb;
	TextView muserName, mrank, mscore, memail, mschool;
	ImageView mMemberHead;
	ListView mforumView,mforumReplayView;
	/**
	 * Stays null until the first forum-tab fetch. If getForums returns null it stays null, so the
	 * next tap on the tab fetches again.
	 */
	ArrayList<ForumModel> mforums = null;
	ForumAdapter mforumadapter = null;
	ArrayList<ForumModel> mforumReplays = null;
	ForumReplayAdapter mReplayAdapter = null;
	ImageLoader mImageLoader;
	DisplayImageOptions mDisplayImageOptions;
	/**
	 * Written by the main thread and by the worker thread in the reply click listener.
	 */
	boolean isfetching = false;
	String STR_PROCESSBAR_TITLE; // 进度条的提示mes
	String STR_PROCESSBAR_MESSAGE; // 进度条的提示mes

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_member);
		findViewAndInit();
		initMemberInfo();
	}

	/**
	 * Must run before initMemberInfo, which writes to these views and uses mImageLoader and
	 * mDisplayImageOptions.
	 */
	private void findViewAndInit() {
		STR_PROCESSBAR_TITLE = getResources().getString(
				R.string.str_head_upload);
		STR_PROCESSBAR_MESSAGE = getResources().getString(
				R.string.str_head_uploading);

		muserName = (TextView) findViewById(R.id.txt_username);
		mrank = (TextView) findViewById(R.id.txt_rank);
		memail = (TextView) findViewById(R.id.txt_email);
		mschool = (TextView) findViewById(R.id.txt_school);
		mscore = (TextView) findViewById(R.id.txt_score);
		mMemberHead = (ImageView) findViewById(R.id.btn_uploadpic);
		mImageLoader = Global.imgloader;
		int defaultImgId = R.drawable.photo_no_photo;
		// The same placeholder drawable is used while loading, for a null or empty head URL and on
		// failure, and the view is cleared before each load.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(defaultImgId).showImageForEmptyUri(defaultImgId)
				.showImageOnFail(defaultImgId).cacheInMemory().cacheOnDisc()
				.resetViewBeforeLoading().build();
		mforumView = (ListView)findViewById(R.id.lv_forum);
		mforumReplayView = (ListView)findViewById(R.id.lv_forumreplay);
		mforumView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos indexes mforums directly. A row can only exist once message 100 has bound an
				// adapter over this list.
				ForumModel model = mforums.get(pos);
				((KyzsApplication) getApplication()).setModel(model);
				// 去到回复列表页
				Intent intent = new Intent();
				intent.setClass(MemberActivity.this, ForumReplayActivity.class);
				startActivity(intent);

			}
		});
		mforumReplayView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while a lookup thread is running. The flag is set before the
				// thread starts and cleared after the lookup, whether it returned a forum,
				// returned null or threw.
				if (!isfetching) {
					ForumModel model = mforumReplays.get(position);
					final String forumid = model.getForumid();
					isfetching = true;
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								String url = getString(R.string.str_forum_byid_url)
										+ forumid;
								// 请求服务器拿论坛内容
								NetWorkLinker linker = new NetWorkLinker(url);
								ForumModel forumModel = linker.getForumbyId();
								if (forumModel != null) {
									((KyzsApplication) getApplication())
											.setModel(forumModel);
									handler.sendEmptyMessage(103);
								}
							} catch (Exception e) {
							}

							isfetching = false;

						}
					}).start();
				}

			}
		});
	}

	private void initMemberInfo() {
		// Only warns when there is no network; the profile still loads from the application or
		// from the preferences.
		if (NetworkUtility.checkNetWork(MemberActivity.this) == NetworkUtility.NET_NULL) {
			Toast.makeText(MemberActivity.this,
					R.string.network_error_msg,
					Toast.LENGTH_LONG).show();
		}
		mb = ((KyzsApplication) getApplication()).getMember();
		final SharedPreferences sp = getSharedPreferences(
				Global.pref_path, MODE_PRIVATE);
		// The fallback fills four views from the preferences with "" as the default, leaves mscore
		// at its layout value and skips the avatar load.
		if (mb == null) {
			// 网络问题，或者应用服务器错误
			String username = sp.getString(
					Global.MEMBER_LOGIN_USERNAME_REF, "");
			String rank = sp.getString(Global.MEMBER_LOGIN_RANK_REF,
					"");
			String email = sp.getString(
					Global.MEMBER_LOGIN_EMAIL_REF, "");
			String school = sp.getString(
					Global.MEMBER_LOGIN_SCHOOL_REF, "");
			muserName.setText(username);
			mrank.setText(rank);
			memail.setText(email);
			mschool.setText(school);
			Toast.makeText(MemberActivity.this,
					R.string.str_member_info_error, Toast.LENGTH_SHORT)
					.show();
			return;
		} else {

			// Rank is recomputed from the score on every visit rather than read from the member,
			// and the recomputed value is what gets saved.
			String rank = MemberUtil.getRankByScore(mb.getScore());
			muserName.setText(mb.getUsername());
			mrank.setText(rank);
			memail.setText(mb.getEmail());
			mschool.setText(mb.getSchool());
			// For example, a score of 120 shows as "120" followed by Global.SCORE_MSG.
			String score = mb.getScore() + Global.SCORE_MSG;
			mscore.setText(score);
			// 保存局部变量方便全局变量调用
			SharedPreferences.Editor mEditor = sp.edit();
			mEditor.putString(Global.MEMBER_LOGIN_EMAIL_REF,
					mb.getEmail());
			mEditor.putString(Global.MEMBER_LOGIN_RANK_REF,
					rank);
			mEditor.putString(
					Global.MEMBER_LOGIN_SCHOOL_REF, mb.getSchool());
			mEditor.commit();
			// Mirrors the profile into static Global fields. The logout path in doClick resets
			// these to empty strings.
			Global.MEMBER_USERNAME = mb.getUsername();
			Global.MEMBER_EMAIL = mb.getEmail();
			Global.MEMBER_RANK = rank;
			Global.MEMBER_SCHOOL = mb.getSchool();
			// 加载用户头像
			mImageLoader.displayImage(mb.getHeadUrl(), mMemberHead,
					mDisplayImageOptions, null);
		}

	}

	/**
	 * Dispatches by view id: back, logout confirmation, avatar picking, and the two list tabs.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_logout:
			// 退出登录
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.str_logout_confirm);
			builder.setTitle(R.string.str_hint);
			builder.setPositiveButton(R.string.str_confirm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming only changes anything when Global.ISLOGINED_STATE is
							// true; otherwise the dialog closes and the activity stays open.
							if (Global.ISLOGINED_STATE == true) {
								// 把状态恢复
								SharedPreferences sp = getSharedPreferences(
										Global.pref_path, MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								// Clears the logged-in flag and blanks email, rank and school; the
								// username preference is left as it was.
								editor.putBoolean(Global.MEMBER_LOGIN_ISLOGINED,
										false);
								editor.putString(
										Global.MEMBER_LOGIN_EMAIL_REF, "");
								editor.putString(Global.MEMBER_LOGIN_RANK_REF,
										"");
								editor.putString(
										Global.MEMBER_LOGIN_SCHOOL_REF, "");
								editor.commit();
								Global.MEMBER_USERNAME = "";
								Global.MEMBER_EMAIL = "";
								Global.MEMBER_RANK = "";
								Global.MEMBER_SCHOOL = "";
								Global.ISLOGINED_STATE = false;

								finish();
							}

						}
					});
			builder.setNegativeButton(R.string.str_cancle,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.show();
			break;
		case R.id.btn_uploadpic:
			// 选择上传头像
			Intent picIntent = new Intent(Intent.ACTION_GET_CONTENT);
			picIntent.setType("image/*");
			// Request code 0 is the only case that onActivityResult handles.
			startActivityForResult(picIntent, 0);
			break;
		case R.id.rb_forum:
			// Visibility switches before the network check, so changing tabs works offline and
			// simply shows whatever list is already bound.
			mforumReplayView.setVisibility(View.GONE);
			mforumView.setVisibility(View.VISIBLE);
			if (NetworkUtility.checkNetWork(this) == NetworkUtility.NET_NULL) {
				Toast.makeText(this, R.string.network_error_msg,
						Toast.LENGTH_LONG).show();
			} else {
				if (mb == null) {
					return;
				}
				// Fetched only once per activity; later taps just show the list. The worker
				// assigns the field, then posts 100 so the adapter is built on the main thread.
				if (mforums == null) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							// 去取得论坛 列表
							NetWorkLinker linker = new NetWorkLinker(
									getString(R.string.str_member_forum_url)
											+ mb.getUserid());
							mforums = linker.getForums();
							handler.sendEmptyMessage(100);
						}
					}).start();

				}
			}
			break;
		case R.id.rb_replay:
			mforumReplayView.setVisibility(View.VISIBLE);
			mforumView.setVisibility(View.GONE);
			if (NetworkUtility.checkNetWork(this) == NetworkUtility.NET_NULL) {
				Toast.makeText(this, R.string.network_error_msg,
						Toast.LENGTH_LONG).show();
			} else {
				if (mb == null) {
					return;
				}
				// Same pattern as the forum tab, using the reply URL and message 101.
				if (mforumReplays == null) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							// 去取得论坛回复列表
							NetWorkLinker linker = new NetWorkLinker(
									getString(R.string.str_member_replay_url)
											+ mb.getUserid());
							mforumReplays = linker.getForumReplays();
							handler.sendEmptyMessage(101);
						}
					}).start();

				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				// 载入论坛
				if (mforumadapter == null && mforums != null) {
					// 新建adapter
					mforumadapter = new ForumAdapter(
							MemberActivity.this, mforums,mImageLoader);
					mforumView.setAdapter(mforumadapter);
				} else if (mforumadapter != null) {
					mforumadapter.notifyDataSetChanged();
				}
				break;
			case 101:
				// 载入论坛回复
				if (mReplayAdapter == null && mforumReplays != null) {
					mReplayAdapter = new ForumReplayAdapter(
							MemberActivity.this, mforumReplays,mImageLoader);
					// Only the replies adapter gets type 1.
					mReplayAdapter.setType(1);
					mforumReplayView.setAdapter(mReplayAdapter);
				} else if (mReplayAdapter != null) {
					mReplayAdapter.notifyDataSetChanged();
				}
				break;
			case 103:
				// 去回复列表
				Intent intent = new Intent();
				intent.setClass(MemberActivity.this, ForumReplayActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker returns without a result code of RESULT_OK and is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				try {
					// 取得SDCard图片路径做显示
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Resolves the picked content URI to a file path through the MediaStore DATA
					// column. Any exception while resolving, such as null data, is caught below,
					// and then nothing is uploaded.
					Cursor cursor = managedQuery(selectedImage, filePathColumn,
							null, null, null);
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					final String img_path = cursor.getString(columnIndex);
					Log.e("avatar", img_path);
					/**
					 * * 异步上传文件
					 */
					new AsyncTask<Void, Void, String>() {
						ProgressDialog pd;

						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							if (result != null && result.startsWith("http://")) {
								mb.setHeadUrl(result);
								// 显示图片
								mImageLoader.displayImage(mb.getHeadUrl(),
										mMemberHead, mDisplayImageOptions,
										null);
							} else {
								// 上传失败，服务器返回错误信息
							}
							// The dialog is dismissed on both the success and the failure branch.
							pd.dismiss();
							pd = null;

						};

						protected void onPreExecute() {
							super.onPreExecute();
							// The dialog is indeterminate and cannot be cancelled, so it stays up
							// until onPostExecute.
							pd = ProgressDialog.show(MemberActivity.this,
									STR_PROCESSBAR_TITLE,
									STR_PROCESSBAR_MESSAGE, true, false);
						};

						@Override
						protected String doInBackground(Void... params) {
							String result;
							try {
								// 上传头像文件
								String actionUrl = Global.MEMBER_HEAD_PIC_UPLOADURL
										+ mb.getUserid();
								result = HttpFileUpTool.uploadFile(
										actionUrl, img_path);
							} catch (Exception e) {
								result = null;
								Log.e("avatar", String.valueOf(e));
							}
							return result;
						}
					}.execute();
				} catch (Exception e) {
				}
				break;
			}
		}
	}
}
