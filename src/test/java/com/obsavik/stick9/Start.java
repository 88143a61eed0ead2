package com.obsavik.stick9;

import org.junit.Test;

// Starts the app in its host (README: the start command) and prints what it shows.
public class Start extends BridgeTest {

	@Test
	public void start() {
		// lastUrl drains posted work first; this test asserts nothing and only prints.
		System.out.println("page:   " + lastUrl());
		System.out.println("banner: " + (activity.findViewById(R.id.adView1).isShown() ? "shown" : "hidden"));
	}
}
