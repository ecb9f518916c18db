package com.velmefen.seeyou.ui.activity.community.ui;

import android.os.Bundle;

import com.velmefen.seeyou.ui.activity.community.common.SimpleFragmentContainerActivity;

/**
 * The community home as a screen of its own in this app (pomelo): CommunityMainFragment with a
 * back button in its title bar in place of the search entry.
 */
public class PomeloCommunityHomeActivity extends SimpleFragmentContainerActivity {

    @Override
    protected String getFragmentClassName() {
        return CommunityMainFragment.class.getName();
    }

    @Override
    public Bundle getArguments() {
        Bundle arguments = new Bundle();
        arguments.putBoolean(CommunityMainFragment.POMELO_ARG_KEY, true);
        return arguments;
    }
}
