/*
 * Stores and reads news articles and categories through a DatabaseHelper, turning Article and
 * CategoryItem objects into ContentValues on the way in and turning column-keyed LinkedHashMap
 * rows back into objects on the way out. Writes go through insertNews, which skips ids already
 * present, and updateNews, which overwrites by id; saveNews runs a batch of both inside one
 * transaction. Article content is HTML-escaped on every write and unescaped with Html.fromHtml on
 * every read, so both sides must stay paired. Paged reads use fixed blocks of 20 rows, and
 * deleteOldNews trims the table by update_time.
 */
package com.talverio.vn.data;

import android.content.ContentValues;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.talverio.vn.model.Article;
import com.talverio.vn.model.CategoryItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Wraps one DatabaseHelper given at construction; opening it is the caller's job (the static
 * getInstance returns one already opened), and closeDatabase closes it for every later call on
 * this object.
 */
public class NewsDao {

	private DatabaseHelper dbHelper;

	private final static String TAG = NewsDao.class.getSimpleName();
	/**
	 * Fetches the helper from DatabaseHelper.getInstance and calls open before returning it, so
	 * the result can go straight into the constructor.
	 */
	static public DatabaseHelper getInstance(Context context) {
		DatabaseHelper d = DatabaseHelper.getInstance(context);
		d.open();
		return d;
	}

	/**
	 * Unix seconds six hours before this object was created: 6 * 60 * 60 = 21600, so creation at
	 * 1700000000 gives 1699978400. It is computed once per instance, not per query, so a
	 * long-lived instance filters against an ever older cutoff; only getHotNewsInCats reads it.
	 */
	long cutoffTime = System.currentTimeMillis() / 1000 - 6 * 60 * 60;                                        //6h trước

	/**
	 * Stores the helper as given without opening it.
	 */
	public NewsDao(DatabaseHelper helper) {
		dbHelper = helper;
	}

