package com.td.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A page of the detail screens: a WebView showing the "url" argument.
 */
public class SourceWebFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView web = new WebView(getActivity());
		// Links open inside the page instead of in a browser.
		web.setWebViewClient(new WebViewClient());
		load(web, getArguments().getString("url"));
		return web;
	}

	void load(WebView web, String url) {
		web.loadUrl(url);
	}
}
