/*
 * Binds video help entries to list rows. getView reuses the recycled row when the list offers one
 * and otherwise inflates layoutId; either way it sets the mediaTtitle text to the title of the
 * entry at that position.
 */
package com.lanlalor.madvaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.util.InformationEntry;

import java.util.ArrayList;

/**
 * Rows of the video help list, each showing its entry's title.
 */
public class InformationListAdapter extends ArrayAdapter<InformationEntry> {
	/**
	 * The row layout given to the constructor, inflated only when no recycled row is passed in.
	 */
	int layoutId;

	public InformationListAdapter(Context context, int layoutId, ArrayList<InformationEntry> entries) {
		super(context, layoutId, entries);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		}
		((TextView) row.findViewById(R.id.mediaTtitle)).setText(getItem(position).getTitle());
		return row;
	}
}
