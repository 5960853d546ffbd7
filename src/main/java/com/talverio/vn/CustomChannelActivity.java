/*
 * Screen where the user chooses and orders news categories. Active categories from NewsDao fill
 * channels, and each one is shown as a childless group row in a drag-and-drop expandable list.
 * Tapping a row toggles its selected flag; dropping a row renumbers the rows between the old and
 * new positions, saves them, and reloads the list from the DAO. The "auto_sort" preference
 * disables the list and, when switched on, replaces the categories with the server's list through
 * syncChannels. Each change sets the static MainActivity.restartPending flag.
 */
package com.talverio.vn;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.td.api.ApiService;
import com.td.api.JsonResponseHandler;
import com.td.util.PrefsStore;
import com.td.widget.BaseActivity;
import com.td.widget.DragNDropExpandableListView;
import com.td.widget.DropListener;
import com.talverio.net.R;
import com.talverio.vn.data.DatabaseHelper;
import com.talverio.vn.data.NewsDao;
import com.talverio.vn.model.CategoryItem;
import com.talverio.vn.view.PresetChannelIcon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomChannelActivity extends BaseActivity {
	
	private DragNDropExpandableListView channelList;
	CheckBox autoSortCheckBox;
	NewsDao dao;
	PrefsStore prefs;
	ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefs = new PrefsStore(this);
	
		setContentView(R.layout.activity_custom_channel_list);




		dao = new NewsDao(DatabaseHelper.getHelper(this));

		// Replaces the initial empty list declared with the adapter field below.
		channels = dao.getActiveCategories();

		// Nothing stored yet: rebuild the database and read again
		if (channels.size() == 0) {
			DatabaseHelper.getHelper(this).createDatabase();
			// The DAO is rebuilt on the helper after createDatabase, and this second read is what
			// the screen keeps.
			dao = new NewsDao(DatabaseHelper.getHelper(this));
			channels = dao.getActiveCategories();

		}

		channelList = (DragNDropExpandableListView) findViewById(android.R.id.list);
		channelList.setFastScrollEnabled(true);
		channelList.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
		channelList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Flips selected between 1 and 0, so any other stored value becomes 1.
						if(channels.get(groupPosition).getSelected() == 1) channels.get(groupPosition).setSelected(0);
						else channels.get(groupPosition).setSelected(1);
						try {
							dao.saveCategory(channels.get(groupPosition));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Redraws the row so its checkmark follows the new state.
						adapter.notifyDataSetChanged();
						MainActivity.restartPending = true;
						// Returning false leaves the click unconsumed, so the list still applies
						// its default group handling.
						return false;
					}

				});
		
		autoSortCheckBox = (CheckBox) findViewById(R.id.auto_sort);
		

		// Only "1" counts as auto sort; any other value leaves manual ordering enabled.
		if(prefs.getString("auto_sort").equals("1")) {
			autoSortCheckBox.setChecked(true);
			channelList.setEnabled(false);
		} else {
			autoSortCheckBox.setChecked(false);
			channelList.setEnabled(true);
		}
		
		autoSortCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				MainActivity.restartPending = true;
				
				if(isChecked) {
					prefs.putString("auto_sort", "1");
					channelList.setEnabled(false);
					// Server sync happens only when auto sort is turned on, not when it is turned
					// off.
					syncChannels();
				}
				else {
					prefs.putString("auto_sort", "0");
					channelList.setEnabled(true);
				}
				
			}
		});

		adapter = new ChannelAdapter();
		channelList.setAdapter(adapter);
		
		channelList.setDropListener(new DropListener() {
			
			@Override
			public void onDrop(int from, int to) {
				
				// Assumes each order equals its list index: dropping row 1 at 3 gives rows 2 and 3
				// the orders 1 and 2, and the moved row gets 3.
				if(from < to) {
				
					MainActivity.restartPending = true;
					
					for(int k = from + 1; k <= to; k ++) {
						channels.get(k).setOrder(k - 1);
						try {
							dao.saveCategory(channels.get(k));
						} catch (Exception e) {
						}
					}
					
					// The in-memory list has not moved yet, so index from still holds the dragged
					// category.
					CategoryItem moved = channels.get(from);
					moved.setOrder(to);
					
					
					dao.saveCategory(moved);
				
				
				} else if(from > to) {
					

					MainActivity.restartPending = true;
					
					// Dropping row 3 at 1 gives rows 1 and 2 the orders 2 and 3, and the moved row
					// gets 1.
					for(int k = to; k < from; k ++) {
						channels.get(k).setOrder(k + 1);
						try {
							dao.saveCategory(channels.get(k));
						} catch (Exception e) {
						}
					}
					
					CategoryItem moved = channels.get(from);
					moved.setOrder(to);
					
					
					dao.saveCategory(moved);
				
				}
				
				// The list is never reordered in memory; it is refilled from the DAO after the
				// saves.
				channels.clear();
				channels.addAll(dao.getActiveCategories());
				
				adapter.notifyDataSetChanged();
				
			}
		});

	}

	@Override
	public void onDestroy() {
		// Destroys the loader with id 0 before the usual teardown.
		getLoaderManager().destroyLoader(0);
		super.onDestroy();
	}

	
	/**
	 * Shared by the adapter, the click and drop listeners, and the sync callback, which rebuilds
	 * it in place.
	 */
	ArrayList<CategoryItem> channels = new ArrayList<CategoryItem>();
	ChannelAdapter adapter;
	
	/**
	 * Only groups exist: the child count is 0, getGroup returns null and ids are 0, so rows read
	 * channels directly by position.
	 */
	final class ChannelAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			return channels.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View view, ViewGroup parent) {
			
			ChannelViewHolder holder;

			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.channel_list_item,
						parent, false);
				holder = new ChannelViewHolder();
				holder.name = (TextView) view.findViewById(R.id.nameTextView);
				holder.icon = (PresetChannelIcon) view.findViewById(R.id.iconTextView);
				view.setTag(holder);
			} else {
				holder = (ChannelViewHolder) view.getTag();
			}

			final CategoryItem item = channels.get(groupPosition);

			// Colours cycle through five slots, so row 7 uses index 2.
			holder.icon.setColorIndex(groupPosition % 5);
			
			holder.name.setText(item.getName());
			
			// The icon text is parsed as HTML; the sync stores a single character here.
			holder.icon.setText(Html.fromHtml(item.getIcon()));
			
			
			// The checkmark is on only when selected is exactly 1.
			holder.icon.setChecked(item.getSelected() == 1);

		
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View view, ViewGroup parent) {
			return null;
			
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
			
		}
		
	}
	
	/**
	 * Cached on each row view through setTag, so recycled views skip findViewById.
	 */
	static final class ChannelViewHolder {
	    TextView name;
	    PresetChannelIcon icon;
	  }
	
	
	/**
	 * Can be called from the network callback, so the dismiss is posted to the UI thread; a dialog
	 * that was never created fails inside the try.
	 */
	final void dismissProgressDialog() {
		
		try {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
					
				}
			});
		} catch (Exception e) {
		}
	
	}
 
	/**
	 * Shows the dialog on the UI thread, fetches the channel list through getChannels, then
	 * rebuilds channels and saves every category.
	 */
	final void syncChannels() {

		try {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						progressDialog = ProgressDialog.show(CustomChannelActivity.this, "", "Đang cập nhật...");
					} catch (Exception e) {}
					
				}
			});
		} catch (Exception e) {
		}
		
		new ApiService(new JsonResponseHandler() {
			@Override
			public void onJsonParsed(JSONObject response) {
				try {

					if (response.getInt("status") == 200) {
						// Records the sync time in milliseconds as text.
						prefs.putString("auto_sort_lasttime", String.valueOf(System.currentTimeMillis()));
						JSONArray cats = response.getJSONArray("data");
						// The current rows are cleared only when the server sends at least one
						// category, so an empty reply keeps them.
						if (cats.length() > 0) {

							channels.clear();
							
						}

						for (int i = 0; i < cats.length(); i++) {

							final JSONObject channel = cats.getJSONObject(i);

							final CategoryItem item = new CategoryItem();

							try {
								item.setName(channel.getString("name"));
							} catch (Exception e) {
								// An entry without a name ends the loop, keeping the rows added so
								// far.
								break;
							}
							try {
								// "new_icon" holds a hex code point after a two-character prefix
								item.setIcon(String.valueOf(Character.toChars(Integer.parseInt(channel.getString("new_icon").substring(2), 16))[0]));
							} catch (Exception e) {
								e.printStackTrace();
							} 
							try {
								item.setCatId(channel.getInt("cat_id"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								item.setActive(channel.getInt("active"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								item.setSelected(channel.getInt("selected"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								// The server's position becomes the local order, so the first
								// entry gets 0.
								item.setOrder(i);
								item.setUrl(channel.getString("url"));
							} catch (Exception e) {
								// A missing "url" ends the loop before this entry is saved.
								break;
							}

							try {
								// Inactive categories are saved too, but only active ones are
								// added to the list below.
								dao.saveCategory(item);
							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								if (item.getActive() == 1)
									channels.add(item);
							} catch (Exception e) {
								break;
							}

						}

					}
				} catch (Exception e) { }

				try {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							try {
								// Refreshes the rows once, after the whole loop or after a failed
								// parse.
								adapter.notifyDataSetChanged();
								dismissProgressDialog();
							} catch (Exception e) {
							}
						}
					});
				} catch (Exception e) {

				}
			}
			
			@Override
			public void onFinished() {
				// Closes the dialog even when onJsonParsed never ran, then hands over to the
				// parent handler.
				dismissProgressDialog();
				super.onFinished();
			}
			
		}, CustomChannelActivity.this).getChannels();

	}
	

}
