/*
 * Holds the app's shared static state: fixed codes for load types, intent keys and preference
 * names, plus mutable fields that initGlobal fills from string and array resources, screen metrics
 * and the image loader setup. Callers must run initGlobal with a non-null Context before reading
 * the URL, text, directory or loader fields, because until then those fields stay null or zero. A
 * null Context leaves every field unchanged. Calling initGlobal again overwrites every field it
 * sets and draws a new motto. KyzsPref reads pref_path from here and writes ENGLISH_WORD_NUM back.
 */
package com.syraren.pub;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import com.syraren.kyzs.R;

import java.net.Proxy;
import java.util.Random;

public class Global {
	/**
	 * VERSION is joined onto the update-check URL in initGlobal, so changing it changes that
	 * request.
	 */
	public static String VERSION = "4";
	/****************************网络类型begin************************/
	// 加载新闻
	public final static int NET_WORK_LINKER_NEWS = 0;
	// 加载视频
	public final static int NET_WORK_LINKER_VIDEOS = 1;
	// 加载下载
	public final static int NET_WORK_LINKER_DOWNLOAD = 2;
	// 检测通知
	public final static int NET_WORK_LINKER_NOTIFY = 0;
	/************************** 类型end **********************************/

	public static float SCREEN_WIDHT; // 屏幕宽度
	/**
	 * Both screen fields are set only when initGlobal receives an Activity. With any other Context
	 * they keep 0 or the value from an earlier call.
	 */
	public static float SCREEN_HEIGHT; // 屏幕高度
	// android系统目录
	public static String sys_dir;
	public static String sdcard_dir;
	/**
	 * Built as the package name plus "_preferences", which is the file name Android uses for the
	 * default shared preferences. KyzsPref therefore reads the values stored there.
	 */
	public static String pref_path;
	public static byte netStat;
	/**
	 * Starts false, and initGlobal never changes it.
	 */
	public static boolean ISLOGINED_STATE = false; // 是否登录
	/**
	 * Set in initGlobal to the ImageLoader singleton, just before initImageLoader configures that
	 * same instance.
	 */
	public static ImageLoader imgloader;
	/********************** URL KEY BEGIN ******************************/
	public static String NEWS_URL;
	public static String NEWS_URL_CONSULT;
	public static String NEWS_URL_TJFS;
	public static String NEWS_URL_EMP;
	public static String NEWS_URL_MAJOR;
	public static String VIDEOS_URL_MATH;
	public static String VIDEOS_URL_ENGLISH;
	public static String VIDEOS_URL_POLITICS;
	public static String VIDEOS_URL_COMPUTER;
	public static String VIDEOS_URL_CHINESE_MEDICIN;
	public static String VIDEOS_URL_WESTERN_MEDICINE;
	public static String VIDEOS_URL_PSYCHOLOGY;
	public static String VIDEOS_URL_LAW;
	public static String VIDEOS_URL_AGRONOMY;
	public static String VIDEOS_URL_HISTORY;
	public static String VIDEOS_URL_PEDAGOGY;
	public static String VIDEOS_URL_ECONOMIC;

	public static String REGISTER_URL;
	public static String LOGIN_URL;
	public static String MEMBER_HEAD_PIC_UPLOADURL;
	public static String DOWNLOAD_URL_MATH;
	public static String DOWNLOAD_URL_ENGLISH;
	public static String DOWNLOAD_URL_POLITICS;
	public static String DOWNLOAD_URL_OTHER;

