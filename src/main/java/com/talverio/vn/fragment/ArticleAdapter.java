/*
 * Binds an Article list to grid or list item views and handles taps on them. The owning fragment
 * passes in the item layout, swaps lists in through setItems and registers the adapter as the item
 * click listener. A tap marks the article read in the news table before it starts the reading
 * screen with the article's links, title and id.
 */
package com.talverio.vn.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.td.slideactivity.PreviewLauncher;
import com.talverio.net.R;
import com.talverio.vn.Detail2Activity;
import com.talverio.vn.data.DatabaseHelper;
import com.talverio.vn.data.NewsDao;
import com.talverio.vn.model.Article;

import java.util.ArrayList;

/**
 * Articles as grid or list items (thumbnail, title, site). A tap stores the article as read and
 * opens it in Detail2Activity.
 */
final class ArticleAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private final Activity activity;
	private final int itemLayout;
	private ArrayList<Article> items = new ArrayList<Article>();

	ArticleAdapter(Activity activity, int itemLayout) {
		this.activity = activity;
		this.itemLayout = itemLayout;
	}

	/**
	 * The given list is kept as it is, not copied; notifyDataSetChanged makes the attached view
	 * redraw from it.
	 */
	void setItems(ArrayList<Article> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Article getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The article id serves as the row id, so a row's id follows its article and not its
		// position.
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view is reused as it is, so every field below is bound again for the new
		// position.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(itemLayout, parent, false);
		}
		Article article = items.get(position);
		((TextView) view.findViewById(R.id.item_title)).setText(article.getTitle());
		((TextView) view.findViewById(R.id.item_website)).setText(article.getWebsite());
		// The image loader fetches the thumbnail URL and sets it on the view asynchronously.
		ImageLoader.getInstance().displayImage(article.getThumbnail(), (ImageView) view.findViewById(R.id.item_thumbnail));
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Article article = items.get(position);
		// The in-memory article is marked first, so a row that insertNews newly stores already has
		// download 1.
		article.setDownload(1);
		// A stored article keeps its row's values (its update time among them); only its read mark is set.
		DatabaseHelper helper = DatabaseHelper.getHelper(activity);
		if (!new NewsDao(helper).insertNews(article)) {
			ContentValues read = new ContentValues();
			read.put("download", 1);
			helper.open().update("news", read, "id=?", new String[] {String.valueOf(article.getId())});
		}

		// These are the same extra keys NotifyDailyService puts for its detail screen;
		// PreviewLauncher adds the slide-in transition.
		Intent intent = new Intent(activity, Detail2Activity.class);
		intent.putExtra("url_smart", article.getSmartUrl());
		intent.putExtra("url_source", article.getSourceUrl());
		intent.putExtra("url_247", article.getUrl247());
		intent.putExtra("title", article.getTitle());
		intent.putExtra("id", article.getId());
		PreviewLauncher.launch(activity, intent);
	}
}
