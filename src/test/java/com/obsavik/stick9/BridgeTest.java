package com.obsavik.stick9;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// MainActivity as the host starts it, and the `app` object that its page gets
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTest {

	MainActivity activity;
	WebView webview;
	MainActivity.JavaScriptMethods app;

	@Before
	public void startApp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		webview = activity.findViewById(R.id.webView1);
		// The same object the page reaches as 'app'; each test calls the bridge through it.
		app = (MainActivity.JavaScriptMethods) shadowOf(webview).getJavascriptInterface("app");
	}

	// what the page was last asked to run, once the posted bridge calls have run
	String lastUrl() {
		// Runs the tasks that bridge calls posted to the main thread; without this the URL from
		// before the call comes back.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(webview).getLastLoadedUrl();
	}

	File file(String name) {
		return new File(activity.getFilesDir(), name);
	}

	String read(String name) throws IOException {
		// Drains posted bridge calls first, so what they write is on disk before it is read.
		lastUrl();
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	File write(File file, byte[] data) throws IOException {
		Files.write(file.toPath(), data);
		return file;
	}
}
