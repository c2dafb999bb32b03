/*
 * Shows a list of Member rows in the grid_cel layout and forwards row taps to registered
 * MemberAdapterListener objects. getView tags each row with its position, and the click handler
 * reads that tag back into sendListener.
 */
package com.jalneno.au.sort;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	LinearLayout lastItem;
	Typeface tf;
	private Context context;
	private List<Member> listMember;
	private ArrayList<MemberAdapterListener> _lstListener = new ArrayList<MemberAdapterListener>();

	public MemberAdapter(Context context, List<Member> listMember)
	{
		this.context = context;
		this.listMember = listMember;
		inflater = LayoutInflater.from(this.context);
		tf = ManagerFont.getInstance(context).getFont("Brain_Flower.ttf");
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty rather than failing.
		return listMember != null ? listMember.size() : 0;
	}

	@Override
	public Object getItem( int position )
	{
		return listMember.get(position);
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent )
	{
		RelativeLayout layoutItem;

		if(convertView == null)
		{
			layoutItem = (RelativeLayout) inflater.inflate(R.layout.grid_cel, parent, false);
		}
		else
		{
			layoutItem = (RelativeLayout) convertView;
		}

		TextView titreView = (TextView) layoutItem.findViewById(R.id.text_grid);
		titreView.setTypeface(tf);
		ImageView view = (ImageView) layoutItem.findViewById(R.id.image_grid);

		// The tag is reset on every call because recycled views still carry the position of the
		// row they showed before.
		layoutItem.setTag(position);
		layoutItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				Integer pos = (Integer) v.getTag();
				sendListener(pos);
			}
		});

		return layoutItem;
	}

	public List<Member> get_listMember()
	{
		return listMember;
	}

	public void set_listMember( List<Member> listMember )
	{
		this.listMember = listMember;
	}

	public void addListener( MemberAdapterListener l )
	{
		_lstListener.add(l);
	}

	private void sendListener( int position )
	{
		// Listeners are notified last-registered first.
		for(int i = _lstListener.size() - 1; i >= 0; i--)
		{
			_lstListener.get(i).onClickLine(position);
		}
	}

	/**
	 * Removes the first member of the list and throws IndexOutOfBoundsException if the list is
	 * empty. The list is the object that was passed in, so the caller sees the removal too.
	 */
	public void remove_one_member()
	{
		this.listMember.remove(0);
	}
}
