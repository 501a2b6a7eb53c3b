/*
 * Feeds a ListView with score rows taken from a list, one row per entry. Each row shows the rank
 * as position + 1 followed by a dot, and the entry's string value as the score. Rows whose entry
 * is null show an empty score.
 */
package com.pelviza.game.arcade.launched.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ScoreItemAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Held by reference and used directly, so size and contents are read from it on each call.
	 */
	private List mTop10;

	public ScoreItemAdapter(Context context, List top10) {
		mContext = context;
		mTop10 = top10;
	}

	@Override
	public int getCount() {
		return mTop10.size();
	}

	@Override
	public Object getItem(int position) {
		return mTop10.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it is unique only within the current list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View scoreItem = convertView;
		// A recycled row is reused as is; a new row is inflated from score_item only when none is
		// supplied.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			scoreItem = layoutInflater.inflate(R.layout.score_item, null);
		}
		
		TextView itemRankTitle= (TextView) scoreItem.findViewById(R.id.itemRankTitle);
		TextView itemRankScore = (TextView) scoreItem.findViewById(R.id.itemRankScore);
		
		// Rank is 1-based: position 0 shows "1.".
		itemRankTitle.setText((position + 1) + ".");
		if(mTop10.get(position) == null) {
			itemRankScore.setText("");
		}else {
			// String.valueOf uses the entry's toString, so any object type can be shown.
			itemRankScore.setText(String.valueOf(mTop10.get(position)));
		}
		return scoreItem;
	}

}
