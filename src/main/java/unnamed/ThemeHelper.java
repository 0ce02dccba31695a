/*
 * Applies one fixed brown color scheme to Android views and drawables, logging any exception under
 * TAG instead of throwing it, so a failure can leave a view partly styled. Static helpers style
 * list rows by read state and pick a tinted icon for an integer type code, with separate read
 * ("normal") and unread ("focused") sets. Instance methods go through one shared instance from
 * getInstance. Each instance method calls applyStatusBarTheme first, which loads colors and
 * drawables into the fields and colors the status bar, and then applies those fields to the given
 * toolbar, button, text view or layout. Many public methods are plain aliases for others.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.application.ui.view.DontPressWithParentImageView;
import com.application.ui.view.SmoothProgressBar;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class ThemeHelper {

	/**
	 * Log tag passed with every exception caught in this class.
	 */
	public static final String TAG = "hu3";
	/**
	 * Holds 0 until applyStatusBarTheme reads it from preferences.
	 */
	public int themeId = 0;
	/**
	 * Set by applyStatusBarTheme to the application context of whatever context was passed.
	 */
	public Context context;

	// toolbar
	public int toolbarColor;
	/**
	 * Also written to the activity window's status bar in applyStatusBarTheme.
	 */
	public int statusBarColor;

	// text box
	public int textColor;
	public int editBoxColor;

	// accent color
	public int accentColor;

	/**
	 * These three drawables stay null until applyStatusBarTheme loads them; each call of it
	 * replaces them.
	 */
	public Drawable pressedButtonDrawable;
	public Drawable editBoxSelectedDrawable;
	public Drawable fillDrawable;

	/**
	 * Colors the frame from the application-wide context, not from a caller's context; any
	 * exception, such as a null layout, is logged.
	 */
	public static void applyBrownFrameBackground(int themeId, FrameLayout parentLayout) {
		try {
			parentLayout.setBackgroundColor(ApplicationLoader.getAppContext().getResources().getColor(R.color.toolbar_background_statusbar_brown));
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * Unread gives brown text, a visible brown strip and an off-white row; read gives black text,
	 * a strip set to GONE so it takes no layout space, and a white row. The strip's color is set
	 * only in the unread case, since a read row hides it.
	 */
	public static void applyReadState(Context context, int themeId, View strip, FrameLayout rowLayout, AppCompatTextView textView, DontPressWithParentImageView imageView, DontPressWithParentImageView imageView2, boolean read, boolean used) {
		try {
			Resources resources = context.getResources();
			if (false == read) {
				textView.setTextColor(resources.getColor(R.color.toolbar_background_statusbar_brown));
				strip.setBackgroundColor(resources.getColor(R.color.item_unread_strip_color_brown));
				strip.setVisibility(View.VISIBLE);
				rowLayout.setBackgroundColor(resources.getColor(R.color.unread_background_offwhite));
			} else {
				textView.setTextColor(Color.BLACK);
				strip.setVisibility(View.GONE);
				rowLayout.setBackgroundColor(resources.getColor(android.R.color.white));
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * Same styling as applyMobcastRowBackground but with the icon type fixed at 13, which
	 * applyMobcastTypeIcon maps to the event icon.
	 */
	public static void applyMobcastItemStyle(Context ctx, int themeId, View strip, View mobcast_timeline_color, FrameLayout readFrame, AppCompatTextView accentColorFont, AppCompatTextView typeFont, ImageView mobcastSrcImageView, boolean read) {
		try {
			Resources resources = ctx.getResources();
			mobcast_timeline_color.setBackgroundColor(resources.getColor(R.color.item_recycler_mobcast_timeline_color_brown));
			typeFont.setBackgroundDrawable(resources.getDrawable(R.drawable.shape_by_orange_fill));
			// Two separate checks on read: this one only handles the strip and accent text, and
			// the if/else below sets the background colors for both states.
			if (!read) {
				accentColorFont.setTextColor(resources.getColor(R.color.toolbar_background_statusbar_brown));
				strip.setBackgroundColor(resources.getColor(R.color.item_unread_strip_color_brown));
				strip.setVisibility(View.VISIBLE);
			}
			if (read) {
				accentColorFont.setTextColor(Color.BLACK);
				strip.setVisibility(View.GONE);
				mobcastSrcImageView.setBackgroundColor(ctx.getResources().getColor(android.R.color.white));
				readFrame.setBackgroundColor(ctx.getResources().getColor(android.R.color.white));
			} else {
				readFrame.setBackgroundColor(ctx.getResources().getColor(R.color.unread_background_offwhite));
				mobcastSrcImageView.setBackgroundColor(ctx.getResources().getColor(R.color.unread_background_offwhite));
			}
			// Runs after the backgrounds are set; it only sets the image drawable, so the
			// background chosen above stays.
			applyMobcastTypeIcon(mobcastSrcImageView, resources, read, 13, themeId);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * The timeline view and type label get the same colors in every call; only the strip, text
	 * color and backgrounds depend on read. versionType is passed on unchanged as the icon type.
	 */
	public static void applyMobcastRowBackground(Context ctx, int themeId, View strip, View mobcast_timeline_color, FrameLayout readFrame, AppCompatTextView accentColorFont, AppCompatTextView typeFont, ImageView mobcastSrcImageView, int versionType, boolean read) {
		try {
			Resources resources = ctx.getResources();
			mobcast_timeline_color.setBackgroundColor(resources.getColor(R.color.item_recycler_mobcast_timeline_color_brown));
			typeFont.setBackgroundDrawable(resources.getDrawable(R.drawable.shape_by_orange_fill));
			if (!read) {
				accentColorFont.setTextColor(resources.getColor(R.color.toolbar_background_statusbar_brown));
				strip.setBackgroundColor(resources.getColor(R.color.item_unread_strip_color_brown));
				strip.setVisibility(View.VISIBLE);
			}
			if (read) {
				accentColorFont.setTextColor(Color.BLACK);
				strip.setVisibility(View.GONE);
				readFrame.setBackgroundColor(ctx.getResources().getColor(android.R.color.white));
				mobcastSrcImageView.setBackgroundColor(ctx.getResources().getColor(android.R.color.white));
			} else {
				readFrame.setBackgroundColor(ctx.getResources().getColor(R.color.unread_background_offwhite));
				mobcastSrcImageView.setBackgroundColor(ctx.getResources().getColor(R.color.unread_background_offwhite));
			}
			applyMobcastTypeIcon(mobcastSrcImageView, resources, read, versionType, themeId);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * Same body as applyMobcastRowBackground, step for step.
	 */
	public static void applyMobcastRowColors(Context ctx, int themeId, View strip, View mobcast_timeline_color, FrameLayout readFrame, AppCompatTextView accentColorFont, AppCompatTextView typeFont, ImageView mobcastSrcImageView, int versionType, boolean read) {
		try {
			Resources resources = ctx.getResources();
			mobcast_timeline_color.setBackgroundColor(resources.getColor(R.color.item_recycler_mobcast_timeline_color_brown));
			typeFont.setBackgroundDrawable(resources.getDrawable(R.drawable.shape_by_orange_fill));
			if (!read) {
				accentColorFont.setTextColor(resources.getColor(R.color.toolbar_background_statusbar_brown));
				strip.setBackgroundColor(resources.getColor(R.color.item_unread_strip_color_brown));
				strip.setVisibility(View.VISIBLE);
			}
			if (read) {
				accentColorFont.setTextColor(Color.BLACK);
				strip.setVisibility(View.GONE);
				readFrame.setBackgroundColor(ctx.getResources().getColor(android.R.color.white));
				mobcastSrcImageView.setBackgroundColor(ctx.getResources().getColor(android.R.color.white));
			} else {
				readFrame.setBackgroundColor(ctx.getResources().getColor(R.color.unread_background_offwhite));
				mobcastSrcImageView.setBackgroundColor(ctx.getResources().getColor(R.color.unread_background_offwhite));
			}
			applyMobcastTypeIcon(mobcastSrcImageView, resources, read, versionType, themeId);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * Same brown as applyBrownFrameBackground, applied to a LinearLayout.
	 */
	public static void applyBrownLinearBackground(int themeId, LinearLayout linearLayout) {
		try {
			linearLayout.setBackgroundColor(ApplicationLoader.getAppContext().getResources().getColor(R.color.toolbar_background_statusbar_brown));
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * Colors the progress bar's drawable with the status bar brown; failures are logged.
	 */
	public static void applyBrownProgressColor(int themeId, SmoothProgressBar progressBar) {
		try {
			progressBar.setSmoothProgressDrawableColor(ApplicationLoader.getAppContext().getResources().getColor(R.color.toolbar_background_statusbar_brown));
		} catch (Exception e) {
			Logger.error(TAG, e);
		}

	}

	/**
	 * Chooses an icon for type in the read or unread set and shows it tinted with item_by_color.
	 * Types with no case leave drawable null, so the ImageView keeps its current image. Example:
	 * type 38 with read true hits the shared feedback case and gets ic_mobcast_feedback_normal;
	 * type 7 matches no case and nothing changes.
	 */
	public static void applyMobcastTypeIcon(ImageView imageView, Resources resources, boolean read, int type, int themeId) {
		// The null check only guards the layer change; a null view later fails inside
		// setTintedImage, where the exception is caught and logged.
		if (imageView!=null) {
			try {
				// Kept in its own try so a failure here still lets the icon be set.
				imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} catch (Exception e) {
				Logger.error(TAG, e);
			}
		}
		try {
			// Stays null for any type not listed in the chosen switch.
			Drawable drawable = null;
			if (read) {
				// mobcast ids
				switch (type) {
					case 0:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_image_normal);
						break;
					case 1:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_video_normal);
						break;

					case 2:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_audio_normal);
						break;

					case 3:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_doc_normal);
						break;

					case 5:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_ppt_normal);
						break;

					case 6:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_xls_normal);
						break;

					case 4:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_pdf_normal);
						break;

					case 8:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_text_normal);
						break;

					case 28:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_interactive_read_normal);
						break;

					case 24:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_html_read_normal);
						break;

					case 10:
					case 37:
					case 38:
					case 39:
					case 40:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_feedback_normal);
						break;

					case 19:
						drawable = resources.getDrawable(R.drawable.ic_birthday_normal);
						break;
					case 31:
						drawable = resources.getDrawable(R.drawable.ic_birthday_normal);
						break;
					case 36: // event types share one icon
					case 13:
						drawable = resources.getDrawable(R.drawable.ic_event_normal);
						break;

					case 17:
						drawable = resources.getDrawable(R.drawable.ic_recruitment_normal);
						break;

					case 14:
						drawable = resources.getDrawable(R.drawable.ic_award_read);
						break;
					case 41:
						drawable = resources.getDrawable(R.drawable.ic_customleader_read);
						break;

					case 11:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_quiz_normal);
						break;
					case 9:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_livestream_normal);
						break;

					case 49:
						// Loaded through ResourcesCompat with the application theme, unlike the
						// other cases, which use Resources.getDrawable without a theme.
						drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_mobcast_flashcard_read_normal, ApplicationLoader.getInstance().getTheme());
						break;

					case 32:
						drawable = resources.getDrawable(R.drawable.ic_training_course_normal);
						break;

					case 33:
						drawable = resources.getDrawable(R.drawable.ic_training_assessment_normal);
						break;
				}

			} else {
				// Unread set: the same type codes as above, mostly with "focused" variants; awards
				// and custom leader use their "unread" drawables.
				switch (type) {
					case 0:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_image_focused);
						break;
					case 1:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_video_focused);
						break;

					case 2:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_audio_focused);
						break;

					case 3:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_doc_focused);
						break;

					case 5:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_ppt_focused);
						break;

					case 6:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_xls_focused);
						break;

					case 4:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_pdf_focused);
						break;

					case 8:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_text_focused);
						break;

					case 28:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_interactive_read_focused);
						break;

					case 24:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_html_read_focused);
						break;

					case 10:
					case 37:
					case 38:
					case 39:
					case 40:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_feedback_focused);
						break;

					case 19:
						drawable = resources.getDrawable(R.drawable.ic_birthday_focused);
						break;
					case 31:
						drawable = resources.getDrawable(R.drawable.ic_birthday_focused);
						break;
					case 36: // event types share one icon
					case 13:
						drawable = resources.getDrawable(R.drawable.ic_event_focused);
						break;

					case 17:
						drawable = resources.getDrawable(R.drawable.ic_recruitment_focused);
						break;

					case 14:
						drawable = resources.getDrawable(R.drawable.ic_award_unread);
						break;
					case 41:
						drawable = resources.getDrawable(R.drawable.ic_customleader_unread);
						break;

					case 11:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_quiz_focused);
						break;
					case 9:
						drawable = resources.getDrawable(R.drawable.ic_mobcast_livestream_focused);
						break;

					case 49:
						drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_mobcast_flashcard_read_normal, ApplicationLoader.getInstance().getTheme());
						break;

					case 32:
						drawable = resources.getDrawable(R.drawable.ic_training_course_focused);
						break;

					case 33:
						drawable = resources.getDrawable(R.drawable.ic_training_assessment_focused);
						break;
				}

			}
			// Skips tinting when no case matched, so an unknown type makes no call on the view.
			if (drawable != null) {
				int color = ContextCompat.getColor(ApplicationLoader.getAppContext(), R.color.item_by_color);
				ThemeHelper.setTintedImage(imageView, drawable, color);
			}

		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * Returns the unread-style icon for type, tinted in place with item_by_color. Unknown types
	 * fall to the default and get the launcher icon, so the result is null only when loading
	 * throws. This table differs from applyMobcastTypeIcon: type 9 gives the video icon, 14 gives
	 * ic_award_cong_normal, and 19, 28, 31, 41 and 49 reach the default.
	 */
	public static Drawable getTypeIconDrawable(Resources resources, int type) {
		Drawable drawable = null;
		try {
			// mobcast ids
			switch (type) {
				case 0:
					drawable = resources.getDrawable(R.drawable.ic_mobcast_image_focused);
					break;
				case 1:
					drawable = resources.getDrawable(R.drawable.ic_mobcast_video_focused);
					break;

				case 2:
					drawable = resources.getDrawable(R.drawable.ic_mobcast_audio_focused);
					break;

				case 3:
					drawable = resources.getDrawable(R.drawable.ic_mobcast_doc_focused);
					break;

				case 5:
					drawable = resources.getDrawable(R.drawable.ic_mobcast_ppt_focused);
					break;

				case 6:
					drawable = resources.getDrawable(R.drawable.ic_mobcast_xls_focused);
					break;

				case 4:
					drawable = resources.getDrawable(R.drawable.ic_mobcast_pdf_focused);
					break;

				case 8:
					drawable = resources.getDrawable(R.drawable.ic_mobcast_text_focused);
					break;

				case 24:
					drawable = resources.getDrawable(R.drawable.ic_mobcast_html_read_focused);
					break;

				case 10:
					drawable = resources.getDrawable(R.drawable.ic_mobcast_feedback_focused);
					break;

				case 36: // event types share one icon
				case 13:
					drawable = resources.getDrawable(R.drawable.ic_event_focused);
					break;

				case 17:
					drawable = resources.getDrawable(R.drawable.ic_recruitment_focused);
					break;

				case 14:
					drawable = resources.getDrawable(R.drawable.ic_award_cong_normal);
					break;

				case 33:
					drawable = resources.getDrawable(R.drawable.ic_training_assessment_focused);
					break;
				case 32:
					drawable = resources.getDrawable(R.drawable.ic_training_course_focused);
					break;

				case 11:
					drawable = resources.getDrawable(R.drawable.ic_mobcast_quiz_focused);
					break;
				case 37:
				case 38:
				case 39:
				case 40:
					drawable = resources.getDrawable(R.drawable.ic_mobcast_feedback_focused);
					break;

				case 9:
					drawable = resources.getDrawable(R.drawable.ic_mobcast_video_focused);
					break;
				default:
					drawable = resources.getDrawable(R.mipmap.ic_launcher);
					break;

			}
			if (drawable != null) {
				int color = ContextCompat.getColor(ApplicationLoader.getAppContext(), R.color.item_by_color);
				// Tints the returned drawable object itself, so callers get it already colored.
				DrawableCompat.setTint(drawable, color);
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
		return drawable;
	}

	/**
	 * Loads the drawable and paints it login_blue with SRC_IN, which keeps the drawable's alpha
	 * shape and replaces its colors. Unlike the other helpers it has no try, so an exception
	 * reaches the caller.
	 */
	public static Drawable getTintedDrawable(Context context, int drawableId) {
		Drawable drawable =  ContextCompat.getDrawable(context, drawableId);
		int color = ContextCompat.getColor(context, R.color.login_blue);
		drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		return drawable;
	}

	/**
	 * Alias for getTintedDrawable.
	 */
	public static Drawable getDrawable(Context context, int drawableId) { return getTintedDrawable(context, drawableId); }

	/**
	 * Sets the login_blue filter on the drawable passed in and returns that same object.
	 */
	public static Drawable tintDrawable(Context context, Drawable drawable) {
		int color = ContextCompat.getColor(context, R.color.login_blue);
		drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		return drawable;

	}

	/**
	 * Tint comes before setImageDrawable, so the view shows the drawable already colored; a null
	 * view or drawable is caught and logged.
	 */
	public static void setTintedImage(ImageView view, Drawable drawable, int color) {
		try {
			DrawableCompat.setTint(drawable, color);
			view.setImageDrawable(drawable);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * Walks every item by index and re-sets each icon after tinting it login_blue; items without
	 * an icon are skipped.
	 */
	public static void tintMenuIcons(Context context, Menu menu) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			Drawable drawable = item.getIcon();
			if (drawable != null) {
				item.setIcon(ThemeHelper.tintDrawable(context, drawable));
			}
		}
	}

	/**
	 * Volatile so a thread that reads a non-null value in getInstance sees the object that was
	 * assigned.
	 */
	public static volatile ThemeHelper instance = null;

	/**
	 * Double-checked creation: reads the volatile field once, and only if it is null locks and
	 * checks again before creating. The lock is taken on the passed context object. The context is
	 * not stored, and the instance starts with every field at its default until
	 * applyStatusBarTheme runs.
	 */
	public static ThemeHelper getInstance(Context context) {
		ThemeHelper localInstance = instance;
		if (localInstance == null) {
			synchronized (context) {
				localInstance = instance;
				if (localInstance == null) {
					instance = localInstance = new ThemeHelper();
				}
			}
		}
		return localInstance;
	}

	/**
	 * Alias for getInstance.
	 */
	public static ThemeHelper with(Context context) {
		return getInstance(context);
	}

	/**
	 * Alias for applyThemeToToolbar.
	 */
	public void applyTheme(Context context, Activity activity, Toolbar toolbar) {
		applyThemeToToolbar(context, activity, toolbar);
	}

	/**
	 * Alias for applyThemeToToolbarAndText, with byView as the text view.
	 */
	public void applyTheme(Context context, Activity activity, Toolbar toolbar, AppCompatTextView byView) {
		applyThemeToToolbarAndText(context, activity, toolbar, byView);
	}

	/**
	 * Another alias for applyThemeToToolbar.
	 */
	public void applyToToolbar(Context context, Activity activity, Toolbar toolbar) {
		applyThemeToToolbar(context, activity, toolbar);
	}

	/**
	 * Another alias for applyThemeToToolbarAndText.
	 */
	public void applyToolbarTheme(Context context, Activity activity, Toolbar toolbar, AppCompatTextView byView) {
		applyThemeToToolbarAndText(context, activity, toolbar, byView);
	}

	/**
	 * Must run before any field above is read. It overwrites every field on each call, so the last
	 * call decides the stored context, which is the application context. The colors always come from the brown
	 * resources.
	 */
	public void applyStatusBarTheme(Context context, Activity activity) {
		try {
			// Stores the application context, which outlives the activity passed in.
			this.context = context.getApplicationContext();
			themeId = ApplicationLoader.getInstance().getPreferences().getThemeId();
			// Enables status bar tinting for this activity through SystemBarTintManager before the
			// colors are loaded.
			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(true);
			toolbarColor = context.getResources().getColor(R.color.toolbar_background_brown);
			statusBarColor = context.getResources().getColor(R.color.toolbar_background_statusbar_brown_);
			textColor = context.getResources().getColor(R.color.textview_login_color_brown);
			editBoxColor = context.getResources().getColor(R.color.editbox_color);
			accentColor = context.getResources().getColor(R.color.item_by_color_brown);
			pressedButtonDrawable = context.getResources().getDrawable(R.drawable.shape_button_pressed_brown);
			editBoxSelectedDrawable = context.getResources().getDrawable(R.drawable.shape_editbox_selected_brown);
			fillDrawable = context.getResources().getDrawable(R.drawable.shape_by_orange_fill);

			// Get the Window object
			Window window = activity.getWindow();
			// Add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Finally change the color
			window.setStatusBarColor(statusBarColor);
		} catch (Exception e) {
			// An exception at any step skips every later one, so the fields may keep values from
			// an earlier call and the status bar may stay uncolored.
			Logger.error(TAG, e);
		}
	}

	/**
	 * Loads the theme, then sets the pressed-button drawable as the background; a null button is
	 * skipped.
	 */
	public void applyThemeToButton(Context context, Activity activity, AppCompatButton button) {
		try {
			applyStatusBarTheme(context, activity);
			if (button != null) button.setBackgroundDrawable(pressedButtonDrawable);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * Both views are null-checked, so either may be omitted while the status bar is still themed.
	 */
	public void applyThemeToToolbarAndButton(Context context, Activity activity, Toolbar toolbar, AppCompatButton button) {
		try {
			applyStatusBarTheme(context, activity);
			if (toolbar != null) toolbar.setBackgroundColor(toolbarColor);
			if (button != null) button.setBackgroundDrawable(pressedButtonDrawable);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * The toolbar is not null-checked; a null toolbar throws after the status bar is already
	 * colored, and the exception is logged.
	 */
	public void applyThemeToToolbar(Context context, Activity activity, Toolbar toolbar) {
		try {
			applyStatusBarTheme(context, activity);
			toolbar.setBackgroundColor(toolbarColor);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * Same steps as applyThemeToToolbar.
	 */
	public void applyThemeToToolbarOnly(Context context, Activity activity, Toolbar toolbar) {
		try {
			applyStatusBarTheme(context, activity);
			toolbar.setBackgroundColor(toolbarColor);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * Only view is null-checked; a null toolbar throws before view is colored, and the exception
	 * is logged.
	 */
	public void applyThemeToToolbarAndView(Context context, Activity activity, Toolbar toolbar, AppCompatTextView button, View view) {
		try {
			applyStatusBarTheme(context, activity);
			toolbar.setBackgroundColor(toolbarColor);
			if (view != null) view.setBackgroundColor(accentColor);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * Gives view the accent color; a null view is caught and logged after the status bar is set.
	 */
	public void applyThemeToView(Context context, Activity activity, AppCompatTextView button, View view) {
		try {
			applyStatusBarTheme(context, activity);
			view.setBackgroundColor(accentColor);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * The layout gets the status bar brown loaded from resources here, not the toolbarColor field.
	 */
	public void applyThemeToToolbarAndLayout(Context context, Activity activity, Toolbar toolbar, FrameLayout layout) {
		try {
			applyStatusBarTheme(context, activity);
			toolbar.setBackgroundColor(toolbarColor);
			layout.setBackgroundColor(context.getResources().getColor(R.color.toolbar_background_statusbar_brown));
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * The layout gets toolbarColor, the same color a toolbar gets from the other methods.
	 */
	public void applyThemeToLayout(Context context, Activity activity, FrameLayout layout) {
		try {
			applyStatusBarTheme(context, activity);
			layout.setBackgroundColor(toolbarColor);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * The text view gets fillDrawable, the drawable that applyStatusBarTheme has just loaded.
	 */
	public void applyThemeToToolbarAndText(Context context, Activity activity, Toolbar toolbar, AppCompatTextView textView) {
		try {
			applyStatusBarTheme(context, activity);
			toolbar.setBackgroundColor(toolbarColor);
			textView.setBackgroundDrawable(fillDrawable);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	// todos
	public void show(Context context, Activity activity, Toolbar toolbar) {
		// Delegates to applyTheme(context, activity, toolbar), which themes the status bar and the
		// toolbar.
		applyTheme(context, activity, toolbar);
	}

	/**
	 * Delegates to the four-argument applyTheme, which also gives byView the fill drawable.
	 */
	public void setupToolbar(Context context, Activity activity, Toolbar toolbar, AppCompatTextView byView) {
		applyTheme(context, activity, toolbar, byView);
	}

	/**
	 * Delegates to applyThemeToToolbarAndButton.
	 */
	public void apply(Context context, Activity activity, Toolbar toolbar, AppCompatButton button) {
		applyThemeToToolbarAndButton(context, activity, toolbar, button);
	}
}
