/*
 * Checks MemberBDD against the real SQLite table: inserting, reading back after close and reopen,
 * querying by team and name, updating, and each kind of delete with the row counts they return. A
 * second test checks that MemberAdapter gives one cell per member, calls its listeners newest
 * first and drops the first member on remove_one_member.
 */
package com.jalneno.au.sort;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MemberBDDTest
{
	@Test
	public void membersAreStoredQueriedUpdatedAndRemoved()
	{
		MemberBDD bdd = new MemberBDD(RuntimeEnvironment.getApplication());
		// open() must come before any query. A new instance on an empty database returns no
		// members.
		bdd.open();
		assertEquals(0, bdd.getAllMembers().size());
		// insertMember returns the new row ID, which is cast to int so it can be passed to update
		// and remove.
		int ann = (int) bdd.insertMember(new Member(0, "Ann", "Red"));
		int bob = (int) bdd.insertMember(new Member(0, "Bob", "Blue"));
		bdd.insertMember(new Member(0, "Cid", "Red"));
		bdd.close();

		// A new MemberBDD after close() shows that the rows were saved to the database and were
		// not only held in memory.
		bdd = new MemberBDD(RuntimeEnvironment.getApplication());
		bdd.open();
		assertEquals(Arrays.asList("Ann/Red", "Bob/Blue", "Cid/Red"), TestData.stored());
		assertEquals(2, bdd.getMembersByTeam("Red").size());
		assertEquals("Blue", bdd.getMemberWithName("Bob").getTeam());
		// An unknown name gives null rather than an empty Member.
		assertNull(bdd.getMemberWithName("Zed"));

		// The row is chosen by the bob argument. The 0 inside the Member is not used as a key, and
		// 1 means one row changed.
		assertEquals(1, bdd.updateMember(bob, new Member(0, "Bo", "Red")));
		assertEquals(Arrays.asList("Ann/Red", "Bo/Red", "Cid/Red"), TestData.stored());
		assertEquals(1, bdd.removeMemberWithID(ann));
		// Removing an ID that is already gone matches no row and returns 0.
		assertEquals(0, bdd.removeMemberWithID(ann));
		// After the update, Bo and Cid are both in Red, so 2 rows go.
		assertEquals(2, bdd.removeMembersWithTeam("Red"));
		bdd.insertMember(new Member(0, "Dan", "Green"));
		// Only Dan is left, so removing everything reports 1 row.
		assertEquals(1, bdd.removeAllMembers());
		assertEquals(0, bdd.getAllMembers().size());
		bdd.close();
	}

	@Test
	public void memberAdapterGivesOneCellPerMemberAndCallsListenersNewestFirst()
	{
		List<Member> members = new ArrayList<>(Arrays.asList(new Member(1, "Ann", "Red"), new Member(2, "Bob", "Red")));
		MemberAdapter adapter = new MemberAdapter(RuntimeEnvironment.getApplication(), members);
		// A null list is treated as empty rather than failing in getCount.
		assertEquals(0, new MemberAdapter(RuntimeEnvironment.getApplication(), null).getCount());
		assertEquals(2, adapter.getCount());

		final List<String> calls = new ArrayList<>();
		adapter.addListener(new MemberAdapterListener()
		{
			@Override
			public void onClickLine( int position ) { calls.add("first " + position); }
		});
		adapter.addListener(new MemberAdapterListener()
		{
			@Override
			public void onClickLine( int position ) { calls.add("second " + position); }
		});
		View cell = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertNotNull(cell.findViewById(R.id.image_grid));
		cell.performClick();
		// Both listeners get the tapped position, and the one added last runs first.
		assertEquals(Arrays.asList("second 1", "first 1"), calls);

		// The first member is removed, so Bob moves to position 0.
		adapter.remove_one_member();
		assertEquals("Bob", ((Member) adapter.getItem(0)).getName());
	}
}
