/*
 * Binds a list of Team objects to reusable row views, showing each team's name, member text and
 * first letter. Each row view and its more-options button carry their position as a tag, and three
 * shared listeners read that tag back to report clicks, long clicks and delete requests to the
 * TeamAdapterListener. The selected position is only stored and returned here, and setTeams resets
 * it to -1.
 */
package com.jalneno.au.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconButton;

import java.util.ArrayList;

public class TeamAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Team> teams;
    private View.OnClickListener btnListener;
    private View.OnLongClickListener allViewLongListener;
    private View.OnClickListener allViewListener;
    private TeamAdapterListener listener;
    private int currentSelected;

    public TeamAdapter(ArrayList<Team> teams, Context context, TeamAdapterListener listener) {

        this.teams = teams;
        this.context = context;
        this.listener = listener;
        this.currentSelected = -1;

        // The listeners are built once and shared by every row, so each one finds its team through
        // the position stored in the clicked view's tag.
        btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeamAdapter.this.listener.teamDelete(TeamAdapter.this.teams.get((Integer) view.getTag()));
            }
        };

        allViewListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeamAdapter.this.listener.teamClicked(TeamAdapter.this.teams.get((Integer) view.getTag()));
            }
        };

        allViewLongListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Reports the position instead of the Team, and returning true consumes the long
                // press so no ordinary click follows it.
                TeamAdapter.this.listener.teamLongClicked((Integer) view.getTag());
                return true;
            }
        };
    }

    public void setTeams(ArrayList<Team> teams){
        this.teams = teams;
        // Resets the selection because an old index could point at a different team, or past the
        // end, of the new list.
        currentSelected = -1;

    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        return (null != teams && teams.size() > 0) ? teams.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return (null != teams && teams.size() > 0) ? teams.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.main_activity_module_item, null);
        }

        LinearLayout layoutMargin = (LinearLayout) convertView.findViewById(R.id.layout_margin_bottom);
        // Only the last row keeps the bottom margin's space (INVISIBLE); other rows drop it
        // (GONE). With 3 teams, only row 2 gets the gap.
        if(i == (getCount() - 1)){
            layoutMargin.setVisibility(View.INVISIBLE);
        }else{
            layoutMargin.setVisibility(View.GONE);
        }

        TextView txtModuleTitle = (TextView) convertView.findViewById(R.id.txt_title_module);
        TextView txtModuleDescription = (TextView) convertView.findViewById(R.id.txt_desc_module);
        TextView txtTeamName = (TextView) convertView.findViewById(R.id.txt_team_letter);

        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.img_item_icon);

        IconButton btnMoreOption = (IconButton) convertView.findViewById(R.id.btn_popup_menu);
        // Tags are rewritten on every bind because a recycled view still carries the position of
        // its previous row.
        btnMoreOption.setTag(i);

        //add to main view listener
        convertView.setTag(i);
        convertView.setOnLongClickListener(allViewLongListener);
        convertView.setOnClickListener(allViewListener);

        txtModuleTitle.setText(this.teams.get(i).getTeamName());
        txtModuleDescription.setText(this.teams.get(i).getTeamMemberString());

        // Takes the first character of the team name as the row's letter.
        String letter = this.teams.get(i).getTeamName().substring(0,1);
        txtTeamName.setText(letter);

        return convertView;
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    public void setCurrentSelected(int currentSelected) {
        this.currentSelected = currentSelected;
    }
}
