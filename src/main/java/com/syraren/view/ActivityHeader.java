/*
 * Inflates the header layout of a back button, a menu button and a title label into this
 * RelativeLayout, and, when built from XML, reads a type attribute that shows exactly one of the
 * two buttons plus an optional title. A click finishes the hosting Activity only when the type is
 * back. Only the XML constructor attaches the click listeners and reads the attributes.
 */
package com.syraren.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syraren.kyzs.R;

public class ActivityHeader extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * The default when the type attribute is unset; any other stored value selects the menu
	 * layout.
	 */
	public static final int TYPE_BACK = 0;
	public static final int TYPE_MENU = 1;
	
	private Button mBtnBack;
	private Button mBtnMenu;
	private TextView mLblTitle;
	private Context mCon;
	private int mType;
	
	public ActivityHeader(Context context) {
		super(context);
		mCon = context;
		initViews();
	}
	
	public ActivityHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCon = context;
		initViews();
		// The styled array is handed to initAttrs, which recycles it after its last read.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.activity_header_attrs);
		initAttrs(ta);
	}
	
	private final void initViews() {
		// Inflating with this as parent attaches the views and returns this header, so the lookups
		// below search its own children.
		RelativeLayout root = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_activity_header, this);
		if(root != null) {
			mBtnBack = (Button) findViewById(R.id.header_btn_back);
			mBtnMenu = (Button) findViewById(R.id.header_btn_nav);
			mLblTitle = (TextView) findViewById(R.id.header_lbl_title);
		}
	}
	
	private final void initAttrs(TypedArray ta) {
		if(ta != null) {
			mBtnBack.setOnClickListener(this);
			mBtnMenu.setOnClickListener(this);
			// Unset gives 0, which shows back; a value of 1 or even 5 takes the else branch and
			// shows the menu.
			mType = ta.getInteger(R.styleable.activity_header_attrs_type, TYPE_BACK);
			if(mType == TYPE_BACK) {
				mBtnBack.setVisibility(VISIBLE);
				mBtnMenu.setVisibility(GONE);
			}
			else {
				mBtnBack.setVisibility(GONE);
				mBtnMenu.setVisibility(VISIBLE);
			}
			String title = ta.getString(R.styleable.activity_header_attrs_title);
			// Blank or whitespace-only titles keep whatever text the layout defines.
			if(title != null && title.trim().length() > 0) {
				mLblTitle.setText(title);
			}
			ta.recycle();
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks on the menu button, or with a non-Activity context, do nothing.
		if(mType == TYPE_BACK && mCon != null && mCon instanceof Activity) {
			((Activity) mCon).finish();
		}
	}
}
