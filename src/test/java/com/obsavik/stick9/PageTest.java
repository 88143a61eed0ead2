/*
 * Covers page-facing bridge calls that are neither records nor gallery picks: asset lookup, the
 * puzzle image list, the two sound players and the WebView file chooser. Each call's answer to the
 * page is read back as the last javascript: URL once lastUrl has idled the main looper.
 */
package com.obsavik.stick9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PageTest extends BridgeTest {

	@Test
	public void findImageTellsWhetherTheAssetExists() {
		app.findImage("image/puzzle1.png");
		// A bare 1 or 0 tells whether the path exists under the app's assets; image/puzzle1.png
		// does, image/none.png does not.
		assertEquals("javascript:findImageRtn(1)", lastUrl());
		app.findImage("image/none.png");
		assertEquals("javascript:findImageRtn(0)", lastUrl());
	}

	@Test
	public void puzzleListsAssetImagesThenSavedOnes() throws Exception {
		write(file("photo.jpg"), new byte[] {1});
		app.initWork_puzzle();
		// Asset puzzle images come first, then files saved in the files dir, joined by "@~@" with
		// no trailing separator: one of each gives 'puzzle1.png@~@photo.jpg'.
		assertEquals("javascript:initWorkRtn_puzzle('puzzle1.png@~@photo.jpg')", lastUrl());
	}

	@Test
	public void soundsPlayLoopOnceAndStop() {
		// Every data source gets a 300 ms duration and no preparation delay, so the shadow players
		// can prepare and play the asset.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(300, 0));
		app.playAudio("sound/tone.wav");
		lastUrl();
		// Kept because playAudio_1 replaces the mediaPlayer field; the old player must then be
		// released and reach END.
		MediaPlayer looping = activity.mediaPlayer;
		assertTrue(looping.isPlaying() && looping.isLooping());
		app.playAudio_1("sound/tone.wav");
		lastUrl();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(looping).getState());
		// The new player in mediaPlayer plays once without looping; playAudio2 uses the separate
		// mediaPlayer2 and loops.
		assertTrue(activity.mediaPlayer.isPlaying() && !activity.mediaPlayer.isLooping());
		app.playAudio2("sound/tone.wav");
		lastUrl();
		assertTrue(activity.mediaPlayer2.isPlaying() && activity.mediaPlayer2.isLooping());
		app.stopAudio();
		app.stopAudio2();
		lastUrl();
		// stopAudio and stopAudio2 each release their own player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer2).getState());
	}

	@Test
	public void fileInputGetsThePickedImage() {
		// An array holder, since the lambda can only capture an effectively final local.
		Uri[][] received = new Uri[1][];
		// True tells the WebView the app took the request; the chooser wraps an ACTION_GET_CONTENT
		// for images.
		assertTrue(shadowOf(webview).getWebChromeClient().onShowFileChooser(webview, uris -> received[0] = uris, null));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked URI reaches the page's callback as a one-element array, and the gallery-pick
		// answers such as noloadImage are not sent.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, received[0][0]);
		assertFalse(lastUrl().contains("noloadImage"));
	}
}
