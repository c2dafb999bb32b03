/*
 * Test helper that writes and reads members through MemberBDD, the same path the screens use. Each
 * call opens and closes its own connection.
 */
package com.jalneno.au.sort;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Stores and reads members the way the screens do, through MemberBDD.
 */
class TestData
{
	/** Stores members given as name, team, name, team... */
	static void store( String... nameTeam )
	{
		MemberBDD bdd = new MemberBDD(RuntimeEnvironment.getApplication());
		bdd.open();
		// Arguments are read in pairs, name then team. An odd count fails with an index error on
		// the final lone name.
		for(int i = 0; i < nameTeam.length; i += 2)
			bdd.insertMember(new Member(0, nameTeam[i], nameTeam[i + 1]));
		bdd.close();
	}

	/** The stored members as "name/team", in row order. */
	static ArrayList<String> stored()
	{
		MemberBDD bdd = new MemberBDD(RuntimeEnvironment.getApplication());
		bdd.open();
		ArrayList<String> rows = new ArrayList<>();
		// Rows come back in the order getAllMembers returns them. The tests compare them as
		// "name/team" strings in that order.
		for(Member member : bdd.getAllMembers())
			rows.add(member.getName() + "/" + member.getTeam());
		bdd.close();
		return rows;
	}
}
