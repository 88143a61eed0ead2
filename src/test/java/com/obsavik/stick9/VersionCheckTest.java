/*
 * Tests chkVersion and appLink against a local HTTP server whose details page states a chosen
 * version, with the market.url system property pointing MarketVersionChecker's requests at it.
 * stopStore ends the server and clears the property after each test. The update dialog's positive
 * button and appLink must both open the real store details page for this package.
 */
package com.obsavik.stick9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import store.StoreStandIn;

public class VersionCheckTest extends BridgeTest {

	private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.obsavik.stick9";

	private HttpServer store;

	private void storeStates(String version) throws Exception {
		// Port 0 lets the system choose a free port, which is read back from the server's address.
		store = StoreStandIn.start(0, version);
		System.setProperty("market.url", "http://127.0.0.1:" + store.getAddress().getPort() + "/store/apps/details?id=");
	}

	@After
	public void stopStore() {
		if(store != null) {
			store.stop(0);
		}
		// Cleared even when no server was started, since the unreachable-store test sets the
		// property on its own.
		System.clearProperty("market.url");
	}

	private void assertStorePageOpened() {
		lastUrl();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The intent targets STORE_PAGE even while market.url points at the local server.
		assertEquals(STORE_PAGE, view.getDataString());
	}

	@Test
	public void newerStoreVersionOffersTheUpdate() throws Exception {
		storeStates("1.1");
		// Store 1.1 against page 1.0: the update dialog appears.
		app.chkVersion("1.0");
		lastUrl();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This version has been updated", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertStorePageOpened();
	}

	@Test
	public void sameStoreVersionAndOlderPageVersionAskNothing() throws Exception {
		storeStates("1.0");
		app.chkVersion("0.9");
		lastUrl();
		// Store 1.0 and page 0.9: the test expects no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void unreachableStoreStillHeedsThePageVersion() throws Exception {
		// A port is bound and released at once, so the request meets a closed port and the store
		// version comes back null.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("market.url", "http://127.0.0.1:" + closed.getLocalPort() + "/store/apps/details?id=");
		}
		app.chkVersion("1.1");
		lastUrl();
		// With no store version, a page version of 1.1 alone still raises the update dialog.
		assertEquals("This version has been updated", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void appLinkOpensTheStorePage() {
		app.appLink();
		assertStorePageOpened();
	}
}
