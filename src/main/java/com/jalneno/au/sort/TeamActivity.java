package com.jalneno.au.sort;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

/**
 * Screen for creating a team or editing one. Member names live only in membersNamesList until
 * save, when they are written to MemberBDD one row per member.
 */
public class TeamActivity extends AppCompatActivity implements TextWatcher {

    //all members names of the team
    private ArrayList<String> membersNamesList = new ArrayList<>();
    // list of all team
    private ArrayList<String> teamList = new ArrayList<>();
    //all member name initially in the team when modifying it ...
    private ArrayList<Member> teamModifList = new ArrayList<>();

    //adapter for the list of members in the team
    private MemberTeamAdapter memberAdapter;
    //builder for the dialog in the input dialog
    private AlertDialog.Builder alertBuilder;
    //listview of the members and constacts in the team
    private ListView memberListView, contactListView;
    //button for add new member, add new contact or save the team
    private Button addMemberButton, addContactButton, saveButton;
    //edit text for the team name
    private TextInputEditText teamName;
    //textview for when the team is empty
    private IconTextView noMemberTextView;
    //adapter for the list of contact
    private SimpleCursorAdapter contactAdapter;
    private EditText contactSearchEditText;
    //menu item for the search
    private MenuItem searchMenuItem;
    /**
     * True while the flipper shows the contact list. Every showNext/showPrevious is paired with
     * flipping this flag, so the guards on it keep the flipper from advancing twice.
     */
    private boolean contactListVisible;
    //viewflipper to animate when showing the list of contacts
    private ViewFlipper contactFlipper;
    //database instance
    private MemberBDD dataBase;

    /**
     * Shown only while the save loop writes to the database.
     */
    private ProgressDialog progressDialog;
    //if the user will workin on a new team or edit a exsisting team
    private boolean modification = false;
    // the name of the team being edited
    private String team_modif = "";

