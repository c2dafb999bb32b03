/*
 * Lists member names for the team editor and keeps a set of selected row positions. getView reads
 * that set to paint each row. Every change to the set calls notifyDataSetChanged so that rows
 * already on screen are repainted.
 */
package com.jalneno.au.sort;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Adapter over the member names of the team being edited. Selected rows show highlighted until
 * the selection is cleared.
 */
public class MemberTeamAdapter extends ArrayAdapter<String>
{
	/**
	 * Holds row positions, not names. After rows are removed the positions no longer match the
	 * names, so callers clear the set.
	 */
	private Set<Integer> selection = new HashSet<>();

	public MemberTeamAdapter( Context context, ArrayList<String> names )
	{
		super(context, android.R.layout.simple_list_item_1, names);
	}

	public void setNewSelection( int position, boolean checked )
	{
		// The int is boxed to an Integer and goes through Set.remove(Object), so the value is
		// removed. Removing a position that is not in the set does nothing.
		if(checked)
			selection.add(position);
		else
			selection.remove(position);
		notifyDataSetChanged();
	}

	public void removeSelection( int position )
	{
		selection.remove(position);
		notifyDataSetChanged();
	}

	public void clearSelection()
	{
		selection.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View view = super.getView(position, convertView, parent);
		// Both cases set the background explicitly. A recycled convertView would otherwise keep
		// the highlight of the row it showed before.
		view.setBackgroundResource(selection.contains(position) ? R.color.selected_member : android.R.color.transparent);
		return view;
	}
}
