/*
 * A RelativeLayout whose thumb follows a horizontal drag: onTouchEvent tracks the gesture in downX
 * and dragging, and a release at maxOffset() sets unlocked, changes the label and calls the
 * listener. Until reset() clears that state, every touch is consumed and ignored.
 */
package cn.fendedex.yyg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fendedex.yyg.R;

/**
 * 滑动解锁条: the user drags the thumb to the end of the bar to unlock, which fires
 * OnUnlockListener.onUnlock() once until reset() puts the thumb back.
 */
public class SlideToUnlockBar extends RelativeLayout {
	private final View thumbView;
	private final TextView textView;
	private OnUnlockListener onUnlockListener;
	private float downX;
	private boolean dragging;
	private boolean unlocked;

	public interface OnUnlockListener {
		void onUnlock();
	}

	public SlideToUnlockBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.slide_to_unlock_bar, this, true);
		thumbView = findViewById(R.id.unlock_thumb_view);
		textView = (TextView) findViewById(R.id.slide_auth_text_view);
	}

	public void setOnUnlockListener(OnUnlockListener onUnlockListener) {
		this.onUnlockListener = onUnlockListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (unlocked) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A gesture is taken only if it starts on the thumb; returning false on ACTION_DOWN
			// means Android sends no further events of that gesture here.
			dragging = event.getX() >= thumbView.getLeft() && event.getX() <= thumbView.getRight();
			downX = event.getX();
			return dragging;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// Clamped to [0, maxOffset()]: with width 600, right padding 10 and thumb right
				// edge 110 the limit is 480, so a move of 650 stops at 480.
				thumbView.setTranslationX(Math.max(0, Math.min(maxOffset(), event.getX() - downX)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The maxOffset() > 0 test stops a bar with no room to move from unlocking on a bare
			// tap; any release short of the end snaps back.
			if (dragging && maxOffset() > 0 && thumbView.getTranslationX() >= maxOffset()) {
				unlocked = true;
				textView.setText("验证通过");
				if (onUnlockListener != null) {
					onUnlockListener.onUnlock();
				}
			} else {
				thumbView.setTranslationX(0);
			}
			dragging = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 复位: the thumb goes back to the start and the bar can unlock again.
	 */
	public void reset() {
		unlocked = false;
		dragging = false;
		thumbView.setTranslationX(0);
		textView.setText("向右滑动登录");
	}

	private float maxOffset() {
		// Uses the thumb's laid-out right edge, which translation does not change.
		return getWidth() - getPaddingRight() - thumbView.getRight();
	}
}
