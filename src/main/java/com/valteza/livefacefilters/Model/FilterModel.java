/*
 * Plain mutable record of one filter entry: a drawable id, a name, and selected and purchased
 * flags, exposed through getters and setters that do no checks.
 */
package com.valteza.livefacefilters.Model;

public class FilterModel {

	/**
	 * These fields are package-private, so code in this package can skip the accessors; until set
	 * they stay 0, null and false.
	 */
	int drawable_id;
	String filter_name;
	boolean is_selected;
	boolean is_purchased;

	public int getDrawable_id() {
		return drawable_id;
	}

	public void setDrawable_id(int drawable_id) {
		this.drawable_id = drawable_id;
	}

	public String getFilter_name() {
		return filter_name;
	}

	public void setFilter_name(String filter_name) {
		this.filter_name = filter_name;
	}

	public boolean is_selected() {
		return is_selected;
	}

	public void setIs_selected(boolean is_selected) {
		this.is_selected = is_selected;
	}

	public boolean is_purchased() {
		return is_purchased;
	}

	public void setIs_purchased(boolean is_purchased) {
		this.is_purchased = is_purchased;
	}

}
