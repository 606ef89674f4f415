/*
 * One page of a paged result: the current Page, the TotalPage and Total counts, and the Items list
 * of SchoolNewBaseAdItems.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

public class SchoolNewBaseAdData {

	private int Page;
	private int TotalPage;
	/**
	 * Total and TotalPage are stored as given; nothing here checks them against Items.size().
	 */
	private int Total;
	private List<SchoolNewBaseAdItems> Items;

	public int getPage() {
		return Page;
	}

	public void setPage(int page) {
		Page = page;
	}

	public int getTotalPage() {
		return TotalPage;
	}

	public void setTotalPage(int totalPage) {
		TotalPage = totalPage;
	}

	public int getTotal() {
		return Total;
	}

	public void setTotal(int total) {
		Total = total;
	}

	public List<SchoolNewBaseAdItems> getItems() {
		return Items;
	}

	public void setItems(List<SchoolNewBaseAdItems> items) {
		Items = items;
	}

}
