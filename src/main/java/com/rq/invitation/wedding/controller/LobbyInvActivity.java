/*
 * Hosts the hot-weddings list as the first child activity of this activity group, setting the
 * group's mode to 1 before starting it.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;

import com.rq.invitation.wedding.controller.base.BaseActivityGroup;

public class LobbyInvActivity extends BaseActivityGroup{
    public final static String TAG = "LobbyInvActivity";

    @Override
    public void onCreate() {
        mode = 1;
        startChildActivity("LobbyListActivity", new Intent(this,LobbyListActivity.class));
    }

}