	public static String FORUM_GET_PUBLIC_URL;
	public static String FORUM_PUBLIC_URL;
	public static String FORUM_UPDATE_URL;
	public static String FORUM_PUBLIC_REPLAY_RUL; // 回复URL
	public static String FORUM_GET_REPLAY_URL; // 获取回复信息
	// 检查更新
	public static String URL_CHECK_UPDATE;
	public static String URL_USE_COUNT;
	//搜索视频
	public static String URL_SEARCH;
	/********************** URL KEY END ******************************/
	public static String MEMBER_LOGIN_USERNAME_REF = "USER_NAME";
	public static String MEMBER_LOGIN_PASSWORD_REF = "PASSWORD";
	public static String MEMBER_LOGIN_EMAIL_REF = "EMAIL";
	public static String MEMBER_LOGIN_SCHOOL_REF = "SCHOOL";
	public static String MEMBER_LOGIN_RANK_REF = "RANK";
	public static String MEMBER_LOGIN_ISLOGINED = "IS_LOGINED";
	public static String MEMBER_USERNAME;
	public static String MEMBER_EMAIL;
	public static String MEMBER_PASSWORD;
	public static String MEMBER_SCHOOL;
	public static String MEMBER_RANK; // 用户的积分等级
	// 成员级别
	public static String[] MEMBER_RANKS;
	// 积分消息提示
	public static String SCORE_MSG;
	// 加载新闻类型
	public final static int NEWS_LOAD_TYPE_CONSULT = 0; // 资讯
	public final static int NEWS_LOAD_TYPE_TJFS = 1; // 提分方式
	public final static int NEWS_LOAD_TYPE_EMP = 2; // 就业
	public final static int NEWS_LOAD_TYPE_MAJOR = 3; // 专业
	// 加载视频类型
	public final static int VIDEOS_LOAD_TYPE_MATH = 0;
	public final static int VIDEOS_LOAD_TYPE_ENGLISH = 1;
	public final static int VIDEOS_LOAD_TYPE_POLITICS = 2;
	public final static int VIDEOS_LOAD_TYPE_COMPUTER = 3;
	public final static int VIDEOS_LOAD_TYPE_CHINESE_MEDICINE = 4;
	public final static int VIDEOS_LOAD_TYPE_WESTERN_MEDICINE = 5;
	public final static int VIDEOS_LOAD_TYPE_PSYCHOLOGY = 6;
	public final static int VIDEOS_LOAD_TYPE_LAW = 7;
	public final static int VIDEOS_LOAD_TYPE_AGRONOMY = 8;
	public final static int VIDEOS_LOAD_TYPE_HISTORY = 9;
	public final static int VIDEOS_LOAD_TYPE_PEDAGOGY = 10;
	public final static int VIDEOS_LOAD_TYPE_ECONOMIC = 11;
	// 下载页面类型
	public final static int DOWNLOAD_LOAD_TYPE_MATH = 0; // 数学
	public final static int DOWNLOAD_LOAD_TYPE_ENGLISH = 1; // 英语
	public final static int DOWNLOAD_LOAD_TYPE_POLITICS = 2; // 政治
	/**
	 * Download page types reuse the numbers 0 to 3 that news and video types also use. The same
	 * number means different things depending on which intent key carries it.
	 */
	public final static int DOWNLOAD_LOAD_TYPE_OTHER = 3; // 其它
	// 切换页面key
	public final static String INTENT_READER = "INTENT_READER";
	// intent READER KEY
	public final static int INTENT_VALUE_WORD_READER = 0; // 词汇
	public final static int INTENT_VALUE_LITTLE_COMPOSITION_READER = 1; // 小作文
	public final static int INTENT_VALUE_BIG_COMPOSITION_READER = 2; // 大作文
	public final static int INTENT_VALUE_LINE_READER = 3; // 翻译

	public final static String INTENT_VIDEOS_KEY = "INTENT_VIDEOS_KEY";
	public final static String INTENT_DOWNLOAD_KEY = "INTENT_DOWNLOAD_KEY";
	public final static String INTENT_NAME_WORD_TEST = "INTENT_NAME_WORD_TEST";
	// 加载类型
	public final static int INTENT_VALUE_NEWS = 0;// 新闻信息
	public final static int INTENT_VALUE_SCHOOL = 1;// 招生信息
	public final static int INTENT_VALUE_WRITE = 2;// 部分公告
	// 数学
	public final static int INTENT_MATH_VALUE_EQUATION = 4; // 方程式
	public final static int INTENT_MATH_VALUE_MATERIAL = 5; // 公理
	public final static int INTENT_MATH_VALUE_EXPERIENCE = 6; // 经验
	// 政治
	public final static int INTENT_POLITIC_VALUE_CONTENT = 7; // 内容
	public final static int INTENT_POLITIC_VALUE_MATERIAL = 8; // 材料
	public final static int INTENT_POLITIC_VALUE_EXPERIENCE = 9; // 经验