    //for permission
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 111;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edit mode is decided from the extras before initViews, and the existing members are
        // loaded only after the views and teamList exist.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_team);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            team_modif = extras.getString("team_modif");
            // A missing extra gives null and an empty one gives "". Either way the screen stays in
            // create mode.
            if (team_modif != null && !team_modif.equals("")) {
                modification = true;
            }
        }

        //creating or opening the database for members in a team
        dataBase = new MemberBDD(getApplicationContext());

        // Must run before askContactPermission, because readContacts attaches its adapter to
        // contactListView.
        initViews();
        //calling for permission when the activity is created
        askContactPermission();

        //listing all teams name, in case the user want to create an already exsisting team
        loadMembers();

        // if the activity is called to modify a team, load the infos of the team : the team name and all a names of all it's members
        if (modification) {
            // Edit mode: fill the name field and copy each stored member's name into the in-memory
            // list the adapter shows.
            teamName.setText(team_modif);
            dataBase.open();
            teamModifList = dataBase.getMembersByTeam(team_modif);
            dataBase.close();
            for (int i = 0; i < teamModifList.size(); i++) {
                membersNamesList.add(teamModifList.get(i).getName());
            }
            // An edited team with no stored rows still shows the empty-team hint.
            if (teamModifList.isEmpty()) {
                noMemberTextView.setVisibility(View.VISIBLE);
            } else {
                noMemberTextView.setVisibility(View.GONE);
            }
        }

    }

    //initializing all the widget in the screen
    private void initViews() {

        noMemberTextView = (IconTextView) findViewById(R.id.no_member_textview);

        // The flipper starts on its first child, the member list, so the flag starts false.
        contactListVisible = false;
        contactFlipper = (ViewFlipper) findViewById(R.id.contact_flipper);
        //animation for flipping the contact list
        contactFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.transition_top_in));
        contactFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.transition_top_out));

        contactListView = (ListView) findViewById(R.id.contact_list);
        //OnClick listener on all contact in the list
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Clicks are only handled while the contact list is showing. The flag is cleared
                // before collapsing the search item, so the collapse listener does not flip a
                // second time.
                if (contactListVisible) {
                    contactFlipper.showPrevious();
                    contactListVisible = false;

                    Cursor cursor = (Cursor) contactAdapter.getItem(i);
                    // Column 1 is DISPLAY_NAME, because both the initial query and the filter
                    // query use the projection (_ID, DISPLAY_NAME).
                    String value = cursor.getString(1);
                    //collaps in the list when selecting a contact
                    searchMenuItem.collapseActionView();
                    //add only when is not already in the team
                    if (membersNamesList.contains(value)) {
                        //contact already added to the list
                        AlertDialog.Builder alert1 = new AlertDialog.Builder(TeamActivity.this);
                        alert1.setMessage(getString(R.string.already_in_team));
                        alert1.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                        alert1.show();
                        //contact can be added
                    } else {
                        //add in the list, notify the addapter that something as change in the list
                        // refresh the drawable state of the list by calling the refreshdrawablestate function
                        //hide the nomember text view since the list as at least 1 member
                        membersNamesList.add(value);
                        memberAdapter.notifyDataSetChanged();
                        memberListView.refreshDrawableState();
                        noMemberTextView.setVisibility(View.GONE);
                        //show a toast
                        Toast.makeText(getApplicationContext(), value + " " + getString(R.string.added), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });


        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("loading");


        teamName = (TextInputEditText) findViewById(R.id.team_name);

        // The adapter is built over membersNamesList, so every later add or remove on that list is
        // followed by notifyDataSetChanged.
        memberAdapter = new MemberTeamAdapter(TeamActivity.this, membersNamesList);

        memberListView = (ListView) findViewById(R.id.member_list);
        memberListView.setAdapter(memberAdapter);
        //set the choicemode of the list to allow multiple selection
        memberListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

        //set a ChoiceMode listener to the memberlistview
        memberListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            //boolean table to store all the member to be deleted
            boolean[] member_to_delete = new boolean[membersNamesList.size()];
            //number of member to be deleted
            int nb_to_delet = 0;
            //simple string
            String delete = getString(R.string.delete2);

            // member_to_delete is indexed by list position. At creation the list is still empty
            // (edit-mode members are added later), so the array is reallocated in
            // onPrepareActionMode to the current list size when the mode starts, before the first
            // check callback.
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

                // mark or unmark the member and update the mode title
                if (checked) {
                    member_to_delete[position] = true;
                    memberAdapter.setNewSelection(position, checked);
                    // The title shows the running count. For example, checking two rows and then
                    // unchecking one gives "<delete> 1".
                    nb_to_delet++;
                } else {
                    member_to_delete[position] = false;
                    memberAdapter.removeSelection(position);
                    nb_to_delet--;
                }
                mode.setTitle(delete + " " + nb_to_delet);

            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                boolean result = false;
                switch (item.getItemId()) {
                    //when delete menu is icked, call delete function
                    case R.id.delete_menu:
                        delete_members(member_to_delete);
                        // Finishing the mode runs onDestroyActionMode, which clears the adapter's
                        // highlighted selection.
                        mode.finish();
                        result = true;
                        break;
                    default:
                        break;
                }
                return result;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflate a menu resource providing context menu items
                mode.setTitle(delete + " " + nb_to_delet);
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.menu_context, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

                // clear the selection in the adapter when the CAB is removed
                memberAdapter.clearSelection();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // reset the members to delete
                nb_to_delet = 0;
                // Reallocating also resets every flag and the count, so checks from an earlier
                // action mode never leak into this one.
                member_to_delete = new boolean[membersNamesList.size()];
                for (int i = 0; i < member_to_delete.length; i++) member_to_delete[i] = false;
                // Returning false tells the framework the menu needed no update.
                return false;
            }
        });


        //add contact button
        addContactButton = (Button) findViewById(R.id.button_add_contact);
        addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //check if contact list is not yet visible
                if (!contactListVisible) {
                    //change contact flipper to show the contact list
                    contactFlipper.showNext();
                    // The flag is set before expanding the search item, so the expand listener
                    // sees it true and does not call showNext again.
                    contactListVisible = true;
                    searchMenuItem.expandActionView();

                }

            }
        });

        //add member button
        addMemberButton = (Button) findViewById(R.id.button_add);
        addMemberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh builder and input layout are made on each click, so each dialog starts
                // with an empty field.
                alertBuilder = new AlertDialog.Builder(TeamActivity.this);

                FrameLayout inputLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.layout_input_dialog, null);

                final EditText input = (EditText) inputLayout.findViewById(R.id.input_edittext);
                alertBuilder.setView(inputLayout);
                alertBuilder.setTitle(getString(R.string.new_member));

                //positive button listener
                alertBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The text is not trimmed. Only an exactly empty string is refused, and
                        // duplicates are exact, case-sensitive matches.
                        String value = input.getText().toString();
                        //if membername in input edit text already exists in the list
                        if (membersNamesList.contains(value)) {

                            AlertDialog.Builder alert1 = new AlertDialog.Builder(TeamActivity.this);
                            alert1.setMessage(getString(R.string.already_in_team));
                            alert1.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                            alert1.show();

                        } else {
                            //the member name does not exists in the list yet
                            //check if it is empty
                            if (value.equals("")) {
                                //if it is empty, warn the user
                                AlertDialog.Builder alert2 = new AlertDialog.Builder(TeamActivity.this);
                                alert2.setMessage(getString(R.string.empty_member_name));
                                alert2.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                                alert2.show();
                            } else {
                                //else if it is not empty and was not in the list, add it to the list
                                membersNamesList.add(value);
                                memberAdapter.notifyDataSetChanged();
                                memberListView.refreshDrawableState();
                                Toast.makeText(getApplicationContext(), value + " " + getString(R.string.added), Toast.LENGTH_SHORT).show();
                                noMemberTextView.setVisibility(View.GONE);
                                //hide keyboard
                                hideKeyBoard(input);
                            }
                        }
                    }
                });

                //negative button listener
                alertBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                //show the dialog
                alertBuilder.show();
            }
        });

        saveButton = (Button) findViewById(R.id.button_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: duplicate name (an edited team may keep its own name), then
                // empty name, then at least one member.
                if ((!modification || !teamName.getText().toString().equals(team_modif)) && (teamList.contains(teamName.getText().toString()))) {
                    //new name already belongs to another team
                    AlertDialog.Builder alert2 = new AlertDialog.Builder(TeamActivity.this);
                    alert2.setMessage(getString(R.string.team_already_created));
                    alert2.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    alert2.show();
                } else if (teamName.getText().toString().equals("")) {
                    //emptyteam name
                    AlertDialog.Builder alert2 = new AlertDialog.Builder(TeamActivity.this);
                    alert2.setMessage(getString(R.string.empty_team_name));
                    alert2.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    alert2.show();
                } else if (membersNamesList.isEmpty()) {
                    //empty list
                    AlertDialog.Builder alert2 = new AlertDialog.Builder(TeamActivity.this);
                    alert2.setMessage(getString(R.string.team_needs_1_member));
                    alert2.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    alert2.show();
                } else {

                    progressDialog.show();
                    dataBase.open();
                    if(modification){
                        // In edit mode, all rows of the original team name are removed first and
                        // the current list is re-inserted under the current name. Renaming a team
                        // therefore moves all its members to the new name.
                        dataBase.removeMembersWithTeam(team_modif);
                    }

                    //open the database and insert all the members to it
                    for (int i = 0; i < membersNamesList.size(); i++) {
                        // Every member is inserted with id 0 and the current text of the name
                        // field.
                        dataBase.insertMember(new Member(0, membersNamesList.get(i), teamName.getText().toString()));
                    }
                    dataBase.close();
                    progressDialog.dismiss();

                    // The screen closes only after the database is closed.
                    finish();
                }
            }
        });

    }



    /**
     * Builds the distinct team names from all stored members. It is only used by the
     * duplicate-name check when saving a team under a name it does not already have.
     */
    private void loadMembers() {

        dataBase.open();
        //filling all team with all members name in the database
        ArrayList<Member> allMember = dataBase.getAllMembers();
        //keep all team name in team list
        for (int i = 0; i < allMember.size(); i++) {
            if (!teamList.contains(allMember.get(i).getTeam()))
                teamList.add(allMember.get(i).getTeam());
        }

        dataBase.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean validated = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Going up closes without saving, so unsaved list changes are discarded.
                finish();
                validated = true;
                break;
            default:
                validated = super.onOptionsItemSelected(item);
                break;
        }

        return validated;
    }

    //getting the id of the editTExt for the search item
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_team, menu);

        // The search field lives inside the menu item's action view and feeds onTextChanged
        // through this activity.
        contactSearchEditText = (EditText) menu.findItem(R.id.menu_search).getActionView().findViewById(R.id.txt_search);
        contactSearchEditText.addTextChangedListener(this);
        contactSearchEditText.setTextColor(Color.WHITE);
        // searchMenuItem is first set here. The contact click and the add-contact button both use
        // it, so they depend on the options menu having been created.
        searchMenuItem = menu.findItem(R.id.menu_search);

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // Collapsing flips back only if the contacts are still showing. After a contact
                // click the flag is already false.
                if (contactListVisible) {
                    contactFlipper.showPrevious();
                    contactListVisible = false;

                }

                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                //check if the contact list is visible
                if (!contactListVisible) {

                    //change contact flipper to show the contact list
                    contactFlipper.showNext();
                    contactListVisible = true;

                    contactSearchEditText.requestFocus();

                    if (contactSearchEditText != null) {
                        // Clearing the text re-runs the filter with an empty string, which matches
                        // every visible contact.
                        contactSearchEditText.setText("");
                        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        mgr.showSoftInput(contactSearchEditText, InputMethodManager.SHOW_IMPLICIT);

                    }
                }

                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }


    //methode for delete certain member in the adapteur list
    public void delete_members(boolean[] tab_to_delete) {

        // Iterating from the end keeps the indices not yet visited valid. For example, removing
        // positions 1 and 3 of 5 removes index 3 first, so index 1 still names the same member.
        for (int i = membersNamesList.size() - 1; i >= 0; i--) {

            if (tab_to_delete[i]) {
                if (membersNamesList.get(i) != null) {
                    membersNamesList.remove(i);
                    memberAdapter.notifyDataSetChanged();
                }
            }

        }
        if (membersNamesList.isEmpty()) {
            noMemberTextView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Lists contacts in visible groups, sorted by display name with localized collation. The
     * cursors are not managed by the activity, since the adapter closes each one that it swaps out.
     */
    private void readContacts() {


        //ask for contact name
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
        String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1'";
        String[] selectionArgs = null;
        String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        Cursor contact_cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        //update contact name from contact cursor
        String[] fromFieldNames = new String[]{ContactsContract.Contacts.DISPLAY_NAME};
        int[] toViewIDs = new int[]{android.R.id.text1};
        contactAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, contact_cursor, fromFieldNames, toViewIDs);

        //filter the contacts by display name while searching
        contactAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence charSequence) {

                // The search text is bound as an argument and wrapped in %, so it matches any
                // display name containing it. For example, "an" matches any name with "an"
                // anywhere in it.
                String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1' AND " + ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
                String[] selectionArgs = new String[]{"%" + charSequence + "%"};
                String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
                Cursor cur = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
                return cur;
            }
        });
        contactListView.setAdapter(contactAdapter);
    }

    /**
     * If permission is already granted, contacts load at once. Otherwise they load only from
     * onRequestPermissionsResult on a grant, and contactAdapter stays null on a refusal.
     */
    private void askContactPermission() {
        //ask for permission to acces the contact list of the user
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            //permission not yet granted, request for permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);

        } else {
            //permission already granted for contact reading
            //request the phone's contact list
            readContacts();

        }
    }

    //handler function receiving response from the permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before reading it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //permission granted so read contact
                    readContacts();

                }

                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    //methode for when searching for a contact
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // contactAdapter is null until contacts have been read, so typing before that does
        // nothing.
        if (contactAdapter != null) {
            contactAdapter.getFilter().filter(charSequence);
            contactListView.setAdapter(contactAdapter);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    //methode for hiding the keyboard
    private void hideKeyBoard(View view) {
        // Hides the soft keyboard opened for the given view's window, if it is showing.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
