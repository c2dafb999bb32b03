/*
 * Gives a RecyclerView count identical face-down cells and passes the position of a tapped cell to
 * one DrawAdapterListener. No cell data is bound, so every cell looks the same, and the listener
 * decides what a tap at a position means.
 */
package com.jalneno.au.sort;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows count face-down cells and reports the tapped cell's position.
 */
public class DrawAdapter extends RecyclerView.Adapter<DrawAdapter.CellHolder>
{
	public interface DrawAdapterListener
	{
		void onItemClicked( int index );
	}

	/**
	 * Number of cells shown. setCount only changes this value and does not notify the
	 * RecyclerView, so the caller has to trigger a redraw itself.
	 */
	private int count;
	private DrawAdapterListener listener;

	public DrawAdapter( int count, DrawAdapterListener listener )
	{
		this.count = count;
		this.listener = listener;
	}

	public void setCount( int count )
	{
		this.count = count;
	}

	@Override
	public int getItemCount()
	{
		return count;
	}

	@Override
	public CellHolder onCreateViewHolder( ViewGroup parent, int viewType )
	{
		// The click listener is set once per holder, when the holder is created rather than bound,
		// and it reads the position at tap time. A recycled or moved holder therefore always
		// reports its current adapter position.
		final CellHolder holder = new CellHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_cel, parent, false));
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				listener.onItemClicked(holder.getAdapterPosition());
			}
		});
		return holder;
	}

	/**
	 * Left empty on purpose, because every cell uses the same inflated layout with nothing to fill
	 * in.
	 */
	@Override
	public void onBindViewHolder( CellHolder holder, int position )
	{
	}

	static class CellHolder extends RecyclerView.ViewHolder
	{
		CellHolder( View itemView )
		{
			super(itemView);
		}
	}
}
