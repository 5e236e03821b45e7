// Stand-in for the anywheresoftware.b4a runtime, written from the calls that b4a.example2.main makes.
package anywheresoftware.b4a.objects;

import android.animation.ValueAnimator;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BALayout;

import java.util.WeakHashMap;

/** A view placed in a BALayout. Moves change its LayoutParams; a new move stops a running animation. */
public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	/** The id given to the last view made; main starts it again at every new layout. */
	public static int lastId;
	private static final WeakHashMap<View, ValueAnimator> animations = new WeakHashMap<View, ValueAnimator>();

	protected void initialize(T view) {
		view.setId(++lastId);
		setObject(view);
	}

	public void setVisible(boolean visible) {
		getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public boolean getVisible() {
		return getObject().getVisibility() == View.VISIBLE;
	}

	public void setColor(int color) {
		getObject().setBackgroundColor(color);
	}

	public void setTop(int top) {
		BALayout.LayoutParams lp = params();
		SetLayoutAnimated(0, lp.left, top, lp.width, lp.height);
	}

	public void setLeft(int left) {
		BALayout.LayoutParams lp = params();
		SetLayoutAnimated(0, left, lp.top, lp.width, lp.height);
	}

	public void BringToFront() {
		getObject().bringToFront();
	}

	/** Moves and resizes the view over duration ms. */
	public void SetLayoutAnimated(int duration, final int left, final int top, final int width, final int height) {
		ValueAnimator running = animations.remove(getObject());
		if (running != null)
			running.cancel();
		final BALayout.LayoutParams lp = params();
		final int left0 = lp.left, top0 = lp.top, width0 = lp.width, height0 = lp.height;
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				float f = a.getAnimatedFraction();
				lp.left = Math.round(left0 + (left - left0) * f);
				lp.top = Math.round(top0 + (top - top0) * f);
				lp.width = Math.round(width0 + (width - width0) * f);
				lp.height = Math.round(height0 + (height - height0) * f);
				getObject().requestLayout();
			}
		});
		if (duration > 0) {
			animations.put(getObject(), animator);
			animator.start();
		} else {
			animator.setCurrentFraction(1);
		}
	}

	private BALayout.LayoutParams params() {
		return (BALayout.LayoutParams) getObject().getLayoutParams();
	}
}
