/*
 * Flattens several adapters into one list in which each section takes a header row followed by its
 * own rows, so a section of n rows spans n + 1 positions. getCount, getItem, getItemViewType and
 * getView walk the sections in order, subtracting each span until the position falls inside one.
 * They read the row adapters' counts on every call, so the list follows changes in them.
 */
package com.lanlalor.madvaner.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list of sections, each a caption header followed by the rows of its own adapter. Headers are
 * not clickable; getItem of a row is the row adapter's item.
 */
public abstract class SectionedAdapter extends BaseAdapter {
	/**
	 * Headers take view type 0, so row types of every section start at 1.
	 */
	private static final int TYPE_SECTION_HEADER = 0;
	private final ArrayList<String> captions = new ArrayList<String>();
	private final ArrayList<Adapter> sections = new ArrayList<Adapter>();

	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

	public void addSection(String caption, Adapter adapter) {
		captions.add(caption);
		sections.add(adapter);
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections) {
			total += adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			if (position == 0)
				return captions.get(i);
			if (position <= adapter.getCount())
				return adapter.getItem(position - 1);
			// Example with sections of 2 and 1 rows, position 3: the first section spans 3, so
			// position becomes 0 and the second caption is returned.
			position -= adapter.getCount() + 1;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Adapter adapter : sections) {
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// Each section's row types are shifted past those of earlier sections, so two sections
		// never share a type number and the list only recycles a row into a section of its own
		// kind. With two single-type sections, rows of the second get type 2.
		int typeOffset = TYPE_SECTION_HEADER + 1;
		for (Adapter adapter : sections) {
			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position <= adapter.getCount())
				return typeOffset + adapter.getItemViewType(position - 1);
			position -= adapter.getCount() + 1;
			typeOffset += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			if (position == 0)
				return getHeaderView(captions.get(i), i, convertView, parent);
			if (position <= adapter.getCount())
				return adapter.getView(position - 1, convertView, parent);
			position -= adapter.getCount() + 1;
		}
		return null;
	}
}
