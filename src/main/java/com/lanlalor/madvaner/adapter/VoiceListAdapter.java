/*
 * Binds catalogue items to the rows of the voice and mood lists. It reuses a recycled row when the
 * list offers one, otherwise inflates layoutId, then sets the voiceItemData text to the item's
 * title.
 */
package com.lanlalor.madvaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.util.Item;

import java.util.ArrayList;

/**
 * Rows of the voice and mood lists, each showing its item's title.
 */
public class VoiceListAdapter extends ArrayAdapter<Item> {
	/**
	 * The row layout, inflated only when no recycled row is given.
	 */
	int layoutId;

	/** isVoiceList is true for the voice list, false for the mood list; both show their rows alike. */
	public VoiceListAdapter(Context context, int layoutId, ArrayList<Item> items, boolean isVoiceList) {
		super(context, layoutId, items);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		}
		TextView title = (TextView) row.findViewById(R.id.voiceItemData);
		title.setText(getItem(position).getTitle());
		return row;
	}
}
