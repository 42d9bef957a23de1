/*
 * Plain holder for one list section: its caption and the items shown below it. Both stay null
 * until set.
 */
package com.lanlalor.madvaner.util;

import java.util.ArrayList;

/**
 * A section of a list screen: its caption and its items.
 */
public class Voice {
	private String name;
	private ArrayList<Item> arrItem;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public ArrayList<Item> getArrItem() { return arrItem; }
	public void setArrItem(ArrayList<Item> arrItem) { this.arrItem = arrItem; }
}
