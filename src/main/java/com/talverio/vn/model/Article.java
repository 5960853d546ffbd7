/*
 * A plain mutable record of one news article, with accessors that do no checking. Paired aliases
 * read and write one shared field, so setShareUrl followed by getUrl247 returns the value just
 * set, and renaming a field means updating each alias that touches it.
 */
package com.talverio.vn.model;

/**
 * One news article, as stored in the news table. smartUrl, sourceUrl, categoryId and shareUrl are
 * other names of urlSmart, urlSource, catId and url247.
 */
public class Article {
	/**
	 * API id of the article; the adapter also uses it as the row id and matches the news table's
	 * id column with it when marking an article read.
	 */
	private int id;
	private int catId;
	/**
	 * The string fields start empty, so an unset field reads as "" rather than null.
	 */
	private String title = "";
	private String description = "";
	/**
	 * The only long field, filled with getLong from the API's timestamp.
	 */
	private long timestamp;
	private String urlSource = "";
	private String urlSmart = "";
	private String url247 = "";
	private String thumbnail = "";
	private String thumbnailFull = "";
	private String content = "";
	/**
	 * Read mark: set to 1 when the article is opened from a list.
	 */
	private int download;
	private int downloadImage;
	/**
	 * isHot and orderHot are filled from is_hot and order_hot.
	 */
	private int isHot;
	private int orderHot;
	/**
	 * An int, unlike timestamp; it is filled with getInt from update_time.
	 */
	private int updateTime;
	private String website = "";
	/**
	 * NewsFragment's parse never sets this, so articles built there keep "".
	 */
	private String apiUrl = "";

	public int getId() {return id;}
	public void setId(int id) {this.id = id;}
	public int getCatId() {return catId;}
	public void setCatId(int catId) {this.catId = catId;}
	public void setCategoryId(int catId) {this.catId = catId;}
	public String getTitle() {return title;}
	public void setTitle(String title) {this.title = title;}
	public String getDescription() {return description;}
	public void setDescription(String description) {this.description = description;}
	public long getTimestamp() {return timestamp;}
	public void setTimestamp(long timestamp) {this.timestamp = timestamp;}
	public String getUrlSource() {return urlSource;}
	public void setUrlSource(String urlSource) {this.urlSource = urlSource;}
	public String getSourceUrl() {return urlSource;}
	public void setSourceUrl(String urlSource) {this.urlSource = urlSource;}
	public String getUrlSmart() {return urlSmart;}
	public void setUrlSmart(String urlSmart) {this.urlSmart = urlSmart;}
	public String getSmartUrl() {return urlSmart;}
	public void setSmartUrl(String urlSmart) {this.urlSmart = urlSmart;}
	public String getUrl247() {return url247;}
	public void setUrl247(String url247) {this.url247 = url247;}
	public String getThumbnail() {return thumbnail;}
	public void setThumbnail(String thumbnail) {this.thumbnail = thumbnail;}
	public String getThumbnailFull() {return thumbnailFull;}
	public void setThumbnailFull(String thumbnailFull) {this.thumbnailFull = thumbnailFull;}
	public String getContent() {return content;}
	public void setContent(String content) {this.content = content;}
	public int getDownload() {return download;}
	public void setDownload(int download) {this.download = download;}
	public int getDownloadImage() {return downloadImage;}
	public void setDownloadImage(int downloadImage) {this.downloadImage = downloadImage;}
	public int getIsHot() {return isHot;}
	public void setIsHot(int isHot) {this.isHot = isHot;}
	public int getOrderHot() {return orderHot;}
	public void setOrderHot(int orderHot) {this.orderHot = orderHot;}
	public int getUpdateTime() {return updateTime;}
	public void setUpdateTime(int updateTime) {this.updateTime = updateTime;}
	public String getWebsite() {return website;}
	public void setWebsite(String website) {this.website = website;}
	public String getApiUrl() {return apiUrl;}
	public void setApiUrl(String apiUrl) {this.apiUrl = apiUrl;}
	/**
	 * The share link is the url247 field, which the adapter and the daily service send under the
	 * extra "url_247".
	 */
	public String getShareUrl() {return url247;}
	public void setShareUrl(String url247) {this.url247 = url247;}
}
