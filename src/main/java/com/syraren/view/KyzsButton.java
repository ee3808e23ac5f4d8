/*
 * Inflates a row of an image and a title into this LinearLayout and styles both from XML
 * attributes: icon, title text, text colour, pixel text size and symmetric padding on the inner
 * root. There is only the XML constructor, so each instance is built from an AttributeSet.
 */
package com.syraren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syraren.kyzs.R;

public class KyzsButton extends LinearLayout {
	
	private TextView mTv;
	private ImageView mIv;
	private LinearLayout mRoot;
	
	public KyzsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.kyzs_button, this);
		// The three lookups run on the inflated tree; initViews skips any part that is not found.
		mRoot = (LinearLayout) ll.findViewById(R.id.kyzs_ll_root);
		mIv = (ImageView) ll.findViewById(R.id.kyzs_button_image);
		mTv = (TextView) ll.findViewById(R.id.kyzs_button_title);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.kyzs_button_attrs);
		initViews(ta);
	}
	
	private final void initViews(TypedArray ta) {
		if(ta != null) {
			if(mIv != null) {
				// With no icon attribute the drawable is null, which leaves the image empty.
				Drawable icon = ta.getDrawable(R.styleable.kyzs_button_attrs_icon);
				mIv.setImageDrawable(icon);
			}
			if(mTv != null) {
				String title = ta.getString(R.styleable.kyzs_button_attrs_kyzs_title);
				mTv.setText(title);
				// Text colour falls back to white when unset.
				int color = ta.getColor(R.styleable.kyzs_button_attrs_font_color, Color.WHITE);
				mTv.setTextColor(color);
				// The size is already in pixels; unset keeps the title's own size.
				int size = ta.getDimensionPixelSize(R.styleable.kyzs_button_attrs_font_size, (int) mTv.getTextSize());
				mTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
			if(mRoot != null) {
				// Padding defaults to 0, and each value applies to both of its sides: for example,
				// padding_h of 8px sets left and right to 8.
				int paddingH = ta.getDimensionPixelSize(R.styleable.kyzs_button_attrs_padding_h, 0);
				int paddingV = ta.getDimensionPixelSize(R.styleable.kyzs_button_attrs_padding_v, 0);
				mRoot.setPadding(paddingH, paddingV, paddingH, paddingV);
			}
			ta.recycle();
		}
	}
}
