/*
 * A composite first-screen control made of a main button, a half-width settings button beside it,
 * a caption under it, a dimmed full-area background and a hidden vertical panel holding a continue
 * row and a clear row, each with a text label. The main button shows a rounded thumbnail when
 * SystemOperations supplies one. Nothing is measured: sizes and offsets come from
 * setMainButtonSize and setMainButtonPos, and onLayout applies them once through setChildsPos
 * until updatePosition re-arms it, so those setters should run before the first layout or
 * everything sits at zero size at the origin. Every inner tap goes to onClick, which toggles the
 * panel for settings and otherwise closes an open panel and forwards the tap. Opening and closing
 * chain several view animations whose end callbacks switch visibility and clickability.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.R;

public class ButtonWithSettings extends FrameLayout implements View.OnClickListener {

	private int m_width;
	private int m_height;
	private int m_left;
	private int m_top;
	/**
	 * Settings button size, derived in setChildsPos as half the main button's width and its full
	 * height.
	 */
	private int m_s_width;
	private int m_s_height;
	/**
	 * Always twice the main width (set in setMainButtonSize); the main button is offset by half of
	 * it, so it sits centred over the panel.
	 */
	private int m_container_width;

	private LinearLayout m_expandable;
	private ViewGroup m_container;

	private View m_btn_main;
	private RoundedImageView m_btn_main_rounded_bg;
	private View m_btn_settings;

	private View m_btn_continue;
	private View m_btn_clear;

	private View m_txt_continue;
	private View m_txt_clear;

	private View m_caption;
	private View m_background;

	private int m_txt_padding;

	private OnClickListener m_click_listener;

	/**
	 * Set as soon as expand starts, but cleared in collapse only after the label hide animation
	 * ends.
	 */
	private boolean m_expanded;
	/**
	 * True once onLayout has applied positions. Without it, setChildsPos would run on every layout
	 * pass, and its setLayoutParams calls request yet another layout.
	 */
	private boolean m_lock;

	/**
	 * Durations in milliseconds: the panel slide uses the longer one, and fades and label moves
	 * use the shorter one.
	 */
	private static int ANIM_DURATION = 200;
	private static int SHORT_ANIM_DURATION = 100;
	
	public ButtonWithSettings(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ButtonWithSettings(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ButtonWithSettings(Context context) {
		super(context);
		init(context);

	}

	private void init(Context c) {
		// Full-area dimming layer, added first so it draws beneath everything. The color resource
		// is used as a background resource, and only updateBG's fillAfter fades show or hide it,
		// because its visibility flag is never changed here. Its id is 0, so a tap on it reaches
		// the non-settings branch of onClick and closes the panel.
		m_background = createButton(c, 0, 0, R.color.midnight_express_80pct);
		m_background.setVisibility(INVISIBLE);
		m_background.setOnClickListener(ButtonWithSettings.this);
		addView(m_background);

		// Rounded backdrop placed at the main button's bounds, shown only when a thumbnail exists.
		m_btn_main_rounded_bg = new RoundedImageView(c);
		m_btn_main_rounded_bg.setImageDrawable(new ColorDrawable(getResources().getColor(
				R.color.oxford_blue)));
		m_btn_main_rounded_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		m_btn_main_rounded_bg.setVisibility(INVISIBLE);

		// With a thumbnail, the main button gets no icon, the bitmap background and the thumbnail
		// as a second child; without one, it gets a plain icon and background.
		Bitmap bmp = SystemOperations.getThumbnail(getContext());
		if (bmp != null) {
			m_btn_main = createButton(c,
					R.id.btnContinue,
					0,
					R.drawable.button_first_screen_continue_quick_bmp, bmp);
			m_btn_main_rounded_bg.setVisibility(VISIBLE); 
		} else {
			m_btn_main = createButton(c,
					R.id.btnContinue,
					R.drawable.button_fs_continue_quick,
					R.drawable.button_first_screen_continue_quick);
		}
		((FirstScreenButton) m_btn_main).setOnDrawableStateChangedListener(new FirstScreenButton.OnDrawableStateChangedListener() {

			@Override
			public void OnDrawableStateChanged(View v, boolean is_pressed) {
				// Fires on every drawable state change of the main button. Mirroring the pressed
				// state into the caption's selected state lets the caption's color state list
				// follow the button.
				if ( v == m_btn_main ) {
					m_caption.setSelected(is_pressed);
				}

			}
		});
		m_btn_settings = createButton(c, R.id.btnSettings, R.drawable.button_fs_settings_quick, 0);
		m_btn_settings.setOnClickListener(ButtonWithSettings.this);

		// Built through createButton with id 0 and no icon, so it is a bare frame that holds the
		// sliding panel.
		m_container = (ViewGroup) createButton(c, 0);

		m_expandable = new LinearLayout(c);
		m_expandable.setOrientation(LinearLayout.VERTICAL);
		m_expandable.setId(R.id.btnCustomExp);

		// Shares R.id.btnContinue with the main button, so a listener cannot tell the two apart by
		// id.
		m_btn_continue = createButton(c, R.id.btnContinue, R.drawable.shortcut_ic_blue_continue, 0);
		m_btn_clear = createButton(c, R.id.btnClearCache, R.drawable.shortcut_ic_blue_remove, 0);

		m_caption = createTextViewWrapper(c, R.string.ios_latest_edits_a9bd930, 10,
				!Fonts.isCyrillic() ? Fonts.get(c, "fonts/Baron-Neue.otf") : Fonts.get(c, "fonts/Roboto-Medium.ttf"));

		// Smallest-width buckets: below 360dp gives 4dp, 360 to 499dp gives 6dp, and 500dp and
		// above gives 11dp.
		float swdp = Device.getSWDP(getContext());
		if (swdp < 360) {
			m_txt_padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
					getResources().getDisplayMetrics());
		} else if (swdp >= 360 && swdp < 500) {
			m_txt_padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
					getResources().getDisplayMetrics());
		} else if (swdp >= 500 && swdp < 720) {
			m_txt_padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11,
					getResources().getDisplayMetrics());
		} else if (swdp >= 720) {
			m_txt_padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11,
					getResources().getDisplayMetrics());
		}

		// Add order is draw order: the panel container goes behind the main button so the panel
		// appears from under it, and the caption is drawn on top.
		addView(m_container);
		addView(m_btn_main_rounded_bg);
		addView(m_btn_main);
		addView(m_btn_settings);
		addView(m_caption);
		m_container.addView(m_expandable);

		// Each row holds two equal-weight frames, label on the left and button on the right,
		// filled through getChildAt(0) and getChildAt(1).
		View container1 = createContainer(c);
		View container2 = createContainer(c);

		m_txt_continue = createTextView(c, R.string.ios_continue_7ce7220, 10, null,
				R.color.button_fs_text_color);
		m_txt_continue.setVisibility(INVISIBLE);

		((ViewGroup) ((ViewGroup) container1).getChildAt(0)).addView(m_txt_continue);
		((ViewGroup) ((ViewGroup) container1).getChildAt(1)).addView(m_btn_continue);

		m_txt_clear = createTextView(c, R.string.ios_clear_edits_6734afd, 10, null,
				R.color.button_fs_text_color);
		m_txt_clear.setVisibility(INVISIBLE);
		((ViewGroup) ((ViewGroup) container2).getChildAt(0)).addView(m_txt_clear);
		((ViewGroup) ((ViewGroup) container2).getChildAt(1)).addView(m_btn_clear);

		((LayoutParams) m_btn_continue.getLayoutParams()).gravity = Gravity.CENTER;
		((LayoutParams) m_btn_clear.getLayoutParams()).gravity = Gravity.CENTER;

		m_expandable.addView(container1);
		m_expandable.addView(container2);
		m_expandable.setVisibility(INVISIBLE);

		m_btn_main.setOnClickListener(ButtonWithSettings.this);
		m_btn_continue.setOnClickListener(ButtonWithSettings.this);
		m_btn_clear.setOnClickListener(ButtonWithSettings.this);
	}

	protected View createContainer(Context c) {
		LinearLayout v = new LinearLayout(c);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		v.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
				getResources().getDisplayMetrics()), 0, 0);
		v.setLayoutParams(lp);
		v.setGravity(Gravity.CENTER);
		v.setOrientation(LinearLayout.HORIZONTAL);

		v.addView(createFContainer(c));
		v.addView(createFContainer(c));

		return v;
	}

	protected View createFContainer(Context c) {
		FrameLayout v = new FrameLayout(c);
		v.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		return v;
	}

	protected View createButton(Context c, int button_id) {
		return createButton(c, button_id, 0, 0);
	}

	protected View createButton(Context c, int button_id, int icon_res, int bg_res) {
		return createButton(c, button_id, icon_res, bg_res, null);
	}

	/**
	 * Returns a FirstScreenButton with a centred icon as child 0 and, when bmp is given, the
	 * thumbnail as child 1, which is the index setThumbnail relies on. A bg_res of 0 leaves the
	 * background unset.
	 */
	protected View createButton(Context c, int button_id, int icon_res, int bg_res, Bitmap bmp) {
		FirstScreenButton button = new FirstScreenButton(c);
		ImageView icon = new ImageView(c);
		icon.setImageResource(icon_res);
		if (isInEditMode()) {
			icon.setLayoutParams(new FrameLayout.LayoutParams(m_width, m_width, Gravity.CENTER));
		} else {
			icon.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}

		button.addView(icon);

		if (bmp != null) {
			createRoundedImageView(c, button, bmp);
		}

		if (bg_res != 0) {
			button.setBackgroundResource(bg_res);
		}
		button.setId(button_id);
		return button;
	}

	private void createRoundedImageView(Context c, ViewGroup button, Bitmap bmp) {
		RoundedImageView thumb = new RoundedImageView(c);
		thumb.setImageBitmap(bmp);
		thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

		if (isInEditMode()) {
			thumb.setLayoutParams(new FrameLayout.LayoutParams(m_width, m_width, Gravity.CENTER));
		} else {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, Gravity.CENTER);
			// A 5dp inset on every side keeps the button's own background visible as a frame
			// around the thumbnail.
			int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
					getResources().getDisplayMetrics());
			lp.setMargins(margin, margin, margin, margin);
			thumb.setLayoutParams(lp);
		}

		button.addView(thumb);
	}

	@SuppressWarnings("deprecation")
	public Drawable createDrawable(Bitmap bmp, int drawable_id) {
		Drawable state_normal;
		Drawable state_pressed;

		state_normal = new BitmapDrawable(getResources(), bmp);
		state_pressed = getResources().getDrawable(drawable_id);

		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable picks the first matching entry, so the pressed entry must come before
		// the enabled one, or an enabled, pressed button would show the bitmap.
		drawable.addState(new int[] { android.R.attr.state_pressed }, state_pressed);
		drawable.addState(new int[] { android.R.attr.state_enabled }, state_normal);

		return drawable;
	}

	public void setThumbnail() {
		Bitmap bmp = SystemOperations.getThumbnail(getContext());
		if (bmp != null) {
			ViewGroup parent = (ViewGroup) m_btn_main;
			// Reuses the thumbnail added at construction when one exists, and otherwise appends
			// one as child 1.
			if ( parent.getChildCount() > 1 && parent.getChildAt(1) != null ) {
				((ImageView) parent.getChildAt(1)).setImageBitmap(bmp);
			} else {
				createRoundedImageView(getContext(), parent, bmp);
			}
		}
		// Runs even when no bitmap was returned, switching the button to its thumbnail background
		// anyway.
		m_btn_main.setBackgroundResource(R.drawable.button_first_screen_continue_quick_bmp);
		m_btn_main_rounded_bg.setVisibility(VISIBLE);
		// Re-applies stored positions so the newly shown rounded backdrop gets the main button's
		// bounds.
		setChildsPos();
	}

	protected View createTextView(Context c, int text_res_id, float text_size, Typeface tf,
			int color_res_id) {
		// Labels fill their half of the row and are right-aligned, so the text ends next to the
		// button column.
		TextView txt = new TextView(c);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		txt.setLayoutParams(lp);
		txt.setTypeface(tf);
		txt.setText(text_res_id);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		txt.setTextColor(c.getResources().getColorStateList(color_res_id));
		txt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		// Compares typeface instances, so the lowercase branch is taken only when Fonts.get
		// returns the same object for that path. The labels here pass null and are uppercased.
		if (tf == Fonts.get(c, "fonts/Baron-Neue.otf")) {
			Fonts.setLowercase(txt);
		} else {
			Fonts.setUppercase(txt);
		}
		// Swallows clicks so they don't reach the views underneath
		txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return txt;
	}

	protected View createTextViewWrapper(Context c, int text_res_id, float text_size, Typeface tf) {
		return createTextViewWrapper(c, text_res_id, text_size, tf, R.color.button_fs_text_color);
	}

	/**
	 * Same text setup as createTextView, but centred inside a wrap-content frame whose empty
	 * listener absorbs taps.
	 */
	protected View createTextViewWrapper(Context c, int text_res_id, float text_size,
			Typeface tf, int color_res_id) {
		FrameLayout txt_wrapper = new FrameLayout(c);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		txt_wrapper.setLayoutParams(lp);

		TextView txt = new TextView(c);

		lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);

		txt.setLayoutParams(lp);
		txt.setTypeface(tf);
		txt.setText(text_res_id);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		txt.setTextColor(c.getResources().getColorStateList(color_res_id));

		txt.setGravity(Gravity.CENTER);

		if (tf == Fonts.get(c, "fonts/Baron-Neue.otf")) {
			Fonts.setLowercase(txt);
		} else {
			Fonts.setUppercase(txt);
		}
		txt_wrapper.addView(txt);
		txt_wrapper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		return txt_wrapper;
	}

	/**
	 * Each variant casts the view's current params, so it throws ClassCastException if the view is
	 * not in a parent of the matching type. The LLP form is for children of a LinearLayout.
	 */
	protected void setButtonPosLP(View v, int width, int height, int left_margin, int top_margin) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
		lp.width = width;
		lp.height = height;
		lp.leftMargin = left_margin;
		lp.topMargin = top_margin;
		v.setLayoutParams(lp);
	}

	protected void setButtonPosFLP(View v, int width, int height, int left_margin, int top_margin) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
		lp.width = width;
		lp.height = height;
		lp.leftMargin = left_margin;
		lp.topMargin = top_margin;
		v.setLayoutParams(lp);
	}

	protected void setButtonPosLLP(View v, int width, int height, int left_margin, int top_margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		lp.width = width;
		lp.height = height;
		lp.leftMargin = left_margin;
		lp.topMargin = top_margin;
		v.setLayoutParams(lp);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (isInEditMode()) {
			// Layout-editor preview only: an 80dp square main button placed at 120dp by 200dp.
			setMainButtonSize(
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
							getResources().getDisplayMetrics()),
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
							getResources().getDisplayMetrics()));
			setMainButtonPos(
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
							getResources().getDisplayMetrics()),
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
							getResources().getDisplayMetrics()));
		}
		if (!m_lock) {
			setChildsPos();
			m_lock = true; 
		}
	}

	/**
	 * Example with an 80x80 main button at (100, 200): the container width is 160. The main button
	 * lands at (180, 200), and the 40x80 settings button at (260, 200), flush right of it. The
	 * container is 160x200 at (100, 240), with the panel 40px down inside it, so the panel starts
	 * at y=280, the main button's bottom.
	 */
	public void setChildsPos() {
		m_s_width = m_width / 2;
		m_s_height = m_height;

		setButtonPosLP(m_btn_main, m_width, m_height, m_left + m_container_width / 2, m_top);
		setButtonPosLP(m_btn_settings, m_s_width, m_s_height, m_left + m_container_width, m_top);
		setButtonPosLP(m_btn_main_rounded_bg, m_width, m_height, m_left + m_container_width / 2, m_top);

		setButtonPosFLP(m_btn_continue, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
		setButtonPosFLP(m_btn_clear, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);

		setButtonPosLP(m_expandable, m_container_width, 2 * m_height + m_height / 2, 0,
				m_height / 2);
		setButtonPosLP(m_container, m_container_width, 2 * m_height + m_height / 2, m_left, m_top
				+ m_height / 2);

		// Uses the caption's measured height, which is 0 if this runs before the first measure,
		// for example from setThumbnail.
		int caption_gap = (int) (0.8f * m_caption.getMeasuredHeight());
		setButtonPosLP(m_caption, m_width, LayoutParams.WRAP_CONTENT, m_left + m_container_width/2
				, m_top + m_height + caption_gap);
	}

	/**
	 * Only stores values. They take effect on the next setChildsPos, either directly or through
	 * updatePosition and a layout pass.
	 */
	public void setMainButtonSize(int width, int height) {
		m_width = width;
		m_height = height;
		m_container_width = 2 * m_width;
	}

	public void setMainButtonPos(int left, int top) {
		m_left = left;
		m_top = top;
	}

	// Clicks on the inner buttons are forwarded to this listener
	@Override
	public void setOnClickListener(OnClickListener listener) {
		m_click_listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Every other tap, whether main, panel continue, clear or the background, closes an open
		// panel before being forwarded.
		if (v.getId() == R.id.btnSettings) {
			expandOrCollapse();
		} else {
			if ( m_expanded ) {
				collapse();
			}
			if (m_click_listener != null) {
				m_click_listener.onClick(v);
			}
		}
	}

	private void expandOrCollapse() {
		if (!m_expanded) {
			expand();
		} else {
			collapse();
		}
	}

	private void expand() {
		m_expandable.setVisibility(VISIBLE);

		// Starts one panel height above its slot and slides down into place; fillAfter holds the
		// final frame.
		Animation anim = new TranslateAnimation(0, 0, -m_expandable.getHeight(), 0);
		anim.setDuration(ANIM_DURATION);
		anim.setFillAfter(true);
		anim.setAnimationListener(new AnimationEndListener() {
			
			@Override
			public void complete() {
				// Labels slide in only after the panel has finished moving.
				showCaptions();
			}
		});

		m_expandable.startAnimation(anim);

		// Flagged open immediately, so a second settings tap during the slide already runs
		// collapse.
		m_expanded = true;
		updateBG(true);
		captionAnimation(false, 0);
		// While open, the main button stays selected and ignores taps, leaving the panel and
		// background to receive them.
		m_btn_main.setSelected(true);
		m_btn_main.setClickable(false);
	}

	private void collapse() {
        // Order: labels slide out and the background fades at the same time. Only when the label
        // animation ends does the panel slide up by its own height, with the caption fading back
        // in after a short delay.
        hideCaptions(new AnimationEndListener() {
                        
            @Override
            public void complete() {
               Animation anim = new TranslateAnimation(0, 0, 0, -m_expandable.getHeight());
               anim.setDuration(ANIM_DURATION);
               anim.setFillAfter(true);
               anim.setAnimationListener(new AnimationEndListener() {

                   @Override
                   public void complete() {
                       // Hidden once it has slid away, so its buttons take no more taps.
                       m_expandable.clearAnimation();
                       m_expandable.setVisibility(INVISIBLE);
                   }
               });
               
               m_expandable.startAnimation(anim);
               m_expanded = false;
       		captionAnimation(true, SHORT_ANIM_DURATION);               
            }
        });
		// The main button is restored at once, before any of the chained animations finish.
		m_btn_main.setSelected(false);
		m_btn_main.setClickable(true);
	}
	
	private void captionAnimation(boolean set_visible, int delay) {
		Animation anim = AnimationUtils.loadAnimation(getContext(),
				set_visible ? R.anim.fade_in : R.anim.fade_out);
		anim.setDuration(SHORT_ANIM_DURATION);
		anim.setFillAfter(true);
		// The start offset delays the fade; expand passes 0 and collapse passes the short
		// duration.
		anim.setStartOffset(delay);
		m_caption.startAnimation(anim);
	}

	private void showCaptions() {
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.show_right);
		anim.setDuration(SHORT_ANIM_DURATION);
		anim.setFillAfter(true);

		// One Animation instance drives both labels, so they move in step.
		m_txt_continue.startAnimation(anim);
		m_txt_clear.startAnimation(anim);
	}

	private void hideCaptions(AnimationEndListener listener) {
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.hide_right);
		anim.setDuration(SHORT_ANIM_DURATION);
		anim.setFillAfter(true);
		// Callers may pass null, in which case nothing is chained after the labels hide.
		if ( listener != null ) {
			anim.setAnimationListener(listener);
		}
		m_txt_continue.startAnimation(anim);
		m_txt_clear.startAnimation(anim);
		
		// The background fade starts together with the label slide, not after it.
		updateBG(false);
	}

	private void updateBG(boolean set_visible) {
		Animation anim; 
		if ( set_visible ) {
			anim = AnimationUtils.loadAnimation(getContext(),R.anim.fade_in);	
		} else {
			anim = AnimationUtils.loadAnimation(getContext(),R.anim.fade_out);
		}
		anim.setDuration(SHORT_ANIM_DURATION);
		anim.setFillAfter(true);	
		if ( !set_visible ) {
			anim.setAnimationListener(new AnimationEndListener() {
				
				@Override
				public void complete() {
					// The background stays clickable until its fade-out ends, so a tap during the
					// fade still reaches onClick.
					m_background.setClickable(false);
				}
			});	
		} else {
			// Made clickable at once when showing, so a tap anywhere outside the panel closes it.
			m_background.setClickable(true);
		}

		m_background.startAnimation(anim);
	}
	
	private static final class FirstScreenButton extends FrameLayout {

		public static interface OnDrawableStateChangedListener {
			public void OnDrawableStateChanged(View v, boolean is_pressed);
		}

		private OnDrawableStateChangedListener m_listener;

		public FirstScreenButton(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public FirstScreenButton(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public FirstScreenButton(Context context) {
			super(context);
		}

		@Override
		protected void drawableStateChanged() {
			super.drawableStateChanged();
			if (m_listener != null) {
				m_listener.OnDrawableStateChanged(this, isPressed());
			}
		}

		public void setOnDrawableStateChangedListener(OnDrawableStateChangedListener listener) {
			m_listener = listener;
		}
	}
	
	public void updatePosition() {
		// Only re-arms positioning. The stored values are applied on the next layout pass, which
		// this does not request.
		m_lock = false;
	}
}
