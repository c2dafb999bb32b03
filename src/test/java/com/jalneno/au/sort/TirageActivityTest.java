/*
 * Runs TirageActivity on Robolectric over four stored members, with A, B and D in Red and C in
 * Blue. It checks that each member can be drawn once per round, that refresh starts a new round,
 * and that checked members can be removed from the round. It also covers opening the editor and
 * reloading on return, switching teams from the action bar list, the number of grid columns per
 * orientation, and Up. A draw taps the first cell, reads the name from the DrawDialog fragment and
 * dismisses it, with idle() advancing the main looper so that delayed work finishes.
 */
package com.jalneno.au.sort;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TirageActivityTest
{
	private ActivityController<TirageActivity> open( String team )
	{
		// Every test starts from the same four rows, so Red has 3 members and Blue has 1.
		TestData.store("A", "Red", "B", "Red", "C", "Blue", "D", "Red");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TirageActivity.class).putExtra("team", team);
		ActivityController<TirageActivity> controller = Robolectric.buildActivity(TirageActivity.class, intent).setup();
		idle();
		return controller;
	}

	private void idle()
	{
		// Advances the main looper's clock by one second, so that delayed posts such as showing or
		// dismissing the dialog run before the next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private RecyclerView grid( TirageActivity activity )
	{
		return (RecyclerView) activity.findViewById(R.id.draw_recyclerview);
	}

	/** Taps the first cell and returns the name that the draw dialog shows. */
	private String draw( TirageActivity activity )
	{
		grid(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
		idle();
		// The dialog is a fragment found by its tag, so it must be shown under DrawDialog.TAG.
		DrawDialog dialog = (DrawDialog) activity.getSupportFragmentManager().findFragmentByTag(DrawDialog.TAG);
		TextView text = (TextView) dialog.getView().findViewById(R.id.draw_textview);
		// The drawn name uses the Brain_Flower.ttf typeface from ManagerFont's cache. Comparing
		// against getFont's result checks that the same Typeface is used.
		assertEquals(ManagerFont.getInstance(activity).getFont("Brain_Flower.ttf"), text.getTypeface());
		dialog.dismiss();
		idle();
		return text.getText().toString();
	}

	@Test
	public void drawShowsEachMemberOnceThenRefreshStartsANewRound()
	{
		TirageActivity activity = open("Red").get();
		assertEquals(3, grid(activity).getAdapter().getItemCount());

		List<String> drawn = new ArrayList<>();
		// Each draw removes one cell, so the loop ends after exactly as many draws as Red has
		// members.
		while(grid(activity).getAdapter().getItemCount() > 0)
			drawn.add(draw(activity));
		Collections.sort(drawn);
		// Sorting makes the check ignore draw order and only require that A, B and D each came up
		// once.
		assertEquals(Arrays.asList("A", "B", "D"), drawn);

		// Refresh brings back all 3 cells for a new round and shows a toast.
		activity.findViewById(R.id.refresh_button).performClick();
		assertEquals("New round", ShadowToast.getTextOfLatestToast());
		assertEquals(3, grid(activity).getAdapter().getItemCount());
	}

	@Test
	public void removeTakesCheckedMembersOutOfTheRound()
	{
		TirageActivity activity = open("Red").get();

		activity.findViewById(R.id.remove_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The remove dialog lists the team's members in stored order, with A first.
		assertEquals("A", dialog.getListView().getItemAtPosition(0));
		dialog.getListView().setItemChecked(0, true);
		// Cancelling ignores the checked rows, so all 3 cells stay.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(3, grid(activity).getAdapter().getItemCount());

		activity.findViewById(R.id.remove_button).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.remove_member), shadowOf(dialog).getTitle().toString());
		dialog.getListView().setItemChecked(0, true);
		dialog.getListView().setItemChecked(2, true);
		// A (0) and D (2) are checked, which leaves only B in the round. The toast lists D before
		// A.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, grid(activity).getAdapter().getItemCount());
		assertEquals("Removed: D , A", ShadowToast.getTextOfLatestToast());
		// With one cell left, the draw must give B.
		assertEquals("B", draw(activity));
	}

	@Test
	public void editOpensTheEditorAndReturnReloadsTheTeam()
	{
		ActivityController<TirageActivity> controller = open("Red");
		TirageActivity activity = controller.get();

		activity.findViewById(R.id.edit_button).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(TeamActivity.class.getName(), edit.getComponent().getClassName());
		// Editing opens TeamActivity with the current team in "team_modif".
		assertEquals("Red", edit.getStringExtra("team_modif"));

		TestData.store("E", "Red");
		// Coming back resumes the screen, which reloads Red and picks up E for 4 cells.
		controller.pause().resume();
		idle();
		assertEquals(4, grid(activity).getAdapter().getItemCount());
	}

	@Test
	public void actionBarListSwitchesTeam()
	{
		TirageActivity activity = open("Blue").get();
		ActionBar bar = activity.getSupportActionBar();
		// The action bar list holds both teams, Red then Blue. Opening with "Blue" selects index 1
		// and loads its 1 member.
		assertEquals(2, bar.getNavigationItemCount());
		assertEquals(1, bar.getSelectedNavigationIndex());
		assertEquals(1, grid(activity).getAdapter().getItemCount());

		// Choosing Red from the list reloads the grid with Red's 3 members.
		bar.setSelectedNavigationItem(0);
		idle();
		assertEquals(3, grid(activity).getAdapter().getItemCount());
	}

	@Test
	public void columnsFollowTheOrientation()
	{
		RuntimeEnvironment.setQualifiers("+land");
		ActivityController<TirageActivity> controller = open("Red");
		GridLayoutManager layout = (GridLayoutManager) grid(controller.get()).getLayoutManager();
		// In landscape the grid has 3 columns.
		assertEquals(3, layout.getSpanCount());

		RuntimeEnvironment.setQualifiers("+port");
		// The layout manager read before the change is checked again. The span count drops to 2 on
		// the same object, so the screen updates it in place without being recreated.
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		assertEquals(2, layout.getSpanCount());
	}

	@Test
	public void upClosesTheScreen()
	{
		TirageActivity activity = open("Red").get();
		// Up finishes the draw screen.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
