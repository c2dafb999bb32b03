/*
 * Plain holder for one members row, made up of the ID, the member name and the team name.
 * MemberBDD stores instances of it and reads them back.
 */
package com.jalneno.au.sort;

/**
 * One stored member: a row of table_members.
 */
public class Member
{
	/**
	 * Value of the ID column. The tests insert members with 0 here, and the table's autoincrement
	 * assigns the real key.
	 */
	private int id;
	private String name;
	private String team;

	public Member()
	{
	}

	public Member( int id, String name, String team )
	{
		this.id = id;
		this.name = name;
		this.team = team;
	}

	public void setID( int id )
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getTeam()
	{
		return team;
	}

	public void setTeam( String team )
	{
		this.team = team;
	}

	/**
	 * What the draw screen lists for this member.
	 */
	public String toStringMember()
	{
		// Only the name is returned, so two members with the same name in different teams show up
		// the same on the draw screen.
		return name;
	}
}
