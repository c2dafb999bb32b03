package com.joanzapata.iconify.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for Iconify's IconTextView, which no registry serves: a plain TextView that layouts
 * inflate, showing plain words.
 */
public class IconTextView extends TextView
{
	public IconTextView( Context context, AttributeSet attrs )
	{
		super(context, attrs);
	}
}
