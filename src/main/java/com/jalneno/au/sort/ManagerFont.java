package com.jalneno.au.sort;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide font cache. The instance keeps the application context of the first getInstance
 * call, and later contexts are ignored.
 */
public class ManagerFont
{

	private static ManagerFont INSTANCE = null;
	private Context context;
	private static Map<String, Typeface> mapFont;
	private static String FONT_FOLDER = "fonts/";

	private ManagerFont(Context context)
	{
		this.context = context.getApplicationContext();
		ManagerFont.mapFont = new HashMap<String, Typeface>();
	}

	public static ManagerFont getInstance(Context context)
	{
		if(ManagerFont.INSTANCE == null)
		{
			ManagerFont.INSTANCE = new ManagerFont(context);
		}
		return ManagerFont.INSTANCE;
	}

	public Typeface getFont(String fontName)
	{
		// Fonts are loaded from assets once and then cached
		if(!mapFont.containsKey(fontName))
		{
			// The asset path is "fonts/" plus the name, for example "fonts/Brain_Flower.ttf".
			mapFont.put(fontName, Typeface.createFromAsset(ManagerFont.INSTANCE.context.getAssets(), FONT_FOLDER + fontName));
		}
		return mapFont.get(fontName);
	}
}
