/*
 * Lets the user choose one member of a recipient group and hands that member's id and its group's
 * type back to the calling activity as the result. onCreate sets up the action bar and starts the
 * network fetch. The response callback then fills groups, builds the adapter and installs the
 * child click listener that finishes with RESULT_OK. The search view made in onCreateOptionsMenu
 * passes each text change to the adapter's filter, which is skipped until the fetch has set
 * adapter. letterCount keeps the previous query length between calls so the filter can be told
 * whether text was removed.
 */
package com.eldadex.pupilpath.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.ui.mail.group.Group;
import com.eldadex.pupilpath.ui.mail.group.GroupMember;
import com.eldadex.pupilpath.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GroupPickerActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    @BindView(R.id.loading_group)
    ProgressBar loading;
    @BindView(R.id.group_list)
    ExpandableListView groupListView;
    Tracker tracker;
    private ActionBar actionBar;
    private SearchView searchView;
    /**
     * Set by the fetch callback; the child click listener indexes it with the group and child
     * positions the list view reports.
     */
    private List<Group> groups;
    /**
     * Stays null until a successful fetch, which is why onQueryTextChange checks it before
     * filtering.
     */
    private GroupExpandListAdapter adapter;
    /**
     * Length of the last query passed to the filter, starting at 0. Example: typing "mat" then
     * deleting to "ma" gives 2 < 3, so the filter is told a letter was removed.
     */
    private int letterCount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_picker);
        // Must run before getGroupData, whose code shows and hides loading and fills
        // groupListView.
        ButterKnife.bind(this);
        MainApp application = (MainApp) getApplication();
        // Used by onQueryTextChange to send one search event per text change.
        tracker = application.getTracker(MainApp.TrackerName.APP_TRACKER);
        actionBar = getSupportActionBar();
        actionBar.setTitle("Pick a Group");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        getGroupData();
    }

    /**
     * Shows the spinner, fetches the group types and drops groups that have no members. The list
     * appears with every group expanded, and the spinner is hidden once a response or a failure
     * arrives.
     */
    private void getGroupData() {
        loading.setVisibility(View.VISIBLE);
        NetworkClient.get(this, "/emailThreads/recipients/groupTypes", new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // String.valueOf turns a null exception message into the text "null", so getBytes
                // is never called on null.
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read before the success check so the same text can go to the error
                // handler below; an OkHttp body can be read only once.
                String body = response.body().string();

                if (response.isSuccessful()) {
                    Type listType = new TypeToken<List<Group>>() {
                    }.getType();
                    groups = ModelCreator.getListResponse(body, listType);

                    // Removal goes through the iterator, which lets the list shrink while it is
                    // being walked.
                    for (Iterator<Group> iterator = groups.iterator(); iterator.hasNext(); ) {
                        Group group = iterator.next();
                        if(group.getGroupMembers() == null){
                            iterator.remove();
                            // The continue is needed because the title check below iterates
                            // getGroupMembers(), which would throw on null.
                            continue;
                        }else if(group.getGroupMembers().size() <= 0){
                            // An empty group is removed but, with no continue, still reaches the
                            // title check; its member loop then adds nothing to the log.
                            iterator.remove();
                        }
                        // Only the group titled "Classes" has its members written to the debug
                        // log, one "ID: ... ; Name: ...;" pair per member.
                        if(group.getTitle().equals("Classes")){
                            String memberLog = "";
                            for(GroupMember member : group.getGroupMembers()){
                                memberLog += "ID: "+member.getGroupId() + " ; Name: "+member.getGroupTitle()+";";
                            }
                            Log.d("Groups :", memberLog);
                        }
                    }

                    adapter = new GroupExpandListAdapter((GroupPickerActivity.this), groups);
                    groupListView.setAdapter(adapter);
                    // Every group left after the cleanup starts expanded, so all members are
                    // visible without tapping headers.
                    int count = adapter.getGroupCount();
                    for (int position = 0; position < count; position++)
                        groupListView.expandGroup(position);

                    // The picked member supplies groupId and its parent group supplies groupType;
                    // setResult runs before finish so the caller receives both.
                    groupListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                        GroupMember groupMember = groups.get(groupPosition).getGroupMembers().get(childPosition);
                        Intent intent = new Intent();
                        intent.putExtra("groupId", groupMember.getGroupId());
                        intent.putExtra("groupType", groups.get(groupPosition).getGroupType());
                        setResult(RESULT_OK, intent);
                        finish();
                        return true;
                    });

                } else {
                    // On an error status only the code and raw body are reported; groups and
                    // adapter keep their old values, so search stays disabled if nothing loaded
                    // before.
                    Utils.requestErrorMessage(response.code(), body.getBytes());
                }

                // Reached on both the success and the error branch, so the spinner never stays up
                // after a response.
                loading.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_search_menu, menu);

        //Listen for search queries from the SearchView
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // This activity receives every query change through the SearchView.OnQueryTextListener
        // methods below.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow behaves exactly like the back button.
            onBackPressed();
        }

        if (id == R.id.action_search) {
            // Expands the action view so the search field opens when the item is tapped.
            MenuItemCompat.expandActionView(item);
        }

        // The superclass still sees every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting is treated as handled with no extra work, since filtering already happened on
        // each text change.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Until the groups have loaded there is nothing to filter.
        if (adapter == null) {
            return true;
        }
        boolean isDeleting = false;
        int length = newText.length();
        // A shorter query than last time means characters were deleted, e.g. length 4 after 5.
        if (length < letterCount) {
            isDeleting = true;
        }

        // Animates the list's change in size inside the coordinator view as rows are filtered in
        // or out.
        TransitionManager.beginDelayedTransition(findViewById(R.id.coordinator));
        // An analytics event with the current text and timestamp is sent for every change, not
        // only on submit.
        Utils.sendAnalyticEvent(tracker, "Compose Group Picker", "Search", newText, new Date().getTime());
        adapter.filter(newText, isDeleting);
        // Stored after filtering so the next call compares against this query.
        letterCount = newText.length();

        // Filtering can change which groups are shown, so all of them are expanded again to keep
        // matching members visible.
        int count = adapter.getGroupCount();
        for (int position = 0; position < count; position++)
            groupListView.expandGroup(position);
        return true;
    }

}
