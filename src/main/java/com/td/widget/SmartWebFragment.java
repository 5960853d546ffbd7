package com.td.widget;

import android.webkit.WebView;

/**
 * The smart view: "url" is either a web address or the article HTML from the detail API.
 */
public final class SmartWebFragment extends SourceWebFragment {

	@Override
	void load(WebView web, String url) {
		if (url.startsWith("http")) {
			web.loadUrl(url);
		} else {
			web.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
		}
	}
}
