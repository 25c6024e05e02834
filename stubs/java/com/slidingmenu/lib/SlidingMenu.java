/*
 * Stand-in for the SlidingMenu library's side menu: a plain horizontal LinearLayout that takes over
 * the activity's content and holds the menu layout beside it. The menu is shown or hidden at once
 * (no sliding, touch handling, shadow or fade); while shown it takes the whole width but the behind
 * offset, which is left to the content, on the side the mode names.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends LinearLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		behind = new FrameLayout(context);
		behind.setVisibility(GONE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * Moves the views of the activity's content frame to the content side of this view and puts
	 * this view in the frame in their place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored and the content frame is always used; the library's SLIDING_WINDOW
		// wraps the window's decor view instead, and it rejects other styles.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout into the menu side, replacing any earlier menu. */
	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	/** LEFT puts the menu before the content, RIGHT after it. */
	public void setMode(int mode) {
		// Any mode but RIGHT acts as LEFT here; the library also offers LEFT_RIGHT and rejects
		// other values.
		removeView(behind);
		addView(behind, mode == RIGHT ? 1 : 0);
	}

	/** Width of the content left visible while the menu shows. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		requestLayout();
	}

	public void showMenu() {
		behind.setVisibility(VISIBLE);
	}

	public void showContent() {
		behind.setVisibility(GONE);
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == VISIBLE;
	}

	/** The stand-in does not slide: touch mode, shadow and fade have nothing to act on. */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		behind.getLayoutParams().width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
