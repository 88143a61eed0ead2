/*
 * Fetches an app's store details page over HTTP and pulls a version number out of its HTML with a
 * regular expression. Both public methods read the page through readPage and hand it to
 * findVersion, differing only in the pattern, and each returns null when the page cannot be
 * fetched or nothing matches.
 */
package com.obsavik.stick9;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarketVersionChecker {

	//스토어 앱 상세 페이지 주소 (market.url 설정으로 바꿀 수 있음)
	private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

	//빠른 확인: 페이지가 표시한 softwareVersion
	public static String getMarketVersionFast(final String packageName) {
		return findVersion(readPage(packageName), "itemprop=\"softwareVersion\"[^>]*>\\s*([0-9.]+)");
	}

	//전체 확인: "Current Version" 다음에 나오는 첫 번호
	public static String getMarketVersion(final String packageName) {
		// Any whitespace and tags after the label are skipped: "Current
		// Version</td><td><span>1.1<" yields "1.1".
		return findVersion(readPage(packageName), "Current Version(?:\\s|<[^>]*>)*([0-9.]+)");
	}

	private static String findVersion(final String page, final String regex) {
		if(page == null) {
			return null;
		}
		Matcher m = Pattern.compile(regex).matcher(page);
		// Only the first match counts; group 1 is the run of digits and dots.
		return m.find() ? m.group(1) : null;
	}

	private static String readPage(final String packageName) {
		try {
			// The base is read from the market.url system property on every call, so setting it
			// redirects later checks; the package name is appended to it.
			HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("market.url", STORE_URL) + packageName).openConnection();
			try (InputStream is = conn.getInputStream()) {
				ByteArrayOutputStream page = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int len;
				while((len = is.read(buffer)) > 0) {
					page.write(buffer, 0, len);
				}
				return page.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch(Exception e) {
			// Any failure, network errors included, is printed and turned into null, which
			// findVersion passes on.
			e.printStackTrace();
			return null;
		}
	}
}
