/*
 * Opens the article named by the "iNew" query parameter of the intent's URL. A stored article from
 * NewsDao goes straight to NotifyDetailActivity with its saved source URL. An unknown id is
 * fetched through ApiService under a progress dialog, built into a new Article from the first
 * "data" entry, saved, and also shown in NotifyDetailActivity. A missing or empty parameter just
 * finishes the activity.
 */
package com.talverio.vn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.td.api.ApiService;
import com.td.api.JsonResponseHandler;
import com.talverio.vn.data.DatabaseHelper;
import com.talverio.vn.data.NewsDao;
import com.talverio.vn.model.Article;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckNotifyActivity extends Activity {
	String apiUrl = "";
	Article currentItem;
	NewsDao newsDao;
	ProgressDialog loadingDialog;
	/**
	 * Raw query value, parsed with parseInt for the lookup and for setId, so it must be decimal
	 * digits.
	 */
	String newsId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		newsDao = new NewsDao(DatabaseHelper.getHelper(this));
		
		// Returns null when the link carries no "iNew" parameter, which the check below treats
		// like an empty value.
		newsId = getIntent().getData().getQueryParameter("iNew");
		
		
		if(newsId != null && !newsId.equals("")) {
		
			// trim lets surrounding spaces through the parse, though the request URL below uses
			// the untrimmed value.
			currentItem = newsDao.getNewsById(Integer.parseInt(newsId.trim()));
			
			// A cached hit opens the detail screen and returns without any request.
			if(currentItem != null) {
				try {
					Intent intent = new Intent(this, NotifyDetailActivity.class);
					intent.putExtra("url_smart", currentItem.getSmartUrl());
					intent.putExtra("url_source", currentItem.getSourceUrl());
					intent.putExtra("url_247", currentItem.getUrl247());
					intent.putExtra("title", currentItem.getTitle());
					intent.putExtra("id", currentItem.getId());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					overridePendingTransition(0,0);
					// Finishing removes this routing activity from the back stack.
					finish();
					return;
				} catch (Exception e) {
				}
	
				
			}
			
			
			// Filled only once a status-200 response parses completely.
			currentItem = new Article();
			
			apiUrl = String
					.format("http://newsfeed.example/api/v2/detail.php?iNew=%s", newsId);
		
			// Closed after the detail screen starts, or in onFinished.
			loadingDialog = ProgressDialog.show(this, "", "Chờ trong giây lát...");
			new ApiService(new JsonResponseHandler(){

				@Override
				public void onJsonParsed(final JSONObject response) {
					try {
						// Non-200 responses skip to finish below.
						if(response.getInt("status") == 200) {

							JSONArray items = response.getJSONArray("data");

							JSONObject item = items.getJSONObject(0);
							final String data = item.getString("data");

							runOnUiThread(new Runnable(){

								@Override
								public void run() {
									
									
									// Tabs and newlines become spaces before the value is stored
									// as the smart URL.
									String cleanData = data
												.replaceAll("\t", " ").replaceAll("\n", " ").trim();
																
									String title = "";
									String description = "";
									long timestamp = 0;
									String sourceUrl = "";
									String shareUrl = "";
									int catId = 0;
									try {
										JSONObject item = response.getJSONArray("data").getJSONObject(0);
										title = item.getString("title");
										description = item.getString("description");
										timestamp = item.getLong("timestamp");
										sourceUrl = item.getString("url_source");
										shareUrl = item.getString("url_share");
										catId = item.getInt("cat_id");
										
										currentItem.setSmartUrl(cleanData);
										currentItem.setApiUrl(apiUrl);
										currentItem.setDescription(description);
										currentItem.setCategoryId(catId);
										currentItem.setTitle(title);
										currentItem.setShareUrl(shareUrl);
										try {
											// The id comes from the query parameter, and a parse
											// failure leaves it unset.
											currentItem.setId(Integer.parseInt(newsId));
										} catch (Exception e) {
										}
										currentItem.setTimestamp(timestamp);
										currentItem.setSourceUrl(sourceUrl);
																				
									} catch (Exception e) {
										// Any missing field stops here, so nothing is saved or
										// opened.
										return;
									}
									
									try {	
										// Stored so that the next notification for this id takes
										// the cached path.
										newsDao.insertNews(currentItem);
									} catch (Exception e) {
									}
									
									
									try {
										Intent intent = new Intent(CheckNotifyActivity.this, NotifyDetailActivity.class);
										intent.putExtra("url_smart", currentItem.getSmartUrl());
										intent.putExtra("url_source", currentItem.getSourceUrl());
										intent.putExtra("url_247", currentItem.getUrl247());
										intent.putExtra("title", currentItem.getTitle());
										intent.putExtra("id", currentItem.getId());
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(intent);
										overridePendingTransition(0,0);
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												try {
													loadingDialog.dismiss();
												} catch (Exception e) {
												}
												
											}
										});
										

									} catch (Exception e) {
									}
									
								}});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Called after posting the UI task, whatever the status.
					finish();
				}
				
				@Override
				public void onFinished() {
					// Ends the activity and closes the dialog on the UI thread.
					finish();
					
					try {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								try {
									loadingDialog.dismiss();
								} catch (Exception e) {}
								
							}
						});
					} catch (Exception e) {
					}
					
				}
				
			}, this).getUrl(apiUrl);
		
		} else finish();

	}

}
