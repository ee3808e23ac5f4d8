/*
 * Shows a four-page pager of video lists. Pages 0 to 2 each hold a pull-to-refresh list backed by
 * its own Model list and VideosAdapter, and page 3 holds a separate inflated layout. Radio buttons
 * and swipes keep the current page and the checked button in step. The first visit to a list page,
 * and each pull at a list's start or end, starts a LoadVideosTask and queues that page in
 * mloadingPages. doWork takes each result back to the queued page, adds it according to that
 * page's refresh state, and hides the progress view. Tapping a row opens VideoViewActivity, and
 * doClick opens OtherVideoActivity or SearchActivity.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syraren.adapter.VideosAdapter;
import com.syraren.control.LoadVideosTask;
import com.syraren.control.LoadWordTask;
import com.syraren.model.Model;
import com.syraren.pub.Global;
import com.syraren.util.NetworkUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class VideosActivity extends Activity implements LoadWordTask.IAsyncCallBack,
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {
    private ViewPager mvideoPager;
    /**
     * One radio button per pager page; the array index equals the page position.
     */
    private RadioButton[] mRbs = new RadioButton[4];
    /**
     * Only pages 0 to 2 have a list, adapter and Model list, so these arrays have three slots
     * while the per-page state arrays have four; page 3 is kept out before indexing them.
     */
    private PullToRefreshListView[] mlistViews;
    private RelativeLayout mProgressBar;
    /**
     * Model lists for pages 0, 1 and 2, picked by getVideos. Each adapter is built on the same
     * list instance, so adding to a list and calling notifyDataSetChanged refreshes its page.
     */
    private ArrayList<Model> mvideos_math = new ArrayList<Model>();
    private ArrayList<Model> mvideos_english = new ArrayList<Model>();
    private ArrayList<Model> mvideos_politics = new ArrayList<Model>();
    private int curPage;
    /**
     * Set once a page gets a non-null result. A page whose first load returns null stays unset and
     * is loaded again the next time it is selected.
     */
    private boolean[] isInited = new boolean[4];
    private VideosAdapter[] mAdapter;

    /**
     * Per-page load kinds kept in mcurRefresh: REFRESH for a first load or idle, UP_REFRESH for a
     * pull at the list start, DOWN_REFRESH for a pull at the end.
     */
    private static final int REFRESH = 0;
    private static final int UP_REFRESH = 1;
    private static final int DOWN_REFRESH = 2;
    /**
     * Indexed by page; every slot starts at 0, which is REFRESH.
     */
    private int[] mcurRefresh = new int[4];
    /**
     * Pages of the loads started and not back yet, oldest first. AsyncTask.execute runs them one
     * at a time, so doWork gets their results in this order.
     */
    private LinkedList<Integer> mloadingPages = new LinkedList<Integer>();
    private ImageLoader mimgLoader = null;
    private LinearLayout motherViewLayout;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_videos);
        // Views and adapters must exist before initVideos, because the first result goes straight
        // into mAdapter[0].
        findViewAndInit();
        initVideos();
    }

    /**
     * Starts the load of page 0 at start-up. With no network only a toast is shown and isInited[0]
     * stays false, so the page is loaded when it is selected again.
     */
    private void initVideos() {
        if (NetworkUtility.checkNetWork(this) == NetworkUtility.NET_NULL) {
            Toast.makeText(this, R.string.network_error_msg, Toast.LENGTH_LONG)
                    .show();
        } else {
            // A first load of a page passes -1 where the pulls in onRefresh pass an item id.
            LoadVideosTask task = new LoadVideosTask(VideosActivity.this, this,
                    0, mcurRefresh[0], -1, false);
            // The page is queued before execute, so it is in mloadingPages by the time doWork
            // polls for it.
            mloadingPages.add(0);
            task.execute();
        }
    }

    private void findViewAndInit() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        mProgressBar = (RelativeLayout) findViewById(R.id.pb_loading);
        mRbs[0] = (RadioButton) findViewById(R.id.vd_rb1);
        mRbs[1] = (RadioButton) findViewById(R.id.vd_rb2);
        mRbs[2] = (RadioButton) findViewById(R.id.vd_rb3);
        mRbs[3] = (RadioButton) findViewById(R.id.vd_rb4);
        // Page 0 starts checked to match the pager's initial item.
        mRbs[0].setChecked(true);
        mlistViews = new PullToRefreshListView[3];
        mAdapter = new VideosAdapter[3];

        mimgLoader = Global.imgloader;

        for (int i = 0; i < 3; i++) {
            View v = getLayoutInflater().inflate(R.layout.pager_item, null);
            mlistViews[i] = (PullToRefreshListView) v;
            // BOTH lets the user pull from either end; onRefresh tells the two apart with
            // getCurrentMode.
            mlistViews[i].setMode(PullToRefreshBase.Mode.BOTH);
            mAdapter[i] = new VideosAdapter(this, getVideos(i), mimgLoader);
            mlistViews[i].setAdapter(mAdapter[i]);
            mlistViews[i].setOnRefreshListener(this);
            mlistViews[i].setOnItemClickListener(this);
            mRbs[i].setOnClickListener(this);
        }
        motherViewLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.pager_video_other, null);
        mRbs[3].setOnClickListener(this);

        mvideoPager = (ViewPager) findViewById(R.id.video_pager);
        mvideoPager.setAdapter(new VideoPager());
        mvideoPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Swipes and the setCurrentItem calls in onClick both land here, which
                        // keeps curPage and the checked button in step.
                        curPage = position;
                        mRbs[curPage].setChecked(true);
                        // Load the page's videos the first time it is shown; page 3 holds no list.
                        if (!isInited[curPage] && curPage != 3) {
                            // The pager stays hidden behind the progress view until doWork gets
                            // the result.
                            mvideoPager.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.VISIBLE);
                            LoadVideosTask task = new LoadVideosTask(
                                    VideosActivity.this, VideosActivity.this,
                                    curPage, mcurRefresh[curPage], -1, false);
                            mloadingPages.add(curPage);
                            task.execute();
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
    }

    /**
     * Hands out the prebuilt views instead of inflating new ones. Positions 0 to 2 map to
     * mlistViews and position 3 maps to motherViewLayout, and destroyItem removes that same view
     * so instantiateItem can add it back later.
     */
    class VideoPager extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position != 3) {
                container.removeView(mlistViews[position]);
            } else {
                container.removeView(motherViewLayout);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            int position = super.getItemPosition(object);
            curPage = position;
            mRbs[curPage].setChecked(true);
            return position;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position != 3) {
                view = mlistViews[position];
            } else {
                view = motherViewLayout;
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, so an identity check matches them.
            return view == object;
        }

    }

    /**
     * Results go to the page that started the load, whichever page is current now, using that
     * page's refresh state.
     */
    @Override
    public void doWork(Object data) {
        try {
            int page = mloadingPages.poll();
            if (data != null) {
                ArrayList<Model> videos = (ArrayList<Model>) data;
                // For a pull at the start, the batch is reversed and inserted at index 0. For
                // example, batch [a, b, c] on list [d, e] gives [c, b, a, d, e]. Other loads
                // append.
                if (mcurRefresh[page] == UP_REFRESH) {
                    Collections.reverse(videos);
                    getVideos(page).addAll(0, videos);
                } else {
                    getVideos(page).addAll(videos);
                }
                mAdapter[page].notifyDataSetChanged();
                isInited[page] = true;
            }
            // Runs even when data is null, so the pager shows again, the pull indicator is always
            // dismissed and the state returns to REFRESH.
            if (mvideoPager.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.GONE);
                mvideoPager.setVisibility(View.VISIBLE);
            }
            // A first load keeps REFRESH, so it has no pull indicator to end.
            if (mcurRefresh[page] != REFRESH) {
                mlistViews[page].onRefreshComplete();
                mcurRefresh[page] = REFRESH;
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Maps a page index to its list. Any other index, including 3, falls back to the page 0 list.
     */
    private ArrayList<Model> getVideos(int type) {
        switch (type) {
            case 0:
                return mvideos_math;
            case 1:
                return mvideos_english;
            case 2:
                return mvideos_politics;
            default:
                return mvideos_math;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // Pull at the start: the request uses the first item's id, parsed as an int; an empty
            // list sends 0.
            if (PullToRefreshBase.Mode.PULL_FROM_START == mlistViews[curPage].getCurrentMode()) {
                mcurRefresh[curPage] = UP_REFRESH;
                int id = 0;
                ArrayList<Model> videos = getVideos(curPage);
                if (videos.size() > 0) {
                    id = Integer.parseInt(videos.get(0).getId());
                }
                LoadVideosTask task = new LoadVideosTask(VideosActivity.this,
                        this, curPage, mcurRefresh[curPage], id, false);
                mloadingPages.add(curPage);
                task.execute();
            } else if (PullToRefreshBase.Mode.PULL_FROM_END == mlistViews[curPage].getCurrentMode()) {
                ArrayList<Model> videos = getVideos(curPage);
                Model model = videos.size() > 0 ? videos.get(videos.size() - 1) : null;
                // A last item with id "1" means nothing more is requested. The refresh is ended
                // one second later through the handler, which also shows a toast. An empty page
                // asks from id 0.
                if (model != null && model.getId().equals("1")) {
                    Message msg = new Message();
                    // The page is sent offset by 100 and decoded in handleMessage. For example,
                    // page 2 sends what 102, and the refresh on mlistViews[2] is ended.
                    msg.what = curPage + 100;
                    handler.sendMessageDelayed(msg, 1000);
                    return;
                }
                // The state is set only after the id "1" check, so a pull stopped there leaves the
                // page's state unchanged.
                mcurRefresh[curPage] = DOWN_REFRESH;
                int id = 0;
                if (videos.size() > 0) {
                    id = Integer.parseInt(videos.get(videos.size() - 1)
                            .getId());
                }
                LoadVideosTask task = new LoadVideosTask(
                        VideosActivity.this, this, curPage,
                        mcurRefresh[curPage], id, false);
                mloadingPages.add(curPage);
                task.execute();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Created during construction on the UI thread, so handleMessage runs there and may touch
     * views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int index = msg.what - 100;
            mlistViews[index].onRefreshComplete();
            Toast.makeText(VideosActivity.this, R.string.loaded_news_none, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        ArrayList<Model> videos = getVideos(curPage);
        // Positions here count one leading row before the first video, so pos 1 maps to index 0 of
        // the page's list.
        Model model = videos.get(pos - 1);

        Intent videoIntent = new Intent();
        videoIntent.setClass(VideosActivity.this, VideoViewActivity.class);
        // The clicked model's content is passed under INTENT_VIDEOS_KEY.
        videoIntent.putExtra(Global.INTENT_VIDEOS_KEY,
                model.getContent());
        this.startActivity(videoIntent);
    }

    @Override
    public void onClick(View arg0) {
        // Each radio button maps to its page. setCurrentItem with false jumps straight there, and
        // a change of page then reaches onPageSelected, which does any first load.
        if (arg0 == mRbs[0]) {
            mvideoPager.setCurrentItem(0, false);
        } else if (arg0 == mRbs[1]) {
            mvideoPager.setCurrentItem(1, false);
        } else if (arg0 == mRbs[2]) {
            mvideoPager.setCurrentItem(2, false);
        } else if (arg0 == mRbs[3]) {
            mvideoPager.setCurrentItem(3, false);
        } else if (arg0.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * Builds an intent for OtherVideoActivity carrying the load type for the clicked button. The
     * research button switches the target to SearchActivity with the video search type, and any
     * other id starts OtherVideoActivity with no extra.
     */
    public void doClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, OtherVideoActivity.class);
        switch (v.getId()) {
            case R.id.btn_computer:
                intent.putExtra(Global.INTENT_VIDEOS_KEY, Global.VIDEOS_LOAD_TYPE_COMPUTER);
                break;
            case R.id.btn_chinese_medicine:
                intent.putExtra(Global.INTENT_VIDEOS_KEY, Global.VIDEOS_LOAD_TYPE_CHINESE_MEDICINE);
                break;
            case R.id.btn_western_medicine:
                intent.putExtra(Global.INTENT_VIDEOS_KEY, Global.VIDEOS_LOAD_TYPE_WESTERN_MEDICINE);
                break;
            case R.id.btn_psychology:
                intent.putExtra(Global.INTENT_VIDEOS_KEY, Global.VIDEOS_LOAD_TYPE_PSYCHOLOGY);
                break;
            case R.id.btn_law:
                intent.putExtra(Global.INTENT_VIDEOS_KEY, Global.VIDEOS_LOAD_TYPE_LAW);
                break;
            case R.id.btn_agronomy:
                intent.putExtra(Global.INTENT_VIDEOS_KEY, Global.VIDEOS_LOAD_TYPE_AGRONOMY);
                break;
            case R.id.btn_history:
                intent.putExtra(Global.INTENT_VIDEOS_KEY, Global.VIDEOS_LOAD_TYPE_HISTORY);
                break;
            case R.id.btn_pedagogy:
                intent.putExtra(Global.INTENT_VIDEOS_KEY, Global.VIDEOS_LOAD_TYPE_PEDAGOGY);
                break;

            case R.id.btn_economic:
                intent.putExtra(Global.INTENT_VIDEOS_KEY, Global.VIDEOS_LOAD_TYPE_ECONOMIC);
                break;
            case R.id.btn_research:
                intent.setClass(this, SearchActivity.class);
                intent.putExtra(Global.SEARCH_INTENT_TYPE, Global.SEARCH_INTENT_TYPE_VIDEO);
                break;
            default:
                break;
        }
        this.startActivity(intent);
    }

}