	public void closeDatabase() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * Returns true only when a new row was written; it returns false for null input, for an id
	 * already in the table, and for any exception while building or inserting, and saveNews treats
	 * every false as a reason to try an update.
	 */
	public final boolean insertNews(Article o) {
		if (o == null) {
			return false;
		}
		ContentValues cv;
		try {
			// Checking by id first keeps insert from ever adding a second row with the same id;
			// the id is concatenated straight into the where clause.
			boolean isExist = dbHelper.exists("news", "id", "id=" + o.getId());
			if (isExist) {
				return false;
			}
			cv = new ContentValues();
			cv.put("id", o.getId());
			cv.put("download", o.getDownload());
			cv.put("download_image", o.getDownloadImage());
			cv.put("cat_id", o.getCatId());
			cv.put("title", o.getTitle());
			cv.put("description", o.getDescription());
			cv.put("timestamp", o.getTimestamp());
			cv.put("url_source", o.getUrlSource());
			cv.put("url_smart", o.getUrlSmart());
			cv.put("url_247", o.getUrl247());
			cv.put("is_hot", o.getIsHot());
			cv.put("thumbnail", o.getThumbnail());
			cv.put("thumbnail_full", o.getThumbnailFull());
			cv.put("order_hot", o.getOrderHot());
			cv.put("update_time", o.getUpdateTime());
			cv.put("website", o.getWebsite());
			// Content is escaped before storage and every reader reverses it with Html.fromHtml,
			// e.g. "a & b" is stored as "a &amp; b" and read back as "a & b".
			cv.put("content", TextUtils.htmlEncode(o.getContent()));
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		// A separate try so an insert failure also yields false instead of propagating.
		try {
			dbHelper.insert("news", cv);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Overwrites every column except id on the row whose id matches; if no row matches nothing
	 * changes, and failures are only printed, so callers cannot tell whether anything was written.
	 */
	public final void updateNews(Article o) {
		if (o == null) {
			return;
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put("download", o.getDownload());
			cv.put("download_image", o.getDownloadImage());
			cv.put("cat_id", o.getCatId());
			cv.put("title", o.getTitle());
			cv.put("description", o.getDescription());
			cv.put("timestamp", o.getTimestamp());
			cv.put("url_source", o.getUrlSource());
			cv.put("is_hot", o.getIsHot());
			cv.put("url_smart", o.getUrlSmart());
			cv.put("url_247", o.getUrl247());
			cv.put("thumbnail", o.getThumbnail());
			cv.put("thumbnail_full", o.getThumbnailFull());
			cv.put("order_hot", o.getOrderHot());
			cv.put("update_time", o.getUpdateTime());
			cv.put("website", o.getWebsite());
			cv.put("content", TextUtils.htmlEncode(o.getContent()));
			dbHelper.update("news", cv, "id=" + o.getId());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Save news to database
	 *
	 * @param news list news
	 * @param updateNews update news if news has been existed
	 */
	public final int saveNews(ArrayList<Article> news, boolean updateNews) {
		// Only insertions are counted in the return value; updated is incremented per update
		// attempt but never returned. With 5 articles of which 3 are new and updateNews true, the
		// result is 3 while updated reaches 2.
		int saved = 0;
		int updated = 0;
		try {
			// All inserts and updates in the loop run inside this one transaction instead of each
			// committing on its own.
			dbHelper.beginTransaction();
			for (int i = 0; i < news.size(); i++) {
				Article o = news.get(i);
				try {
					boolean added = insertNews(o);
					// False here also covers null articles and insert failures, so those too reach
					// updateNews when the flag is set; a null article is a no-op there.
					if (!added) {
						if (updateNews) {
							updateNews(o);
							updated++;
						}
					} else {
						saved++;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
			// Reached even when some articles failed, because the inner catch swallows per-article
			// errors; only an exception outside that inner try skips it.
			dbHelper.setTransactionSuccessful();
		} catch (Exception ex) {

		} finally {
			// In finally so the transaction is ended on every path, including after an exception.
			dbHelper.endTransaction();
		}

		return saved;
	}

	/**
	 * Lấy top news
	 *
	 * @return ArrayList<Article> arrNews
	 */
	public final ArrayList<Article> getTopNews(int skip) {
		ArrayList<Article> arrNews = new ArrayList<Article>();
		try {
			String cols[] = { "id", "cat_id", "title", "description", "timestamp", "url_source", "url_smart", "url_247", "thumbnail", "thumbnail_full", "content", "download", "download_image", "is_hot", "order_hot", "website" };
			// Newest timestamp first, 20 rows per page, offset skip * 20; skip = 2 returns rows 41
			// to 60.
			ArrayList<LinkedHashMap<String, Object>> queryResult = dbHelper.query("news", cols, null, "timestamp DESC", 20, skip * 20);
			for (int i = 0; i < queryResult.size(); i++) {
				LinkedHashMap<String, Object> map = queryResult.get(i);
				Article n = new Article();
				// Each cast assumes the helper returns Integer for integer columns and String for
				// text; a failing cast stops the loop and the catch returns the articles converted
				// so far.
				n.setId((Integer) map.get("id"));
				n.setCatId((Integer) map.get("cat_id"));
				n.setTitle((String) map.get("title"));
				n.setDescription((String) map.get("description"));
				n.setTimestamp((Integer) map.get("timestamp"));
				n.setUrlSource((String) map.get("url_source"));
				n.setUrlSmart((String) map.get("url_smart"));
				n.setUrl247((String) map.get("url_247"));
				n.setThumbnail((String) map.get("thumbnail"));
				n.setThumbnailFull((String) map.get("thumbnail_full"));
				// Undoes the htmlEncode from insertNews; toString keeps only the text, so any
				// markup inside the content is dropped.
				n.setContent(Html.fromHtml((String) map.get("content")).toString());
				n.setDownload((Integer) map.get("download"));
				n.setIsHot((Integer) map.get("is_hot"));
				n.setDownloadImage((Integer) map.get("download_image"));
				n.setOrderHot((Integer) map.get("order_hot"));
				n.setWebsite((String) map.get("website"));
				arrNews.add(n);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return arrNews;
	}

	/**
	 * Lấy news hot
	 *
	 * @return List<Article> arrNews
	 */
	public final ArrayList<Article> getHotNews(int p) {
		ArrayList<Article> arrNews = new ArrayList<>();
		try {
			String cols[] = { "id", "cat_id", "title", "description", "timestamp", "url_source", "url_smart", "url_247", "thumbnail", "thumbnail_full", "content", "download", "download_image", "is_hot", "order_hot", "website" };
			// Only articles flagged hot; rows are ordered by most recent update_time, with
			// order_hot ascending breaking ties.
			String filters = "is_hot=1";
			String order = "update_time DESC, order_hot ASC";
			int numberLoaded = 20;
			// Page p starts at p * 20, so p = 1 returns the 21st to 40th rows.
			int skipNumber = p * numberLoaded;
			ArrayList<LinkedHashMap<String, Object>> queryResult = dbHelper.query("news", cols, filters, order, numberLoaded, skipNumber);
			for (int i = 0; i < queryResult.size(); i++) {
				LinkedHashMap<String, Object> map = queryResult.get(i);
				Article n = new Article();
				n.setId((Integer) map.get("id"));
				n.setCatId((Integer) map.get("cat_id"));
				n.setTitle((String) map.get("title"));
				n.setDescription((String) map.get("description"));
				n.setTimestamp((Integer) map.get("timestamp"));
				n.setUrlSource((String) map.get("url_source"));
				n.setUrlSmart((String) map.get("url_smart"));
				n.setUrl247((String) map.get("url_247"));
				n.setThumbnail((String) map.get("thumbnail"));
				n.setThumbnailFull((String) map.get("thumbnail_full"));
				n.setIsHot((Integer) map.get("is_hot"));
				n.setContent(Html.fromHtml((String) map.get("content")).toString());
				n.setDownload((Integer) map.get("download"));
				n.setDownloadImage((Integer) map.get("download_image"));
				n.setOrderHot((Integer) map.get("order_hot"));
				n.setWebsite((String) map.get("website"));
				arrNews.add(n);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return arrNews;
	}

	/**
	 * Lấy news by category
	 *
	 * @param categoryId id của category
	 * @param p số trang
	 * @return List<Article> arrNews
	 */
	public final ArrayList<Article> getNewsByCategory(int categoryId, int p) {
		ArrayList<Article> arrNews = new ArrayList<>();
		try {
			String cols[] = { "id", "cat_id", "title", "description", "timestamp", "url_source", "url_smart", "url_247", "thumbnail", "thumbnail_full", "content", "download", "download_image", "is_hot", "order_hot", "website" };
			int onePage = 20;
			int skip = p * onePage;
			// Limits rows to one category, newest timestamp first; p = 0 gives the first 20.
			ArrayList<LinkedHashMap<String, Object>> queryResult = dbHelper.query("news", cols, "cat_id=" + categoryId, "timestamp DESC", onePage, skip);
			for (int i = 0; i < queryResult.size(); i++) {
				LinkedHashMap<String, Object> map = queryResult.get(i);
				Article n = new Article();
				n.setId((Integer) map.get("id"));
				n.setCatId((Integer) map.get("cat_id"));
				n.setTitle((String) map.get("title"));
				n.setDescription((String) map.get("description"));
				n.setTimestamp((Integer) map.get("timestamp"));
				n.setUrlSource((String) map.get("url_source"));
				n.setUrlSmart((String) map.get("url_smart"));
				n.setUrl247((String) map.get("url_247"));
				n.setThumbnail((String) map.get("thumbnail"));
				n.setThumbnailFull((String) map.get("thumbnail_full"));
				n.setIsHot((Integer) map.get("is_hot"));
				n.setContent(Html.fromHtml((String) map.get("content")).toString());
				n.setDownload((Integer) map.get("download"));
				n.setDownloadImage((Integer) map.get("download_image"));
				n.setOrderHot((Integer) map.get("order_hot"));
				n.setWebsite((String) map.get("website"));
				arrNews.add(n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrNews;
	}

	/**
	 * Lấy ra những bài đã đọc
	 *
	 * @return List<Article>
	 */
	public final ArrayList<Article> getReadNews() {
		ArrayList<Article> arrNews = new ArrayList<>();
		try {
			String cols[] = { "id", "cat_id", "title", "description", "timestamp", "url_source", "url_smart", "url_247", "thumbnail", "thumbnail_full", "content", "download", "download_image", "is_hot", "order_hot", "website" };
			// Returns at most the 30 newest articles with download=1, with no paging.
			ArrayList<LinkedHashMap<String, Object>> queryResult = dbHelper.query("news", cols, "download=1", "timestamp DESC", 30, 0);
			for (int i = 0; i < queryResult.size(); i++) {
				LinkedHashMap<String, Object> map = queryResult.get(i);
				Article n = new Article();
				n.setId((Integer) map.get("id"));
				n.setCatId((Integer) map.get("cat_id"));
				n.setTitle((String) map.get("title"));
				n.setDescription((String) map.get("description"));
				n.setTimestamp((Integer) map.get("timestamp"));
				n.setUrlSource((String) map.get("url_source"));
				n.setUrlSmart((String) map.get("url_smart"));
				n.setUrl247((String) map.get("url_247"));
				n.setThumbnail((String) map.get("thumbnail"));
				n.setThumbnailFull((String) map.get("thumbnail_full"));
				n.setIsHot((Integer) map.get("is_hot"));
				n.setContent(Html.fromHtml((String) map.get("content")).toString());
				n.setDownload((Integer) map.get("download"));
				n.setDownloadImage((Integer) map.get("download_image"));
				n.setOrderHot((Integer) map.get("order_hot"));
				n.setWebsite((String) map.get("website"));
				arrNews.add(n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrNews;
	}

	/**
	 * Lấy ra 1 bài hot trong các chủ đề được chọn, bài chưa đọc
	 *
	 * @param selectedIds là String danh sách các chủ đề phân cách nhau bằng dấu ,
	 * @return Article
	 *
	 */
	public final Article getHotNewsInCats(String selectedIds) {
		try {
			String cols[] = { "id", "cat_id", "title", "description", "timestamp", "url_source", "url_smart", "url_247", "thumbnail", "thumbnail_full", "content", "download", "download_image", "is_hot", "order_hot", "website" };
			// Three conditions must all hold: hot, download still 0, and update_time later than
			// cutoffTime.
			String filters = "is_hot=1 AND download=0 AND update_time>" + cutoffTime;
			// The id list is pasted verbatim into IN(...), e.g. "3,7" gives "cat_id in (3,7)"; an
			// empty string applies no category limit, while null throws and the method returns
			// null.
			if (!(selectedIds.equals(""))) {
				filters += " AND cat_id in (" + selectedIds + ")";
			}
			String order = "update_time DESC, order_hot ASC";
			int limit = 1;
			int skip = 0;
			// Limit 1, offset 0: only the top row under the hot ordering is read.
			ArrayList<LinkedHashMap<String, Object>> queryResult = dbHelper.query("news", cols, filters, order, limit, skip);
			if (queryResult.size() > 0) {
				LinkedHashMap<String, Object> map = queryResult.get(0);
				Article article = new Article();
				article.setId((Integer) map.get("id"));
				article.setCatId((Integer) map.get("cat_id"));
				article.setTitle((String) map.get("title"));
				article.setDescription((String) map.get("description"));
				article.setTimestamp((Integer) map.get("timestamp"));
				article.setUrlSource((String) map.get("url_source"));
				article.setUrlSmart((String) map.get("url_smart"));
				article.setUrl247((String) map.get("url_247"));
				article.setThumbnail((String) map.get("thumbnail"));
				article.setThumbnailFull((String) map.get("thumbnail_full"));
				article.setContent(Html.fromHtml((String) map.get("content")).toString());
				article.setDownload((Integer) map.get("download"));
				article.setIsHot((Integer) map.get("is_hot"));
				article.setDownloadImage((Integer) map.get("download_image"));
				article.setOrderHot((Integer) map.get("order_hot"));
				article.setWebsite((String) map.get("website"));
				return article;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null means no row matched or an exception was printed.
		return null;
	}

	public final Article getNewsById(int id) {
		try {
			String cols[] = { "id", "cat_id", "title", "description", "timestamp", "url_source", "url_smart", "url_247", "thumbnail", "thumbnail_full", "content", "download", "download_image", "is_hot", "order_hot", "website" };
			// Ids are kept unique by insertNews, so at most one row can match and the ordering has
			// no effect.
			String filters = "id=" + id;
			String order = "timestamp DESC";
			int limit = 1;
			int skip = 0;
			ArrayList<LinkedHashMap<String, Object>> queryResult = dbHelper.query("news", cols, filters, order, limit, skip);
			if (queryResult.size() > 0) {
				LinkedHashMap<String, Object> map = queryResult.get(0);
				Article article = new Article();
				article.setId((Integer) map.get("id"));
				article.setCatId((Integer) map.get("cat_id"));
				article.setTitle((String) map.get("title"));
				article.setDescription((String) map.get("description"));
				article.setTimestamp((Integer) map.get("timestamp"));
				article.setUrlSource((String) map.get("url_source"));
				article.setUrlSmart((String) map.get("url_smart"));
				article.setUrl247((String) map.get("url_247"));
				article.setThumbnail((String) map.get("thumbnail"));
				article.setThumbnailFull((String) map.get("thumbnail_full"));
				article.setIsHot((Integer) map.get("is_hot"));
				article.setContent(Html.fromHtml((String) map.get("content")).toString());
				article.setDownload((Integer) map.get("download"));
				article.setDownloadImage((Integer) map.get("download_image"));
				article.setOrderHot((Integer) map.get("order_hot"));
				article.setWebsite((String) map.get("website"));
				return article;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lấy ra 1 bài kế tiếp
	 *
	 * @param news là bài đang đọc kế tiếp
	 * @return Article
	 *
	 */
	public final Article getNextNews(Article news) {
		try {
			String cols[] = { "id", "cat_id", "title", "description", "timestamp", "url_source", "url_smart", "url_247", "thumbnail", "thumbnail_full", "content", "download", "download_image", "is_hot", "order_hot", "website" };
			// Same category with a strictly older timestamp, newest of those first, so this yields
			// the article just before the given one in time. With timestamps 100, 90, 90, 80,
			// starting at 100 returns one of the 90s, and starting from a 90 returns 80, skipping
			// the other 90.
			String filters = "cat_id=" + news.getCatId() + " AND timestamp<" + news.getTimestamp();
			String order = "timestamp DESC";
			int limit = 1;
			int skip = 0;
			ArrayList<LinkedHashMap<String, Object>> queryResult = dbHelper.query("news", cols, filters, order, limit, skip);
			if (queryResult.size() > 0) {
				LinkedHashMap<String, Object> map = queryResult.get(0);
				Article article = new Article();
				article.setId((Integer) map.get("id"));
				article.setCatId((Integer) map.get("cat_id"));
				article.setTitle((String) map.get("title"));
				article.setDescription((String) map.get("description"));
				article.setTimestamp((Integer) map.get("timestamp"));
				article.setUrlSource((String) map.get("url_source"));
				article.setUrlSmart((String) map.get("url_smart"));
				article.setUrl247((String) map.get("url_247"));
				article.setThumbnail((String) map.get("thumbnail"));
				article.setThumbnailFull((String) map.get("thumbnail_full"));
				article.setIsHot((Integer) map.get("is_hot"));
				article.setContent(Html.fromHtml((String) map.get("content")).toString());
				article.setDownload((Integer) map.get("download"));
				article.setDownloadImage((Integer) map.get("download_image"));
				article.setOrderHot((Integer) map.get("order_hot"));
				article.setWebsite((String) map.get("website"));
				return article;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lấy ra những bài liên quan
	 *
	 * @param news là bài đang đọc kế tiếp
	 * @return ArrayList<Article>
	 *
	 */
	public final ArrayList<Article> getRelatedNews(Article news) {
		ArrayList<Article> relatedNews = new ArrayList<>();
		try {
			// The extra computed column sapxep is 1 only for the given article's id and 0 for
			// every other row; it drives ordering and is never copied into the Article.
			String cols[] = { "id", "cat_id", "title", "description", "timestamp", "url_source", "url_smart", "url_247", "thumbnail", "thumbnail_full", "content", "download", "download_image", "is_hot", "order_hot", "website", "(CASE WHEN id='" + news.getId() + "' THEN 1 ELSE 0 END) AS sapxep" };
			// Uses <= so the given article itself and others with the same timestamp are included,
			// capped at 50 rows.
			String filters = "cat_id=" + news.getCatId() + " AND timestamp<=" + news.getTimestamp();
			// Sorting on sapxep first puts the given article at the head of the list, followed by
			// the rest newest first.
			String order = "sapxep DESC, timestamp DESC";
			int limit = 50;
			int skip = 0;
			ArrayList<LinkedHashMap<String, Object>> queryResult = dbHelper.query("news", cols, filters, order, limit, skip);
			for (int i = 0; i < queryResult.size(); i++) {
				LinkedHashMap<String, Object> map = queryResult.get(i);
				Article article = new Article();
				article.setId((Integer) map.get("id"));
				article.setCatId((Integer) map.get("cat_id"));
				article.setTitle((String) map.get("title"));
				article.setDescription((String) map.get("description"));
				article.setTimestamp((Integer) map.get("timestamp"));
				article.setUrlSource((String) map.get("url_source"));
				article.setUrlSmart((String) map.get("url_smart"));
				article.setUrl247((String) map.get("url_247"));
				article.setThumbnail((String) map.get("thumbnail"));
				article.setThumbnailFull((String) map.get("thumbnail_full"));
				article.setIsHot((Integer) map.get("is_hot"));
				article.setContent(Html.fromHtml((String) map.get("content")).toString());
				article.setDownload((Integer) map.get("download"));
				article.setDownloadImage((Integer) map.get("download_image"));
				article.setOrderHot((Integer) map.get("order_hot"));
				article.setWebsite((String) map.get("website"));
				relatedNews.add(article);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return relatedNews;
	}

	/**
	 * Looks up a single row of cats by cat_id and returns null when none exists; the active column
	 * is not read into the object.
	 */
	public final CategoryItem getCategory(int id) {
		try {
			String cols[] = { "cat_id", "name", "icon_text", "url", "selected", "sort_order" };
			String filters = "cat_id=" + id;
			String order = null;
			int limit = 1;
			int skip = 0;
			ArrayList<LinkedHashMap<String, Object>> queryResult = dbHelper.query("cats", cols, filters, order, limit, skip);
			if (queryResult.size() > 0) {
				LinkedHashMap<String, Object> map = queryResult.get(0);
				CategoryItem cat = new CategoryItem();
				cat.setCatId((Integer) map.get("cat_id"));
				cat.setName((String) map.get("name"));
				cat.setIconText((String) map.get("icon_text"));
				cat.setUrl((String) map.get("url"));
				cat.setSelected((Integer) map.get("selected"));
				cat.setSortOrder((Integer) map.get("sort_order"));
				return cat;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	//save category
	public final void saveCategory(CategoryItem category) {
		try {
			if (category != null) {
				// Inserts when no row has this cat_id and otherwise overwrites the listed columns
				// of that row, so repeated calls act as an upsert; a null category does nothing.
				boolean isExist = dbHelper.exists("cats", "cat_id", "cat_id=" + category.getCatId());
				if (!isExist) {
					ContentValues cv = new ContentValues();
					cv.put("cat_id", category.getCatId());
					cv.put("name", category.getName());
					cv.put("icon_text", category.getIconText());
					cv.put("url", category.getUrl());
					cv.put("selected", category.getSelected());
					cv.put("active", category.getActive());
					cv.put("sort_order", category.getSortOrder());
					dbHelper.insert("cats", cv);
				} else {
					ContentValues cv = new ContentValues();
					cv.put("cat_id", category.getCatId());
					cv.put("name", category.getName());
					cv.put("icon_text", category.getIconText());
					cv.put("url", category.getUrl());
					cv.put("selected", category.getSelected());
					cv.put("active", category.getActive());
					cv.put("sort_order", category.getSortOrder());
					dbHelper.update("cats", cv, "cat_id=" + category.getCatId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Lấy danh sách các Category
	public final ArrayList<CategoryItem> getActiveCategories() {
		// Active categories only, in ascending sort_order, capped at 20 rows.
		ArrayList<CategoryItem> arrCategories = new ArrayList<>();
		try {
			String cols[] = { "cat_id", "name", "icon_text", "url", "selected", "sort_order" };
			String filters = "active=1";
			String order = "sort_order ASC";
			int limit = 20;
			int skip = 0;
			ArrayList<LinkedHashMap<String, Object>> queryResult = dbHelper.query("cats", cols, filters, order, limit, skip);
			for (int i = 0; i < queryResult.size(); i++) {
				LinkedHashMap<String, Object> map = queryResult.get(i);
				CategoryItem cat = new CategoryItem();
				cat.setCatId((Integer) map.get("cat_id"));
				cat.setName((String) map.get("name"));
				cat.setIconText((String) map.get("icon_text"));
				cat.setUrl((String) map.get("url"));
				cat.setSelected((Integer) map.get("selected"));
				cat.setSortOrder((Integer) map.get("sort_order"));
				arrCategories.add(cat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return arrCategories;
	}

	//Lấy danh sách các Category được selected
	public final ArrayList<CategoryItem> getSelectedCategories() {
		ArrayList<CategoryItem> arrCategories = new ArrayList<>();
		try {
			String cols[] = { "cat_id", "name", "icon_text", "url", "selected", "sort_order" };
			// Requires both active and selected, same order and 20-row cap as getActiveCategories.
			String filters = "active=1 AND selected=1";
			String order = "sort_order ASC";
			int limit = 20;
			int skip = 0;
			ArrayList<LinkedHashMap<String, Object>> queryResult = dbHelper.query("cats", cols, filters, order, limit, skip);
			for (int i = 0; i < queryResult.size(); i++) {
				LinkedHashMap<String, Object> map = queryResult.get(i);
				CategoryItem cat = new CategoryItem();
				cat.setCatId((Integer) map.get("cat_id"));
				cat.setName((String) map.get("name"));
				cat.setIconText((String) map.get("icon_text"));
				cat.setUrl((String) map.get("url"));
				cat.setSelected((Integer) map.get("selected"));
				cat.setSortOrder((Integer) map.get("sort_order"));
				arrCategories.add(cat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrCategories;
	}

	/**
	 * Xoá news cũ
	 */
	public final void deleteOldNews() {
		try {
			String cols[] = { "id", "update_time" };
			String filters = null;
			String order = "update_time DESC";
			int limit = 1;
			// Skipping 1000 rows under descending update_time reads the 1001st newest row, whose
			// update_time becomes the threshold. With 1500 rows of distinct update_time, 499 are
			// deleted and 1001 remain; rows sharing the threshold value are kept, and with 1000
			// rows or fewer nothing is deleted.
			int skip = 1000;
			ArrayList<LinkedHashMap<String, Object>> queryResult = dbHelper.query("news", cols, filters, order, limit, skip);
			if (queryResult.size() > 0) {
				LinkedHashMap<String, Object> map = queryResult.get(0);
				// Unboxes the column value as an Integer; any other type throws and is caught
				// below, leaving the table untouched.
				int updateTime = (int) map.get("update_time");
				// Deletes every row strictly older than the threshold in a single statement.
				dbHelper.delete("news", "update_time<" + updateTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
