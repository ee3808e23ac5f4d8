package com.syraren.kyzs;

import static com.syraren.kyzs.Ui.follow;
import static com.syraren.kyzs.Ui.toastAfter;
import static com.syraren.kyzs.Ui.type;
import static com.syraren.kyzs.Ui.text;
import static com.syraren.kyzs.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.syraren.kyzs.network.NetWorkLinker;
import com.syraren.model.Member;
import com.syraren.pub.Global;
import com.syraren.util.MemberUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class MemberTest extends WithServer {
	/**
	 * Counter added to each nick, so nicks made within the same nanoTime window still differ in
	 * their last digit.
	 */
	private static int users = 0;

	@Before
	public void loggedOut() {
		// The login flag is a static field that outlives a test, so every test starts logged out.
		Global.ISLOGINED_STATE = false;
	}

	private static String newNick() {
		// "m", then nanoTime mod 10^8, then the counter mod 10. For example, nanoTime 123456789012
		// with users 3 gives "m567890123". That is at most 10 characters, below the 11-character
		// nick the register checks refuse.
		return "m" + (System.nanoTime() % 100000000L) + (users++ % 10);
	}

	private static String register(String nick, String password) throws InterruptedException {
		// Builds a new RegisterActivity and fills all four fields, with a fixed email and school.
		// It returns the toast shown after pressing register, which is the server's answer once
		// local checks pass.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.txt_nick, nick);
		type(register, R.id.txt_password, password);
		type(register, R.id.txt_email, "a@kaoyan.cn");
		type(register, R.id.txt_school, "北京大学");
		return toastAfter(register, R.id.btn_register);
	}

	private static Member login(String nick, String password) {
		// Logs in straight through NetWorkLinker, without LoginActivity. Nick and password are
		// appended to LOGIN_URL as query parameters.
		return new NetWorkLinker(Global.LOGIN_URL + "&username=" + nick + "&password=" + password).login();
	}

	@Test
	public void registerChecksItsFieldsInOrderThenTheServersAnswer() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Each row breaks exactly one rule while the earlier fields are valid, so the toast shows
		// which check runs first. The rows are: empty nick, 11-character nick, 21-character
		// school, 5- and 11-digit passwords, malformed email, and 21-character email.
		String[][] cases = { // nick, password, email, school, message
				{ "", "123456", "a@b.cn", "学校", "str_empty_msg" },
				{ "abcdefghijk", "123456", "a@b.cn", "学校", "str_nick_msg" },
				{ "abc", "123456", "a@b.cn", "一二三四五六七八九十一二三四五六七八九十一", "str_school_msg" },
				{ "abc", "12345", "a@b.cn", "学校", "str_password_msg" },
				{ "abc", "12345678901", "a@b.cn", "学校", "str_password_msg" },
				{ "abc", "123456", "not-an-email", "学校", "str_email_msg" },
				{ "abc", "123456", "abcdefghijklmnop@b.cn", "学校", "str_email_msg" } };
		// The same activity is reused, and all four fields are retyped every round, so no value
		// leaks from the previous row.
		for (String[] c : cases) {
			type(register, R.id.txt_nick, c[0]);
			type(register, R.id.txt_password, c[1]);
			type(register, R.id.txt_email, c[2]);
			type(register, R.id.txt_school, c[3]);
			// The message is looked up by resource name, so the table can hold names. c[4] also
			// labels the failing assertion.
			int message = register.getResources().getIdentifier(c[4], "string", register.getPackageName());
			assertEquals(c[4], register.getString(message), toastAfter(register, R.id.btn_register));
		}
		String nick = newNick();
		assertEquals(register.getString(R.string.str_success_msg), register(nick, "secret1"));
		// The same nick a second time is refused with nick_exists, whatever the password.
		assertEquals(register.getString(R.string.str_nick_exists_msg), register(nick, "secret2"));
	}

	@Test
	public void loginKeepsTheMemberAndOpensTheProfile() throws Exception {
		String nick = newNick();
		register(nick, "secret1");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btn_login).performClick();
		LoginActivity login = follow(home, LoginActivity.class);
		// Pressing login with empty fields is refused locally before any network call. A wrong
		// password gets str_login_error_msg instead.
		assertEquals(login.getString(R.string.str_empty_msg), toastAfter(login, R.id.btn_login));
		type(login, R.id.txt_nick, nick);
		type(login, R.id.txt_password, "wrong12");
		assertEquals(login.getString(R.string.str_login_error_msg), toastAfter(login, R.id.btn_login));
		type(login, R.id.txt_password, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		// Login finishes asynchronously, so the test waits for the activity to finish before
		// looking for the next started screen.
		waitUntil(login::isFinishing);
		MemberActivity profile = follow(login, MemberActivity.class);
		assertTrue(Global.ISLOGINED_STATE);
		// A successful login saves the nick and password under Global.pref_path and opens
		// MemberActivity.
		SharedPreferences prefs = login.getSharedPreferences(Global.pref_path, 0);
		assertEquals(nick, prefs.getString(Global.MEMBER_LOGIN_USERNAME_REF, ""));
		assertEquals("secret1", prefs.getString(Global.MEMBER_LOGIN_PASSWORD_REF, ""));
		assertEquals(nick, text(profile, R.id.txt_username));
		assertEquals("a@kaoyan.cn", text(profile, R.id.txt_email));
		assertEquals("北京大学", text(profile, R.id.txt_school));
		// A newly registered member shows score 0 and the first rank.
		assertEquals("0" + Global.SCORE_MSG, text(profile, R.id.txt_score));
		assertEquals(Global.MEMBER_RANKS[0], text(profile, R.id.txt_rank));

		// With LOGIN_INTENT_KEY set to 1, a successful login opens ForumEditActivity instead of
		// the profile.
		LoginActivity fromForum = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra(Global.LOGIN_INTENT_KEY, 1)).setup().get();
		type(fromForum, R.id.txt_nick, nick);
		type(fromForum, R.id.txt_password, "secret1");
		fromForum.findViewById(R.id.btn_login).performClick();
		waitUntil(fromForum::isFinishing);
		follow(fromForum, ForumEditActivity.class);

		// The register button on the login screen opens RegisterActivity.
		fromForum.findViewById(R.id.btn_register).performClick();
		follow(fromForum, RegisterActivity.class);
	}

	@Test
	public void splashLogsTheRememberedMemberInAgain() throws Exception {
		String nick = newNick();
		register(nick, "secret1");
		// Stores the remembered-login flag and credentials before the splash starts, so the splash
		// logs in by itself. The member appears on KyzsApplication asynchronously.
		RuntimeEnvironment.getApplication().getSharedPreferences(Global.pref_path, 0).edit()
				.putBoolean(Global.MEMBER_LOGIN_ISLOGINED, true)
				.putString(Global.MEMBER_LOGIN_USERNAME_REF, nick)
				.putString(Global.MEMBER_LOGIN_PASSWORD_REF, "secret1").commit();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		KyzsApplication app = (KyzsApplication) splash.getApplication();
		waitUntil(() -> app.getMember() != null);
		assertEquals(nick, app.getMember().getUsername());
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Once a member is known, the home screen shows the nick on txt_login, and its login
		// button opens the profile instead of LoginActivity.
		assertEquals(nick, text(home, R.id.txt_login));
		home.findViewById(R.id.btn_login).performClick();
		follow(home, MemberActivity.class);
	}

	@Test
	public void profileWithoutAMemberShowsTheSavedValues() {
		// No member is set on the application, so the profile falls back to these saved preference
		// values and toasts str_member_info_error.
		RuntimeEnvironment.getApplication().getSharedPreferences(Global.pref_path, 0).edit()
				.putString(Global.MEMBER_LOGIN_USERNAME_REF, "saved")
				.putString(Global.MEMBER_LOGIN_RANK_REF, "秀才")
				.putString(Global.MEMBER_LOGIN_SCHOOL_REF, "南开大学").commit();
		MemberActivity profile = Robolectric.buildActivity(MemberActivity.class).setup().get();
		assertEquals("saved", text(profile, R.id.txt_username));
		assertEquals("秀才", text(profile, R.id.txt_rank));
		assertEquals("南开大学", text(profile, R.id.txt_school));
		assertEquals(profile.getString(R.string.str_member_info_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rankFollowsTheScore() {
		// Each threshold is checked at its value and one below. Ranks 1 to 8 start at 10, 30, 80,
		// 200, 350, 500, 1000 and 2000; for example, 349 gives rank 4 and 350 gives rank 5.
		int[] scores = { 0, 9, 10, 29, 30, 79, 80, 199, 200, 349, 350, 499, 500, 999, 1000, 1999, 2000 };
		int[] ranks = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8 };
		for (int i = 0; i < scores.length; i++)
			assertEquals("score " + scores[i], Global.MEMBER_RANKS[ranks[i]], MemberUtil.getRankByScore(scores[i]));
	}

	@Test
	public void myPostsAndRepliesOpenTheirThreads() throws Exception {
		String nick = newNick();
		register(nick, "secret1");
		Member mb = login(nick, "secret1");
		String base = "http://127.0.0.1:7575/forum/";
		// One post and one reply are made straight through the forum URLs. The first item of
		// getforum with isup=0 and id=-1 is taken as the thread just posted.
		new NetWorkLinker(base + "public.php?userid=" + mb.getUserid() + "&title=t1&content=c1").execute();
		String newest = new NetWorkLinker(base + "getforum.php?isup=0&id=-1").getForums().get(0).getForumid();
		new NetWorkLinker(base + "replay.php?userid=" + mb.getUserid() + "&forumid=" + newest + "&content=r1").execute();
		((KyzsApplication) RuntimeEnvironment.getApplication()).setMember(login(nick, "secret1"));

		// The member is re-fetched by a fresh login before the profile opens. After one post and
		// one reply its score reads 3.
		MemberActivity profile = Robolectric.buildActivity(MemberActivity.class).setup().get();
		assertEquals("3" + Global.SCORE_MSG, text(profile, R.id.txt_score));
		ListView posts = (ListView) profile.findViewById(R.id.lv_forum);
		profile.findViewById(R.id.rb_forum).performClick();
		// Each list loads only when its radio button is clicked, and its adapter stays null until
		// then.
		waitUntil(() -> posts.getAdapter() != null);
		assertEquals(1, posts.getAdapter().getCount());
		// Clicking the post opens ForumReplayActivity and puts that thread on the application as
		// its model.
		posts.performItemClick(null, 0, 0);
		follow(profile, ForumReplayActivity.class);
		assertEquals("t1", ((KyzsApplication) profile.getApplication()).getModel().getTitle());

		ListView replies = (ListView) profile.findViewById(R.id.lv_forumreplay);
		profile.findViewById(R.id.rb_replay).performClick();
		waitUntil(() -> replies.getAdapter() != null);
		assertEquals(1, replies.getAdapter().getCount());
		((KyzsApplication) profile.getApplication()).setModel(null);
		// The model is cleared first, so the later forumid check proves the reply click set it.
		// The reply click starts the screen asynchronously, hence the wait.
		replies.performItemClick(null, 0, 0);
		waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
		follow(profile, ForumReplayActivity.class);
		assertEquals(newest, ((KyzsApplication) profile.getApplication()).getModel().getForumid());
	}

	/** Stands for the gallery: one picked image and its file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Path of the picked image file. The test sets it before registering the provider.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers any query with one row whose MediaStore DATA column holds path, whatever the
			// URI, projection or selection.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aNewAvatarIsUploadedAsA130PixelJpegAndShownOnTheNextLogin() throws Exception {
		String nick = newNick();
		register(nick, "secret1");
		((KyzsApplication) RuntimeEnvironment.getApplication()).setMember(login(nick, "secret1"));
		// Writes a 400x300 single-colour PNG into the cache directory as the picked picture.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = picture.getAbsolutePath();
		Robolectric.setupContentProvider(Gallery.class, "kyzs.gallery");

		MemberActivity profile = Robolectric.buildActivity(MemberActivity.class).setup().get();
		profile.findViewById(R.id.btn_uploadpic).performClick();
		// The upload button starts an ACTION_GET_CONTENT pick. The result is fed back as RESULT_OK
		// carrying the gallery URI.
		Intent pick = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://kyzs.gallery/images/1")));
		Member mb = ((KyzsApplication) profile.getApplication()).getMember();
		waitUntil(() -> mb.getHeadUrl().startsWith("http://"));

		// A fresh login returns the same URL, so the server kept it for later logins.
		String headUrl = login(nick, "secret1").getHeadUrl();
		assertEquals(mb.getHeadUrl(), headUrl);
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		try (InputStream in = new URL(headUrl).openStream()) {
			in.transferTo(served);
		}
		byte[] jpeg = served.toByteArray();
		// Bytes FF D8 open every JPEG stream.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		Bitmap avatar = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The 400x300 source comes back from the server as a 130x130 image.
		assertEquals(130, avatar.getWidth());
		assertEquals(130, avatar.getHeight());
	}

	@Test
	public void logoutAfterConfirmationClearsTheSavedState() {
		// Starts logged in, with a stored flag and school, so the test can show that logout resets
		// both.
		Global.ISLOGINED_STATE = true;
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Global.pref_path, 0);
		prefs.edit().putBoolean(Global.MEMBER_LOGIN_ISLOGINED, true)
				.putString(Global.MEMBER_LOGIN_SCHOOL_REF, "北京大学").commit();
		MemberActivity profile = Robolectric.buildActivity(MemberActivity.class).setup().get();
		profile.findViewById(R.id.btn_logout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(confirm);
		// The logout button only shows a confirmation dialog, and its positive button performs the
		// logout.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main looper by the confirmation before the state is checked.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertFalse(Global.ISLOGINED_STATE);
		assertFalse(prefs.getBoolean(Global.MEMBER_LOGIN_ISLOGINED, true));
		// The school is overwritten with an empty string rather than removed, because the null
		// default would otherwise be returned.
		assertEquals("", prefs.getString(Global.MEMBER_LOGIN_SCHOOL_REF, null));
		assertTrue(profile.isFinishing());
	}
}
