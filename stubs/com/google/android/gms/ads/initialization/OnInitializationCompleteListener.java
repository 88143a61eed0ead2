// Stand-in for Google's Mobile Ads SDK: called back once the SDK is initialised.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus initializationStatus);
}
