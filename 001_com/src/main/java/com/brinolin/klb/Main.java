/*
 * Tab host that runs child activities through a LocalActivityManager and swaps their decor views
 * into one container. Index 0 is the fidget tab, 1 the login tab and 2 the app-settings tab.
 * Nearly all state is static so the tab listeners and other screens can call in directly, which
 * means onCreate must have run before any static method is used. currentTab records which tab is
 * showing and decides where a newly started view is cached. checkLoginAndShow settles the login
 * state and, in every branch, ends on the login tab.
 */
package com.brinolin.klb;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.brinolin.klb.b2c.B2C;
import com.brinolin.klb.btw.domain.BTCCMWApplication;
import com.brinolin.klb.fidget.Fidget;
import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.login.LoginManager;
import com.brinolin.klb.login.Loging;
import com.brinolin.klb.util.AppUtils;
import com.brinolin.klb.util.RequestHelper;

public class Main extends ActivityGroup {
	/**
	 * Set in onCreate and used to start child activities by string id, such as "fidget", "loging"
	 * and "appset".
	 */
	static LocalActivityManager localActivityManager;

	private static LinearLayout container = null;
	static Context mainContext;

	/**
	 * One of 0, 1 or 2; any other value leaves newly started views uncached.
	 */
	static int currentTab;

	public static boolean isLoggedIn = false;

	/**
	 * One cached decor view per tab; the tab listeners reuse a non-null view instead of starting
	 * the activity again.
	 */
	static View fidgetView = null;

	private static View loginView = null;

	static View appSetView = null;

	private static RadioButton loginTabButton;

	private static RadioButton fidgetTabButton;

	private static RadioButton appSetTabButton;

	public static LinearLayout rootLayout;

	private static  InputMethodManager  inputMethodManager;
	public static Context getMainContext() {
		return mainContext;
	}

	/**
	 * Indexes other than 0, 1 and 2 change nothing, and backgroundLayout must already be found,
	 * which onCreate does before calling this.
	 */
	public static void setBackgroundByIndex(int index) {
		switch (index) {
		case 0:
			backgroundLayout.setBackgroundResource(R.drawable.bg);
			break;
		case 1:
			backgroundLayout.setBackgroundResource(R.drawable.bg2);
			break;
		case 2:
			backgroundLayout.setBackgroundResource(R.drawable.bg3);
			break;
		}
	}

	/**
	 * Clearing first keeps exactly one child view in the container.
	 */
	public static void showView(View view, int tabIndex) {
		container.removeAllViews();
		container.addView(view);
		currentTab = tabIndex;
	}

	public static void startTabActivity(String activityName, Intent intent) {

		container.removeAllViews();
		View activityView = localActivityManager.startActivity(activityName,
				intent).getDecorView();
		container.addView(activityView);
		// The view is cached under the tab that is current now, not under the activity being
		// started, so callers set currentTab first, as logout does.
		if (currentTab == 0) {
			fidgetView = activityView;
		} else if (currentTab == 1) {
			loginView = activityView;
		} else if (currentTab == 2) {
			appSetView = activityView;
		}
	}

	public static boolean hasActivity(String label) {
		return localActivityManager.getActivity(label) != null;
	}
 
	private static void setLoginState(boolean login) {
		if (login) {
			isLoggedIn = true;
			// The login screen is refreshed only if its activity already exists, since
			// Loging.getInstance has nothing to update before that.
			if (hasActivity("loging")) {
				Loging.getInstance().updateView(0);
				Loging.getInstance().updateView(2);
				Loging.showLoginView();
			}

		} else {
			isLoggedIn = false;
			if (hasActivity("loging")) {
				Loging.getInstance().updateView(1);
				Loging.getInstance().updateView(2);
				Loging.showLoginView();
			}
		}
		Intent intent = new Intent(mainContext, Loging.class); 
		loginView = localActivityManager.startActivity("loging",
				intent).getDecorView();
		showView(loginView, 1);
		selectLoginTab() ; 
	 
		// This runs in both branches, after the login view has been shown and its button checked.
		LoginManager.setLoggedIn(true);	 
		BTCCMWApplication.clearCached();
	}
 

	public static InputMethodManager  getInputMethodManager(){
		return inputMethodManager ;
	}

	/**
	 * Same steps as startTabActivity, including caching by currentTab.
	 */
	public static void replaceTabActivity(String activityName, Intent intent) {
		container.removeAllViews();
		View activityView = localActivityManager.startActivity(activityName,
				intent).getDecorView();
		container.addView(activityView);
		if (currentTab == 0) {
			fidgetView = activityView;
		} else if (currentTab == 1) {
			loginView = activityView;
		} else if (currentTab == 2) {
			appSetView = activityView;
		}
	}

