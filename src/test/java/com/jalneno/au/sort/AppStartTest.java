/*
 * Resolves the launcher intent from the manifest, starts the activity it names and checks the
 * empty team list screen. It then lays the window out at 480 by 800, draws it into a bitmap with
 * native graphics and writes the result as a PNG. The test fails if the launcher entry stops
 * naming MainActivity or if the image comes out empty.
 */
package com.jalneno.au.sort;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app as its launcher does, checks the team list screen and saves it as
 * target/start-screen.png (README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest
{
	@Test
	public void launcherShowsEmptyTeamList() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher filter, so this checks the manifest
		// and not just the class.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		// The activity is built from the resolved class name with the same intent the launcher
		// would send. setup() runs it through create, start and resume.
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// The expected title has a trailing space, so it must match the string resource exactly.
		assertEquals("Draw Lots ", ((TextView) activity.findViewById(R.id.title_textview)).getText().toString());
		// A fresh database holds no members, so the empty-list message must be visible.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_team_textview).getVisibility());

		View screen = activity.getWindow().getDecorView();
		// The decor view has not been laid out yet, so it is measured and laid out at a fixed 480
		// by 800 before drawing. Without this step the drawing would have zero size.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode (set on the class) makes this draw real pixels rather than
		// recording calls, so the PNG shows the screen.
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try(FileOutputStream out = new FileOutputStream(png))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A non-empty file shows that the PNG was compressed and written out.
		assertTrue(png.length() > 0);
	}
}
