package com.joanzapata.iconify.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for Iconify's IconButton, which no registry serves: a plain Button that layouts
 * inflate, showing plain words.
 */
public class IconButton extends Button
{
	public IconButton( Context context, AttributeSet attrs )
	{
		super(context, attrs);
	}
}
