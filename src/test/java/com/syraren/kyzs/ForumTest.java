package com.syraren.kyzs;

import static com.syraren.kyzs.Ui.field;
import static com.syraren.kyzs.Ui.follow;
import static com.syraren.kyzs.Ui.toastAfter;
import static com.syraren.kyzs.Ui.type;
import static com.syraren.kyzs.Ui.pull;
import static com.syraren.kyzs.Ui.rows;
import static com.syraren.kyzs.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syraren.kyzs.network.NetWorkLinker;
import com.syraren.model.ForumModel;
import com.syraren.model.Member;
import com.syraren.pub.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ForumTest extends WithServer {
	private static final String FORUM = "http://127.0.0.1:7575/forum/";
	/**
	 * Adds a digit to each nickname, so two registrations that fall on the same nanoTime digits
	 * still differ.
	 */
	private static int users = 0;
	private Member member;

	/** A registered member, logged in as LoginActivity leaves it. */
	@Before
	public void logIn() {
		// The nickname is f, the last eight digits of nanoTime and one counter digit, for example
		// nanoTime ending 12345678 with counter 3 gives f123456783.
		String nick = "f" + (System.nanoTime() % 100000000L) + (users++ % 10);
		new NetWorkLinker(Global.REGISTER_URL + "&nickname=" + nick + "&password=secret1&email=f@b.cn&school=南开大学").execute();
		// login returns the member, which becomes the application's current member, so the screens
		// post with its id.
		member = new NetWorkLinker(Global.LOGIN_URL + "&username=" + nick + "&password=secret1").login();
		((KyzsApplication) RuntimeEnvironment.getApplication()).setMember(member);
		Global.ISLOGINED_STATE = true;
		Global.MEMBER_USERNAME = nick;
	}

	private static String repeat(String s, int n) {
		// Builds n NUL characters and replaces each with s, for example repeat("题", 3) gives 题题题.
		return new String(new char[n]).replace("\0", s);
	}

	private void publish(String title, String content) throws InterruptedException {
		ForumEditActivity edit = Robolectric.buildActivity(ForumEditActivity.class).setup().get();
		type(edit, R.id.et_title, title);
		type(edit, R.id.et_content, content);
		edit.findViewById(R.id.btn_public).performClick();
		// A finished edit screen is taken as a published post.
		waitUntil(edit::isFinishing);
		assertTrue(edit.isFinishing());
	}

	private ForumModel post(String forumid) {
		// Reads one post's current state from the server, used to check counts the app sent.
		return new NetWorkLinker(FORUM + "getforumbyid.php?id=" + forumid).getForumbyId();
	}

	@Test
	public void newPostRefusesBadInputAndIsPublished() throws Exception {
		ForumEditActivity edit = Robolectric.buildActivity(ForumEditActivity.class).setup().get();
		// Each case lists a title, the content and the name of the expected toast: an empty title,
		// whitespace-only content, a 21-character title and a 151-character content must each be
		// refused.
		String[][] cases = { { "", "内容", "str_empty" }, { "标题", "  ", "str_empty" },
				{ repeat("题", 21), "内容", "str_title_length_error" }, { "标题", repeat("字", 151), "str_content_length_error" } };
		for (String[] c : cases) {
			type(edit, R.id.et_title, c[0]);
			type(edit, R.id.et_content, c[1]);
			// Resolves the message by name so the case table can hold plain strings.
			int message = edit.getResources().getIdentifier(c[2], "string", edit.getPackageName());
			assertEquals(c[2], edit.getString(message), toastAfter(edit, R.id.btn_public));
		}
		// member is the application's object, so the edit screen posts with this id, which has no
		// account, and must show the failure toast.
		member.setUserid("999999");
		type(edit, R.id.et_title, "标题");
		type(edit, R.id.et_content, "内容");
		assertEquals(edit.getString(R.string.str_failure_msg), toastAfter(edit, R.id.btn_public));
	}

	@Test
	public void forumListsPostsNewestFirstAndPagesBothWays() throws Exception {
		// Eleven posts, one more than the ten-post first page, so a pull at the bottom has one
		// older post to fetch.
		for (int i = 1; i <= 11; i++)
			publish("帖子" + i, "内容" + i);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.forumNavigation).performClick();
		ForumActivity forum = follow(home, ForumActivity.class);
		// The activity's mforums list, which the waits below watch as loads complete.
		ArrayList<ForumModel> posts = field(forum, "mforums");
		waitUntil(() -> posts.size() == 10);
		assertEquals("帖子11", posts.get(0).getTitle());
		PullToRefreshListView list = (PullToRefreshListView) forum.findViewById(R.id.pull_refresh_list);
		assertEquals(10, rows(list));
		// Adapter position 1 holds the newest post, posts.get(0).
		View row = list.getRefreshableView().getAdapter().getView(1, null, null);
		assertEquals(member.getUsername(), ((TextView) row.findViewById(R.id.txt_username)).getText().toString());
		assertEquals("帖子11", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("内容11", ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
		// A post published seconds ago must show a seconds-ago time.
		assertTrue(((TextView) row.findViewById(R.id.txt_time)).getText().toString().endsWith(Global.STR_SECOND));
		assertEquals("0", ((TextView) row.findViewById(R.id.txt_look)).getText().toString());

		// older posts from a pull at the bottom go below, newer ones from a pull at the top above
		pull(list, Mode.PULL_FROM_END);
		waitUntil(() -> posts.size() > 10);
		// The older page is appended, so 帖子1 lands at index 10.
		assertEquals("帖子1", posts.get(10).getTitle());
		publish("帖子12", "内容12");
		int before = posts.size();
		pull(list, Mode.PULL_FROM_START);
		waitUntil(() -> posts.size() > before);
		// The newer page goes on top, so 帖子12 comes before 帖子11.
		assertEquals("帖子12", posts.get(0).getTitle());
		assertEquals("帖子11", posts.get(1).getTitle());

		// a tap counts one look, in the row and on the server, and opens the thread
		ForumModel first = posts.get(0);
		// The tap raises the row object's count at once, while the server count arrives later,
		// hence the wait.
		list.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals(1, first.getLookCount());
		View again = list.getRefreshableView().getAdapter().getView(1, null, null);
		assertEquals("1", ((TextView) again.findViewById(R.id.txt_look)).getText().toString());
		waitUntil(() -> post(first.getForumid()).getLookCount() == 1);
		assertEquals(1, post(first.getForumid()).getLookCount());
		follow(forum, ForumReplayActivity.class);
		// The thread screen takes the tapped post from the application's model.
		assertEquals(first, ((KyzsApplication) forum.getApplication()).getModel());

		forum.findViewById(R.id.btn_edit).performClick();
		follow(forum, ForumEditActivity.class);
		// Once logged out, the edit button must open login with the public-forum key instead of
		// the edit screen.
		Global.ISLOGINED_STATE = false;
		forum.findViewById(R.id.btn_edit).performClick();
		Intent login = shadowOf(forum).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(Global.LOGIN_INTENT_KEY_PUBLIC_FORUM, login.getIntExtra(Global.LOGIN_INTENT_KEY, -1));

		// a pull on an emptied list ends with the nothing-more message
		posts.clear();
		pull(list, Mode.PULL_FROM_END);
		// Runs the posted main-thread work so the refresh can end and the toast appear.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(list.isRefreshing());
		assertEquals(forum.getString(R.string.loaded_news_none), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRememberedLoginWithNoCachedMemberStillPublishes() throws Exception {
		String nick = "r" + (System.nanoTime() % 100000000L);
		// The password goes URL-encoded as pa%26ss1, so the account holds pa&ss1, which the
		// remembered password below must match.
		new NetWorkLinker(Global.REGISTER_URL + "&nickname=" + nick + "&password=pa%26ss1&email=f@b.cn&school=南开大学").execute();
		((KyzsApplication) RuntimeEnvironment.getApplication()).setMember(null);
		Global.MEMBER_USERNAME = nick;
		Global.MEMBER_PASSWORD = "pa&ss1";
		publish("记住的登录", "内容");
		// The first post this query returns must be the one just published.
		ForumModel newest = new NetWorkLinker(FORUM + "getforum.php?isup=0&id=-1").getForums().get(0);
		assertEquals("记住的登录", newest.getTitle());
		assertEquals(nick, newest.getMember().getUsername());
	}

	@Test
	public void threadShowsThePostAndNumberedRepliesAndTakesANewReply() throws Exception {
		publish("求助", "数学怎么复习");
		ForumModel post = new NetWorkLinker(FORUM + "getforum.php?isup=0&id=-1").getForums().get(0);
		// Eleven replies sent straight to the server, one more than the first page of ten.
		for (int i = 1; i <= 11; i++)
			new NetWorkLinker(FORUM + "replay.php?userid=" + member.getUserid() + "&forumid=" + post.getForumid()
					+ "&content=r" + i).execute();
		((KyzsApplication) RuntimeEnvironment.getApplication()).setModel(post);
		ForumReplayActivity thread = Robolectric.buildActivity(ForumReplayActivity.class).setup().get();
		ArrayList<ForumModel> replies = field(thread, "mforums");
		waitUntil(() -> replies.size() == 10);
		PullToRefreshListView list = (PullToRefreshListView) thread.findViewById(R.id.pull_refresh_list);
		ListAdapter rows = list.getRefreshableView().getAdapter();
		// Eleven rows: the post itself and the first ten replies.
		assertEquals(11, rows(list));
		View top = rows.getView(1, null, null);
		// Position 1 is the post, labelled str_publicer; reply n sits at position n + 1 with floor
		// n, so position 3 is r2 on floor 2.
		assertEquals(thread.getString(R.string.str_publicer), ((TextView) top.findViewById(R.id.txt_floor_num)).getText().toString());
		assertEquals("数学怎么复习", ((TextView) top.findViewById(R.id.txt_content)).getText().toString());
		View third = rows.getView(3, null, null);
		assertEquals("2" + thread.getString(R.string.str_lou), ((TextView) third.findViewById(R.id.txt_floor_num)).getText().toString());
		assertEquals("r2", ((TextView) third.findViewById(R.id.txt_content)).getText().toString());
		assertEquals("南开大学", ((TextView) third.findViewById(R.id.txt_school)).getText().toString());

		pull(list, Mode.PULL_FROM_END);
		// A pull at the bottom appends the eleventh reply.
		waitUntil(() -> replies.size() == 11);
		assertEquals("r11", replies.get(10).getContent());

		// Whitespace-only and 101-character replies must be refused with their own toasts.
		type(thread, R.id.txt_comment, " ");
		assertEquals(thread.getString(R.string.str_forum_replay_empty), toastAfter(thread, R.id.btn_public));
		type(thread, R.id.txt_comment, repeat("长", 101));
		assertEquals(thread.getString(R.string.str_forum_replay_tolong), toastAfter(thread, R.id.btn_public));
		type(thread, R.id.txt_comment, "一起加油");
		thread.findViewById(R.id.btn_public).performClick();
		// A sent reply is appended, the input is cleared and the server's reply count must reach
		// 1.
		waitUntil(() -> replies.size() == 12);
		assertEquals("一起加油", replies.get(11).getContent());
		assertEquals("", ((TextView) thread.findViewById(R.id.txt_comment)).getText().toString());
		waitUntil(() -> post(post.getForumid()).getReplayCount() == 1);
		assertEquals(1, post(post.getForumid()).getReplayCount());

		// Logged out, sending a reply must open LoginActivity.
		Global.ISLOGINED_STATE = false;
		thread.findViewById(R.id.btn_public).performClick();
		follow(thread, LoginActivity.class);
	}
}
