/*
 * Shows a grid of cards for one team's members and draws names at random without repeats: each
 * card tap picks a random member from a working pool, removes it, and shows its name in a dialog.
 * teamMembers holds the team as read from MemberBDD, lastMembers is the pool still to draw, and
 * arrayTeam holds the distinct team names offered in the action bar's list navigation. onCreate
 * runs initViews, then loadMembers, then initActionBar, because the action bar needs the team
 * names and the database object that loadMembers creates. Choosing another team, onResume and
 * refresh all refill the pool from teamMembers and reset the adapter count, while remove drops
 * chosen members from the pool.
 */
package com.jalneno.au.sort;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.joanzapata.iconify.widget.IconButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TirageActivity extends AppCompatActivity implements DrawAdapter.DrawAdapterListener, View.OnClickListener {

    /**
     * Read only to collect the distinct team names into arrayTeam.
     */
    private ArrayList<Member> allMemebersList = new ArrayList<Member>();
    private ArrayList<Member> teamMembers = new ArrayList<Member>();
    /**
     * Members not yet drawn or removed; its size is the card count given to drawAdapter.
     */
    private ArrayList<Member> lastMembers = new ArrayList<Member>();
    /**
     * Distinct team names in first-seen order, so a position in the navigation list is an index
     * into this list.
     */
    private ArrayList<String> arrayTeam = new ArrayList<String>();
    private DrawAdapter drawAdapter;
    private RecyclerView recyclerView;
    private IconButton editIconButton, refreshIconButton, removeIconButton;
    private GridLayoutManager gridLayoutManager;
    private Random random;
    private DrawDialog drawDialog;

    private ArrayAdapter<String> dataAdapter;
    private String team;
    private MemberBDD dataBase;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tirage);

        // Without a "team" extra, team stays null and loadMembers loads no members or team names.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            team = extras.getString("team");
        }

        random = new Random();

        // initViews must come first so drawAdapter exists before later steps set its count.
        initViews();
        loadMembers();
        initActionBar();

        Toast.makeText(getApplicationContext(),getString(R.string.instruction),Toast.LENGTH_LONG).show();

    }



    /**
     * Display items in team navigation
     */
    private void initActionBar() {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setTitle("");

        ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {

            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId)  {
                // ArrayAdapter item ids equal positions, so itemId indexes arrayTeam directly.
                if (itemId != -1) {
                    team = arrayTeam.get((int) itemId);
                    dataBase.open();
                    teamMembers = dataBase.getMembersByTeam(team);
                    dataBase.close();

                    // Switching teams discards earlier draws and rebuilds the pool from the new
                    // team.
                    lastMembers.clear();

                    for (int i = 0; i < teamMembers.size(); i++) {
                        lastMembers.add(teamMembers.get(i));
                    }
                    drawAdapter.setCount(lastMembers.size());
                    drawAdapter.notifyDataSetChanged();
                }
                return false;
            }
        };


        dataAdapter = new ArrayAdapter<String>(
                getBaseContext(),
                android.R.layout.simple_spinner_dropdown_item,
                arrayTeam);

        getSupportActionBar().setListNavigationCallbacks(dataAdapter,navigationListener);
        // selectedTeam returns arrayTeam.size() when the name is absent; with three teams and no
        // match it returns 3.
        actionBar.setSelectedNavigationItem(selectedTeam(team));
    }

    /**
     * Initialize view
     */
    private void initViews() {
        // teamMembers is still empty here, so the count starts at 0 and is set again when members
        // load.
        drawAdapter = new DrawAdapter(teamMembers.size(), this);
        gridLayoutManager = new GridLayoutManager(this, 2);
        // Landscape gets three columns and portrait two; updateEverythings applies the same rule
        // after a rotation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            gridLayoutManager.setSpanCount(3);
        recyclerView = (RecyclerView) findViewById(R.id.draw_recyclerview);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(drawAdapter);

        editIconButton = (IconButton) findViewById(R.id.edit_button);
        refreshIconButton = (IconButton) findViewById(R.id.refresh_button);
        removeIconButton = (IconButton) findViewById(R.id.remove_button);

        editIconButton.setOnClickListener(this);
        refreshIconButton.setOnClickListener(this);
        removeIconButton.setOnClickListener(this);
    }



    /**
     * Load members
     */
    private void loadMembers() {
        // Members and team names load only for a non-empty team name; this is also where dataBase
        // is created.
        if (team != null && !team.equals("")) {
            dataBase = new MemberBDD(getApplicationContext());
            dataBase.open();
            teamMembers = dataBase.getMembersByTeam(team);


            for (int i = 0; i < teamMembers.size(); i++) {
                lastMembers.add(teamMembers.get(i));
            }


            allMemebersList = dataBase.getAllMembers();

            if (allMemebersList != null) {
                for (int i = 0; i< allMemebersList.size(); i++) {
                    // Adds each team once, so members in teams A, B, A give the names A and B.
                    if (!arrayTeam.contains(allMemebersList.get(i).getTeam()))
                        arrayTeam.add(allMemebersList.get(i).getTeam());
                }
            }
            dataBase.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                retValue=true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs after onCreate, so the team names are cleared and rebuilt from the
        // database each time, picking up edits made in TeamActivity.
        arrayTeam.clear();

        if (team != null && !team.equals("")) {
            dataBase.open();
            teamMembers = dataBase.getMembersByTeam(team);


            // These additions do not last, because the pool is cleared and refilled from
            // teamMembers further down, so returning to this screen resets all draws.
            for (int i = 0; i < teamMembers.size(); i++) {
                lastMembers.add(teamMembers.get(i));
            }


            allMemebersList = dataBase.getAllMembers();

            if (allMemebersList != null) {
                for (int i = 0; i< allMemebersList.size(); i++) {
                    if (!arrayTeam.contains(allMemebersList.get(i).getTeam()))
                        arrayTeam.add(allMemebersList.get(i).getTeam());
                }
            }
            dataBase.close();
        }


        dataAdapter = new ArrayAdapter<String>(
                getBaseContext(),
                android.R.layout.simple_spinner_dropdown_item,
                arrayTeam);

        dataAdapter.notifyDataSetChanged();

        lastMembers.clear();

        for (int i = 0; i < teamMembers.size(); i++) {
            lastMembers.add(teamMembers.get(i));
        }
        drawAdapter.setCount(lastMembers.size());
        drawAdapter.notifyDataSetChanged();
    }

    public String randomChoice() {
        // nextInt needs a positive bound, so this must only run while lastMembers is non-empty;
        // with 4 members the index is 0 to 3 and the pool drops to 3.
        int randomNumber = random.nextInt(lastMembers.size());
        String choice = lastMembers.get(randomNumber).getName();
        lastMembers.remove(randomNumber);
        return choice;
    }

    /**
     * Linear search that stops at the first equal name; if none matches, the loop ends with i
     * equal to arrayTeam.size().
     */
    public int selectedTeam (String team){
        int i;
        for (i=0; i <arrayTeam.size(); i++){
            if(arrayTeam.get(i).equals(team))
                break;
        }
        return i;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // change num of colmns on orinetation
        updateEverythings();
    }

    public void updateEverythings() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            gridLayoutManager.setSpanCount(3);
        else
            gridLayoutManager.setSpanCount(2);
    }

    @Override
    public void onItemClicked(int index) {
        // The tapped index does not decide who is drawn; it only says which card to remove from
        // the grid.
        String choice = randomChoice();
        drawDialog = DrawDialog.createInstance(choice);
        drawDialog.show(getSupportFragmentManager(), DrawDialog.TAG);
        // The count is lowered before notifyItemRemoved so the adapter already reports one fewer
        // item when the removal is animated.
        drawAdapter.setCount(lastMembers.size()); // set new count for adapter
        drawAdapter.notifyItemRemoved(index);
    }

    /**
     *  Team management
     */

    private void refresh(){
        Toast.makeText(getApplicationContext(),getString(R.string.Refresh),Toast.LENGTH_SHORT).show();

        // Restores the whole team from memory, undoing draws and removals, without reading the
        // database again.
        lastMembers.clear();

        for (int i = 0; i < teamMembers.size(); i++) {
            lastMembers.add(teamMembers.get(i));
        }
        drawAdapter.setCount(lastMembers.size());
        drawAdapter.notifyDataSetChanged();
    }

    private void edit(){

        // Opens TeamActivity with the current team under "team_modif"; changes made there are
        // reloaded here by onResume.
        Intent intent = new Intent(this,TeamActivity.class);
        Bundle extras = new Bundle();
        extras.putString("team_modif", team);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void remove(){
        List<CharSequence> list_dialog = new ArrayList<CharSequence>();

        // Dialog rows follow the order of lastMembers, so row i stands for lastMembers index i.
        for (int i = 0; i < lastMembers.size(); i++) {
            list_dialog.add(lastMembers.get(i).toStringMember());
        }

        AlertDialog.Builder multChoiceDialog = new AlertDialog.Builder(this);
        multChoiceDialog.setTitle(getString(R.string.remove_member));
        boolean[] _selections = new boolean[list_dialog.size()];
        multChoiceDialog.setMultiChoiceItems(list_dialog.toArray(new CharSequence[list_dialog.size()]), _selections,
                new DialogInterface.OnMultiChoiceClickListener() {
                    // Nothing happens per tap; the checked states are read from the ListView when
                    // OK is pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                    }
                });
        multChoiceDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ListView list = ((AlertDialog) dialog).getListView();
                boolean checked;
                StringBuilder sb = new StringBuilder();
                // Walking from the last row down keeps lower indexes valid after each removal:
                // with rows 1 and 3 of 5 checked, removing 3 and then 1 is right, while going
                // forward would remove 1 and then the member first at index 4.
                for (int i=list.getCount()-1; i>=0; i--){
                    checked = list.isItemChecked(i);
                    if (checked)
                    {
                        // Names are joined with " , " in reverse list order because of the
                        // backward loop.
                        if (sb.length() > 0) sb.append(" , ");
                        sb.append( list.getItemAtPosition(i) );
                        lastMembers.remove(i);
                    }
                }
                drawAdapter.setCount(lastMembers.size());
                drawAdapter.notifyDataSetChanged();
                Toast.makeText(getApplicationContext(),getString(R.string.removed_member) + sb.toString(),Toast.LENGTH_SHORT).show();
            }
        });
        multChoiceDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = multChoiceDialog.create();
        alert.show();
    }
    @Override
    public void onClick(View v) {
        // The buttons are matched by reference against the views found in initViews.
        if(v == editIconButton)
            edit();
        else if(v == refreshIconButton)
            refresh();
        else if (v == removeIconButton)
            remove();
    }

}
