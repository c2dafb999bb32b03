/*
 * Pairs a team name with the list of its member names. getTeamMemberString joins that list for
 * display in the team list rows.
 */
package com.jalneno.au.sort;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A team name with the names of its members, built from the stored members.
 */
public class Team
{
	private String teamName;
	private ArrayList<String> members;

	public Team( String teamName, ArrayList<String> members )
	{
		this.teamName = teamName;
		this.members = members;
	}

	public String getTeamName()
	{
		return teamName;
	}

	public ArrayList<String> getMembers()
	{
		// Returns the list this Team holds, not a copy, so changes made through it change the
		// team.
		return members;
	}

	public String getTeamMemberString()
	{
		// For example, members ["A", "C"] gives "A, C", and an empty list gives an empty string.
		return TextUtils.join(", ", members);
	}
}
