package com.syraren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Slide-out menu: the first child is the menu, the second the content. Opening slides the content
 * right by the menu's width to show the menu beneath it.
 */
public class SlideHolder extends FrameLayout {
	private boolean mOpened = false;
	private boolean mDispatchTouchWhenOpened = true;

	public SlideHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(0).setVisibility(View.INVISIBLE);
	}

	public boolean isOpened() {
		return mOpened;
	}

	/**
	 * With false, a touch on the content while the menu is open closes the menu instead of
	 * reaching the content.
	 */
	public void setDispatchTouchWhenOpened(boolean dispatch) {
		mDispatchTouchWhenOpened = dispatch;
	}

	public void toggle(boolean immediately) {
		mOpened = !mOpened;
		View menu = getChildAt(0);
		View content = getChildAt(1);
		menu.setVisibility(mOpened ? View.VISIBLE : View.INVISIBLE);
		float x = mOpened ? menu.getWidth() : 0;
		if (immediately) {
			content.setTranslationX(x);
		} else {
			content.animate().translationX(x);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mOpened && !mDispatchTouchWhenOpened
				&& ev.getX() >= getChildAt(0).getWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean opened = mOpened;
		if (opened && ev.getAction() == MotionEvent.ACTION_UP) {
			toggle(false);
		}
		return opened || super.onTouchEvent(ev);
	}
}
