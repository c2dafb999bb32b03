/*
 * The static with() replaces the shared instance that the chained setters fill and that
 * showDialogIfNeeded reads, so with() must run before showDialogIfNeeded in each process.
 */
package com.lagache.sylvain.AppRateDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the AppRate rating dialog, which no registry serves. It counts the app's starts in
 * SharedPreferences and shows its prompt at the firstShow-th start, then after showInterval more
 * starts, each later interval multiplied by the multiplier. The prompt offers to rate the app on
 * its store page, to write an e-mail, or later.
 */
public class AppRate
{
	private static final String PREFS = "app_rate";
	private static AppRate settings;

	private int firstShow;
	private int showInterval;
	private float intervalMultiplier;
	private String emailAddress;
	private String emailObject;
	private String appPackage;

	public static AppRate with( Activity activity )
	{
		settings = new AppRate();
		return settings;
	}

	public AppRate setFirstShow( int firstShow )
	{
		this.firstShow = firstShow;
		return this;
	}

	public AppRate setShowInterval( int showInterval )
	{
		this.showInterval = showInterval;
		return this;
	}

	public AppRate setIntervalMultiplier( float intervalMultiplier )
	{
		this.intervalMultiplier = intervalMultiplier;
		return this;
	}

	public AppRate setEmailAddress( String emailAddress )
	{
		this.emailAddress = emailAddress;
		return this;
	}

	public AppRate setEmailObject( String emailObject )
	{
		this.emailObject = emailObject;
		return this;
	}

	public AppRate setAppPackage( String appPackage )
	{
		this.appPackage = appPackage;
		return this;
	}

	/**
	 * Counts this start and shows the prompt when its turn has come.
	 */
	public static void showDialogIfNeeded( final Activity activity )
	{
		SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		int starts = prefs.getInt("starts", 0) + 1;
		int nextShow = prefs.getInt("next_show", settings.firstShow);
		float interval = prefs.getFloat("interval", settings.showInterval);
		SharedPreferences.Editor editor = prefs.edit().putInt("starts", starts);
		if(starts >= nextShow)
		{
			// With firstShow 3, showInterval 5 and multiplier 2, the prompt appears at starts 3, 8
			// and 18.
			editor.putInt("next_show", starts + Math.round(interval));
			editor.putFloat("interval", interval * settings.intervalMultiplier);
			settings.show(activity);
		}
		editor.apply();
	}

	private void show( final Activity activity )
	{
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int which )
			{
				if(which == DialogInterface.BUTTON_POSITIVE)
				{
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
				}
				else if(which == DialogInterface.BUTTON_NEUTRAL)
				{
					Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
					email.putExtra(Intent.EXTRA_SUBJECT, emailObject);
					activity.startActivity(email);
				}
			}
		};
		new AlertDialog.Builder(activity).setMessage("Do you like this app? Please rate it.")
				.setPositiveButton("Rate", listener).setNeutralButton("Write to us", listener)
				.setNegativeButton("Later", listener).show();
	}
}