	public static void checkLoginAndShow() {
		B2C.forceReload = false; 		
		// 检查是否登陆状态
		Updater.setMode(1);	
		// Already logged in: switch straight to the cached login view.
		if (LoginManager.isLoggedIn()) {
			showView(loginView, 1);
			selectLoginTab() ;
			return;
		}
		// 检查有无登陆信息
		// 如果有loginToken，检查当前登陆状态
			
		if (LoginManager.hasUserToken()) {
			// 当前tab是fidget或者应用中心tab
			if (currentTab == 0) {
				// The tab buttons are first set to match the tab still showing; setLoginState then
				// moves to the login tab in either outcome.
				selectFidgetTab();
			} else if (currentTab == 2) {
				selectAppSetTab();
			} 
			
			// A valid token takes the logged-in path and shows the rebind message; an invalid one
			// takes the logged-out path and starts RequestHelper request 2.
			if (LoginManager.checkUserToken()) {
				setLoginState(true);
				AppUtils.showAlert(mainContext.getString(R.string.rebind));	 
			} else {
			

				setLoginState(false);
				Updater.setMode(1) ;
				RequestHelper.startRequest(2); 
			} 
			 
		} else {
			
			// With no stored token, the logged-in branch of setLoginState is taken as well.
			setLoginState(true); 
		}
	}

	public static int getCurrentTab() {
		return currentTab;
	}

	// 设置标签按钮选中态
	private static void selectLoginTab() {
		loginTabButton.setChecked(true);
		fidgetTabButton.setChecked(false);
		appSetTabButton.setChecked(false);
	}

	// 设置标签按钮选中态
	public static void selectFidgetTab() {
		loginTabButton.setChecked(false);
		fidgetTabButton.setChecked(true);
		appSetTabButton.setChecked(false);
	}

	// 设置标签按钮选中态
	public static void selectAppSetTab() {
		loginTabButton.setChecked(false);
		fidgetTabButton.setChecked(false);
		appSetTabButton.setChecked(true);
	}

	public static void exitApp() {
		// Child activities are removed before the host finishes, then the process ends with
		// System.exit(0).
		localActivityManager.removeAllActivities();
		((Activity) mainContext).finish();
		System.exit(0);
	}

	public static void logout() { 
		LoginManager.setLoggedIn(false); 
		BTCCMWApplication.setToken(null);
		selectFidgetTab();
		// the tab bar, hidden while a shop was open
		rootLayout.setVisibility(View.VISIBLE);
		// Set before startTabActivity so the new fidget view lands in the fidget slot.
		currentTab = 0;
		startTabActivity("fidget", new Intent().setClass(
				mainContext, Fidget.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mainContext = this;
		LoginManager.init();
		
		BTCCMWApplication.setToken(null);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)   ;
		localActivityManager = getLocalActivityManager();
		container = ((LinearLayout) findViewById(R.id.container));
		// backgroundLayout must be found before setBackgroundByIndex below, which dereferences it.
		backgroundLayout = (LinearLayout) findViewById(R.id.layoutbg);

		rootLayout = (LinearLayout) findViewById(R.id.rl);
		setBackgroundByIndex(Updater.getSkin());
		container.removeAllViews();

		// The fidget tab is shown first, which is why currentTab starts at 0 and its button is
		// checked.
		fidgetView = localActivityManager.startActivity(
				"fidget",
				new Intent(mainContext, Fidget.class)).getDecorView();
		currentTab = 0;
		container.addView(fidgetView);

		fidgetTabButton = (RadioButton) findViewById(R.id.radio_button0);
		fidgetTabButton.setChecked(true);
		fidgetTabButton.setOnClickListener(new MainFidgetTabListener(this));

		loginTabButton = (RadioButton) findViewById(R.id.radio_button1);
		loginTabButton.setOnClickListener(new MainLoginTabListener(this));

		appSetTabButton = (RadioButton) findViewById(R.id.radio_button2);
		appSetTabButton.setOnClickListener(new MainAppSetTabListener(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtils.showExitDialog();
		}
		// Every key is reported as handled, so none reaches default handling.
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only the down event of back is intercepted to show the exit dialog; every other event,
		// including back's up event, goes through normal dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AppUtils.showExitDialog();
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;

	}

	private static LinearLayout backgroundLayout;

	
}
