/*
 * Checks MainActivity's host-side behaviour: the start page and banner state, the options menu,
 * back-key and exit handling, banner and interstitial bridge calls, link routing in the
 * WebViewClient, and toasts. Bridge calls and dialog clicks post work to the main looper, so each
 * test calls lastUrl to idle it before reading views, dialogs or the last loaded URL.
 */
package com.obsavik.stick9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebViewClient;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends BridgeTest {

	@Test
	public void startShowsThePageWithHiddenBannerAndAsksForStorage() {
		// The start page receives the files dir's absolute path as userDir, the same folder the
		// record and image calls use.
		assertEquals("file:///android_asset/intro.html?userDir=" + activity.getFilesDir().getAbsolutePath(), lastUrl());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView1).getVisibility());
		assertTrue(shadowOf(webview).getWebChromeClient() instanceof MainActivity.ChromeClient);
		// Only checks that storage write access is among the permissions requested at start.
		assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
	}

	@Test
	public void optionsMenuHandlesSettings() {
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
		// True here means the activity reported the settings item as handled.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
	}

	@Test
	public void backKeyGoesBackInHistory() {
		shadowOf(webview).setCanGoBack(true);
		// With history the key is consumed, the WebView goes back exactly once and no exit dialog
		// appears.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webview).getGoBackInvocations());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backKeyWithoutHistoryAsksToExitAndNoStays() {
		// Without history onKeyDown returns false, yet it still raises the exit dialog; the
		// negative button closes it and leaves the activity running.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("exit", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs anything the click posted before the dialog and activity state are checked.
		lastUrl();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void exitFromPageAnsweredNoReloadsThePage() {
		// exitApp shows its dialog from posted work, so the looper is idled before the dialog is
		// fetched.
		app.exitApp();
		lastUrl();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Answering no to an exit asked by the page reloads the start page with name=1 instead of
		// only closing the dialog.
		assertEquals("file:///android_asset/intro.html?name=1", lastUrl());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void bannerShowsAndHides() {
		View banner = activity.findViewById(R.id.adView1);
		app.showAdd();
		lastUrl();
		assertEquals(View.VISIBLE, banner.getVisibility());
		app.hideAdd();
		lastUrl();
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void interstitialIsReloadedWhenClosed() {
		app.showAd();
		// The InterstitialAd used here clears its loaded flag on show and calls onAdClosed at
		// once, so the second call is expected to find an ad loaded again; an empty log under
		// "TAG" is the sign of that.
		app.showAd();
		lastUrl();
		assertTrue(ShadowLog.getLogsForTag("TAG").isEmpty());
	}

	@Test
	public void phoneLinksOpenOutsideOtherLinksStay() {
		WebViewClient client = shadowOf(webview).getWebViewClient();
		// tel: links go to the system as ACTION_VIEW and return true so the WebView does not load
		// them; file: pages return false and load in place.
		assertTrue(client.shouldOverrideUrlLoading(webview, "tel:0212345678"));
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:0212345678", call.getDataString());
		assertFalse(client.shouldOverrideUrlLoading(webview, "file:///android_asset/intro.html"));
	}

	@Test
	public void toastShowsText() {
		// The looper is idled so that a posted toast is shown before its text is read.
		activity.showToast("saved");
		lastUrl();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
	}
}
