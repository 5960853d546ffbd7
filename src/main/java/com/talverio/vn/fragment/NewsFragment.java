/*
 * Builds one pager page: a GridView with two columns or a ListView, backed by an ArticleAdapter
 * and filled at once from the database. Every kind except READ then fetches the page's JSON on a
 * background thread. The fetched list is parsed, handed to MainActivity's cache and swapped into
 * the adapter on the UI thread. Subclasses only choose the kind and layout through the
 * constructor, and the CHANNEL kind needs "id" and "url" arguments.
 */
package com.talverio.vn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.td.api.ApiService;
import com.td.api.JsonResponseHandler;
import com.talverio.net.R;
import com.talverio.vn.MainActivity;
import com.talverio.vn.data.DatabaseHelper;
import com.talverio.vn.data.NewsDao;
import com.talverio.vn.model.Article;
import com.talverio.vn.view.TabSelectionListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One news page of the main pager, as a two-column grid or a list: the stored articles first,
 * then the page's fresh list from the API, which replaces them and goes to MainActivity's cache.
 * The read page shows the read articles and fetches nothing.
 */
public abstract class NewsFragment extends Fragment implements TabSelectionListener {

	/**
	 * Page kinds: each one picks the stored query in stored() and the request URL in fetch().
	 */
	static final int HOT = 0, NEWEST = 1, CHANNEL = 2, READ = 3;
	private final int kind;
	private final boolean grid;
	NewsDao database;
	ArticleAdapter adapter;

	NewsFragment(int kind, boolean grid) {
		this.kind = kind;
		this.grid = grid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_news, container, false);
		// The grid or list is built in code and added to the inflated root.
		AbsListView list = grid ? new GridView(getActivity()) : new ListView(getActivity());
		if (grid) {
			((GridView) list).setNumColumns(2);
		}
		root.addView(list);
		database = new NewsDao(DatabaseHelper.getHelper(getActivity()));
		adapter = new ArticleAdapter(getActivity(), grid ? R.layout.item_news_grid : R.layout.item_news_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(adapter);
		// Stored rows are shown first, so the page has content while the request runs.
		adapter.setItems(stored());
		if (kind != READ) {
			fetch();
		}
		return root;
	}

	/**
	 * Package-private so PenultimateFragment can reload the read list; READ, and any other value
	 * outside the first three kinds, falls to getReadNews.
	 */
	ArrayList<Article> stored() {
		switch (kind) {
		case HOT:
			return database.getHotNews(0);
		case NEWEST:
			return database.getTopNews(0);
		case CHANNEL:
			// CHANNEL reads its "id" int argument; Bundle.getInt gives 0 when the key is absent.
			return database.getNewsByCategory(getArguments().getInt("id"), 0);
		default:
			return database.getReadNews();
		}
	}

	private void fetch() {
		// HOT and NEWEST use fixed first-page URLs (p=0, with hot=1 added for HOT); CHANNEL takes
		// the whole URL from its "url" argument.
		String url = kind == HOT ? ApiService.BASE_URL + "news.php?hot=1&p=0"
				: kind == NEWEST ? ApiService.BASE_URL + "news.php?p=0" : getArguments().getString("url");
		new ApiService(new JsonResponseHandler() {
			@Override
			public void onJsonParsed(JSONObject json) {
				try {
					// Runs on ApiService's thread; a missing key or a wrong type aborts the whole
					// list, so the stored list stays on screen.
					final ArrayList<Article> fresh = parse(json.getJSONArray("data"));
					// The cache is filled from the background thread, before the UI swap is
					// posted.
					MainActivity.cacheArticles(fresh);
					// Adapter changes must happen on the UI thread, so the swap is posted there.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.setItems(fresh);
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, getActivity()).getUrl(url);
	}

	/**
	 * Every key read here is required, since getInt, getLong and getString throw when one is
	 * absent; download, downloadImage and apiUrl keep their defaults.
	 */
	private static ArrayList<Article> parse(JSONArray data) throws Exception {
		ArrayList<Article> articles = new ArrayList<Article>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			Article article = new Article();
			article.setId(item.getInt("id"));
			article.setCatId(item.getInt("cat_id"));
			article.setTitle(item.getString("title"));
			article.setDescription(item.getString("description"));
			article.setTimestamp(item.getLong("timestamp"));
			article.setUrlSource(item.getString("url_source"));
			article.setUrlSmart(item.getString("url_smart"));
			article.setUrl247(item.getString("url_247"));
			article.setThumbnail(item.getString("thumbnail"));
			article.setThumbnailFull(item.getString("thumbnail_full"));
			article.setIsHot(item.getInt("is_hot"));
			article.setOrderHot(item.getInt("order_hot"));
			article.setUpdateTime(item.getInt("update_time"));
			article.setWebsite(item.getString("website"));
			article.setContent(item.getString("content"));
			articles.add(article);
		}
		return articles;
	}

	@Override
	public void onTabSelected(int index) {
	}

	@Override
	public void onTabUnselected(int index) {
	}
}
