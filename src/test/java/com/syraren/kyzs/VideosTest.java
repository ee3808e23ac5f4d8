/*
 * Checks the video, download and search screens against the addresses under FILES. Tests read a
 * screen's lists through its private fields with Ui.field and wait for them to fill with
 * waitUntil. They click rows and follow the activity each click starts, and path reads the address
 * a player gave its VideoView. Ui.holdTasks shows a second page before the first page's load can
 * run. Ui.pullEmptied requires an emptied list's pull to end, and Ui.showFailingPage requires a
 * page whose load fails to show its pager again.
 */
package com.syraren.kyzs;

import static com.syraren.kyzs.Ui.field;
import static com.syraren.kyzs.Ui.follow;
import static com.syraren.kyzs.Ui.rows;
import static com.syraren.kyzs.Ui.text;
import static com.syraren.kyzs.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syraren.model.Model;
import com.syraren.model.SearchDAO;
import com.syraren.pub.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class VideosTest extends WithServer {
	/**
	 * The base of every video and file address the screens are expected to open.
	 */
	private static final String FILES = "http://127.0.0.1:7575/files/";

	private static String path(VideoViewActivity player) {
		// The path the player handed to its VideoView, or null when none was set.
		return shadowOf((VideoView) player.findViewById(R.id.surface_view)).getVideoPath();
	}

	@Test
	public void videoTabsAndSubjectsListTheirVideosAndPlayThem() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.videoNavigation).performClick();
		VideosActivity videos = follow(home, VideosActivity.class);
		ArrayList<Model> math = field(videos, "mvideos_math");
		waitUntil(() -> math.size() == 2);
		assertEquals("高等数学第二讲", math.get(0).getTitle());
		PullToRefreshListView[] lists = field(videos, "mlistViews");
		// The ListView's adapter also counts header rows, which Ui.rows subtracts, so positions
		// here are ListView positions rather than list indices.
		View row = lists[0].getRefreshableView().getAdapter().getView(1, null, null);
		assertEquals("导数与微分", ((TextView) row.findViewById(R.id.itemTxtDesc)).getText().toString());
		assertEquals("2026-03-08 12:00:00", ((TextView) row.findViewById(R.id.itemTxtTime)).getText().toString());

		videos.findViewById(R.id.vd_rb2).performClick();
		ArrayList<Model> english = field(videos, "mvideos_english");
		waitUntil(() -> english.size() == 2);
		assertEquals(2, rows(lists[1]));
		// A click at position 1 with no view must start the player on english2.mp4.
		lists[1].getRefreshableView().performItemClick(null, 1, 1);
		assertEquals(FILES + "english2.mp4", path(follow(videos, VideoViewActivity.class)));

		videos.findViewById(R.id.vd_rb4).performClick();
		// The fourth tab's law button opens OtherVideoActivity, titled with str_law, which keeps
		// its own list of videos.
		videos.findViewById(R.id.btn_law).performClick();
		OtherVideoActivity law = follow(videos, OtherVideoActivity.class);
		assertEquals(law.getString(R.string.str_law), text(law, R.id.txtVideoTitle));
		ArrayList<Model> lawVideos = field(law, "mvideos");
		waitUntil(() -> lawVideos.size() == 1);
		PullToRefreshListView lawList = (PullToRefreshListView) law.findViewById(R.id.pull_refresh_list);
		lawList.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals(FILES + "law1.mp4", path(follow(law, VideoViewActivity.class)));
		Ui.pullEmptied(lawList, lawVideos);

		videos.findViewById(R.id.btn_research).performClick();
		// The search button starts the search screen with "search" set to 0 for videos; the
		// download screen passes 1. The default of -1 would show that the extra was missing.
		assertEquals(0, shadowOf(videos).getNextStartedActivity().getIntExtra("search", -1));
	}

	@Test
	public void videoPagesKeepTheirOwnItemsAndNoLoadLeavesThemHanging() throws Exception {
		// The latch blocks AsyncTask's serial executor, which runs one task at a time. The second
		// tab is therefore shown before the first page's load can run, and each page must still
		// end up with only its own items.
		CountDownLatch network = Ui.holdTasks();
		VideosActivity videos = Robolectric.buildActivity(VideosActivity.class).setup().get();
		// a page shown while the first one still loads
		videos.findViewById(R.id.vd_rb2).performClick();
		network.countDown();
		ArrayList<Model> math = field(videos, "mvideos_math");
		ArrayList<Model> english = field(videos, "mvideos_english");
		waitUntil(() -> math.size() == 2 && english.size() == 2);
		assertEquals("高等数学第二讲", math.get(0).getTitle());
		assertEquals(2, english.size());

		Ui.pullEmptied(Ui.<PullToRefreshListView[]>field(videos, "mlistViews")[1], english);
		// Changing index.php to none.php makes the politics page's first load fail.
		// showFailingPage then requires the pager to be visible again.
		Global.VIDEOS_URL_POLITICS = Global.VIDEOS_URL_POLITICS.replace("index.php", "none.php");
		Ui.showFailingPage(videos, R.id.vd_rb3, R.id.video_pager);
	}

	@Test
	public void anEmptyVideoAddressShowsTheLoadError() {
		VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
		// Without an address extra the player sets no path, and it must show the load error toast.
		assertNull(path(player));
		assertEquals(player.getString(R.string.load_videos_load_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadTabsListFilesThatOpenTheirAddress() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.downloadNavigation).performClick();
		DownloadActivity downloads = follow(home, DownloadActivity.class);
		ArrayList<Model> math = field(downloads, "mdownload_math");
		waitUntil(() -> math.size() == 2);
		PullToRefreshListView[] lists = field(downloads, "mlistViews");
		View row = lists[0].getRefreshableView().getAdapter().getView(1, null, null);
		assertEquals("数学真题合集", ((TextView) row.findViewById(R.id.itemTxtTitle)).getText().toString());
		// The row shows the file's size text as it is, here "3.5M".
		assertEquals("3.5M", ((TextView) row.findViewById(R.id.itemTxtSize)).getText().toString());

		downloads.findViewById(R.id.dl_rb4).performClick();
		ArrayList<Model> other = field(downloads, "mdownload_other");
		waitUntil(() -> other.size() == 1);
		// lists[3] is the fourth tab. Its row must open interview.pdf with an ACTION_VIEW intent.
		lists[3].getRefreshableView().performItemClick(null, 1, 1);
		Intent open = shadowOf(downloads).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(FILES + "interview.pdf", open.getDataString());

		downloads.findViewById(R.id.btn_research).performClick();
		assertEquals(1, shadowOf(downloads).getNextStartedActivity().getIntExtra("search", -1));
	}

	@Test
	public void downloadPagesKeepTheirOwnItemsAndNoLoadLeavesThemHanging() throws Exception {
		CountDownLatch network = Ui.holdTasks();
		DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		// a page shown while the first one still loads
		downloads.findViewById(R.id.dl_rb4).performClick();
		network.countDown();
		ArrayList<Model> math = field(downloads, "mdownload_math");
		ArrayList<Model> other = field(downloads, "mdownload_other");
		waitUntil(() -> math.size() == 2 && other.size() == 1);
		assertEquals(2, math.size());
		assertEquals(FILES + "interview.pdf", other.get(0).getContent());

		Ui.pullEmptied(Ui.<PullToRefreshListView[]>field(downloads, "mlistViews")[3], other);
		Global.DOWNLOAD_URL_POLITICS = Global.DOWNLOAD_URL_POLITICS.replace("index.php", "none.php");
		Ui.showFailingPage(downloads, R.id.dl_rb3, R.id.download_pager);
	}

	/**
	 * Opens the search screen for a kind (0 for videos, 1 for files, as used here), types the text
	 * and presses search.
	 */
	private SearchActivity search(int type, String text) throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				new Intent().putExtra("search", type)).setup().get();
		((AutoCompleteTextView) search.findViewById(R.id.edit_input)).setText(text);
		search.findViewById(R.id.btn_search).performClick();
		return search;
	}

	@Test
	public void searchFindsItemsByTitleAndOffersTheTextAgain() throws Exception {
		SearchActivity videos = search(0, "高等数学");
		ArrayList<Model> found = field(videos, "mitems");
		PullToRefreshListView list = (PullToRefreshListView) videos.findViewById(R.id.pull_refresh_list);
		// while the results are on their way to the screen, the list and its adapter agree on the rows
		Handler screen = field(videos, "handler");
		// Only sleeps, without idling the main looper, so message 100 stays queued for up to 500 ×
		// 20 ms. While it is pending, the ListView's count must match its adapter's count.
		for (int i = 0; i < 500 && !screen.hasMessages(100); i++)
			Thread.sleep(20);
		ListView rows = list.getRefreshableView();
		assertEquals(rows.getCount(), rows.getAdapter().getCount());
		waitUntil(() -> found.size() == 2);
		// the same screen still offers the text it searched
		CursorAdapter history = (CursorAdapter) ((AutoCompleteTextView) videos.findViewById(R.id.edit_input)).getAdapter();
		// The prefix "高等" must match exactly one stored text, the one just searched.
		assertEquals(1, history.runQueryOnBackgroundThread("高等").getCount());
		waitUntil(() -> rows(list) == 2);
		list.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals(FILES + "math2.mp4", path(follow(videos, VideoViewActivity.class)));

		SearchActivity files = search(1, "真题");
		ArrayList<Model> papers = field(files, "mitems");
		waitUntil(() -> papers.size() == 2);
		((PullToRefreshListView) files.findViewById(R.id.pull_refresh_list)).getRefreshableView().performItemClick(null, 2, 2);
		assertEquals(FILES + "math-papers.pdf", shadowOf(files).getNextStartedActivity().getDataString());

		search(1, "没有这个标题");
		// A title that matches nothing must bring the str_search_error toast.
		waitUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.str_search_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(videos.getString(R.string.str_search_error), ShadowToast.getTextOfLatestToast());

		SearchActivity empty = search(0, "  ");
		// A blank text must leave the loading indicator gone.
		assertEquals(View.GONE, empty.findViewById(R.id.pb_loading).getVisibility());

		// the history keeps each text once per kind, and offers a kind's texts to that kind alone
		search(0, "高等数学");
		Cursor all = new SearchDAO(RuntimeEnvironment.getApplication()).getCursor();
		// The repeated "高等数学" search adds no row and the blank search stored none. That leaves
		// three rows: "高等数学" for videos, and "真题" and "没有这个标题" for files.
		assertEquals(3, all.getCount());
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class,
				new Intent().putExtra("search", 0)).setup().get();
		CursorAdapter suggestions = (CursorAdapter) ((AutoCompleteTextView) again.findViewById(R.id.edit_input)).getAdapter();
		// An empty query on a video search offers only the video text. "真题", stored for files,
		// matches nothing there.
		Cursor offered = suggestions.runQueryOnBackgroundThread("");
		assertEquals(1, offered.getCount());
		offered.moveToFirst();
		assertEquals("高等数学", suggestions.convertToString(offered));
		assertEquals(0, suggestions.runQueryOnBackgroundThread("真题").getCount());
	}
}
