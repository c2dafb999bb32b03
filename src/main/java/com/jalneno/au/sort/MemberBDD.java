/*
 * Data access over a single SQLite table of members, each with an ID, a name and a team name.
 * open() must be called before any query or change, and close() after, since every method uses the
 * bdd field that open sets. cursorToMember reads columns by index, so each query lists ID, Name
 * and Team in that order to match the NUM_COL_ constants.
 */
package com.jalneno.au.sort;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class MemberBDD
{
	private static final int VERSION_BDD = 1;
	private static final String NOM_BDD = "members.db";

	private static final String TABLE_MEMBERS = "table_members";
	private static final String COL_ID = "ID";
	private static final int NUM_COL_ID = 0;
	private static final String COL_NAME = "Name";
	private static final int NUM_COL_NAME = 1;
	private static final String COL_TEAM = "Team";
	private static final int NUM_COL_TEAM = 2;

	private SQLiteDatabase bdd;
	private MySQLiteBase maBaseSQLite;

	public MemberBDD( Context context )
	{
		maBaseSQLite = new MySQLiteBase(context, NOM_BDD, null, VERSION_BDD);
	}

	public void open()
	{
		bdd = maBaseSQLite.getWritableDatabase();
	}

	public void close()
	{
		bdd.close();
	}

	public SQLiteDatabase getBDD()
	{
		return bdd;
	}

	public long insertMember( Member member )
	{
		ContentValues values = new ContentValues();

		values.put(COL_NAME, member.getName());
		values.put(COL_TEAM, member.getTeam());

		// Returns the new row's ID, or -1 if the insert fails.
		return bdd.insert(TABLE_MEMBERS, null, values);
	}

	public int updateMember( int id, Member member )
	{
		ContentValues values = new ContentValues();
		values.put(COL_NAME, member.getName());
		values.put(COL_TEAM, member.getTeam());

		// Returns the number of rows changed, which is 0 when no row has that ID.
		return bdd.update(TABLE_MEMBERS, values, COL_ID + " = " + id, null);
	}

	public int removeMemberWithID( int id )
	{
		return bdd.delete(TABLE_MEMBERS, COL_ID + " = " + id, null);
	}

	public int removeAllMembers()
	{
		return bdd.delete(TABLE_MEMBERS, null, null);
	}

	public int removeMembersWithTeam( String team )
	{
		// LIKE makes the match case-insensitive for ASCII letters, and % or _ in the team name act
		// as wildcards.
		return bdd.delete(TABLE_MEMBERS, COL_TEAM + " LIKE ?", new String[]{String.valueOf(team)});
	}

	public Member getMemberWithName( String name )
	{
		Cursor c = bdd.query(TABLE_MEMBERS, new String[]{COL_ID, COL_NAME, COL_TEAM}, COL_NAME + " LIKE ?", new String[]{String.valueOf(name)}, null, null, null);
		// When several rows match, the first is used; when none match, cursorToMember returns
		// null.
		c.moveToFirst();

		Member member = cursorToMember(c);
		c.close();

		return member;
	}

	private Member cursorToMember( Cursor c )
	{
		if(c.getCount() == 0)
			return null;


		Member member = new Member();

		member.setID(c.getInt(NUM_COL_ID));
		member.setName(c.getString(NUM_COL_NAME));
		member.setTeam(c.getString(NUM_COL_TEAM));

		return member;
	}

	public ArrayList<Member> getAllMembers()
	{
		ArrayList<Member> members = new ArrayList<>();

		Cursor cursor = bdd.query(TABLE_MEMBERS, new String[]{COL_ID, COL_NAME, COL_TEAM}, null, null, null, null, null);
		cursor.moveToFirst();

		// An empty table gives an empty list, since isAfterLast is true straight away on a cursor
		// with no rows.
		while(!cursor.isAfterLast())
		{
			Member member = cursorToMember(cursor);
			members.add(member);

			cursor.moveToNext();
		}

		cursor.close();

		return members;
	}

	public ArrayList<Member> getMembersByTeam( String team )
	{
		ArrayList<Member> members = new ArrayList<>();

		Cursor cursor = bdd.query(TABLE_MEMBERS, new String[]{COL_ID, COL_NAME, COL_TEAM}, COL_TEAM + " LIKE ?", new String[]{String.valueOf(team)}, null, null, null);
		cursor.moveToFirst();

		while(!cursor.isAfterLast())
		{
			Member member = cursorToMember(cursor);
			members.add(member);

			cursor.moveToNext();
		}

		cursor.close();

		return members;
	}
}
