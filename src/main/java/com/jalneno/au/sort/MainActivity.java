/*
 * Home screen that lists teams built from the stored members and starts the other screens. Each
 * onResume rebuilds teamList and teamStrList from the database, and teamAdapter displays teamList,
 * so that list must be cleared and refilled in place rather than replaced. Tapping a row, choosing
 * draw in a row's popup, or teamClicked each open TirageActivity with the team name under the
 * extra "team". Edit opens TeamActivity with "team_modif", and delete removes the team's rows
 * after confirmation.
 */
package com.jalneno.au.sort;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.iconify.widget.IconTextView;
import com.lagache.sylvain.AppRateDialog.AppRate;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemLongClickListener, TeamAdapterListener,
		PopupMenu.OnMenuItemClickListener, AdapterView.OnItemClickListener
{
	private static final int RESULT_SETTINGS = 1;

	private ListView teamListView;
	private MemberBDD dataBase;
	private FloatingActionButton addTeamButton;
	private ArrayList<String> teamStrList;
	private ArrayList<Team> teamList;
	private TeamAdapter teamAdapter;
	private IconTextView noTeamTextView;
	private String teamsTitle = "";
	/**
	 * Adapter position of the row whose popup menu was last opened; it is -1 until showPopup runs.
	 */
	private int positionPopupMenu = -1;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Every rebuild puts this localized title first in teamStrList, followed by the distinct
		// team names.
		teamsTitle = getString(R.string.Team2);
		teamStrList = new ArrayList<>();
		teamStrList.add(teamsTitle);
		teamList = new ArrayList<>();

		initRateDialog(savedInstanceState);
		initViews();
	}

	private void initViews()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		TextView titleTextView = (TextView) toolbar.findViewById(R.id.title_textview);
		titleTextView.setText(getString(R.string.app_name) + " ");
		titleTextView.setTypeface(ManagerFont.getInstance(getApplicationContext()).getFont("Brain_Flower.ttf"));

		// The adapter holds teamList itself, so later clear and add calls on it show up after
		// notifyDataSetChanged.
		teamAdapter = new TeamAdapter(teamList, this, this);

		teamListView = (ListView) findViewById(R.id.liste_team);
		teamListView.setAdapter(teamAdapter);
		teamListView.setOnItemClickListener(this);

		addTeamButton = (FloatingActionButton) findViewById(R.id.add_team_floating_button);
		addTeamButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick( View view )
			{
				Intent intent = new Intent(MainActivity.this, TeamActivity.class);
				startActivity(intent);
			}
		});

		noTeamTextView = (IconTextView) findViewById(R.id.no_team_textview);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// A fresh MemberBDD is opened on each resume and closed at the end, so the list reflects
		// edits made in TeamActivity and deletions from settings.
		dataBase = new MemberBDD(getApplicationContext());
		dataBase.open();

		teamList.clear();
		teamStrList.clear();
		teamStrList.add(teamsTitle);

		ArrayList<Member> members = dataBase.getAllMembers();

		// Group the stored members by team name
		if(members != null)
		{
			// Teams appear in the order their first member comes back from the query, and
			// teamStrList is the lookup for names already seen. For example, rows (Ann, Red),
			// (Bob, Blue), (Cid, Red) give teamStrList [title, Red, Blue], Red with [Ann, Cid] and
			// Blue with [Bob].
			for(int i = 0; i < members.size(); i++)
			{
				if(!teamStrList.contains(members.get(i).getTeam()))
				{
					teamStrList.add(members.get(i).getTeam());

					teamList.add(new Team(members.get(i).getTeam(), new ArrayList<String>()));
				}

				for(Team team : teamList)
				{
					if(team.getTeamName().equals(members.get(i).getTeam()))
					{
						team.getMembers().add(members.get(i).getName());
						break;
					}
				}
			}
		}

		// The placeholder view shows when no member produced a team, including when getAllMembers
		// returns an empty list.
		checkEmpty();

		teamAdapter.notifyDataSetChanged();

		dataBase.close();
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		getMenuInflater().inflate(R.menu.activity_main, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		switch (item.getItemId())
		{
			case R.id.menu_privacy_policy:
				startPrivacyPolicyIntent();
				break;
			case R.id.menu_settings:
				startActivityForResult(new Intent(this, SettingsActivity.class), RESULT_SETTINGS);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void startPrivacyPolicyIntent()
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url)));
		startActivity(i);
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is not checked, so the reset flag is read whenever the settings screen
		// returns, however it was closed.
		switch (requestCode)
		{
			case RESULT_SETTINGS:
				testResultSettings();
				break;

		}

	}

	/**
	 * Runs from onActivityResult, which Android calls before onResume, so the onResume that
	 * follows reloads the lists from the emptied table. dataBase is the instance left by the last
	 * onResume and is reopened here.
	 */
	public void testResultSettings()
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean reset = sharedPrefs.getBoolean("data_check", false);

		if(reset == true)
		{
			Toast.makeText(getApplicationContext(), getString(R.string.data_base_deleted), Toast.LENGTH_LONG).show();

			dataBase.open();
			dataBase.removeAllMembers();
			dataBase.close();

			teamStrList.clear();
			teamStrList.add(teamsTitle);

			// The flag is cleared with a synchronous commit, so the table is wiped once each time
			// the setting is turned on, not on every later return from settings.
			SharedPreferences.Editor prefEditor = sharedPrefs.edit();
			prefEditor.putBoolean("data_check", false);
			prefEditor.commit();
		}
	}

	@Override
	public void teamClicked( Team team )
	{
		Intent intent = new Intent(this, TirageActivity.class);

		Bundle objectBundle = new Bundle();
		objectBundle.putString("team", team.getTeamName());
		intent.putExtras(objectBundle);
		startActivity(intent);
	}

	@Override
	public void teamLongClicked( int teamIndex )
	{

	}

	@Override
	public void teamDelete( Team team )
	{

	}

	private void checkEmpty()
	{
		if(teamList.isEmpty())
		{
			noTeamTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			noTeamTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * The anchor view's tag must hold the row's Integer position, because it is cast and unboxed
	 * into positionPopupMenu for onMenuItemClick to use.
	 */
	public void showPopup( View v )
	{
		PopupMenu popup = new PopupMenu(this, v);
		popup.setOnMenuItemClickListener(this);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.popup_menu_main, popup.getMenu());
		popup.show();

		positionPopupMenu = (Integer) v.getTag();
	}

	@Override
	public boolean onMenuItemClick( MenuItem item )
	{
		boolean click = false;

		switch (item.getItemId())
		{
			case R.id.action_draw:


				Intent intent = new Intent(this, TirageActivity.class);

				Bundle objectBundle = new Bundle();
				objectBundle.putString("team", ((Team) teamAdapter.getItem(positionPopupMenu)).getTeamName());
				intent.putExtras(objectBundle);
				startActivity(intent);

				click = true;
				break;

			case R.id.action_edit:
				editTeam(((Team) teamAdapter.getItem(positionPopupMenu)));
				click = true;
				break;

			case R.id.action_delete:
				deleteTeam(((Team) teamAdapter.getItem(positionPopupMenu)));
				click = true;
				break;
		}

		return click;
	}

	public void editTeam( Team team )
	{
		Intent intent = new Intent(this, TeamActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("team_modif", team.getTeamName());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * This only shows the confirmation dialog. Rows are deleted in the positive-button callback,
	 * and cancel does nothing.
	 */
	public void deleteTeam( final Team team )
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
		alert.setMessage(getString(R.string.delete_team2) + " " + team.getTeamName() + " ?");
		alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int whichButton )
			{
				dataBase = new MemberBDD(getApplicationContext());
				dataBase.open();

				// The match uses LIKE, so every row whose team matches the name under SQLite's
				// LIKE rules is deleted.
				dataBase.removeMembersWithTeam(team.getTeamName());

				dataBase.close();

				// Both lists are updated in place instead of being reloaded, and the placeholder
				// is rechecked in case this was the last team.
				teamStrList.remove(team.getTeamName());
				teamList.remove(team);
				teamAdapter.notifyDataSetChanged();

				checkEmpty();
			}
		});

		alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int whichButton )
			{}
		});

		alert.show();
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{
		Intent intent = new Intent(this, TirageActivity.class);

		Bundle objectBundle = new Bundle();
		// position indexes teamList directly, which works because it is the list the adapter
		// displays.
		objectBundle.putString("team", teamList.get(position).getTeamName());
		intent.putExtras(objectBundle);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id )
	{
		return false;
	}

	private void initRateDialog( Bundle savedInstanceState )
	{
		AppRate.with(this).setFirstShow(3).setShowInterval(2).setIntervalMultiplier(1.5f)
				.setEmailAddress(getString(R.string.email_from_app_me))
				.setEmailObject(getString(R.string.email_from_app, PackageHelper.getVersionName(this)))
				.setAppPackage(getPackageName());
		// The rating prompt is only considered on a fresh start, not when the activity is
		// recreated from saved state, such as after a rotation.
		if(savedInstanceState == null)
			AppRate.showDialogIfNeeded(this);
	}

}
