/*
 * Shows a screen listing a circle's management team, taken from three member lists passed in the
 * launching Intent. enterCircleManagerActivity packs the lists under fixed keys. onCreate reads
 * them back and populateMembers flattens them into one list. In that list each non-empty group is
 * preceded by a header Member. A CircleManagerAdapter over that list drives the ListView, and the
 * title bar's left button closes the screen.
 */
package com.velmefen.seeyou.ui.activity.community.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.Member;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.CircleManagerAdapter;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.period.base.activity.PeriodBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleManagerActivity extends PeriodBaseActivity {

    private ListView listView;

    private List<Member> adminList;
    private List<Member> ownerList;
    private List<Member> subOwnerList;
    /**
     * Starts empty and is filled only by populateMembers, so each header row and each real member
     * shares one list that the adapter shows in order.
     */
    private List<Member> memberList = new ArrayList<Member>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // These keys must match those written in enterCircleManagerActivity; all three extras must
        // be present, since populateMembers calls size() on each list.
        adminList = (List<Member>) intent.getSerializableExtra("admin");
        ownerList = (List<Member>) intent.getSerializableExtra("Quanzhu");
        subOwnerList = (List<Member>) intent.getSerializableExtra("subBlock");

        listView = (ListView) findViewById(R.id.listview);
        // The list is filled before the adapter is built, so the adapter gets the complete rows on
        // creation.
        populateMembers();
        CircleManagerAdapter adapter = new CircleManagerAdapter(this, memberList);
        listView.setAdapter(adapter);

        titleBarCommon.setTitle("圈管理团队");
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If onMethodEnter returns true, onIntercept runs and the handler returns without
                // finishing the activity; otherwise it finishes and then calls onMethodExit.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.CircleManagerActivity$1",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.CircleManagerActivity$1", this,
                            "onClick", new Object[]{v}, "V");
                    return;
                }
                finish();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.CircleManagerActivity$1", this,
                        "onClick", null, "V");
            }
        });
    }

    /**
     * Adds a header only for a non-empty group, in admin, owner, sub-owner order: 2 admins, 0
     * owners and 1 sub-owner give 5 rows (header, 2 admins, header, 1 sub-owner).
     */
    private void populateMembers() {
        int adminSize = adminList.size();
        int ownerSize = ownerList.size();
        int subOwnerSize = subOwnerList.size();
        if (adminSize != 0) {
            memberList.add(new Member("首席圈主"));
            memberList.addAll(adminList);
        }
        if (ownerSize != 0) {
            memberList.add(new Member("圈主"));
            memberList.addAll(ownerList);
        }
        if (subOwnerSize != 0) {
            memberList.add(new Member("小圈主"));
            memberList.addAll(subOwnerList);
        }

    }

    public static void enterCircleManagerActivity(Activity activity, List<Member> adminList, List<Member> ownerList, List<Member> subOwnerList) {
        Intent intent = new Intent();
        intent.setClass(activity, CircleManagerActivity.class);
        // Each cast throws ClassCastException at runtime unless the passed list is Serializable,
        // such as an ArrayList.
        intent.putExtra("admin", (Serializable) adminList);
        intent.putExtra("Quanzhu", (Serializable) ownerList);
        intent.putExtra("subBlock", (Serializable) subOwnerList);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_community_manager_layout;
    }
}
