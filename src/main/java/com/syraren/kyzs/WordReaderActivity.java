/*
 * Shows one of ten sets of study material as a row of web pages the reader can swipe through, and
 * remembers where the reader stopped. init reads an integer intent extra to pick a ReaderType, its
 * URL string array and its title. It builds one ProgressWebView per URL up front and hands them to
 * a ViewPager through GuidePageAdapter. GuidePageChangeListener tracks the selected page in
 * m_curPos. On Back, onKeyDown writes that page to a SharedPreferences file chosen by the type's
 * ordinal, and init reads it back as the starting page next time. findViewAndInit must run before
 * init, because init uses m_title and m_vp.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syraren.pub.Global;

import java.util.ArrayList;

public class WordReaderActivity extends Activity {
	   /**
	    * The declaration order matters because each constant's ordinal indexes Shared_NAME. Adding
	    * or moving a constant without moving its matching name would make types share or swap
	    * their saved positions.
	    */
	   private enum ReaderType
	   {
		   WORD, //学英语
		   Little_Composition,//小学作文
		   Big_Composition,//大学作文
		   Line,//成语词典
		   Math_equation,//数学公式
		   Math_material,//数学高考材料
		   Math_experience,//数学提分经验
		   Politic_content,//政治内容
		   Politic_material,//政治高考材料
		   Politic_experience,//政治提分经验
	   }
	   /**
	    * Holds one preferences file name per ReaderType, in enum order. The same string is also
	    * used as the key inside that file, so each type keeps exactly one saved int.
	    */
	   private static final String[] Shared_NAME = new String[]{
		   "Shared_word",
		   "Shared_little_composition", 
		   "Shared_big_composition",
		   "Shared_line",
		   "Shared_math_equation",
		   "Shared_math_material",
		   "Shared_math_experience",
		   "Shared_politic_content",
		   "Shared_politic_material",
		   "Shared_politic_experience"
		   };
	   private ReaderType currentType = ReaderType.WORD;
	   TextView m_title;
       private ViewPager m_vp;

       /**
        * Every page view is built in init and kept here for the activity's lifetime. The adapter
        * only attaches and detaches these instances, so a page that leaves the pager keeps its
        * loaded content.
        */
       ArrayList<View> _views = new ArrayList<View>();
       /**
        * The zero-based page to open first, read from preferences in init.
        */
       int m_beginIndex = 0;
       /**
        * The zero-based page last reported by onPageSelected; this is the value onKeyDown saves.
        */
       int m_curPos = 0;
       String[] _urls;
       int m_size;
       
       @Override
       public void onCreate(Bundle savedInstanceState) {
               super.onCreate(savedInstanceState);
               
               // Must come before setContentView, because Android rejects window feature requests
               // after the content is set.
               this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
               setContentView(R.layout.activity_wordreader);

               findViewAndInit();
               
               init();

               
       }
       
       private void init() {
    	    // Titles are indexed one below the type's ordinal, since WORD sets no title.
    	    // Little_Composition (ordinal 1) uses t[0], and Politic_experience (ordinal 9) uses
    	    // t[8].
    	    String[] t = getResources().getStringArray(R.array.titles);
    	   
          int type = getIntent().getIntExtra(Global.INTENT_READER, -1);

           switch(type)
           {
           case Global.INTENT_VALUE_WORD_READER:// 学英语
        	   currentType = ReaderType.WORD;
        	   _urls = getResources().getStringArray(R.array.url_english_words);
        	   break;
           case Global.INTENT_VALUE_LITTLE_COMPOSITION_READER://小学作文
        	   currentType = ReaderType.Little_Composition;
         	   _urls = getResources().getStringArray(R.array.english_little_composition);
         	   m_title.setText(t[0]);
         	   break;
           case Global.INTENT_VALUE_BIG_COMPOSITION_READER://大学作文
        	   currentType = ReaderType.Big_Composition;
         	   _urls = getResources().getStringArray(R.array.english_big_composition);
         	   m_title.setText(t[1]);
         	   break;
           case Global.INTENT_VALUE_LINE_READER:// 成语词典
        	   currentType = ReaderType.Line;
        	   _urls = getResources().getStringArray(R.array.english_line);
        	   m_title.setText(t[2]);
        	   break;
           case Global.INTENT_MATH_VALUE_EQUATION://数学公式
        	   currentType = ReaderType.Math_equation;
        	   _urls = getResources().getStringArray(R.array.url_math_equation);
        	   m_title.setText(t[3]);
        	   break;
           case Global.INTENT_MATH_VALUE_MATERIAL://数学高考材料
        	   currentType = ReaderType.Math_material;
        	   _urls = getResources().getStringArray(R.array.url_math_material);
        	   m_title.setText(t[4]);
        	   break;
           case Global.INTENT_MATH_VALUE_EXPERIENCE://数学提分经验
        	   currentType = ReaderType.Math_experience;
        	   _urls = getResources().getStringArray(R.array.url_math_experience);
        	   m_title.setText(t[5]);
        	   break;
           case Global.INTENT_POLITIC_VALUE_CONTENT://政治内容
        	   currentType = ReaderType.Politic_content;
        	   _urls = getResources().getStringArray(R.array.url_politic_content);
        	   m_title.setText(t[6]);
        	   break;
           case Global.INTENT_POLITIC_VALUE_MATERIAL://政治高考材料
        	   currentType = ReaderType.Politic_material;
        	   _urls = getResources().getStringArray(R.array.url_politic_meterial);
        	   m_title.setText(t[7]);
        	   break;
           case Global.INTENT_POLITIC_VALUE_EXPERIENCE://政治提分经验
        	   currentType = ReaderType.Politic_experience;
        	   _urls = getResources().getStringArray(R.array.url_politic_experience);
        	   m_title.setText(t[8]);
        	   break;
        	   
           }
          
           // Both the file and the key come from the type's ordinal: Math_material (ordinal 5)
           // reads key Shared_math_material in file Shared_math_material. When nothing has been
           // saved yet, the default 0 opens the first page.
           SharedPreferences preferences = this.getSharedPreferences(Shared_NAME[currentType.ordinal()], MODE_PRIVATE);
           if (preferences != null) {
        	   m_beginIndex = preferences.getInt(Shared_NAME[currentType.ordinal()], 0);
           }
           
       
           // All pages start loading here at once, not when they are first shown.
           for (int i = 0; i < _urls.length; i++) {
        	   addView(_views, _urls[i]);
           }
           
           m_size = _urls.length;
           
           this.m_vp.setAdapter(new GuidePageAdapter());
           // Passing false jumps straight to the saved page with no scroll animation.
           this.m_vp.setCurrentItem(m_beginIndex,false);
           // The position is shown 1-based, so saved index 4 of 12 pages shows 5/12. The left
           // operand is a String, so the '/' char is appended as text rather than added as a
           // number.
           Toast.makeText(WordReaderActivity.this, Integer.toString(m_beginIndex+1) + '/' + Integer.toString(m_size), Toast.LENGTH_SHORT).show();
       }
       

       /**
        * The view stores and starts loading its URL immediately, before the pager ever attaches
        * it.
        */
       private void addView(ArrayList<View> listViews, String string) {

			ProgressWebView w = new ProgressWebView(this);
			w.loadUrl(string);
			listViews.add(w);
	}

	private void findViewAndInit()
       {
               this.m_vp = (ViewPager) findViewById(R.id.vp_reader);
               // The listener is registered here, before init sets the adapter and jumps to the
               // saved page.
               m_vp.setOnPageChangeListener(new GuidePageChangeListener());
               m_title = (TextView) findViewById(R.id.txtWordTitle);
       }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a Back press saves, so holding the key does not write again and
        // again. commit writes synchronously, and then super runs the default Back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
        		SharedPreferences preferences = this.getSharedPreferences(Shared_NAME[currentType.ordinal()], MODE_PRIVATE);
        		SharedPreferences.Editor editor = preferences.edit();
        		editor.putInt(Shared_NAME[currentType.ordinal()], m_curPos);
        		editor.commit();
        }
        return super.onKeyDown(keyCode, event);
}	
        
        /**
         * Serves the prebuilt views from _views through the View-based PagerAdapter callbacks, and
         * each page's key object is the view itself.
         */
        private class GuidePageAdapter extends PagerAdapter {
			/**
			 * Detaches the view from the pager but leaves it in _views, so instantiateItem can
			 * attach the same instance again later.
			 */
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(_views.get(position));
			}

			public int getCount() {
				return _views.size();
			}

			/**
			 * Identity holds because instantiateItem returns the very view it added.
			 */
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			public Object instantiateItem(View container, int position) {
				// The cast holds because addView only stores ProgressWebView instances.
				WebView w = (WebView) _views.get(position);
				((ViewPager) container).addView(w);
				return w;
			}

			/**
			 * The inherited result reports positions as unchanged, which fits because _views is
			 * not reordered after init.
			 */
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}
		}
        
        class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        	 public void onPageScrollStateChanged(int arg0) {
        		 
        	 }

        	 public void onPageScrolled(int arg0, float arg1, int arg2) {
             }

        	 @Override
             public void onPageSelected(int position) {
        		 m_curPos = position;
        		 // Same 1-based display as in init: position 0 of 7 shows 1/7.
        		 Toast.makeText(WordReaderActivity.this, Integer.toString(position+1) + '/' + Integer.toString(m_size), Toast.LENGTH_SHORT).show();
             }
        }
        
        /*
         * 自实现的加载进度条的webview
         */
       public class ProgressWebView extends WebView{
    	   /**
    	    * A horizontal bar drawn as a child of the WebView, spanning its full width and 9
    	    * pixels tall at its top-left corner, showing page-load progress.
    	    */
    	   private ProgressBar progressbar;
    	  
    	   	public ProgressWebView(Context context) {
    	   		super(context);
    	   		progressbar = new ProgressBar(context, null,
    	   				android.R.attr.progressBarStyleHorizontal);
    	   		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
    	   				AbsoluteLayout.LayoutParams.FILL_PARENT, 9,
    	   				0, 0));
    	   		addView(progressbar);
    	   		setWebChromeClient(new WebChromeClient());
    	   		
    	   	}
    	   	@Override
    	   	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	   		// Children of this layout are placed in content coordinates, so the bar is moved
    	   		// by the scroll offset to stay at the top of the visible area. Scrolling to (0,
    	   		// 480) puts it at y = 480.
    	   		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
    	   		lp.x = l;
    	   		lp.y = t;
    	   		progressbar.setLayoutParams(lp);
    	   		super.onScrollChanged(l, t, oldl, oldt);
    	   	}
    	   	
    	   /**
    	    * This class shadows android.webkit.WebChromeClient inside ProgressWebView, so the
    	    * constructor installs this subclass.
    	    */
    	   public class WebChromeClient extends android.webkit.WebChromeClient{
    	   		@Override
    	   		public void onProgressChanged(WebView view, int newProgress) {
    	   			// At 100 the load is done and the bar is hidden. Any lower value makes a
    	   			// hidden bar visible again first, so the next load shows progress from the
    	   			// start.
    	   			if(newProgress==100){
    	   				progressbar.setVisibility(GONE);
    	   			}else{
    	   				if(progressbar.getVisibility()==GONE)
    	   					progressbar.setVisibility(VISIBLE);
    	   				progressbar.setProgress(newProgress);
    	   			}
    	   			super.onProgressChanged(view, newProgress);
    	   		}
    		}

    	}
}