	public final static String LOGIN_INTENT_KEY = "LOGIN_INTENT_KEY";
	public final static int LOGIN_INTENT_KEY_PUBLIC_FORUM = 1;

	public final static String INTENT_KEY_WEB_TITLE = "INTENT_KEY_WEB_TITLE";
	public final static String INTENT_KEY_WEBURLS = "INTENT_KEY_WEBURLS";
	/**
	 * The 24L makes the whole product a long, giving 86,400,000 ms.
	 */
	public final static long DAY = 24L * 60 * 60 * 1000;
	/**
	 * 3,600,000 fits in an int before it is widened to long, so no L suffix is needed here.
	 */
	public final static long HOUR = 60 * 60 * 1000;
	public static Proxy proxy;
	public static String FORUM_PUBLIC_TITLE;// 发帖提示
	public static String FORUM_PUBLIC_ING;// 正在发布//...
	public static String STR_SECOND, STR_MIN, STR_HOUR, STR_DAY;
	public static String[] month_arr, date_arr; // 计划要用到

	// 考研日期
	public static String KY_DATE_URL;
	public static String KY_DATE_DAY;
	/**
	 * This string follows the DATE_FORMAT2 layout, so it must be parsed with that pattern and not
	 * DATE_FORMAT1.
	 */
	public static String KY_DATE = "2015-01-04 00:00:01";
	// 考研格言
	public static String KY_MOTTO;
	public static String STR_URL_KY_MOTTO;

	public static String[] array_mottos;
	/************************* SettingPrefrences ************************************************/
	// 单词个数
	public static int ENGLISH_WORD_NUM = 20;
	
	
	/******************Search*********************************/
	public final static String SEARCH_INTENT_TYPE="search";
	public final static int SEARCH_INTENT_TYPE_VIDEO=0;
	public final static int SEARCH_INTENT_TYPE_DOWNLOAD=1;
	// 消息通知
	public static String NOTIFY_URL;
	public final static String NOTIFY_SERVICE_NAME = "kyzx_notifyService";
	public final static String NOTIFY_ID = "NOTIFY_ID";
	public final static String NOTIFY_PERIOD_TIME = "NOTIFY_PERIOD_TIME";
	/**
	 * One minute in ms. KyzsPref multiplies it by the chosen frequency, so frequency 2 gives
	 * 120,000 ms.
	 */
	public final static long DEFAULT_NOTIFY_PERIOD_TIME = 60 * 1000L;

	// 日期格式
	public static String DATE_FORMAT1 = "yyyy-MM-dd";
	public static String DATE_FORMAT2 = "yyyy-MM-dd HH:mm:ss";

