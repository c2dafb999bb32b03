/*
 * Callbacks that TeamAdapter sends when a team row is used.
 */
package com.jalneno.au.sort;

public interface TeamAdapterListener {

    void teamClicked(Team team);
    void teamLongClicked(int position);
    void teamDelete(Team team);

}
