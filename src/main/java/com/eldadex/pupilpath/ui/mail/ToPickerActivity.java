/*
 * Lets the user build a mail recipient set split into student, parent and staff lists, each shown
 * in a RecyclerView through its own RecipientMasterListAdapter. Recipients arrive from four
 * places: the launching intent, results from RecipientPickerActivity or GroupPickerActivity, and
 * server responses handled by RecipientCallback. All of them pass through addList and
 * addRecipient, which skip duplicates, and then notifyAllAdapters refreshes the lists and offers
 * an undo snackbar. Adapter deletions come back through onItemDelete into removeList. Pressing Up
 * hands the three lists back to the caller. Parent and Student users get only the staff list, and
 * their student and parent adapters are never created.
 */
package com.eldadex.pupilpath.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RequestParams;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ToPickerActivity extends AppCompatActivity implements RecipientMasterListAdapter.ChangeListener {

    /**
     * Request code for the group picker; it must stay distinct from the codes 1 to 3 that
     * goAddRecipients uses, because onActivityResult routes every other code to addList.
     */
    private final int GROUP_CODE = 4;

    @BindView(R.id.picker_add_group) Button addGroup;
    @BindView(R.id.student_recipient_list) RecyclerView studentList;
    @BindView(R.id.parent_recipient_list) RecyclerView parentList;
    @BindView(R.id.staff_recipient_list) RecyclerView staffList;

    /**
     * These same list objects are handed to the adapters, so every change must be followed by
     * notifyAllAdapters to refresh the screen.
     */
    ArrayList<Recipient> studentRecipients;
    ArrayList<Recipient> parentRecipients;
    ArrayList<Recipient> staffRecipients;

    RecipientMasterListAdapter studentAdapter;
    RecipientMasterListAdapter parentAdapter;
    RecipientMasterListAdapter staffAdapter;

    /**
     * Session user type; it decides which lists and buttons are set up and which adapters
     * notifyAllAdapters may touch.
     */
    String userType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_picker);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Subject");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        userType = UserInfo.INSTANCE.getUserType();

        studentRecipients = new ArrayList<>();
        parentRecipients = new ArrayList<>();
        staffRecipients = new ArrayList<>();

        // The staff list is set up for every user type, so staffAdapter is never null after
        // onCreate.
        staffList.setLayoutManager(new LinearLayoutManager(this));
        staffAdapter = new RecipientMasterListAdapter(staffRecipients, this);
        staffList.setAdapter(staffAdapter);


        Log.d("USER TYPE: ",userType);
        // Parent and Student users lose the group button and the teacher-only section;
        // studentAdapter and parentAdapter stay null for them.
        if(userType.equals("Parent") || userType.equals("Student")) {
            findViewById(R.id.picker_add_group).setVisibility(View.GONE);
            findViewById(R.id.teacher_only_options).setVisibility(View.GONE);

        } else {
            studentList.setLayoutManager(new LinearLayoutManager(this));
            parentList.setLayoutManager(new LinearLayoutManager(this));
            studentAdapter = new RecipientMasterListAdapter(studentRecipients,this);
            parentAdapter = new RecipientMasterListAdapter(parentRecipients,this);
            studentList.setAdapter(studentAdapter);
            parentList.setAdapter(parentAdapter);
            addGroup.setOnClickListener(v -> {
                Intent intent = new Intent(this, GroupPickerActivity.class);
                startActivityForResult(intent, GROUP_CODE);
            });
        }

        // Recipients already chosen by the caller are loaded with Action.NONE, so the lists
        // refresh without a snackbar; a null extra becomes an empty list.
        if(getIntent().hasExtra("recipient_list")) {
            ArrayList<Recipient> list = getIntent().getParcelableArrayListExtra("recipient_list");
            list = list == null ? new ArrayList<>() : list;
            addList(list, Action.NONE);
        }

    }

    /**
     * Maps the clicked button's id to a request code and sends the same number both as the
     * "requestType" extra and as the request code, so the picker knows which kind to list.
     */
    public void goAddRecipients(View v) {
        Intent intent = new Intent(this, RecipientPickerActivity.class);
        // request codes: 1 parent, 2 student, 3 staff
        int requestCode = -1;
        switch (v.getId()) {
            case R.id.picker_add_student:
                requestCode = 2;
                break;
            case R.id.picker_add_parent:
                requestCode = 1;
                break;
            case R.id.picker_add_staff:
                requestCode = 3;
                break;
        }

        intent.putExtra("requestType", requestCode);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Up returns all three lists with RESULT_OK before finishing; other menu items fall through to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent i = new Intent();
            i.putParcelableArrayListExtra("studentList", studentRecipients);
            i.putParcelableArrayListExtra("parentList", parentRecipients);
            i.putParcelableArrayListExtra("staffList", staffRecipients);
            setResult(RESULT_OK, i);
            finish();
        }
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
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Builds the path with groupType first and then groupId. For example, type "class" and id "12"
     * give "/emailThreads/recipients/groupTypes/class/groups/12". The members arrive later in
     * RecipientCallback.
     */
    public void chooseGroup(String groupId, String groupType) {
        String url = String.format("/emailThreads/recipients/groupTypes/%1$s/groups/%2$s", groupType, groupId);
        Log.d("url: ",url);

        NetworkClient.get(this, url, new RecipientCallback());
    }


    /**
     * Routes by getUserType: "Parent" and "Student" go to their own lists, and any other value
     * goes to staff. Returns true only when the recipient was newly added; duplicates, as judged
     * by Recipient.equals through contains, return false.
     */
    public boolean addRecipient(Recipient recipient) {
        String type = recipient.getUserType();
        if(type.equals("Parent")) {
            if(!parentRecipients.contains(recipient)) {
                parentRecipients.add(recipient);
                return true;
            }
        } else if (type.equals("Student")) {
            if(!studentRecipients.contains(recipient)) {
                studentRecipients.add(recipient);
                return true;
            }
        } else {
            if(!staffRecipients.contains(recipient)) {
                staffRecipients.add(recipient);
                return true;
            }
        }
        return false;
    }

    private void addList(List<Recipient> recipients) {
        addList(recipients, Action.ADD);
    }

    /**
     * Collects only the recipients that were really added, so undo removes exactly those. For
     * example, adding A and B when B is already present gives the list [A] and a snackbar counting
     * 1.
     */
    private void addList(List<Recipient> recipients, Action action) {
        List<Recipient> undoList = new ArrayList<>();
        for(Recipient recipient : recipients) {
            boolean success = addRecipient(recipient);
            if (success) {
                undoList.add(recipient);
            }
        }

        notifyAllAdapters(undoList, action);
    }

    /**
     * Mirrors addList: only recipients that were actually present are counted and offered back
     * through undo.
     */
    private void removeList(List<Recipient> recipients) {
        List<Recipient> undoList = new ArrayList<>();
        for(Recipient recipient : recipients) {
            boolean success = removeRecipient(recipient);
            if (success) {
                undoList.add(recipient);
            }

        }
        notifyAllAdapters(undoList, Action.REMOVE);
    }

    /**
     * Uses the same type routing as addRecipient, so a recipient is looked for in the list it
     * would have been added to.
     */
    private boolean removeRecipient(Recipient recipient) {
        String userType = recipient.getUserType();
        switch (userType) {
            case "Parent":
                if(parentRecipients.contains(recipient)) {
                    parentRecipients.remove(recipient);
                    return true;
                }
                break;
            case "Student":
                if(studentRecipients.contains(recipient)) {
                    studentRecipients.remove(recipient);
                    return true;
                }
                break;
            default:
                if(staffRecipients.contains(recipient)) {
                    staffRecipients.remove(recipient);
                    return true;
                }
            }
        return false;
    }

    /**
     * Re-adding goes through Action.ADD, so the restore itself gets an undo snackbar.
     */
    private void undoRemove(List<Recipient> recipients) {
        addList(recipients);
    }

    /**
     * Animates the list changes under the coordinator, refreshes the adapters, and for ADD or
     * REMOVE shows a snackbar whose undo runs the opposite operation on the captured recipients;
     * NONE shows no snackbar.
     */
    private void notifyAllAdapters(List<Recipient> recipients, Action action) {
        TransitionManager.beginDelayedTransition(this.findViewById(R.id.coordinator));
        staffAdapter.notifyDataSetChanged();
        // Same type test as onCreate, because these two adapters exist only for users who are
        // neither Student nor Parent.
        if(!userType.equals("Student") && !userType.equals("Parent")) {
            parentAdapter.notifyDataSetChanged();
            studentAdapter.notifyDataSetChanged();
        }
        if(action == Action.ADD) {
            // The plural resource gets the count both to choose its form and as the format
            // argument.
            String text = getResources().getQuantityString(R.plurals.recipients_added, recipients.size(), recipients.size());
            Snackbar.make(this.findViewById(R.id.coordinator), text, Snackbar.LENGTH_LONG)
                    .setAction(getText(R.string.undo),
                            v -> removeList(recipients)).show();
        } else if (action == Action.REMOVE) {
            String text = getResources().getQuantityString(R.plurals.recipients_removed, recipients.size(), recipients.size());
            Snackbar.make(this.findViewById(R.id.coordinator), text, Snackbar.LENGTH_LONG)
                    .setAction(getText(R.string.undo),
                            v -> undoRemove(recipients)).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored. The group code fetches the group's members from the
        // server; codes 1 to 3 carry picked recipients in "recipient_list".
        if (resultCode == RESULT_OK) {
            if (requestCode == GROUP_CODE) {
                chooseGroup(
                        data.getStringExtra("groupId"),
                        data.getStringExtra("groupType"));
            } else {
                addList(data.getParcelableArrayListExtra("recipient_list"));
            }
        }
    }


    /**
     * The adapter reports the type and position; the position is read from the matching list,
     * using the same routing as removeRecipient, and wrapped in a one-item list so the removal
     * gets an undo snackbar.
     */
    @Override
    public void onItemDelete(String recipientType, int index) {
        Recipient recipient;
        switch (recipientType) {
            case "Parent":
                recipient = parentRecipients.get(index);
                break;
            case "Student":
                recipient = studentRecipients.get(index);
                break;
            default:
                recipient = staffRecipients.get(index);
                break;
        }

        ArrayList<Recipient> recipients = new ArrayList<>();
        recipients.add(recipient);
        removeList(recipients);
    }

    @Override
    public void getParents(Recipient recipient) {
        JsonArray emails = new JsonArray();
        emails.add(recipient.getEmail());

        NetworkClient.post(this, "/emailThreads/recipients/parents",
                new RequestParams("studentEmails", emails.toString()), new RecipientCallback());
    }

    @Override
    public void getTeachers(Recipient recipient) {
        JsonArray emails = new JsonArray();
        emails.add(recipient.getEmail());

        RequestParams params = new RequestParams("studentEmails", emails.toString());
        NetworkClient.post(this, "/emailThreads/recipients/teachers",
                params, new RecipientCallback());

        params.add("studentEmails", emails.toString());
    }

    /**
     * Shared handler for every recipient request; successful results are merged with Action.ADD.
     */
    private class RecipientCallback implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            // On network failure the exception is logged and the lists stay unchanged.
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read once into a string, because an OkHttp response body can be consumed
            // only once and it is needed in both branches.
            String body = response.body() != null ? response.body().string() : null;
            if (response.isSuccessful()) {
                List<Recipient> recipients =
                        ModelCreator.getListResponse(body, new TypeToken<List<Recipient>>() {}.getType());
                // An empty result is skipped so that no "0 added" snackbar appears.
                if(!recipients.isEmpty()) {
                    addList(recipients, Action.ADD);
                }
            } else {
                // On error the status code and raw body bytes are passed on, with an empty array
                // when there is no body.
                Utils.requestErrorMessage(response.code(), body != null ? body.getBytes() : new byte[0]);
            }
        }
    }
}
