/*
 * Builds a demo screen in code and wires it to the SDK. onCreate points the SDK at the ad server
 * named by the example.baseUrl property and registers itself for notification callbacks. It then
 * stacks a banner and three buttons in a column, lays the door and window curtains over them, and
 * hands the banner and both curtains to one FtadManager under a shared publisher id. The manager
 * starts from onResume through a post to the decor view, stops in onPause and is closed in
 * onDestroy, so it asks for ads only while the screen is in front. Every ad and notification
 * callback only writes a prefixed line to standard output, and ExampleRun writes its own steps
 * through the same log method.
 */
package com.brarelix.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadShowState;
import com.brarelix.sdk.ad.manager.FtadManager;
import com.brarelix.sdk.ad.view.FtadBannerView;
import com.brarelix.sdk.ad.view.FtadDoorCurtainView;
import com.brarelix.sdk.ad.view.FtadView;
import com.brarelix.sdk.ad.view.FtadWindowCurtainView;
import com.brarelix.sdk.ad.view.InterstitialAdView;
import com.brarelix.sdk.ad.view.SplashAdView;
import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.notify.NotifyConfig;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.data.FtNotifyReceiveState;
import com.brarelix.sdk.notify.data.FtNotifyShowState;
import com.brarelix.sdk.notify.manager.NotifyManager;
import com.brarelix.sdk.stat.StatCenter;
import com.brarelix.sdk.wall.view.WallView;

/**
 * The host app's part: one screen with a banner and both curtains fed by a FtadManager, the app
 * start recorded, the splash ad shown, and buttons for the interstitial, the wall and the
 * notification poll. The ad server's address comes from the system property example.baseUrl,
 * e.g. http://127.0.0.1:8080/.
 */
public class ExampleActivity extends Activity implements FtadStatusListener, FtNotifyListener {

	/**
	 * Publisher id passed to the manager, the notification config and both the splash and
	 * interstitial calls, so every SDK call made here uses the same id.
	 */
	static final String PUBLISHER_ID = "example-publisher";

	/**
	 * Set in onCreate and used by onResume, onPause and onDestroy, which rely on onCreate having
	 * run first.
	 */
	private FtadManager manager;

	/**
	 * Writes to standard output with a fixed prefix, so the lines appear in the console of a
	 * Robolectric run. It is package-private so ExampleRun logs with the same prefix.
	 */
	static void log(String line) {
		System.out.println("[example] " + line);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the property is not set; it is handed on unchanged, with no check here.
		String baseUrl = System.getProperty("example.baseUrl");
		log("ad server: " + baseUrl);
		AppInfo.setBaseUrl(baseUrl);
		NotifyConfig.publisherId = PUBLISHER_ID;
		// Registered before any button exists, so a poll started from the Notify poll button
		// already has this activity as its listener.
		NotifyManager.setNotifyListener(this);

		FrameLayout frame = new FrameLayout(this);
		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		FtadBannerView banner = new FtadBannerView(this);
		// Full width, with the height taken from AppInfo's small icon size for this context.
		column.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppInfo.getSmallIconSize(this)));
		// The result of the show call is only logged; this activity is also passed in as the
		// listener argument.
		column.addView(button("Interstitial", v -> log("interstitial shown: "
				+ InterstitialAdView.show(PUBLISHER_ID, this, "interstitial", this))));
		// A new WallView is created on each tap and tied to this activity before it is shown.
		column.addView(button("Wall", v -> {
			WallView wall = new WallView(this);
			wall.setActivity(this);
			wall.show();
		}));
		column.addView(button("Notify poll", v -> NotifyManager.startNotifyRequest(this)));
		frame.addView(column);
		// The curtains are added to the frame after the column, so they are drawn above the
		// buttons; the door curtain is anchored with Position_bottom.
		FtadDoorCurtainView door = new FtadDoorCurtainView(this);
		door.addToFrame(frame, FtadDoorCurtainView.Position_bottom);
		FtadWindowCurtainView window = new FtadWindowCurtainView(this);
		window.addToFrame(frame);
		setContentView(frame);

		// The manager is built only after setContentView, when all three ad views are already
		// attached to the frame.
		manager = new FtadManager(this);
		manager.setPublisherId(PUBLISHER_ID);
		// Each view gets its simple class name as its ad id, so a callback logs e.g.
		// "FtadBannerView onReceiveAdSuccess". All three share this activity as listener and the
		// one manager.
		for (FtadView view : new FtadView[] { banner, door, window }) {
			view.setAdIdentify(view.getClass().getSimpleName());
			view.setStatusListener(this);
			manager.addFtadNeeder(view);
		}

		// The app start is recorded before the splash call is made.
		StatCenter.onAppStart(this);
		// shows a full-screen ad stored by an earlier run's ad request, if any
		log("splash shown: " + SplashAdView.show(PUBLISHER_ID, this, "splash", this));
	}

	/**
	 * Builds a plain button with the given label. ExampleRun finds buttons by this label text, so
	 * renaming one breaks the matching tap in the run.
	 */
	private Button button(String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ask for ads once the views are on the screen
		getWindow().getDecorView().post(() -> manager.start());
	}

	@Override
	protected void onPause() {
		// Stopping before super.onPause ends ad requests while the screen is hidden; onResume
		// starts them again.
		manager.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Last call on this manager; a recreated activity builds a new one in onCreate, as
		// ExampleRun's restart does.
		manager.close();
		super.onDestroy();
	}

	/**
	 * This and the callbacks below only log the id set through setAdIdentify, or the state, and
	 * take no other action.
	 */
	@Override
	public void onReceiveAdSuccess(String id) {
		log(id + " onReceiveAdSuccess");
	}

	@Override
	public void onReceiveAdFailad(String id, FtadReceiveState state) {
		log(id + " onReceiveAdFailad " + state);
	}

	@Override
	public void onShowAdSuccess(String id) {
		log(id + " onShowAdSuccess");
	}

	@Override
	public void onShowAdFailed(String id, FtadShowState state) {
		log(id + " onShowAdFailed " + state);
	}

	@Override
	public void onAdFullScreenShow(String id) {
		log(id + " onAdFullScreenShow");
	}

	@Override
	public void onAdFullScreenClose(String id) {
		log(id + " onAdFullScreenClose");
	}

	@Override
	public void onNotifyReceiveFail(FtNotifyReceiveState state) {
		log("notify onNotifyReceiveFail " + state);
	}

	@Override
	public void onNotifyShowFail(FtNotifyShowState state) {
		log("notify onNotifyShowFail " + state);
	}
}