	/**
	 * All assignments sit inside the null check, so a null Context is ignored instead of failing.
	 * The steps run in order, so an exception part way leaves the earlier fields new and the later
	 * ones old.
	 */
	public static void initGlobal(Context con) {
		if (con != null) {
			// This is the app's internal files directory. sdcard_dir, by contrast, is only a
			// resource string and is not resolved to a path here.
			sys_dir = con.getFilesDir().getAbsolutePath();
			Resources res = con.getResources();
			sdcard_dir = res.getString(R.string.dir_kyzs);
			pref_path = con.getPackageName() + "_preferences";
			// getWindowManager exists only on Activity, hence the instanceof check before the
			// cast.
			if (con instanceof Activity) {
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) con).getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				SCREEN_WIDHT = dm.widthPixels;
				SCREEN_HEIGHT = dm.heightPixels;
			}
			NEWS_URL = res.getString(R.string.load_news_url);
			VIDEOS_URL_MATH = res.getString(R.string.load_videos_url_math);
			VIDEOS_URL_ENGLISH = res
					.getString(R.string.load_videos_url_english);
			VIDEOS_URL_POLITICS = res
					.getString(R.string.load_videos_url_politics);
			VIDEOS_URL_COMPUTER = res
					.getString(R.string.load_videos_url_computer);
			VIDEOS_URL_CHINESE_MEDICIN = res
					.getString(R.string.load_videos_url_chinese_medicine);
			VIDEOS_URL_WESTERN_MEDICINE = res
					.getString(R.string.load_videos_url_western_medicine);
			VIDEOS_URL_PSYCHOLOGY = res
					.getString(R.string.load_videos_url_psychology);
			VIDEOS_URL_LAW = res.getString(R.string.load_videos_url_law);
			VIDEOS_URL_AGRONOMY = res
					.getString(R.string.load_videos_url_agronomy);
			VIDEOS_URL_HISTORY = res
					.getString(R.string.load_videos_url_history);
			VIDEOS_URL_PEDAGOGY = res
					.getString(R.string.load_videos_url_pedagogy);
			VIDEOS_URL_ECONOMIC = res
					.getString(R.string.load_videos_url_econimic);
			DOWNLOAD_URL_MATH = res.getString(R.string.load_download_url_math);
			DOWNLOAD_URL_ENGLISH = res
					.getString(R.string.load_download_url_english);
			DOWNLOAD_URL_POLITICS = res
					.getString(R.string.load_download_url_politics);
			DOWNLOAD_URL_OTHER = res.getString(R.string.load_download_url_other);
			REGISTER_URL = res.getString(R.string.register_url);
			LOGIN_URL = res.getString(R.string.login_url);
			MEMBER_RANKS = res.getStringArray(R.array.array_rank);
			SCORE_MSG = res.getString(R.string.str_score);
			MEMBER_HEAD_PIC_UPLOADURL = res
					.getString(R.string.str_memberhead_upload_url);
			FORUM_PUBLIC_URL = res.getString(R.string.str_public_url);
			FORUM_GET_PUBLIC_URL = res.getString(R.string.str_forum_get_url);
			FORUM_UPDATE_URL = res.getString(R.string.str_forum_update_url);
			FORUM_PUBLIC_REPLAY_RUL = res.getString(R.string.str_replay_url);
			FORUM_PUBLIC_TITLE = res.getString(R.string.str_public_title);
			FORUM_PUBLIC_ING = res.getString(R.string.str_public_ing);
			FORUM_GET_REPLAY_URL = res.getString(R.string.str_replay_get);
			STR_SECOND = res.getString(R.string.str_second);
			STR_MIN = res.getString(R.string.str_min);
			STR_HOUR = res.getString(R.string.str_hour);
			STR_DAY = res.getString(R.string.str_day);
			month_arr = res.getStringArray(R.array.array_plan);
			date_arr = res.getStringArray(R.array.plan_time);
			KY_DATE_URL = res.getString(R.string.url_kydate);
			KY_DATE_DAY = res.getString(R.string.str_kydate_day);
			// 得到所有的格言
			array_mottos = res.getStringArray(R.array.array_mottos);
			// A fresh Random picks an index from 0 to length-1; with 5 mottos, nextInt(5) yields 0
			// to 4. An empty motto array makes nextInt throw IllegalArgumentException, which stops
			// initGlobal before the remaining fields are set.
			Random random = new Random();
			int i = random.nextInt(array_mottos.length);
			KY_MOTTO = array_mottos[i];
			STR_URL_KY_MOTTO = res.getString(R.string.url_kymotto);
			// VERSION is concatenated with no separator. A resource ending in "v=" becomes "v=4".
			URL_CHECK_UPDATE = res.getString(R.string.url_checkupdate)
					+ Global.VERSION;
			URL_USE_COUNT = res.getString(R.string.url_usecount);
			// The application context goes to the loader configuration, so the singleton is not
			// tied to the calling Activity.
			imgloader = ImageLoader.getInstance();
			initImageLoader(con.getApplicationContext());
			NEWS_URL_CONSULT = res.getString(R.string.load_news_url_consult);
			NEWS_URL_TJFS = res.getString(R.string.load_news_url_tjfs);
			NEWS_URL_EMP = res.getString(R.string.load_news_url_emp);
			NEWS_URL_MAJOR = res.getString(R.string.load_news_url_major);
			NOTIFY_URL = res.getString(R.string.notify_url);
			URL_SEARCH=res.getString(R.string.url_search);
		}
	}

	/**
	 * NORM_PRIORITY - 2 is 3, which runs loader threads below normal priority. The memory cache
	 * keeps one size per image. Disk cache files are named by the MD5 of the image URI. LIFO order
	 * serves the most recently queued request first.
	 */
	private static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging()
				.build();
		ImageLoader.getInstance().init(config);
	}

}
