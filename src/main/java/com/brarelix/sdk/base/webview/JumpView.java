/*
 * Base for a view that is shown and dismissed through messages posted to its own handler, and that
 * hides itself on the back key. Subclasses build their content in init. show runs onPrepare at
 * once and then posts the show message, while hide posts the dismiss message. notifyShow and
 * notifyDismiss tell the optional jump listener.
 */
package com.brarelix.sdk.base.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class JumpView extends RelativeLayout {

	/**
	 * A Handler made without a looper binds to the constructing thread's looper, so instances must
	 * be built on a thread that has one.
	 */
	private final Handler handler = new JumpViewHandler(this);

	/**
	 * This flag is set on back key down, so only a down-then-up pair seen by this view triggers
	 * hide.
	 */
	private boolean backPressed = false;

	public Activity activity;

	public ClickListener jumpListener;

	protected boolean backEnabled = true;

	View contentView;

	int viewId;

	protected abstract boolean canDismiss();

	protected abstract void init(Context context, AttributeSet attrs);

	private void initFocus() {
		// The view has to be focusable to receive the back key events handled below.
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	public JumpView(Context context) {
		super(context);
		initFocus();
		// init runs inside this constructor, before a subclass's own field initializers, so it
		// must not rely on them.
		init(context, null);
	}

	public JumpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFocus();
		init(context, attrs);
	}

	public JumpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFocus();
		init(context, attrs);
	}

	public void onPrepare() {

	}

	public void show() {
		onPrepare();
		// message 10: show
		handler.sendEmptyMessage(10);
	}

	public void hide() {
		// message 11: dismiss
		handler.sendEmptyMessage(11);
	}

	protected void notifyShow() {
		if (jumpListener != null) {
			jumpListener.onJumpViewShow(this);
		}
	}

	protected void notifyDismiss() {
		if (jumpListener != null) {
			jumpListener.onJumpViewDismiss(this);
		}
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	public final void setContentView(View contentView) {
		this.contentView = contentView;
		if (contentView != null && contentView.getContext() instanceof Activity) {
			this.activity = (Activity) contentView.getContext();
		}
	}

	public final void setJumpListener(ClickListener jumpListener) {
		this.jumpListener = jumpListener;
	}

	public final void disableBack(boolean disableBack) {
		this.backEnabled = !disableBack;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.backPressed = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && this.backPressed) {
			this.backPressed = false;
			this.hide();
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

}
