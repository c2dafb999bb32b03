/*
 * Runs MainActivity on Robolectric against members stored through TestData. It checks how teams
 * are grouped into the list, which screens rows and buttons open with which extras, deletion
 * through a confirm dialog, and the privacy and settings menu items. It also checks the rating
 * prompt on the third start. The helpers build a fresh row view per call and drive popups and
 * dialogs through the latest shadow instances, then idle the main looper so that posted work runs
 * before asserting.
 */
package com.jalneno.au.sort;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private ListView list( MainActivity activity )
	{
		// The ListView that holds one row per team.
		return (ListView) activity.findViewById(R.id.liste_team);
	}

	private String text( View row, int id )
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the row's menu through its button and picks an item. */
	private void rowMenu( MainActivity activity, int position, int itemId )
	{
		// Asks the adapter for a new, unattached row view. The button's listener still works on
		// it, because the adapter wires the listener when building the view.
		View row = list(activity).getAdapter().getView(position, null, list(activity));
		row.findViewById(R.id.btn_popup_menu).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		popup.getMenu().performIdentifierAction(itemId, 0);
		// Menu actions may post work, such as showing a dialog, so the looper is idled before the
		// caller looks at the result.
		idleMainLooper();
	}

	private void click( int button )
	{
		// Always acts on the most recently shown dialog, so each call must follow the action that
		// opened it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idleMainLooper();
	}

	@Test
	public void teamListGroupsMembersByTeamOnEveryResume()
	{
		// A and C share Red and B is in Blue, so the list has 2 teams. Red comes first because it
		// appears first in the stored rows.
		TestData.store("A", "Red", "B", "Blue", "C", "Red");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		assertEquals(2, list(activity).getAdapter().getCount());
		View row = list(activity).getAdapter().getView(0, null, list(activity));
		assertEquals("Red", text(row, R.id.txt_title_module));
		assertEquals("A, C", text(row, R.id.txt_desc_module));
		// The letter badge is the first character of the team name: "Red" gives "R".
		assertEquals("R", text(row, R.id.txt_team_letter));
		assertEquals("Blue", ((Team) list(activity).getAdapter().getItem(1)).getTeamName());
		assertEquals(View.GONE, activity.findViewById(R.id.no_team_textview).getVisibility());

		TestData.store("D", "Green");
		// The team list is rebuilt on resume. Pausing and resuming after storing D picks up Green
		// as a third team without restarting the activity.
		controller.pause().resume();
		assertEquals(3, list(activity).getAdapter().getCount());
		assertEquals(Arrays.asList("D"), ((Team) list(activity).getAdapter().getItem(2)).getMembers());
	}

	@Test
	public void rowsAndButtonOpenDrawAndEditScreens()
	{
		TestData.store("A", "Red", "B", "Blue");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Tapping the whole row at position 1 starts the draw screen for Blue, passing the team
		// name in the "team" extra.
		list(activity).getAdapter().getView(1, null, list(activity)).performClick();
		Intent draw = shadowOf(activity).getNextStartedActivity();
		assertEquals(TirageActivity.class.getName(), draw.getComponent().getClassName());
		assertEquals("Blue", draw.getStringExtra("team"));

		rowMenu(activity, 0, R.id.action_draw);
		draw = shadowOf(activity).getNextStartedActivity();
		assertEquals(TirageActivity.class.getName(), draw.getComponent().getClassName());
		assertEquals("Red", draw.getStringExtra("team"));

		// Editing passes the team in "team_modif". The draw screen uses "team" instead.
		rowMenu(activity, 1, R.id.action_edit);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(TeamActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("Blue", edit.getStringExtra("team_modif"));

		activity.findViewById(R.id.add_team_floating_button).performClick();
		Intent create = shadowOf(activity).getNextStartedActivity();
		assertEquals(TeamActivity.class.getName(), create.getComponent().getClassName());
		// The add button opens the same TeamActivity with no extras at all, which is how it tells
		// a new team from an edit.
		assertNull(create.getExtras());
	}

	@Test
	public void deleteAsksThenRemovesOnlyThatTeam()
	{
		TestData.store("A", "Red", "B", "Blue", "C", "Red");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		rowMenu(activity, 0, R.id.action_delete);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message names the team, and the text before the question mark ends with a space.
		assertEquals("Delete the team Red ?", shadowOf(dialog).getMessage().toString());
		// Cancelling must leave all 3 stored rows in place.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, TestData.stored().size());

		rowMenu(activity, 0, R.id.action_delete);
		click(DialogInterface.BUTTON_POSITIVE);
		// Confirming removes both Red members (A and C) and leaves only Blue's single member.
		assertEquals(Arrays.asList("B/Blue"), TestData.stored());
		assertEquals(1, list(activity).getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.no_team_textview).getVisibility());

		// Deleting the last team empties the list and brings back the empty message.
		rowMenu(activity, 0, R.id.action_delete);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list(activity).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_team_textview).getVisibility());
	}

	@Test
	public void privacyPolicyOpensItsPage()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.menu_privacy_policy);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The page address comes from the privacy_policy_url string resource, opened with
		// ACTION_VIEW.
		assertEquals(Uri.parse(activity.getString(R.string.privacy_policy_url)), intent.getData());
	}

	@Test
	public void settingsResetWipesDataOnlyWhenChecked()
	{
		TestData.store("A", "Red", "B", "Blue");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		// Settings is opened for a result, and this request intent is later passed back to
		// receiveResult.
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

		// Back unchecked: every team stays.
		controller.pause();
		// The result code is RESULT_CANCELED, which is what pressing back gives. With the checkbox
		// unchecked, nothing may be deleted on return.
		shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
		controller.resume();
		assertEquals(2, list(activity).getAdapter().getCount());

		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
		((CheckBoxPreference) screen.findPreference("data_check")).setChecked(true);
		controller.pause();
		// The result code is again RESULT_CANCELED, so the wipe depends on the stored preference
		// and not on the result code.
		shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
		controller.resume();

		assertEquals("All data deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(0, TestData.stored().size());
		assertEquals(0, list(activity).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_team_textview).getVisibility());
		// After wiping, the activity writes the preference back to false. Reading with a default
		// of true proves that a false value was actually stored.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("data_check", true));
	}

	@Test
	public void ratingPromptShowsOnThirdStartAndOffersRateAndWrite()
	{
		// Each setup() counts as one start. The count is kept across activity instances within
		// this test, and the first two starts must not show the prompt.
		Robolectric.buildActivity(MainActivity.class).setup();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

		// The positive button opens the store page for this package through a market: URI.
		click(DialogInterface.BUTTON_POSITIVE);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.jalneno.au.sort", rate.getDataString());

		// The same dialog is clicked again because the latest dialog is still the rating prompt.
		// The neutral button starts a mailto intent whose subject carries the app's version name.
		click(DialogInterface.BUTTON_NEUTRAL);
		Intent write = shadowOf(activity).getNextStartedActivity();
		assertEquals("mailto:contact@example.com", write.getDataString());
		assertEquals("Draw Lots 1.0: feedback", write.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
