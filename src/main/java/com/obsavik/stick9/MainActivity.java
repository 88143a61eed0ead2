/*
 * Hosts a single WebView that loads a bundled intro page and exposes a JavaScript bridge named
 * "app". Through the bridge, page scripts save and load delimited text records in the app's
 * private files directory, play looping or one-shot asset audio, show banner and interstitial ads,
 * check versions, and pick or delete images. Every bridge method posts its work to mHandler, so
 * file, media and view calls run on the thread that built the Activity; most then answer by
 * loading a javascript: URL that calls a named page function. Picked images come back through
 * onActivityResult, which either copies and re-orients the file in the files directory or hands
 * the URIs to the WebView's pending file chooser, using the chooser fields below to carry state
 * between launch and result.
 */
package com.obsavik.stick9;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity {

	/**
	 * Shared by the bridge methods, the chooser callbacks and onActivityResult, which all report
	 * results by loading javascript: URLs into it.
	 */
	WebView webview;

	private WebSettings   webSettings;
	private static final String TAG = MainActivity.class.getSimpleName();

	private int mediaPos     = 0;
	private int mediaStart   = 0;
	private String resultOk = "";

	/**
	 * Channel for startAudio and startAudio_1; mediaPlayer2 is a separate channel so two sounds
	 * can play at once and be stopped independently.
	 */
	MediaPlayer mediaPlayer;
	MediaPlayer mediaPlayer2;
	private InterstitialAd mInterstitialAd;
	AdView mAdView;	

	/**
	 * Created during Activity construction, so it is bound to that thread's looper; the bridge
	 * posts here because JavascriptInterface methods are called off that thread.
	 */
	private Handler   mHandler         = new Handler();

	/**
	 * Set by onShowFileChooser and non-null while a WebView file chooser awaits its answer;
	 * onActivityResult also uses it being null to recognise a plain gallery pick.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	/**
	 * Pending callback for the older openFileChooser entry points; answered and cleared in the
	 * pre-Lollipop branch of onActivityResult.
	 */
	private ValueCallback<Uri>   mUploadMessage;
	/**
	 * Camera output path with a "file:" prefix, so it can be parsed straight into a Uri when the
	 * camera returns no intent.
	 */
	private String               mCameraPhotoPath;
	/**
	 * All three request codes equal 1, so onActivityResult cannot tell the pickers apart by code
	 * and instead branches on mFilePathCallback and the SDK level.
	 */
	private final static int     FILECHOOSER_RESULTCODE  = 1;
	private final static int     SELECT_PICTURE          = 1;
	private final static int     INPUT_FILE_REQUEST_CODE = 1;
	/**
	 * Camera output target for the legacy chooser; returned when that chooser comes back with
	 * RESULT_OK but no intent.
	 */
	private Uri                  mCapturedImageURI=null;

	/**
	 * Set by localFileUpload and read later by its delayed runnable, so a second call within the
	 * delay changes what the first runnable uses.
	 */
	private String addFileName = "";
	private String vUrlString = "";

	/**
	 * Routes three kinds of picker result: a gallery pick started by openGallary_puzzle (only when
	 * no WebView chooser is pending), a Lollipop-or-newer WebView chooser result, and a legacy
	 * chooser result on KitKat and older. Results that match none of these are passed to super.
	 */
	@Override
	public  void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

		if(requestCode == SELECT_PICTURE && intent!=null && resultCode==RESULT_OK && mFilePathCallback == null) {

			Uri imageUri = intent.getData();
			// MediaStore's DATA column holds the picked image's file-system path, which the copy
			// step below needs as its source.
			String[] proj = { MediaStore.Images.Media.DATA };

			Cursor cursor = MainActivity.this.getContentResolver().query( imageUri, proj, null, null, null);

			String fileLocation = null;
			// A null cursor, an empty result or a missing column all leave fileLocation null, and
			// the page is then told the image could not be loaded.
			if (cursor != null) {
				if (cursor.moveToFirst() && cursor.getColumnIndex(proj[0]) >= 0)
					fileLocation = cursor.getString( cursor .getColumnIndex(proj[0]) );
				cursor.close();
			}
			if (fileLocation == null) {
				webview.loadUrl("javascript:noloadImage2()");
				return;
			}
			// Keeps only the last path segment, e.g. "/storage/emulated/0/DCIM/cat.jpg" gives
			// "cat.jpg", which becomes the name of the copy in the files directory.
			String[] parts = fileLocation.split("/");
			String fileName = parts[parts.length-1];

			Log.d("Test","fileName :" + fileName);
			// Names containing any Hangul compatibility jamo or Hangul syllable are refused and
			// reported through noloadImage2 instead of being copied.
			if(fileName.matches(".*[\u3131-\u314e\u314f-\u3163\uac00-\ud7a3]+.*")){
				webview.loadUrl("javascript:noloadImage2()");
			}else{
				// Destination is filesDir/<name>, the title is empty, and the full source path is
				// passed so localFileUpload can copy from it.
				localFileUpload(getApplicationContext().getFilesDir().toString()+File.separator + fileName,"",fileLocation);
			}

		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// On newer SDKs this branch also receives gallery picks that failed the first test
			// (cancelled or without data); with no pending chooser they go to super.
			if (requestCode != INPUT_FILE_REQUEST_CODE || mFilePathCallback == null) {
				super.onActivityResult(requestCode, resultCode, intent);
				return;
			}
			// Results stay null on cancel. With RESULT_OK, an intent-less return means the camera
			// wrote to mCameraPhotoPath, otherwise the picked content URI in the intent is used.
			Uri[] results = null;
			if (resultCode == Activity.RESULT_OK) {
				if (intent == null) {
					if (mCameraPhotoPath != null) {
						results = new Uri[]{Uri.parse(mCameraPhotoPath)};
					}
				} else {
					String dataString = intent.getDataString();
					if (dataString != null) {
						results = new Uri[]{Uri.parse(dataString)};
					}
				}
			}
			// The pending callback is always answered, even with null, and then cleared so the
			// next onShowFileChooser starts without a stale callback.
			mFilePathCallback.onReceiveValue(results);
			mFilePathCallback = null;
		} else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			if(requestCode == SELECT_PICTURE && mUploadMessage != null) {
				Uri result = null;
				// Both constants are 1, so this test passes whenever the enclosing one did.
				if (requestCode == FILECHOOSER_RESULTCODE) {
					if (null == this.mUploadMessage) {
						return;
					}
					try {
						// Cancel yields null, an intent-less OK yields the legacy camera target,
						// and any other OK yields the picked URI.
						result = (resultCode != RESULT_OK) ? null : (intent == null) ? mCapturedImageURI : intent.getData();
					} catch(Exception ex) { 
						Toast.makeText(getApplicationContext(), "activity :"+ex, Toast.LENGTH_LONG).show(); 
					}
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
			} else {
				super.onActivityResult(requestCode, resultCode, intent);
			}
		}

	}

	/**
	 * Builds the screen: enables WebView debugging for debuggable builds, sets a logging
	 * StrictMode policy, loads ads, configures the WebView and its bridge, loads the intro page
	 * and finally asks for storage permission.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected  void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        // Remote inspection of the WebView is turned on only when the application is flagged
        // debuggable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        setContentView(R.layout.activity_main);

        // penaltyLog only writes a log entry, so the disk reads and writes that the bridge
        // performs on this thread are reported but never stop the app.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build();
        StrictMode.setThreadPolicy(policy);

		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		//광고 테스트용 테스트용 테스트용 테스트용
		if(isDebuggable(this)) {  
            
			mAdView = findViewById(R.id.adView2);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			// The banner loads but stays hidden until the page calls showAdd.
			mAdView.setVisibility(View.INVISIBLE);

			mInterstitialAd = new InterstitialAd(this);
			//테스트용 용도의 아이디
			mInterstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");

			AdRequest adRequest1 = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest1);
			// Reloading on close keeps a fresh interstitial ready, since displayAd only shows one
			// whose isLoaded is true.
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					mInterstitialAd.loadAd(new AdRequest.Builder().build());
				}
			});	        		
		}else {
			mAdView = findViewById(R.id.adView1);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			mAdView.setVisibility(View.INVISIBLE);

			mInterstitialAd = new InterstitialAd(this);
			//전면 배너 운용
			mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

			AdRequest adRequest1 = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest1);
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					mInterstitialAd.loadAd(new AdRequest.Builder().build());
				}
			});	        		
		}

		webview  = findViewById(R.id.webView1);

		webSettings = webview.getSettings();	

		webSettings.setAppCacheEnabled(true);
		// Cached copies are used whenever present, even if stale, and the network is tried only on
		// a cache miss.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		// Needed so the page can load file: URLs, such as images saved in the files directory.
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);


		webview.setWebViewClient(new MyWebViewClient());


		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);

		// Hardware layer on KitKat and newer, software layer on older versions
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}		

		// Page scripts reach the bridge methods as window.app.methodName(...).
		webview.addJavascriptInterface(new JavaScriptMethods(), "app");		

		webview.setWebChromeClient(new ChromeClient());

		// The page gets the absolute files-directory path as the userDir query parameter so it can
		// build paths to saved images.
		final String url = "file:///android_asset/intro.html?userDir="+getApplicationContext().getFilesDir().getAbsolutePath();

		webview.loadUrl(url);

		// Called after the page load has started; the permission answer is not waited on here.
		requestPermission();

	}

	/**
	 * Asks for external-storage write access only when it is not already granted, using request
	 * code 1. The public Pictures directory used by the camera capture paths lives on that
	 * storage.
	 */
	public void requestPermission() {
		int permissionCheck = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) { // WRITE EXTERNAL STORAGE permission 없을 때  
			ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
		}
	}	

	/**
	 * Returns false if the package's own info cannot be found, so such a case falls back to the
	 * release ad slots.
	 */
	private boolean isDebuggable(Context ctx) {  
		boolean debuggable = false;  
		PackageManager pm = ctx.getPackageManager();  
		try {  
			ApplicationInfo appinfo = pm.getApplicationInfo(ctx.getPackageName(),0);  
			debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));  
		} catch (PackageManager.NameNotFoundException e) {  

		}   
		return debuggable;  
	} 

	@Override
	protected  void onResume() {
		super.onResume();
	}

	/**
	 * Creates an empty, uniquely named JPEG in the public Pictures directory; createTempFile
	 * appends a generated part after the "JPEG_yyyyMMdd_HHmmss_" prefix. Throws IOException if the
	 * file cannot be created.
	 */
	private File createImageFile() throws IOException{
		@SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return File.createTempFile(imageFileName,".jpg",storageDir);
	}	

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// Handle item selection
		final int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig){

		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Back steps through WebView history while there is any; otherwise it shows a quit dialog.
	 * Every other key returns false without reaching super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		/* Back Button Scenario :
		1. If there is history on webView, go back and return true.
		2. Else display the exit dialog and return false. */

		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:

				if(webview.canGoBack()) {

					// 1. Continue WebView history
					webview.goBack();

					return true;
				}

				// 2. Exit Dialog
				new AlertDialog.Builder(this)
					.setTitle("exit")
					.setMessage("Are you sure you want to quit?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {

							// The cache is cleared and the process is ended with System.exit right
							// after finish, so nothing that lifecycle callbacks might do later is
							// relied on.
							finish();

							clearApplicationCache(null);
							System.exit(0);
						}
					})
					.setNegativeButton("No", null)
					.show();
				return false;				
		}

		return false;
	}	

	/**
	 * Same quit dialog as the back key, used when the page asks to exit. Choosing No reloads the
	 * intro page with name=1 instead of just closing the dialog.
	 */
	private void endExitApp() {

		new AlertDialog.Builder(this)
			.setTitle("exit")
			.setMessage("Are you sure you want to quit?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {					    	    	

					finish();
					
					clearApplicationCache(null);
					System.exit(0);						    	        
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					webview.loadUrl("file:///android_asset/intro.html?name="+"1");					    	        
				}
			})			    
			.show();
	}

	/**
	 * Returns the text of the named file, preferring a copy in the files directory and falling
	 * back to the bundled asset of the same name. Returns null when neither opens, on any error,
	 * or when available() reports zero bytes.
	 */
	private String readAsset(final String strFileName){

		AssetManager am = getAssets();
		InputStream is = null;
		String strAssets = null;
		try {
			String path = getApplicationContext().getFilesDir().toString()+File.separator + strFileName;
			System.out.println("path ::"+ path); 

			File isAssets = getFileStreamPath(strFileName);

			if(isAssets.exists()){
				is = new FileInputStream(path);
			}else{
				System.out.println("파일을 찾을 수 없습니다.");
				is = am.open(strFileName);
			}

			// The whole content is read with one read() into a buffer sized by available(). It is
			// decoded with the platform default charset, which is UTF-8 on Android.
			int size = is.available();

			if(size > 0){
				byte[] buffer = new byte[size];
				is.read(buffer);
				strAssets = new String(buffer);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(is != null) {
				try {						
					is.close();
				} catch (Exception e) {}
			}
		}

		return strAssets;
	}

	@SuppressWarnings("unused")
	private boolean writeAsset(final String strFileName, final String strBuf){		

		OutputStream os = null;

		try {
			String path = getApplicationContext().getFilesDir().toString()+File.separator + strFileName;
			System.out.println("strFileName ::"+ path);
			System.out.println("strBuf ::"+ strBuf); 

			File isAssets = getFileStreamPath(strFileName);

			if(isAssets.exists()){
				os = openFileOutput(strFileName, Context.MODE_PRIVATE| Context.MODE_APPEND);
			}else{
				os = openFileOutput(strFileName, Context.MODE_PRIVATE| Context.MODE_APPEND);
			}

			Writer wr = new OutputStreamWriter(os, "UTF-8");
			if("".equals(strBuf)){
				wr.write(strBuf);
			}else{
				wr.write(strBuf+"@~@");
			}
			wr.close();

			return true;

		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	//파일 덮어쓰기 저장
	@SuppressWarnings({"unused", "deprecation"})
	private boolean writeAsset2(String strFileName, String strBuf, int gubun){	
		// Overwrites the file with strBuf as given, with no delimiter added. When gubun is 3 or 4,
		// each doubled separator "@@~@@@@~@@" first collapses to a single "@@~@@". For example,
		// "x@@~@@@@~@@y" is saved as "x@@~@@y".
		OutputStream os = null;

		try {
			if((gubun == 3 || gubun == 4)&&(strBuf!=null)){
				strBuf=strBuf.replaceAll("@@~@@@@~@@","@@~@@");
			}
			String path = getApplicationContext().getFilesDir().toString()+File.separator + strFileName;
			System.out.println("strFileName ::"+ path);
			System.out.println("strBuf ::"+ strBuf); 

			File isAssets = getFileStreamPath(strFileName);

			if(isAssets.exists()){
				os = openFileOutput(strFileName, Context.MODE_PRIVATE);
			}else{
				os = openFileOutput(strFileName, Context.MODE_PRIVATE);
			}

			Writer wr = new OutputStreamWriter(os, "UTF-8"); 
			if("".equals(strBuf)){
				wr.write(strBuf);
			}else{
				wr.write(strBuf);
			}
			wr.close();

			return true;

		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	//"@@~@@" 구분자로 이어쓰기 저장
	private boolean writeAsset3(String strFileName, String strBuf){		

		// Appends one record followed by "@@~@@", the delimiter that writeAsset2 with gubun 3 or 4
		// de-duplicates. An empty record appends nothing.
		OutputStream os = null;

		try {
			String path = getApplicationContext().getFilesDir().toString()+File.separator + strFileName;
			System.out.println("이력 strFileName ::"+ path);

			System.out.println("strBuf ::"+ strBuf); 

			File isAssets = getFileStreamPath(strFileName);

			if(isAssets.exists()){
				os = openFileOutput(strFileName, Context.MODE_PRIVATE| Context.MODE_APPEND);
			}else{
				os = openFileOutput(strFileName, Context.MODE_PRIVATE| Context.MODE_APPEND);
			}

			Writer wr = new OutputStreamWriter(os, "UTF-8");
			if("".equals(strBuf)){
				wr.write(strBuf);
			}else{
				wr.write(strBuf+"@@~@@");
			}
			wr.close();

			return true;

		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}	

	private boolean deleteAsset(String strFileName, String strBuf) {
		try {
			System.out.println("strBuf ======================>"+ strBuf);
			String workTxt = readAsset(strFileName);
			String[] workArr =  workTxt.split("@~@");
			String new_workTxt = "";
			for(int i = 0; i < workArr.length; i++){
				String workId = workArr[i].split("\\|")[0];
				if(strBuf.equals(workId)){

				}else{
					if("".equals(new_workTxt)){
						new_workTxt = workArr[i];	
					}else{
						new_workTxt = new_workTxt + "@~@"+workArr[i];
					}
				}
			}

			//work_정보 삭제(work_id에 해당하는 work 정보)
			String workInfoStr =  strBuf+"_work_info.txt";
			//work정보 삭제
			String workStr =  strBuf+"_work.txt";
			//thisMonth_정보 삭제
			String thisMonthStr = strBuf+"_this_month.txt";
			//lastMonth_정보 삭제
			String lastMonthStr = strBuf+"_last_month.txt";
			//setting_정보 삭제
			String setStr = strBuf+"_setting.txt";

			// Each side file is deleted only if its canonical path stays inside the files
			// directory, so an id containing path segments such as ".." cannot reach elsewhere.
			String[] relatedFiles = {workInfoStr, workStr, thisMonthStr, lastMonthStr, setStr};
			for(String related : relatedFiles){
				File relatedFile = new File(getApplicationContext().getFilesDir().toString()+File.separator+related);
				if(isInFilesDir(relatedFile)){
					FileUtil.deleteFile(relatedFile);
				}
			}

			System.out.println("new_workTxt ======================>"+ new_workTxt);

			writeAsset2(strFileName,new_workTxt,0);

			return true;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test. The trailing
	 * separator stops a sibling such as ".../files2" from matching ".../files". Any IOException
	 * counts as outside.
	 */
	private boolean isInFilesDir(final File file) {
		try {
			String base = getApplicationContext().getFilesDir().getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Shows the interstitial only when one has finished loading; otherwise the request is dropped
	 * with a log line, and the onAdClosed reload keeps the next one coming.
	 */
	private void displayAd() {
		
		if(mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} 
		else 
		{
			Log.d("TAG", "The interstitial wasn't loaded yet.");
		}        
	}	

	/**
	 * Removes the files-directory copy, so the next readAsset of this name falls back to the
	 * bundled asset. The returned empty string is ignored by initWork.
	 */
	private String initAsset(final String strFileName) {		
		deleteFile(strFileName);
		return "";
	}		

	/**
	 * Releases the previous player, then plays the named asset on a loop. openFd works only for
	 * assets stored uncompressed in the package. prepare() is synchronous, so it blocks the
	 * handler's thread until the data source is ready.
	 */
	@SuppressWarnings("unused")
	private void startAudio(final String assetName){
		killMediaPlayer();

		AssetFileDescriptor ad = null;

		try {
			ad = getAssets().openFd(assetName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		mediaPlayer = new MediaPlayer();

		try {

			mediaPlayer.setDataSource(

					ad.getFileDescriptor(),

					ad.getStartOffset(),

					ad.getLength()

					);

			ad.close();

		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
		} catch (final SecurityException e) {
			e.printStackTrace();
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try{
			mediaPlayer.prepare();
			mediaPlayer.setLooping(true);

		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		mediaPlayer.start();		
	}

	/**
	 * Same steps as startAudio, but the sound plays once.
	 */
	private void startAudio_1(final String assetName){
		killMediaPlayer();

		AssetFileDescriptor ad = null;

		try {
			ad = getAssets().openFd(assetName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		mediaPlayer = new MediaPlayer();

		try {

			mediaPlayer.setDataSource(

					ad.getFileDescriptor(),

					ad.getStartOffset(),

					ad.getLength()

					);

			ad.close();

		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
		} catch (final SecurityException e) {
			e.printStackTrace();
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try{
			mediaPlayer.prepare();
			mediaPlayer.setLooping(false);

		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		mediaPlayer.start();		
	}
	/**
	 * Releases the player but keeps the reference, so a later call releases the same object again,
	 * and startAudio replaces it with a new instance.
	 */
	private void killMediaPlayer(){

		if(mediaPlayer != null){

			mediaPlayer.release();

		}

	}		

	/**
	 * Looping playback on the second channel, so it can run alongside the first.
	 */
	private void startAudio2(final String assetName){
		killMediaPlayer2();

		AssetFileDescriptor ad = null;

		try {
			ad = getAssets().openFd(assetName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		mediaPlayer2 = new MediaPlayer();

		try {

			mediaPlayer2.setDataSource(

					ad.getFileDescriptor(),

					ad.getStartOffset(),

					ad.getLength()

					);

			ad.close();

		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
		} catch (final SecurityException e) {
			e.printStackTrace();
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try{
			mediaPlayer2.prepare();
			mediaPlayer2.setLooping(true);

		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		mediaPlayer2.start();		
	}
	private void killMediaPlayer2(){

		if(mediaPlayer2 != null){

			mediaPlayer2.release();

		}

	}		

	/**
	 * Opens this package's store listing with an ACTION_VIEW intent.
	 */
	private void linkApp() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obsavik.stick9")));			
	}	

	/**
	 * Gets the store version from MarketVersionChecker, trying the fast lookup first and the full
	 * one when the result is null, "null" or empty. It then prompts for an update if either that
	 * value or drive_version from the page is numerically greater than the installed versionName.
	 * Versions are compared as floats, e.g. "1.5" > "1.4".
	 */
	private void versionCheck(final String drive_version){

		System.out.println("package :"+this.getPackageName());
		String store_version = MarketVersionChecker.getMarketVersionFast(this.getPackageName());
		System.out.println("store_version ::"+ store_version);
		if(store_version == null || "null".equals(store_version) || "".equals(store_version)){
			store_version = MarketVersionChecker.getMarketVersion(this.getPackageName());
			System.out.println("store_version2 ::"+ store_version);
		}

		System.out.println("drive_version ::"+ drive_version);

		String device_version = "";

		try {
			device_version = this.getPackageManager().getPackageInfo(this.getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		System.out.println("device_version ::"+ device_version);

		if( (store_version!=null && Float.parseFloat(store_version)>Float.parseFloat(device_version)) 
				|| (drive_version!=null && Float.parseFloat(drive_version)>Float.parseFloat(device_version))
		){
			new AlertDialog.Builder(this)
				.setTitle("This version has been updated")
				.setMessage("Would you like to update the app?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {								
						linkApp();
						dialog.dismiss();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				})
				.show();				    	
		}

	}

	/**
	 * Posts the toast to the UI thread, so it may be called from any thread.
	 */
	public void showToast(final String toast) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();				
			}
		});
	}		

	/**
	 * Recursively deletes the files under dir, defaulting to the app cache directory. Directories
	 * themselves are emptied but kept, and any exception ends the walk silently.
	 */
	private void clearApplicationCache(java.io.File dir){
	    if(dir==null)
	        dir = getCacheDir();
	    if(dir==null)
	        return;

	    java.io.File[] children = dir.listFiles();
	    try{
	        for(int i=0;i<children.length && children != null ;i++)
	            if(children[i].isDirectory()){
	            	clearApplicationCache(children[i]);
	            }else{
	            	children[i].delete();
	            }
	    }
	    catch(Exception e){}
	}	

	/**
	 * Same lookup as readAsset: the files-directory copy first, then the bundled asset; null on
	 * failure or zero length.
	 */
	private String readAsset_catchme(final String strFileName){

		AssetManager am = getAssets();
		InputStream is = null;
		String strAssets = null;
		try {
			String path = getApplicationContext().getFilesDir().toString()+File.separator + strFileName;
			System.out.println("path ::"+ path); 

			File isAssets = getFileStreamPath(strFileName);

			if(isAssets.exists()){
				is = new FileInputStream(path);
			}else{
				System.out.println("파일을 찾을 수 없습니다.");
				is = am.open(strFileName);
			}

			int size = is.available();

			if(size > 0){
				byte[] buffer = new byte[size];
				is.read(buffer);
				strAssets = new String(buffer);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(is != null) {
				try {						
					is.close();
				} catch (Exception e) {}
			}
		}

		return strAssets;
	}

	/**
	 * Appends a record with the "@~@" delimiter to the given file, like writeAsset.
	 */
	private boolean writeAsset_catchme(final String strFileName, final String strBuf){		

		OutputStream os = null;

		try {
			String path = getApplicationContext().getFilesDir().toString()+File.separator + strFileName;
			System.out.println("strFileName ::"+ path);
			System.out.println("strBuf ::"+ strBuf); 

			File isAssets = getFileStreamPath(strFileName);

			if(isAssets.exists()){
				os = openFileOutput(strFileName, Context.MODE_PRIVATE| Context.MODE_APPEND);
			}else{
				os = openFileOutput(strFileName, Context.MODE_PRIVATE| Context.MODE_APPEND);
			}

			Writer wr = new OutputStreamWriter(os, "UTF-8");
			if("".equals(strBuf)){
				wr.write(strBuf);
			}else{
				wr.write(strBuf+"@~@");
			}
			wr.close();

			return true;

		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Overwrites the file like writeAsset2, but unlike it adds a trailing "@~@" to non-empty text.
	 */
	private boolean writeAsset2_catchme(String strFileName, String strBuf){	
		OutputStream os = null;

		try {
			String path = getApplicationContext().getFilesDir().toString()+File.separator + strFileName;
			System.out.println("strFileName ::"+ path);
			System.out.println("strBuf ::"+ strBuf); 

			File isAssets = getFileStreamPath(strFileName);

			if(isAssets.exists()){
				os = openFileOutput(strFileName, Context.MODE_PRIVATE);
			}else{
				os = openFileOutput(strFileName, Context.MODE_PRIVATE);
			}

			Writer wr = new OutputStreamWriter(os, "UTF-8"); 
			if("".equals(strBuf)){
				wr.write(strBuf);
			}else{
				wr.write(strBuf+"@~@");
			}
			wr.close();

			return true;

		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Methods the page calls through window.app. Each one posts its work to mHandler and returns
	 * at once, so results reach the page only through the javascript: callbacks loaded afterwards.
	 */
	public class JavaScriptMethods {
		JavaScriptMethods() { }
		@JavascriptInterface
		public void exitApp() {
			mHandler.post(new Runnable() {
				public void run() {
					endExitApp();
				}
			});
		}

		@JavascriptInterface
		public void hideAdd() {
			mHandler.post(new Runnable() {
				public void run() {
					mAdView.setVisibility(View.INVISIBLE);
				}
			});
		}

		@JavascriptInterface
		public void showAdd() {
			mHandler.post(new Runnable() {
				public void run() {
					mAdView.setVisibility(View.VISIBLE);
				}
			});
		}	

		/**
		 * drive_version arrives from the page and is compared against the installed version inside
		 * versionCheck.
		 */
		@JavascriptInterface
		public void chkVersion(final String version) {
			mHandler.post(new Runnable() {
				public void run() {						    			
					versionCheck(version);
				}
			});
		}		

		/**
		 * Reports 1 to findImageRtn if the bundled asset opens and 0 on any failure; only the
		 * bundled assets are checked, not the files directory.
		 */
		@JavascriptInterface
		public void findImage(final String strFileName) {
			mHandler.post(new Runnable() {
				public void run() {		

					int chk = 0;	

					try {		    		

						AssetManager am = getAssets();					

						InputStream is = am.open(strFileName);
						is.close();

						chk = 1;
					} catch (Exception err) {
						chk = 0;
					}

					Log.d("findImage",Integer.toString(chk));

					webview.loadUrl("javascript:findImageRtn(" + chk + ")");		    
				}
			});
		}			

		/**
		 * The page supplies an absolute path; only files inside the files directory are deleted.
		 * delImageRtn receives '1' when a file was deleted and '0' otherwise.
		 */
		@JavascriptInterface
		public void delImage(final String path) {
			mHandler.post(new Runnable() {
				public void run() {
					Log.d("Test","arg :" + path);
					int chk = 0;
					File file = new File(path);
					if(isInFilesDir(file) && file.exists()){
						file.delete();
						chk = 1;
					}

					webview.loadUrl("javascript:delImageRtn('"+chk+"')");		    
				}
			});
		}		


		/**
		 * Reads the file and passes its text to the page function chosen by gubun: 1 and 4 go to
		 * changeWork, 2 and 5 to changeWorkInfo, 3 to thisMonthInfo, 6 to changeSetInfo, 7 to
		 * changeWorkInfo2 and 8 to changeWorkList. Other values do nothing. The text is placed
		 * inside single quotes in the script, and a null read arrives as 'null'.
		 */
		@JavascriptInterface
		public void loadWork(final String fn,final int gubun) {
			mHandler.post(new Runnable() {
				public void run() {
					String workTxt =  readAsset(fn);		

					System.out.println("workTxt ::"+workTxt);

					if(gubun == 1){						
						webview.loadUrl("javascript:changeWork('"+workTxt+"')");
					}else if(gubun == 2){						
						webview.loadUrl("javascript:changeWorkInfo('"+workTxt+"')");	    			
					}else if(gubun == 3){						
						webview.loadUrl("javascript:thisMonthInfo('"+workTxt+"')");		    			
					} else if(gubun == 4){	
						if(workTxt!=null){
							workTxt=workTxt.replaceAll("@@~@@","@@~@@");
						}
						webview.loadUrl("javascript:changeWork('"+workTxt+"')");
					} else if(gubun == 5){	
						if(workTxt!=null){
							workTxt=workTxt.replaceAll("@@~@@","@@~@@");
						}
						webview.loadUrl("javascript:changeWorkInfo('"+workTxt+"')");
					}else if(gubun == 6){						
						webview.loadUrl("javascript:changeSetInfo('"+workTxt+"')");	    			
					}else if(gubun == 7){	
						if(workTxt!=null){
							workTxt=workTxt.replaceAll("@@~@@","@@~@@");
						}
						webview.loadUrl("javascript:changeWorkInfo2('"+workTxt+"')");
					}else if(gubun == 8){	
						webview.loadUrl("javascript:changeWorkList('"+workTxt+"')");
					} 
				}
			});
		}	

		@JavascriptInterface
		public void saveWork(final String fn, final String workTxt) {
			mHandler.post(new Runnable() {
				public void run() {						    			
					writeAsset(fn,workTxt);
				}
			});
		}

		/**
		 * Overwrites the file with gubun 0, so no separators are collapsed, and refreshes the list
		 * through listWork only when order is true.
		 */
		@JavascriptInterface
		public void saveWork2(final String fn, final String workTxt, final boolean order) {
			mHandler.post(new Runnable() {
				public void run() {						    			
					writeAsset2(fn,workTxt,0);
					if(order == true) webview.loadUrl("javascript:listWork()");
				}
			});
		}	

		/**
		 * For gubun below 9 the file is overwritten first, collapsing separators for 3 and 4. Then
		 * 1 calls listWork, 3 calls listWork3, 4 calls saveWork, and 2, 5, 6 and 9 call
		 * listWork2(''), since jsStr is still empty. 9 refreshes without writing, while 7 and 8
		 * write without any callback.
		 */
		@JavascriptInterface
		public void saveWork3(final String fn, final String workTxt, final int gubun) {
			mHandler.post(new Runnable() {
				public void run() {
					String jsStr = "";
					if(gubun < 9) writeAsset2(fn,workTxt,gubun);
					if(gubun == 1){
						webview.loadUrl("javascript:listWork()");
					}else if(gubun == 2){
						jsStr = "javascript:listWork2('"+jsStr+"')";
						webview.loadUrl(jsStr);		    			
					}else if(gubun == 3){
						webview.loadUrl("javascript:listWork3()");
					}else if(gubun == 4){
						webview.loadUrl("javascript:saveWork()");
					}else if(gubun == 5){
						jsStr = "javascript:listWork2('"+jsStr+"')";
						webview.loadUrl(jsStr);		    			
					}else if(gubun == 6){
						jsStr = "javascript:listWork2('"+jsStr+"')";
						webview.loadUrl(jsStr);		    			
					}else if(gubun == 9){
						jsStr = "javascript:listWork2('"+jsStr+"')";
						webview.loadUrl(jsStr);		    			
					}
				}
			});
		}			

		/**
		 * Appends with the "@@~@@" delimiter and, when gubun is 1, asks the page to run its
		 * saveWork.
		 */
		@JavascriptInterface
		public void saveWork4(final String fn, final String workTxt, final int gubun) {
			mHandler.post(new Runnable() {
				public void run() {						    			
					writeAsset3(fn,workTxt);
					if(gubun == 1){webview.loadUrl("javascript:saveWork()");}
				}
			});
		}				

		/**
		 * Deletes the record and side files for the id in workTxt, then calls deleteWork on the
		 * page when gubun is 1.
		 */
		@JavascriptInterface
		public void delWork(final String fn, final String workTxt,final int gubun) {
			mHandler.post(new Runnable() {
				public void run() {						    			
					deleteAsset(fn,workTxt);
					if(gubun == 1){webview.loadUrl("javascript:deleteWork()");}
				}
			});
		}				

		@JavascriptInterface
		public void showAd() {
			mHandler.post(new Runnable() {
				public void run() {						    			
					displayAd();
				}
			});

		}

		@JavascriptInterface
		public void initWork(final String fn) {
			mHandler.post(new Runnable() {
				public void run() {							
					initAsset(fn);
				}
			});
		}				

		/**
		 * The looping and one-shot variants share the first channel, so starting either one stops
		 * whatever was playing on it.
		 */
		@JavascriptInterface
		public void playAudio(final String filepath) {
			mHandler.post(new Runnable() {
				public void run() {
					startAudio(filepath);    			
				}
			});
		}	

		@JavascriptInterface
		public void playAudio_1(final String filepath) {
			mHandler.post(new Runnable() {
				public void run() {
					startAudio_1(filepath);    			
				}
			});
		}		

		@JavascriptInterface
		public void stopAudio() {
			mHandler.post(new Runnable() {
				public void run() {
					killMediaPlayer();
				}
			});
		}				

		@JavascriptInterface
		public void playAudio2(final String filepath) {
			mHandler.post(new Runnable() {
				public void run() {
					startAudio2(filepath);    			
				}
			});
		}	

		@JavascriptInterface
		public void stopAudio2() {
			mHandler.post(new Runnable() {
				public void run() {
					killMediaPlayer2();
				}
			});
		}					

		@JavascriptInterface
		public void appLink() {
			mHandler.post(new Runnable() {
				public void run() {
					linkApp();
				}
			});
		}

		/**
		 * The catchme and math variants use fixed file names instead of a name supplied by the
		 * page.
		 */
		@JavascriptInterface
		public void loadWork_catchme() {
			mHandler.post(new Runnable() {
				public void run() {
					String workTxt =  readAsset_catchme("work_catchme.txt");		
					System.out.println("workTxt ::"+workTxt);
					webview.loadUrl("javascript:changeWork_catchme('"+workTxt+"')");
				}
			});
		}

		@JavascriptInterface
		public void saveWork_catchme(final String workData) {
			mHandler.post(new Runnable() {
				public void run() {
					writeAsset_catchme("work_catchme.txt",workData);
					webview.loadUrl("javascript:listWork_catchme()");
				}
			});
		}	

		@JavascriptInterface
		public void saveWork2_catchme(final String workData) {
			mHandler.post(new Runnable() {
				public void run() {
					writeAsset2_catchme("work_catchme.txt",workData);
					webview.loadUrl("javascript:listWork_catchme()");
				}
			});
		}

		/**
		 * Sends the joined list of image names from initAsset_puzzle to initWorkRtn_puzzle.
		 */
		@JavascriptInterface
		public void initWork_puzzle() {
			mHandler.post(new Runnable() {
				public void run() {		 	
					String fileName =  initAsset_puzzle();
					webview.loadUrl("javascript:initWorkRtn_puzzle('"+fileName+"')");
				}
			});
		}

		/**
		 * Starts a plain gallery pick with SELECT_PICTURE; onActivityResult takes its first branch
		 * for it only while no WebView chooser is pending.
		 */
		@JavascriptInterface
		public void openGallary_puzzle() {
			mHandler.post(new Runnable() {
				public void run() {		    			

					Intent i = new Intent(Intent.ACTION_PICK);
					i.setType("image/*");
					startActivityForResult(i, SELECT_PICTURE);
				}
			});
		}

		/**
		 * Same guarded delete as delImage, but answers through delImageRtn_puzzle.
		 */
		@JavascriptInterface
		public void delImage_puzzle(final String path) {
			mHandler.post(new Runnable() {
				public void run() {
					Log.d("Test","arg :" + path);
					int chk = 0;
					File file = new File(path);
					if(isInFilesDir(file) && file.exists()){
						file.delete();
						chk = 1;
					}

					webview.loadUrl("javascript:delImageRtn_puzzle('"+chk+"')");		    
				}
			});
		}	


		@JavascriptInterface
		public void loadWork_math() {
			mHandler.post(new Runnable() {
				public void run() {
					String workTxt =  readAsset_math("work_math.txt");		
					System.out.println("workTxt ::"+workTxt);
					webview.loadUrl("javascript:changeWork_math('"+workTxt+"')");
				}
			});
		}		

		@JavascriptInterface
		public void saveWork_math(final String workData) {
			mHandler.post(new Runnable() {
				public void run() {
					writeAsset_math("work_math.txt",workData);
				}
			});
		}		

		/**
		 * An empty workData makes writeAsset2_math store its default record instead of an empty
		 * file.
		 */
		@JavascriptInterface
		public void saveWork2_math(final String workData) {
			mHandler.post(new Runnable() {
				public void run() {
					writeAsset2_math("work_math.txt",workData);
				}
			});
		}		
	}

	// Web client
	private class MyWebViewClient extends WebViewClient {

		/**
		 * tel: links are handed to the system as ACTION_VIEW intents; returning false for
		 * everything else keeps all other navigation inside the WebView.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

			System.out.println("호출 ::"+url);
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			}
			return false;
		}
	}	

	/**
	 * Supplies the image chooser for file inputs on the page. The Lollipop-and-newer path goes
	 * through onShowFileChooser, and the openFileChooser overloads serve older WebViews that look
	 * them up by name.
	 */
	public class ChromeClient extends WebChromeClient {
		/**
		 * Any still-pending callback is answered with null first, since a WebView expects every
		 * chooser callback to be answered. It then offers gallery content plus, when a camera app
		 * and an output file are available, a capture option. Returning true tells the WebView the
		 * callback will be answered later in onActivityResult.
		 */
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			if(mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
			}
			mFilePathCallback = filePathCallback;

			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if(takePictureIntent.resolveActivity(MainActivity.this.getPackageManager()) != null) {
				// Create the File where the photo should go
				File photoFile = null;
				try {
					photoFile = createImageFile();
					takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
				} catch(IOException ex) {
					// Error occurred while creating the File
					Log.e(TAG, "Unable to create Image File", ex);
				}

				// Continue only if the File was successfully created
				if(photoFile != null) {
					// Stored before launching so onActivityResult can return this path when the
					// camera comes back without an intent.
					mCameraPhotoPath = "file:"+photoFile.getAbsolutePath();
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFile));
				} else {
					takePictureIntent = null;
				}
			}

			Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
			contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
			contentSelectionIntent.setType("image/*");

			Intent[] intentArray;
			if(takePictureIntent != null) {
				intentArray = new Intent[]{takePictureIntent};
			} else {
				intentArray = new Intent[0];
			}

			Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
			chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
			chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

			startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

			return true;
		}

		/**
		 * Prepares a timestamped JPEG target under Pictures/AndroidExampleFolder for the camera
		 * and offers it alongside the gallery. The result arrives in onActivityResult's
		 * pre-Lollipop branch, which answers mUploadMessage.
		 */
		public void openFileChooser(final ValueCallback<Uri> uploadMsg, final String acceptType) {
			mUploadMessage = uploadMsg;
			File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"AndroidExampleFolder");

			if(!imageStorageDir.exists()) {
				imageStorageDir.mkdirs();
			}
			//<----- Create camera captured image file path and name----->
			File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
			mCapturedImageURI = Uri.fromFile(file); // save to the private variable

			//<----- Camera intent ----->
			final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

			//<----- Select image from files intent ----->
			final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");

			//<----- Create chooser intent ----->
			Intent chooserIntent = Intent.createChooser(i, "Image Chooser");

			//<----- Set initial intent to chooser ----->
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { captureIntent });

			MainActivity.this.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

		}

		public void openFileChooser(final ValueCallback<Uri> uploadMsg){
			openFileChooser(uploadMsg,"");
		}

		public void openFileChooser(final ValueCallback<Uri> uploadMsg, final String acceptType, final String capture) {
			openFileChooser(uploadMsg, acceptType);
		}
	}
	
	/**
	 * Records the file name and destination, shows the page's noloadImage state and passes source
	 * and destination to FileUtil.copyFile. After 2000 ms it re-orients the copy from its EXIF
	 * tag, saves it back in place and calls loadImage with the files directory and the name. For
	 * source "/sdcard/DCIM/a.jpg", addFileName becomes "a.jpg".
	 */
	public void localFileUpload(final String urlString, final String title ,final String fileName){
		try {
			Log.d("Test","urlString :" + urlString);
			Log.d("Test","fileName :" + fileName);			
			int fileNameAdd = fileName.lastIndexOf("/");
			addFileName = fileName.substring(fileNameAdd+1, fileName.length());
			vUrlString = urlString;
			Log.d("Test","addFileName :" + addFileName);
			webview.loadUrl("javascript:noloadImage()");	
		    FileUtil.copyFile(new File(fileName),urlString);
		    // The delayed runnable reads vUrlString and addFileName when it runs, not when it is
		    // posted. Failures while decoding, rotating or saving are only logged, so the page
		    // gets no loadImage call.
		    new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					try {
										    	
					    Log.d("Test","vUrlString " + vUrlString);
					    //객체생성
					    Bitmap bm = BitmapFactory.decodeFile(vUrlString);
					    ExifInterface exif = new ExifInterface(vUrlString);
					    int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					    int exifDegree = exifOrientationToDegrees(ori);
					    
					    Bitmap bm2 = rotate(bm, exifDegree);
					    saveBitmapToJpeg(bm2, vUrlString);  
					    String path_result = getApplicationContext().getFilesDir().getAbsolutePath();
						webview.loadUrl("javascript:loadImage('"+path_result+"','"+addFileName+"')");
					} catch (Exception e2) {
						Log.d("Test","exception rotate " + e2.getMessage()); //Exception ==> 예외처리를 해준다
					}					
				}
		    },2000);
		    
		} catch (Exception e1) {
			Log.d("Test","exception copy " + e1.getMessage()); //Exception ==> 예외처리를 해준다
		}
	}
	
	//사진 회전
	public Bitmap rotate(Bitmap bitmap, int degrees) {
	    // Rotates around the bitmap's centre; a zero angle or null bitmap is returned as is. When
	    // createBitmap yields a new object, the original is recycled and must not be used by the
	    // caller.
	    if(degrees != 0 && bitmap != null) {
	        Matrix m = new Matrix();
	        m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

	        try {
	        	Log.d("Test","rotate ====" + degrees);

	            Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

	            if(bitmap != converted) {
	    	    	Log.d("Test","converted ====");
	                bitmap.recycle();
	                bitmap = converted;

	            }
	        } catch(OutOfMemoryError ex) {
	            // 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환합니다.
	        	Log.d("Test","rotate 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환합니다.");
	        }
	    }
	    return bitmap;
	}
	
	//회전 해준 이미지 다시 저장
	public String saveBitmapToJpeg(Bitmap bitmap,String fileName){
	    
	    // createNewFile does nothing if the file exists, and FileOutputStream truncates it, so the
	    // rotated image overwrites the copy at JPEG quality 100.
	    File fileCacheItem = new File(fileName);
	    OutputStream out = null;
	    
	    try
	    {
	        fileCacheItem.createNewFile();
	        out = new FileOutputStream(fileCacheItem);
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	        out.close();
	    }
	    catch (FileNotFoundException e)
	    {
	        e.printStackTrace();
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }
	    
	    
	    return fileCacheItem.getAbsolutePath();
	}	
	
	//img 회전
	public int exifOrientationToDegrees(int exifOrientation)
	{
	    // Only the three plain rotation tags map to angles: 90, 180 and 270. Normal, undefined and
	    // any mirrored orientation give 0, so such images are left unrotated.
	    if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)  
	    {
	        return 90;
	    }
	    else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
	    {
	        return 180;
	    }
	    else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
	    {
	        return 270;
	    }
	    
	    return 0;        
	}

	private String initAsset_puzzle() {
		String fileOne = "";		
		try {
			String[] imgList = getAssets().list("image");
			for(int i=0; i<imgList.length; i++) {
				Log.d("Test","file1 :" + imgList[i]);
				fileOne += imgList[i]+"@~@";
			}

			String path = getApplicationContext().getFilesDir().getAbsolutePath();
			Log.d("Test","path :" + path);
			String[] imgList2 = FileUtil.getList(new File(path));
			for(int i=0; i<imgList2.length; i++) {
				Log.d("Test","file2 :" + imgList2[i]);
		    	if(imgList2[i].indexOf(".")>=0){
		    		fileOne += imgList2[i]+"@~@";
		    	}
			}
			
			fileOne = fileOne.substring(0, fileOne.length()-3);
						
		} catch (IOException e) {
			e.printStackTrace();
		}

		return fileOne;
	}	
	
	/**
	 * Same lookup as readAsset, used for the math progress file.
	 */
	@SuppressWarnings("unused")
	private String readAsset_math(final String strFileName){

		AssetManager am = getAssets();
		InputStream is = null;
		String strAssets = null;
		try {
			String path = getApplicationContext().getFilesDir().toString()+File.separator + strFileName;
			System.out.println("path ::"+ path); 

			File isAssets = getFileStreamPath(strFileName);

			if(isAssets.exists()){
				is = new FileInputStream(path);
			}else{
				System.out.println("파일을 찾을 수 없습니다.");
				is = am.open(strFileName);
			}

			int size = is.available();

			if(size > 0){
				byte[] buffer = new byte[size];
				is.read(buffer);
				strAssets = new String(buffer);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(is != null) {
				try {						
					is.close();
				} catch (Exception e) {}
			}
		}

		return strAssets;
	}
	
	/**
	 * Appends a record with the "@~@" delimiter, like writeAsset.
	 */
	@SuppressWarnings("unused")
	private boolean writeAsset_math(final String strFileName, final String strBuf){		

		OutputStream os = null;

		try {
			String path = getApplicationContext().getFilesDir().toString()+File.separator + strFileName;
			System.out.println("strFileName ::"+ path);
			System.out.println("strBuf ::"+ strBuf); 

			File isAssets = getFileStreamPath(strFileName);

			if(isAssets.exists()){
				os = openFileOutput(strFileName, Context.MODE_PRIVATE| Context.MODE_APPEND);
			}else{
				os = openFileOutput(strFileName, Context.MODE_PRIVATE| Context.MODE_APPEND);
			}

			Writer wr = new OutputStreamWriter(os, "UTF-8");
			if("".equals(strBuf)){
				wr.write(strBuf);
			}else{
				wr.write(strBuf+"@~@");
			}
			wr.close();

			return true;

		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	@SuppressWarnings({"unused", "deprecation"})
	private boolean writeAsset2_math(String strFileName, String strBuf){			
		OutputStream os = null;
		try {
			String path = getApplicationContext().getFilesDir().toString()+File.separator + strFileName;
			System.out.println("strFileName ::"+ path);
			System.out.println("strBuf ::"+ strBuf); 
			File isAssets = getFileStreamPath(strFileName);

			if(isAssets.exists()){
				os = openFileOutput(strFileName, Context.MODE_PRIVATE);
			}else{
				os = openFileOutput(strFileName, Context.MODE_PRIVATE);
			}

			Writer wr = new OutputStreamWriter(os, "UTF-8"); 
			if("".equals(strBuf)){
				wr.write("1-0-0-0-0"+"@~@"+"0-0-0");
			}else{			
				wr.write(strBuf);
			}
			wr.close();

			return true;

		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}	
}
