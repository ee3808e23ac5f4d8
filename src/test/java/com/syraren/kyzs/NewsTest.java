package com.syraren.kyzs;

import static com.syraren.kyzs.Ui.field;
import static com.syraren.kyzs.Ui.follow;
import static com.syraren.kyzs.Ui.pull;
import static com.syraren.kyzs.Ui.rows;
import static com.syraren.kyzs.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syraren.model.Model;
import com.syraren.pub.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends WithServer {
	/**
	 * An article page URL is this prefix followed by the item id.
	 */
	private static final String SHOW = "http://127.0.0.1:7575/index.php?m=content&c=index&a=show&id=";

	/**
	 * Joins the ids in list order with commas, so items 14 then 13 give "14,13" and an empty list
	 * gives "".
	 */
	private static String ids(ArrayList<Model> items) {
		StringBuilder sb = new StringBuilder();
		for (Model m : items)
			sb.append(sb.length() > 0 ? "," : "").append(m.getId());
		return sb.toString();
	}

	@Test
	public void newsTabsLoadPageAndOpenTheirItems() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.newsNavigation).performClick();
		NewsActivity2 news = follow(home, NewsActivity2.class);
		PullToRefreshListView[] lists = field(news, "mlistViews");
		ArrayList<Model> consult = field(news, "mnews_consult");
		waitUntil(() -> consult.size() == 10);
		// The first page holds 10 items, newest first, from id 14 down to 5.
		assertEquals("14,13,12,11,10,9,8,7,6,5", ids(consult));
		assertEquals(10, rows(lists[0]));

		// older items from a pull at the bottom are appended
		pull(lists[0], Mode.PULL_FROM_END);
		// A pull from the end appends the two remaining older items, 4 and 3.
		waitUntil(() -> consult.size() == 12);
		assertEquals("14,13,12,11,10,9,8,7,6,5,4,3", ids(consult));
		// newer items from a pull at the top go on top, newest first
		consult.subList(0, 3).clear();
		pull(lists[0], Mode.PULL_FROM_START);
		waitUntil(() -> consult.size() == 12);
		assertEquals("14,13,12,11", ids(consult).substring(0, 11));
		// past the end nothing is added
		pull(lists[0], Mode.PULL_FROM_END);
		// Waits for mcurRefresh[0] to reach 0 so the pull has ended. Only then can the unchanged
		// size show that nothing was added.
		int[] refreshing = field(news, "mcurRefresh");
		waitUntil(() -> refreshing[0] == 0);
		assertEquals(12, consult.size());

		// another tab loads its first page when first shown
		news.findViewById(R.id.dl_rb2).performClick();
		ArrayList<Model> tips = field(news, "mnews_tjfs");
		waitUntil(() -> tips.size() == 3);
		assertEquals("17,16,15", ids(tips));

		// Position 2 opens id 16, the second item of "17,16,15". Positions run one ahead of the
		// list index.
		lists[1].getRefreshableView().performItemClick(null, 2, 2);
		WebReader reader = follow(news, WebReader.class);
		assertEquals(SHOW + "16", shadowOf((WebView) reader.findViewById(R.id.wv_news)).getLastLoadedUrl());

		// The school button on the news screen opens SchoolActivity.
		news.findViewById(R.id.btn_34school).performClick();
		follow(news, SchoolActivity.class);
	}

	@Test
	public void eachTabKeepsItsOwnItemsAndNoLoadLeavesItHanging() throws Exception {
		// Background loading is held on this latch. The second tab is therefore shown while the
		// first tab's load is still pending, and both are released together.
		CountDownLatch network = Ui.holdTasks();
		NewsActivity2 news = Robolectric.buildActivity(NewsActivity2.class).setup().get();
		// a tab shown while the first one still loads
		news.findViewById(R.id.dl_rb2).performClick();
		network.countDown();
		ArrayList<Model> consult = field(news, "mnews_consult");
		ArrayList<Model> tips = field(news, "mnews_tjfs");
		// Each tab ends with only its own items, 10 in the first and 3 in the second, with none
		// mixed in from the other load.
		waitUntil(() -> consult.size() == 10 && tips.size() == 3);
		assertEquals("14,13,12,11,10,9,8,7,6,5", ids(consult));
		assertEquals("17,16,15", ids(tips));

		Ui.pullEmptied(Ui.<PullToRefreshListView[]>field(news, "mlistViews")[1], tips);
		// Pointing the third tab's URL at none.php makes its load fail. The loading bar must still
		// end up GONE.
		Global.NEWS_URL_EMP = Global.NEWS_URL_EMP.replace("index.php", "none.php");
		Ui.showFailingPage(news, R.id.dl_rb3, R.id.download_pager);
		assertEquals(View.GONE, news.findViewById(R.id.pb_loading).getVisibility());
	}

	@Test
	public void aWifiOnlyDeviceOfflineIsToldThereIsNoNetwork() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile network and Wi-Fi disconnected, creating the news screen toasts
		// network_error_msg.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		NewsActivity2 news = Robolectric.buildActivity(NewsActivity2.class).setup().get();
		assertEquals(news.getString(R.string.network_error_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void singleNewsListStopsAtItsFirstItem() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ArrayList<Model> all = field(news, "mnews");
		waitUntil(() -> all.size() == 2);
		// This list holds two items, newest first.
		assertEquals("2,1", ids(all));
		pull((PullToRefreshListView) news.findViewById(R.id.pull_refresh_list), Mode.PULL_FROM_END);
		// A pull from the end finds nothing older. After a second of main-looper time it toasts
		// loaded_news_none and adds nothing.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(news.getString(R.string.loaded_news_none), ShadowToast.getTextOfLatestToast());
		assertEquals(2, all.size());

		((PullToRefreshListView) news.findViewById(R.id.pull_refresh_list)).getRefreshableView()
				.performItemClick(null, 1, 1);
		WebReader reader = follow(news, WebReader.class);
		assertEquals(SHOW + "2", shadowOf((WebView) reader.findViewById(R.id.wv_news)).getLastLoadedUrl());

		Ui.pullEmptied((PullToRefreshListView) news.findViewById(R.id.pull_refresh_list), all);
	}

	@Test
	public void schoolButtonsOpenTheirSites() {
		SchoolActivity schools = Robolectric.buildActivity(SchoolActivity.class).setup().get();
		// groups and names line up by index. For each region, the second button of the last row
		// must show the last name in that region's array.
		int[] groups = { R.id.ly_item34, R.id.ly_itembeijing, R.id.ly_itemshanghai, R.id.ly_itemhuadong,
				R.id.ly_itemhuabei, R.id.ly_itemdongbei, R.id.ly_itemzhongnan, R.id.ly_itemxibei, R.id.ly_itemxinan };
		int[] names = { R.array.school34_name, R.array.beijing_schools, R.array.shanghai_schools,
				R.array.huadong_schools, R.array.huabei_schools, R.array.dongbei_schools,
				R.array.zhongnan_schools, R.array.xibei_schools, R.array.xinan_schools };
		for (int g = 0; g < groups.length; g++) {
			LinearLayout group = (LinearLayout) schools.findViewById(groups[g]);
			String[] expected = schools.getResources().getStringArray(names[g]);
			LinearLayout lastRow = (LinearLayout) group.getChildAt(group.getChildCount() - 1);
			assertEquals(expected[expected.length - 1], ((Button) lastRow.getChildAt(1)).getText().toString());
		}
		LinearLayout first = (LinearLayout) ((LinearLayout) schools.findViewById(R.id.ly_item34)).getChildAt(0);
		assertEquals("北京大学", ((Button) first.getChildAt(0)).getText().toString());
		// The first button of the top group opens WebReader with that school's site and the
		// str_34school title.
		first.getChildAt(0).performClick();
		WebReader reader = follow(schools, WebReader.class);
		assertEquals("http://www.pku.edu.cn", shadowOf((WebView) reader.findViewById(R.id.wv_news)).getLastLoadedUrl());
		assertEquals(reader.getString(R.string.str_34school), Ui.text(reader, R.id.txtNewsTitle));
	}
}
