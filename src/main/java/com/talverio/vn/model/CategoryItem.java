package com.talverio.vn.model;

/**
 * One news channel, as stored in the cats table. id, icon and order are other names of catId,
 * iconText and sortOrder. Rows read back from the table carry no active column and are the
 * active ones, so active starts at 1.
 */
public class CategoryItem {
	private int catId;
	private String name = "";
	private String iconText = "";
	private String url = "";
	private int selected;
	private int active = 1;
	private int sortOrder;

	public int getCatId() {return catId;}
	public void setCatId(int catId) {this.catId = catId;}
	public int getId() {return catId;}
	public void setId(int catId) {this.catId = catId;}
	public String getName() {return name;}
	public void setName(String name) {this.name = name;}
	public String getIconText() {return iconText;}
	public void setIconText(String iconText) {this.iconText = iconText;}
	public String getIcon() {return iconText;}
	public void setIcon(String iconText) {this.iconText = iconText;}
	public String getUrl() {return url;}
	public void setUrl(String url) {this.url = url;}
	public int getSelected() {return selected;}
	public void setSelected(int selected) {this.selected = selected;}
	public int getActive() {return active;}
	public void setActive(int active) {this.active = active;}
	public int getSortOrder() {return sortOrder;}
	public void setSortOrder(int sortOrder) {this.sortOrder = sortOrder;}
	public void setOrder(int sortOrder) {this.sortOrder = sortOrder;}
}
