/*
 * Drives TeamActivity on Robolectric, both for a new team and for editing an existing one. It
 * covers adding members by name and from contacts, multi-select delete, the order of the save
 * checks, and leaving without saving. Contacts come from a stub provider registered under the
 * contacts authority. Helpers open the screen, type into the add-member dialog and press save,
 * each idling the main looper so that posted work and dialogs are done before asserting.
 */
package com.jalneno.au.sort;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ActionMode;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class TeamActivityTest
{
	/** The host's contacts: answers the visible-contacts query, filtered by a LIKE argument. */
	public static class Contacts extends ContentProvider
	{
		@Override
		public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
		{
			// Fails the query unless the selection starts with the visible-group filter, so the
			// activity has to keep that condition first.
			assertTrue(selection.startsWith(ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1'"));
			List<String> names = new ArrayList<>(Arrays.asList("Zoe", "Ann", "Dan"));
			// Names are sorted only when ordering is by display name, which gives Ann, Dan, Zoe.
			// Each name's index in that order becomes its row ID.
			if(sortOrder.startsWith(ContactsContract.Contacts.DISPLAY_NAME))
				Collections.sort(names);
			MatrixCursor cursor = new MatrixCursor(projection);
			for(int i = 0; i < names.size(); i++)
				if(selectionArgs == null || names.get(i).toLowerCase().contains(selectionArgs[0].replace("%", "").toLowerCase()))
					cursor.addRow(new Object[]{i, names.get(i)});
			return cursor;
		}

		@Override
		public boolean onCreate() { return true; }

		@Override
		public String getType( Uri uri ) { return null; }

		@Override
		public Uri insert( Uri uri, ContentValues values ) { return null; }

		@Override
		public int delete( Uri uri, String selection, String[] selectionArgs ) { return 0; }

		@Override
		public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs ) { return 0; }
	}

	private TeamActivity open( String teamModif )
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamActivity.class);
		// The extra is added only for an edit. A null argument opens the screen for a new team
		// with no extras.
		if(teamModif != null)
			intent.putExtra("team_modif", teamModif);
		TeamActivity activity = Robolectric.buildActivity(TeamActivity.class, intent).setup().get();
		// Loading posts work to the main looper, so the looper is idled before the screen is used.
		idleMainLooper();
		return activity;
	}

	private ListView members( TeamActivity activity )
	{
		return (ListView) activity.findViewById(R.id.member_list);
	}

	private String message()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Types a name into the new member dialog and presses the given button. */
	private void addMember( TeamActivity activity, String name, int button )
	{
		activity.findViewById(R.id.button_add).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) dialog.findViewById(R.id.input_edittext);
		// Every time it opens, the dialog's input must start empty, even after an earlier name was
		// typed.
		assertEquals("", input.getText().toString());
		input.setText(name);
		// The click goes through the dialog's own button, so validation and the toast run just as
		// they would for a user.
		dialog.getButton(button).performClick();
		idleMainLooper();
	}

	private void save( TeamActivity activity, String team )
	{
		((EditText) activity.findViewById(R.id.team_name)).setText(team);
		activity.findViewById(R.id.button_save).performClick();
		idleMainLooper();
	}

	@Test
	public void addByNameRefusesEmptyAndDuplicateNames()
	{
		TeamActivity activity = open(null);

		// Confirming an empty name shows an error dialog instead of adding a row.
		addMember(activity, "", DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.empty_member_name), message());
		// The negative button throws away the typed name, so no row is added.
		addMember(activity, "Ann", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, members(activity).getAdapter().getCount());

		addMember(activity, "Ann", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Ann added", ShadowToast.getTextOfLatestToast());
		assertEquals(1, members(activity).getAdapter().getCount());
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.no_member_textview).getVisibility());

		// A name already in the list is refused with a dialog, and the count stays at 1.
		addMember(activity, "Ann", DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.already_in_team), message());
		assertEquals(1, members(activity).getAdapter().getCount());
	}

	@Test
	public void saveChecksNameAndMembersThenStoresTheTeam()
	{
		TestData.store("X", "Red");
		TeamActivity activity = open(null);

		// "Red" belongs to a stored team. The clash is reported before the missing-member check,
		// so the name is checked first.
		save(activity, "Red");
		assertEquals(activity.getString(R.string.team_already_created), message());
		save(activity, "");
		assertEquals(activity.getString(R.string.empty_team_name), message());
		// A new, non-empty name with no members fails on the last check.
		save(activity, "Blue");
		assertEquals(activity.getString(R.string.team_needs_1_member), message());

		addMember(activity, "Ann", DialogInterface.BUTTON_POSITIVE);
		addMember(activity, "Bob", DialogInterface.BUTTON_POSITIVE);
		save(activity, "Blue");
		// A successful save closes the screen. The new rows are added after the existing X row.
		assertTrue(activity.isFinishing());
		assertEquals(Arrays.asList("X/Red", "Ann/Blue", "Bob/Blue"), TestData.stored());
	}

	@Test
	public void editRemovesCheckedMembersAndSavesUnderTheNewName()
	{
		TestData.store("A", "Red", "B", "Blue", "C", "Red", "D", "Red");
		// Red holds A, C and D. B belongs to Blue and is not loaded.
		TeamActivity activity = open("Red");
		assertEquals("Red", ((EditText) activity.findViewById(R.id.team_name)).getText().toString());
		assertEquals(3, members(activity).getAdapter().getCount());

		members(activity).setItemChecked(0, true);
		members(activity).setItemChecked(2, true);
		// Checking rows starts the list's multi-choice action mode, which is read from the
		// ListView field because there is no public getter.
		ActionMode mode = ReflectionHelpers.getField(members(activity), "mChoiceActionMode");
		// With A and D checked the title shows the count, so two checks give "Delete 2".
		assertEquals("Delete 2", mode.getTitle().toString());
		int highlight = activity.getResources().getColor(R.color.selected_member);
		// Row 2 (D) is painted with the highlight colour while it is selected.
		assertEquals(highlight, ((ColorDrawable) members(activity).getAdapter().getView(2, null, members(activity)).getBackground()).getColor());

		mode.getMenu().performIdentifierAction(R.id.delete_menu, 0);
		// Deleting ends the action mode, which clears the field.
		assertNull(ReflectionHelpers.getField(members(activity), "mChoiceActionMode"));
		assertEquals(1, members(activity).getAdapter().getCount());
		assertEquals("C", members(activity).getAdapter().getItem(0));
		// After the delete, C moves to position 0 and its background is transparent (colour 0).
		// The old selection must not carry over to the shifted rows.
		assertEquals(0, ((ColorDrawable) members(activity).getAdapter().getView(0, null, members(activity)).getBackground()).getColor());

		addMember(activity, "E", DialogInterface.BUTTON_POSITIVE);
		save(activity, "Blue");
		// Renaming to a different existing team is refused, even while editing.
		assertEquals(activity.getString(R.string.team_already_created), message());
		save(activity, "Green");
		// Saving as Green replaces the old Red rows. A and D are gone, C and E are stored under
		// Green, and Blue is untouched.
		assertEquals(Arrays.asList("B/Blue", "C/Green", "E/Green"), TestData.stored());
	}

	@Test
	public void contactsAreListedFilteredAndAdded()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// Registers the stub under the contacts authority, so the activity's contact queries reach
		// it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		TeamActivity activity = open(null);
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.contact_flipper);
		ListView contacts = (ListView) activity.findViewById(R.id.contact_list);

		activity.findViewById(R.id.button_add_contact).performClick();
		// The add-contact button flips to the contact page (child 1), listing all 3 names sorted
		// with Ann first.
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(3, contacts.getCount());
		assertEquals("Ann", ((Cursor) contacts.getItemAtPosition(0)).getString(1));

		((EditText) activity.findViewById(R.id.txt_search)).setText("an");
		// The search filter runs off the main thread. The loop polls for up to about 2 seconds,
		// sleeping 20 ms and idling the looper each round, until the list shows the 2 matches.
		for(int i = 0; i < 100 && contacts.getCount() != 2; i++)
		{
			try { Thread.sleep(20); } catch(InterruptedException e) { }
			idleMainLooper();
		}
		assertEquals(2, contacts.getCount());
		assertEquals("Dan", ((Cursor) contacts.getItemAtPosition(1)).getString(1));
		// The host requeries each cursor that the activity manages when it comes back.
		for(Cursor managed : shadowOf(activity).getManagedCursors())
			assertFalse(managed.isClosed());

		// Position 1 with ID 1 is Dan in the filtered list. Picking him adds him as a member and
		// flips back to the member page.
		contacts.performItemClick(null, 1, 1);
		idleMainLooper();
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals("Dan", members(activity).getAdapter().getItem(0));

		activity.findViewById(R.id.button_add_contact).performClick();
		// Picking Dan again is refused with the same dialog as a duplicate typed name, and the
		// count stays at 1.
		contacts.performItemClick(null, 1, 1);
		assertEquals(activity.getString(R.string.already_in_team), message());
		assertEquals(1, members(activity).getAdapter().getCount());

		activity.findViewById(R.id.button_add_contact).performClick();
		((MenuItem) ReflectionHelpers.getField(activity, "searchMenuItem")).collapseActionView();
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void refusedContactsLeaveTheScreenWorkingAndUpStoresNothing()
	{
		// READ_CONTACTS is not granted here, so the contact page opens without contacts. Typing a
		// search and closing it must still work.
		TeamActivity activity = open(null);
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.contact_flipper);

		activity.findViewById(R.id.button_add_contact).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		((EditText) activity.findViewById(R.id.txt_search)).setText("an");
		((MenuItem) ReflectionHelpers.getField(activity, "searchMenuItem")).collapseActionView();
		assertEquals(0, flipper.getDisplayedChild());

		addMember(activity, "Ann", DialogInterface.BUTTON_POSITIVE);
		((EditText) activity.findViewById(R.id.team_name)).setText("T");
		// Up with an unsaved member and a team name finishes the screen without writing any row.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
		assertEquals(0, TestData.stored().size());
	}
}
