/*
 * Checks NewsDao paging, hot ordering, the read list, content encoding and channel saving on the
 * database that AppTestCase resets to its default channels.
 */
package com.talverio.vn;

import static org.junit.Assert.assertEquals;

import com.talverio.vn.model.Article;
import com.talverio.vn.model.CategoryItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The storage rules that the news pages, the read list and the channel screens rest on.
 */
public class NewsDaoTest extends AppTestCase {
	@Test
	public void listsArePagedByTwentyNewestFirstAndHotByUpdateTimeThenOrder() {
		ArrayList<Article> news = new ArrayList<Article>();
		// i % 2 + 1 puts even ids in channel 1 and odd ids in channel 2; timestamps 1001 to 1045
		// make a higher id newer.
		for (int i = 1; i <= 45; i++) {news.add(article(i, i % 2 + 1, 1000 + i));}
		news.get(0).setIsHot(1);
		news.get(0).setOrderHot(2);
		news.get(1).setIsHot(1);
		news.get(1).setUpdateTime(1001);
		news.get(1).setOrderHot(1);
		news.get(2).setIsHot(1);
		assertEquals(45, dao.saveNews(news, false));
		// Pages are zero-based, twenty each: page 0 holds ids 45 to 26, page 1 starts at 25, page
		// 2 keeps the last 5.
		assertEquals(25, dao.getTopNews(1).get(0).getId());
		assertEquals(5, dao.getTopNews(2).size());
		// Article 3 has the newest update time, 1003; 1 and 2 tie at 1001 and then go by ascending
		// orderHot, 2 before 1.
		assertEquals(Arrays.asList(3, 2, 1), ids(dao.getHotNews(0)));
		// Channel 1 holds 22 articles, so its page 1 has the 2 left after the first 20, and its
		// newest is 44.
		assertEquals(2, dao.getNewsByCategory(1, 1).size());
		assertEquals(44, dao.getNewsByCategory(1, 0).get(0).getId());
	}

	@Test
	public void readListHoldsThe30NewestReadAndAFreshCopyKeepsTheReadMark() {
		ArrayList<Article> news = new ArrayList<Article>();
		for (int i = 1; i <= 35; i++) {
			news.add(article(i, 1, 1000 + i));
			news.get(i - 1).setDownload(1);
		}
		dao.saveNews(news, false);
		ArrayList<Article> read = dao.getReadNews();
		assertEquals(30, read.size());
		assertEquals(35, read.get(0).getId());
		// The new copy has download 0, yet the stored read mark of 35 survives the save.
		dao.saveNews(new ArrayList<Article>(Arrays.asList(article(35, 1, 1035))), false);
		assertEquals(1, dao.getNewsById(35).getDownload());
	}

	@Test
	public void contentSurvivesTheStoredHtmlEncoding() {
		Article a = article(7, 1, 1000);
		a.setContent("<p>Giá xăng & dầu \"giảm\"</p>");
		dao.insertNews(a);
		assertEquals("<p>Giá xăng & dầu \"giảm\"</p>", dao.getNewsById(7).getContent());
	}

	@Test
	public void savingAChannelUpdatesItsRowOrAddsIt() {
		CategoryItem known = dao.getCategory(3);
		known.setOrder(9);
		known.setSelected(0);
		dao.saveCategory(known);
		CategoryItem fresh = new CategoryItem();
		fresh.setId(9);
		fresh.setName("Pháp luật");
		fresh.setOrder(8);
		fresh.setSelected(1);
		dao.saveCategory(fresh);
		// Channels sort by order: new channel 9 at 8 comes before channel 3, now at 9; the
		// selected list drops deselected 3 and the unselected 7 and 8.
		assertEquals(Arrays.asList(1, 2, 4, 5, 6, 7, 8, 9, 3), catIds(dao.getActiveCategories()));
		assertEquals(Arrays.asList(1, 2, 4, 5, 6, 9), catIds(dao.getSelectedCategories()));
	}

	static ArrayList<Integer> ids(ArrayList<Article> list) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (Article a : list) {ids.add(a.getId());}
		return ids;
	}

	static ArrayList<Integer> catIds(ArrayList<CategoryItem> list) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (CategoryItem c : list) {ids.add(c.getId());}
		return ids;
	}
}
