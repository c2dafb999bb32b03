/*
 * Callback through which MemberAdapter reports the position of a tapped row.
 */
package com.jalneno.au.sort;

public interface MemberAdapterListener
{
	public void onClickLine( int position );
}
