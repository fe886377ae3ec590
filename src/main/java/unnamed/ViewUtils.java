/*
 * Static helpers for Android views: dp-to-pixel conversion, soft keyboard control, fade
 * animations, screen and status bar metrics, fullscreen flags and recursive enabling. The two fade
 * methods coordinate through a view tag that holds the running fade animator, so starting either
 * one cancels whichever fade is already running on that view.
 */
package unnamed;

import com.belrelix.common.R;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Selection;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ViewUtils {

	/**
	 * Read once from the system resources at class load, so every conversion uses the device's
	 * display density.
	 */
	public static final float density = Resources.getSystem().getDisplayMetrics().density;

	public static int dpToPx(int dp) {
		// Rounds to nearest: dp 1 at density 2.625 gives (int) 3.125 = 3, where dpToPxTruncated
		// gives 2.
		return (int) (dp * density + 0.5f);
	}

	public static int dpToPxTruncated(int dp) {
		return (int) (dp * density);
	}

	public static void hideKeyboard(View view) {
		if (view != null) {
			InputMethodManager inputMgr = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(View view) {
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(view, 0);
		}
	}

	public static void focusEditText(final EditText editText, final boolean selectText) {
		// Focus is requested before the keyboard is shown because showSoftInput acts on the
		// focused view.
		editText.requestFocus();
		showKeyboard(editText);

		if (selectText) {
			Selection.setSelection(editText.getText(), 0, editText.length());
		}
	}

	public static void fadeIn(final View view) {
		// Animates alpha from its current value to 1 over 250 ms.
		final ValueAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f);
		fadeAnimator.setDuration(250);
		fadeAnimator.addListener(new ValueAnimator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The previous fade is cancelled first. A cancelled animator also fires its end
				// callback, which for a fade-out sets GONE and clears the tag, so visibility and
				// the tag are set only afterwards.
				final Animator prevFadeAnim = (Animator) view.getTag(R.id.fade_animation_anim);
				if (prevFadeAnim != null) {
					prevFadeAnim.cancel();
				}
				view.setVisibility(View.VISIBLE);
				view.setTag(R.id.fade_animation_anim, fadeAnimator);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (view != null) {
					view.setTag(R.id.fade_animation_anim, null);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if (view != null) {
					view.setTag(R.id.fade_animation_anim, null);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		fadeAnimator.start();
	}

	public static void fadeOut(final View view) {
		fadeOutWithDuration(view, 250);
	}

	public static void fadeOutWithDuration(final View view, int duration) {
		final ValueAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f);
		fadeAnimator.setDuration(duration);
		fadeAnimator.addListener(new ValueAnimator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				final Animator prevFadeAnim = (Animator) view.getTag(R.id.fade_animation_anim);
				if (prevFadeAnim != null) {
					prevFadeAnim.cancel();
				}
				view.setTag(R.id.fade_animation_anim, fadeAnimator);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Also reached after a cancel, so a cancelled fade-out still leaves the view GONE.
				if (view != null) {
					view.setVisibility(View.GONE);
					view.setTag(R.id.fade_animation_anim, null);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if (view != null) {
					view.setTag(R.id.fade_animation_anim, null);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		fadeAnimator.start();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		// Looks up the platform dimen by name; getIdentifier returns 0 when it is absent, giving a
		// height of 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}
	public static void setSystemBarsShown(Activity activity, boolean shown) {
		// Does nothing below API 19. Showing clears FULLSCREEN and adds FORCE_NOT_FULLSCREEN;
		// hiding clears FORCE_NOT_FULLSCREEN and sets FULLSCREEN, so only one of the two flags
		// stays set.
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().clearFlags(
					 shown ? WindowManager.LayoutParams.FLAG_FULLSCREEN
							: WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
			);
			if (shown) {
				activity.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
				);
			} else {
				activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN
				);
			}
		}
	}

	/**
	 * Walks every descendant depth-first; rootView itself keeps its enabled state.
	 */
	public static void setChildrenEnabled(ViewGroup rootView, boolean enabled) {
		final int childrenCount = rootView.getChildCount();
		for (int i = 0; i < childrenCount; ++i) {
			final View child = rootView.getChildAt(i);
			child.setEnabled(enabled);
			if (child instanceof ViewGroup) {
				setChildrenEnabled((ViewGroup) child, enabled);
			}
		}
	}
}
