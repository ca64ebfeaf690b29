/*
 * Android screen for writing a mail message, either a new one, a locally stored draft, or a reply,
 * reply-all or forward. For replies and forwards it first fetches the original message over the
 * network. The user edits in three bottom-bar tabs: rich text, raw HTML and a web preview.
 * Recipients or mass-message groups come back from picker activities, and the result is posted to
 * the server. The fields draft, toStudents, toParents, toStaff and saveDraft are shared by every
 * method. bindLayout opens the Realm instance that the draft lookup, save() and deleteFromRealm
 * use, and onDestroy closes it. Sending runs as a chain: beginSend, checkForSubject,
 * checkForMessage, send.
 */
package com.eldadex.pupilpath.ui.mail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RequestParams;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.FeedbackPref;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.utils.FeedbackHandler;
import com.eldadex.pupilpath.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.RTToolbar;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;
import com.onegravity.rteditor.api.format.RTFormat;
import com.onegravity.rteditor.api.format.RTSpanned;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ComposeActivity extends AppCompatActivity {
    private static final String TAG = "ComposeActivity";
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the two pickers apart
     * by them.
     */
    private final int TO_PICKER = 1;
    private final int MASS_PICKER = 2;

    /**
     * Intent extra keys. EMAIL_ID doubles as the Realm field name in the emailId queries.
     */
    public static final String EMAIL_ID = "emailId";
    public static final String THREAD_ID = "threadId";
    public static final String MESSAGE_TYPE = "messageType";
    /**
     * Used as extra keys both when starting MassMessageGroupPickerActivity and when reading its
     * result.
     */
    public static final String MASS_MESSAGE_STAFF = "All Staff";
    public static final String MASS_MESSAGE_STUDENTS = "All Students";
    public static final String MASS_MESSAGE_PARENTS = "All Parents";

    /**
     * Holds the raw HTML shown in the HTML tab. It is only filled when that tab is selected.
     */
    @BindView(R.id.htmlEditor)
    EditText htmlEditor;
    @BindView(R.id.subject)
    EditText subjectEditText;
    @BindView(R.id.richEditor)
    RTEditText richEditor;
    @BindView(R.id.recipientBar)
    RelativeLayout recipientField;
    @BindView(R.id.recipientTextView)
    TextView recipientText;
    @BindView(R.id.composeAddBtn)
    ImageView composeAddBtn;
    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigationView;
    @BindView(R.id.toolbarContainer)
    ViewGroup toolbarContainer;
    @BindView(R.id.webPreview)
    WebView webPreview;
    /**
     * Overlay shown while a send or exit is pending. Every dialog button and network outcome that
     * stays on the screen hides it again.
     */
    @BindView(R.id.send_pending)
    RelativeLayout sendPending;

    private Tracker tracker;
    /**
     * Defaults to newOne in onCreate unless the intent carries MESSAGE_TYPE.
     */
    private MessageType messageType;
    /**
     * Only set in the reply and forward branch of onCreate; copied onto the draft so a reply is
     * posted into the same thread.
     */
    private int threadId;
    private Realm realm;
    /**
     * Working copy of the message. It is unmanaged until save(), which replaces it with the
     * managed object returned by copyToRealmOrUpdate.
     */
    private EmailMessage draft;
    /**
     * Individual recipients split by user type. setInfo appends to them, and onActivityResult
     * replaces them wholesale with the picker's lists.
     */
    private ArrayList<Recipient> toStudents, toStaff, toParents;
    /**
     * Either R.id.plain_text or R.id.html; the preview tab reads it to decide which editor's
     * content to render.
     */
    private int lastEditor;
    /**
     * Set at the end of onCreate; the save and send timing hits report the elapsed milliseconds
     * since then.
     */
    private long startTime;
    private RTManager manager;
    /**
     * When true, onDestroy stores the draft. It is cleared after a successful send or when the
     * user leaves without recipients.
     */
    private boolean saveDraft = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);

        Intent intent = getIntent();

        // Slide and window transitions need API 21 or later, so older devices open without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide enterTransition = new Slide(Gravity.END);
            Slide exitTransition = new Slide(Gravity.START);
            getWindow().setEnterTransition(enterTransition);
            getWindow().setExitTransition(exitTransition);
            getWindow().setReturnTransition(exitTransition);
        }

        MainApp application = (MainApp) getApplication();
        tracker = application.getTracker(MainApp.TrackerName.APP_TRACKER);
        draft = new EmailMessage();
        this.messageType = MessageType.newOne;
        // Must run before the draft lookup below, because it binds the views and opens the realm
        // that the lookup queries.
        bindLayout(savedInstanceState);
        // The lists are created empty here, and setInfo adds the draft's recipients to them
        // afterwards.
        toParents = new ArrayList<>();
        toStudents = new ArrayList<>();
        toStaff = new ArrayList<>();

        // A bad MESSAGE_TYPE extra ends the screen here; the return skips the draft setup and
        // startTime.
        try {
            if (getIntent().hasExtra(MESSAGE_TYPE)) {
                messageType = (MessageType) getIntent().getSerializableExtra(MESSAGE_TYPE);
            }
        } catch (Exception ex) {
            Log.e("Error: ", "The extra messageType is required and was not found.");
            ex.printStackTrace();
            Utils.sendAppErrorEvent(tracker, ex.getMessage(), ex, new Date().getTime());
            finish();
            return;
        }

        // The rich text tab is the first one shown.
        this.lastEditor = R.id.plain_text;

        // Everything that is not a reply, replyAll or forward starts from a local draft or a blank
        // one. So does a screen recreated over the draft it stored (onDestroy gives its id).
        if ((messageType == null || !messageType.equals(MessageType.reply))
                && (messageType == null || !messageType.equals(MessageType.replyAll))
                && (messageType == null || !messageType.equals(MessageType.forward))
                || intent.getIntExtra(EMAIL_ID, 0) < 0) {
            // Only negative ids are looked up, since save() gives local drafts negative ids. A
            // zero or positive id leaves the draft created above untouched.
            if (intent.hasExtra(EMAIL_ID)) {
                int emailId = intent.getIntExtra(EMAIL_ID, 0);
                if (emailId < 0) {
                    // Filtering on authId as well keeps a draft stored by another signed-in
                    // account from being opened.
                    EmailMessage emailMessage = realm.where(EmailMessage.class)
                            .equalTo("authId", UserInfo.INSTANCE.getAuthId())
                            .equalTo(EMAIL_ID, emailId)
                            .findFirst();
                    if (emailMessage != null) {
                        // copyFromRealm gives an unmanaged copy that can be edited outside a
                        // transaction; save() writes it back by id.
                        draft = realm.copyFromRealm(emailMessage);
                    }

                    // Runs even when no draft was found, so the fields are filled from the empty
                    // draft created earlier.
                    setInfo();
                }
            } else {
                // A blank draft: the current user is the sender, the type is DRAFT, and the mass
                // flag decides which picker the add button opens.
                draft = new EmailMessage();
                Source source = new Source();
                source.setEmail(UserInfo.INSTANCE.getEmail());
                source.setDescription(UserInfo.INSTANCE.getUserType());
                source.setUserName(UserInfo.INSTANCE.getFirstName() + " " + UserInfo.INSTANCE.getLastName());
                draft.setSource(source);
                draft.setType(MailboxType.DRAFT);
                draft.setMassMessage(messageType.equals(MessageType.massMessage));
            }
        } else if (intent.hasExtra(EMAIL_ID) && intent.hasExtra(THREAD_ID)) {
            //If this is a reply or forward, the original message is loaded.
            int emailId = intent.getIntExtra(EMAIL_ID, 0);
            threadId = intent.getIntExtra(THREAD_ID, 0);

            // For threadId 12 and emailId 34 this gives "/emailThreads/12/emails/34".
            String address = String.format("/emailThreads/%1$s/emails/%2$s", Integer.toString(threadId), Integer.toString(emailId));
            NetworkClient.get(this, address, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Crashlytics.logException(e);
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // Starts as an empty array so the error path below always gets a non-null
                    // array, even without a body.
                    byte[] inputArray = new byte[0];
                    if (response.body() != null) {
                        inputArray = response.body().bytes();
                    }
                    if (response.isSuccessful()) {
                        // The parse result can be null, which is why email is null-checked below.
                        EmailMessage email = ModelCreator.getResponse(inputArray, EmailMessage.class);

                        draft = new EmailMessage();

                        // A forward only gets a "Fw: " subject and keeps no recipients. A reply
                        // makes the original sender the only recipient, replyAll adds the
                        // original's recipients, and both keep the thread id.
                        if (messageType.equals(MessageType.forward)) {
                            draft.setSubject("Fw: " + (email != null ? email.getSubject() : ""));
                        } else {
                            final Source source = email != null ? email.getSource() : null;
                            if (source != null) {
                                Recipient recipient = new Recipient();
                                recipient.setEmail(source.getEmail());
                                recipient.setUserName(source.getUserName());
                                recipient.setDescription(source.getDescription());
                                draft.setRecipients(new RealmList<>(recipient));

                                if (messageType.equals(MessageType.replyAll)) {
                                    draft.addRecipients(email.getRecipients());
                                }

                                draft.setEmailThreadId(threadId);
                                draft.setSubject("Re: " + email.getSubject());
                            }
                        }

                        // The reply or forward reuses the original body, then wraps it below as a
                        // quoted block.
                        draft.setBody(email != null ? email.getBody() : null);
                        draft.setMassMessage(false);

                        // A body of "<p>Hi</p>" becomes a divider line, then "<p>On <date> <name>
                        // wrote: </p><p><p>Hi</p></p>". The plain text is then derived from that
                        // quoted HTML.
                        StringBuilder html = new StringBuilder(draft.getBody().getHtml());
                        html.insert(0, "<br />-------------------------------<br /><p>On " + Utils.getDateTimeString(email != null ? email.getDateCreated() : null) +
                                " " + (email != null ? email.getSource().getUserName() : null) + " wrote: </p><p>");
                        html.append("</p>");

                        draft.getBody().setHtml(html.toString());
                        draft.getBody().setPlainText(Utils.fromHtml(html.toString()).toString());

                        // Pushes the built draft into the recipient label, subject field and rich
                        // editor.
                        setInfo();
                    } else {
                        Utils.requestErrorMessage(response.code(), inputArray);
                    }
                }
            });
        }

        startTime = new Date().getTime();
    }

    /**
     * Sorts a non-mass draft's recipients by user type: "Parent" goes to toParents, "Student" to
     * toStudents, and any other value to toStaff. Appending keeps whatever the lists already hold.
     * A mass draft instead gets a label joining the chosen groups in the order students, parents,
     * staff. The subject and body are only written into the fields when non-empty, and the body
     * HTML is turned into spans for the rich editor.
     */
    private void setInfo() {
        if (!draft.getMassMessage()) {
            for (Recipient recipient : draft.getRecipients()) {
                switch (recipient.getUserType()) {
                    case "Parent":
                        toParents.add(recipient);
                        break;
                    case "Student":
                        toStudents.add(recipient);
                        break;
                    default:
                        toStaff.add(recipient);
                        break;
                }
            }

            setRecipientLabel();
        } else {
            StringBuilder mass = new StringBuilder();
            if (draft.getMassMessageStudents()) {
                mass.append(getString(R.string.all_students));
            }
            if (draft.getMassMessageParents()) {
                if (mass.length() > 0) {
                    mass.append(", ");
                }
                mass.append(getString(R.string.all_parents));
            }
            if (draft.getMassMessageStaff()) {
                if (mass.length() > 0) {
                    mass.append(", ");
                }
                mass.append(getString(R.string.all_staff));
            }
            recipientText.setText(mass.toString());
        }

        if (!draft.getSubject().isEmpty()) {
            subjectEditText.setText(draft.getSubject());
        }

        if (!draft.getBody().getHtml().isEmpty()) {
            Spanned html = Utils.fromHtml(draft.getBody().getHtml());
            richEditor.setText(html);
        }
    }

    /**
     * ButterKnife.bind must come first, because every later line uses bound views. The RTManager
     * restores its own state from savedInstanceState. The formatting toolbar is only registered
     * when the layout contains one.
     */
    private void bindLayout(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        //This sets up the toolbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Compose");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // The listener's return value decides whether the tapped item is shown as selected, so an
        // unknown id leaves the selection unchanged.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> switchEditor(item));

        //This initializes the rich text editor
        final RTApi rtApi = new RTApi(this, new RTProxyImpl(this), new RTMediaFactoryImpl(this, true));
        // The same manager saves its state in onSaveInstanceState and is released in onDestroy.
        manager = new RTManager(rtApi, savedInstanceState);
        RTToolbar rtToolbar = findViewById(R.id.rte_toolbar);
        if (rtToolbar != null) {
            manager.registerToolbar(toolbarContainer, rtToolbar);
        }

        // register RTEditText automatically
        manager.registerEditor(richEditor, true);
        richEditor.setRichTextEditing(true, "");

        //Initialize the Realm database
        realm = Realm.getDefaultInstance();
        // The realm stays open for the screen's lifetime and is closed in onDestroy after the
        // final save.
        Log.d("Realm path: ", realm.getPath());

    }

    /**
     * The HTML tab is always filled from the rich editor, and the rich tab always reparses the
     * HTML editor. Going rich, then HTML, then rich therefore carries edits made in the HTML tab
     * back into the rich editor. The preview shows whichever editor was last chosen.
     */
    private boolean switchEditor(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.html:
                Utils.sendAnalyticEvent(tracker, "Compose", "Compose Tab Selected", "Html Editor", new Date().getTime());
                lastEditor = R.id.html;
                String html = Utils.fixTagsForWeb(richEditor.getText(RTFormat.HTML));
                Log.d("HTML TEXT:      ", html);
                // Starting the delayed transition before the visibility changes makes the tab
                // switch animate.
                TransitionManager.beginDelayedTransition(findViewById(R.id.editor_layout));
                htmlEditor.setText(html);
                webPreview.setVisibility(View.GONE);
                richEditor.setVisibility(View.GONE);
                htmlEditor.setVisibility(View.VISIBLE);

                return true;
            case R.id.preview:
                Utils.sendAnalyticEvent(tracker, "Compose", "Compose Tab Selected", "Web Preview", new Date().getTime());
                String text;
                if (lastEditor == R.id.plain_text) {
                    text = Utils.fixTagsForWeb(richEditor.getText(RTFormat.HTML));
                } else {
                    text = htmlEditor.getText().toString();
                }
                // Passing the charset in both arguments keeps non-ASCII text intact in the
                // preview.
                webPreview.loadData(text, "text/html; charset=utf-8", "utf-8");
                TransitionManager.beginDelayedTransition(findViewById(R.id.editor_layout));
                htmlEditor.setVisibility(View.GONE);
                richEditor.setVisibility(View.GONE);
                webPreview.setVisibility(View.VISIBLE);
                return true;
            case R.id.plain_text:
                Utils.sendAnalyticEvent(tracker, "Compose", "Compose Tab Selected", "Rich Text Editor", new Date().getTime());
                lastEditor = R.id.plain_text;
                Spanned spanned = Utils.fromHtml(htmlEditor.getText().toString());
                RTSpanned rtSpanned = new RTSpanned(spanned);
                richEditor.setText(rtSpanned);
                TransitionManager.beginDelayedTransition(findViewById(R.id.editor_layout));
                webPreview.setVisibility(View.GONE);
                htmlEditor.setVisibility(View.GONE);
                richEditor.setVisibility(View.VISIBLE);
                return true;
        }
        return false;
    }

    /**
     * The individual picker receives the current selection as "recipient_list" in the order
     * parents, staff, students, and only when that list is non-empty. The mass picker receives the
     * three current group flags.
     */
    @OnClick(R.id.composeAddBtn)
    public void startRecipientPicker(View view) {
        if (!draft.getMassMessage()) {
            Intent toPickerIntent = new Intent(this, ToPickerActivity.class);
            ArrayList<Recipient> list = new ArrayList<>();
            if (!toParents.isEmpty()) {
                list.addAll(toParents);
            }

            if (!toStaff.isEmpty()) {
                list.addAll(toStaff);
            }

            if (!toStudents.isEmpty()) {
                list.addAll(toStudents);
            }

            if (!list.isEmpty()) {
                toPickerIntent.putParcelableArrayListExtra("recipient_list", list);
            }

            startActivityForResult(toPickerIntent, TO_PICKER);
        } else {
            Intent massPickerIntent = new Intent(this, MassMessageGroupPickerActivity.class);
            massPickerIntent.putExtra(MASS_MESSAGE_STAFF, draft.getMassMessageStaff());
            massPickerIntent.putExtra(MASS_MESSAGE_STUDENTS, draft.getMassMessageStudents());
            massPickerIntent.putExtra(MASS_MESSAGE_PARENTS, draft.getMassMessageParents());
            startActivityForResult(massPickerIntent, MASS_PICKER);
        }
    }

    /**
     * Records a timing hit, then writes the draft in one transaction. A draft without an id gets
     * one less than the smallest emailId stored for this account. For example, with ids -3, -1 and
     * 17 it gets -4, and with no rows it gets -1.
     */
    private void save() {
        final long endTime = new Date().getTime();
        tracker.send(new HitBuilders.TimingBuilder()
                .setCategory("Timed Actions")
                .setVariable("Compose")
                .setLabel("Save Draft")
                .setValue((endTime - startTime))
                .build());

        realm.executeTransaction(realm -> {
            try {
                if (draft.getEmailId() == null) {
                    RealmResults<EmailMessage> results = realm.where(EmailMessage.class).equalTo("authId", UserInfo.INSTANCE.getAuthId()).findAll();
                    if (results.size() > 0) {
                        int lastId = 0;
                        EmailMessage emailMessage = results.sort("emailId", Sort.ASCENDING).get(0);
                        if (emailMessage != null) {
                            lastId = emailMessage.getEmailId();
                        }
                        draft.setEmailId(--lastId);

                    } else {
                        draft.setEmailId(-1);
                    }
                }

                // The school id and authId are stamped on every save, so the account filter in
                // onCreate finds this draft.
                draft.setSchoolId(AuthSessionPref.INSTANCE.getSchoolId());

                // The body is replaced only when the rich editor has text; otherwise the draft
                // keeps the body it had, such as a quoted original.
                if (richEditor.getText() != null && !richEditor.getText().toString().isEmpty()) {
                    String html = Utils.fixTagsForWeb(richEditor.getText(RTFormat.HTML));
                    String plain = Utils.fromHtml(richEditor.getText(RTFormat.PLAIN_TEXT)).toString();

                    Body body = realm.copyToRealm(new Body(plain, html));
                    draft.setBody(body);
                }

                // Recipients are rebuilt from the three lists on each save. Each is first copied
                // or updated in Realm so the list holds managed objects, and the contains check
                // stops a person who is in two lists from being added twice.
                if (!draft.getMassMessage()) {
                    draft.getRecipients().clear();
                    for (Recipient r : toStudents) {
                        Recipient recipient = realm.copyToRealmOrUpdate(r);
                        if (!draft.getRecipients().contains(recipient)) {
                            draft.getRecipients().add(recipient);
                        }
                    }
                    for (Recipient r : toParents) {
                        Recipient recipient = realm.copyToRealmOrUpdate(r);
                        if (!draft.getRecipients().contains(recipient)) {
                            draft.getRecipients().add(recipient);
                        }
                    }
                    for (Recipient r : toStaff) {
                        Recipient recipient = realm.copyToRealmOrUpdate(r);
                        if (!draft.getRecipients().contains(recipient)) {
                            draft.getRecipients().add(recipient);
                        }
                    }
                }

                // The creation date is reset on every save. The subject is only overwritten when
                // the field is non-empty.
                draft.setDateCreated(new Date());
                if (subjectEditText.getText().length() > 0) {
                    draft.setSubject(subjectEditText.getText().toString());
                }
                draft.setAuthId(UserInfo.INSTANCE.getAuthId());
                // From here draft is the managed object, so onDestroy reads the stored id from it.
                draft = realm.copyToRealmOrUpdate(draft);

                Log.i(TAG, "Draft Save Successful");
                Toast.makeText(ComposeActivity.this, "Your draft has been saved", Toast.LENGTH_SHORT).show();

            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
                Utils.sendAppErrorEvent(tracker, ex.getMessage(), ex, new Date().getTime());
                ex.printStackTrace();
                Toast.makeText(ComposeActivity.this, "Your draft was not able to be saved", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the pending overlay, sends a timing hit and checks recipients. A non-mass draft needs
     * at least one person in any list, and a mass draft needs at least one group flag. Only a
     * valid draft moves on to the subject check.
     */
    private void beginSend() {
        Utils.hideKeyboard(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        sendPending.setVisibility(View.VISIBLE);

        long endTime = new Date().getTime();
        tracker.send(new HitBuilders.TimingBuilder()
                .setCategory("Timed Actions")
                .setVariable("Compose")
                .setLabel("Send")
                .setValue(endTime - startTime)
                .build());

        boolean isInvalid = (!draft.getMassMessage() && toParents.isEmpty() && toStaff.isEmpty() && toStudents.isEmpty()) ||
                (draft.getMassMessage() && !draft.getMassMessageStaff() && !draft.getMassMessageStudents() && !draft.getMassMessageParents());

        if (isInvalid) {
            builder.setMessage(getString(R.string.no_recipients_error)).setTitle(getString(R.string.error))
                    .setPositiveButton(getString(R.string.okay), (dialog, id) -> {
                        dialog.dismiss();
                        sendPending.setVisibility(View.GONE);
                    });
            builder.create().show();

        } else {
            checkForSubject();
        }
    }

    /**
     * An empty subject stops the send. The only button closes the dialog and hides the overlay.
     */
    private void checkForSubject() {
        if (subjectEditText.getText().toString().isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.prompt_empty_subject))
                    .setPositiveButton(getString(R.string.okay), (dialog, id) -> {
                        dialog.dismiss();
                        sendPending.setVisibility(View.GONE);
                    });
            builder.create().show();
        } else {
            checkForMessage();
        }
    }

    /**
     * An empty body only asks for confirmation: yes still sends, and the negative button cancels
     * and hides the overlay.
     */
    private void checkForMessage() {
        String text = richEditor.getText(RTFormat.PLAIN_TEXT);
        if (text.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.prompt_empty_message))
                    .setPositiveButton(getString(R.string.yes), (dialog, id) -> {
                        dialog.dismiss();
                        send();
                    })
                    .setNegativeButton(getString(R.string.answer_dont_send), (dialog, id) -> {
                        dialog.dismiss();
                        sendPending.setVisibility(View.GONE);
                    });
            builder.create().show();
        } else {
            send();
        }
    }

    /**
     * Rebuilds the body from the rich editor. A mass draft adds a "true" parameter for each chosen
     * group, while an individual draft gets its recipients in the order students, parents, staff.
     * The whole draft goes as JSON in messageData. A reply or replyAll posts to its thread, for
     * example "/emailThreads/12"; anything else posts to "/emailThreads".
     */
    private void send() {
        String html = Utils.fixTagsForWeb(richEditor.getText(RTFormat.HTML));
        String plain = Utils.fromHtml(richEditor.getText(RTFormat.PLAIN_TEXT)).toString();

        Body body = new Body(plain, html);
        draft.setBody(body);

        RequestParams requestParams = new RequestParams();
        if (draft.getMassMessage()) {
            if (draft.getMassMessageParents()) {
                requestParams.add("sendToAllParents", "true");
            }
            if (draft.getMassMessageStudents()) {
                requestParams.add("sendToAllStudents", "true");
            }
            if (draft.getMassMessageStaff()) {
                requestParams.add("sendToAllStaff", "true");
            }
        } else {
            RealmList<Recipient> recipients = new RealmList<>();
            recipients.addAll(toStudents);
            recipients.addAll(toParents);
            recipients.addAll(toStaff);
            draft.setRecipients(recipients);
        }
        draft.setSubject(subjectEditText.getText().toString());
        String json = ModelCreator.toJson(draft);
        Log.d("JSON: ", json);
        requestParams.add("messageData", json);

        String address = "/emailThreads";
        if (messageType.equals(MessageType.reply) || messageType.equals(MessageType.replyAll)) {
            address = String.format("/emailThreads/%1$s", draft.getEmailThreadId());
        }

        NetworkClient.post(ComposeActivity.this, address, requestParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Crashlytics.logException(e);
                Toast.makeText(ComposeActivity.this, "Uhoh! Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                sendPending.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] inputArray = new byte[0];
                if (response.body() != null) {
                    inputArray = response.body().bytes();
                }
                if (response.isSuccessful()) {
                    Log.d(TAG, "Send Successful");
                    // Removes the stored copy of this draft by its id once the message is on the
                    // server.
                    if (draft.getEmailId() != null) {
                        deleteFromRealm(draft.getEmailId());
                    }
                    // Cleared so onDestroy does not store a draft of the message just sent.
                    saveDraft = false;
                    setResult(RESULT_OK);
                    Toast.makeText(ComposeActivity.this, getString(R.string.sent_success), Toast.LENGTH_SHORT).show();
                    // Counts successful sends; checkNag runs after the count is raised so the
                    // feedback check sees the new total.
                    int sendCount = FeedbackPref.INSTANCE.getSendMessagesCount();
                    sendCount++;
                    FeedbackPref.INSTANCE.setSendMessagesCount(sendCount);
                    checkNag();

                    finish();

                } else {
                    Utils.requestErrorMessage(response.code(), inputArray);
                    Toast.makeText(ComposeActivity.this, "Uhoh! Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }

                // Hidden after both success and failure, so a failed send leaves the screen usable
                // for another try.
                sendPending.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hands the prompt decision to FeedbackHandler, which gets this screen and the tracker.
     */
    private void checkNag() {
        FeedbackHandler feedbackHandler = new FeedbackHandler(this, tracker);
        feedbackHandler.runFeedback();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_compose_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int id = item.getItemId();

        //Return to the parent activity in the application
        if (id == android.R.id.home) {
            // The up button goes through onBackPressed, so it gets the same recipient check and
            // draft saving as the back key.
            onBackPressed();
        }

        if (id == R.id.action_send) {
            // Starts the send chain; the dialogs and network callbacks decide whether the screen
            // closes.
            beginSend();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks the draft up by emailId alone and does nothing when no row matches.
     */
    private void deleteFromRealm(final int emailId) {
        realm.executeTransaction(realm -> {
            EmailMessage emailMessage = realm.where(EmailMessage.class)
                    .equalTo(EMAIL_ID, emailId).findFirst();

            if (emailMessage != null) {
                emailMessage.deleteFromRealm();
            }
        });
    }

    /**
     * Asks first only when no list has anyone and the draft is either not mass or has no group
     * chosen. Yes clears saveDraft, so onDestroy skips the save. No hides the overlay and stays.
     * Otherwise the screen finishes and onDestroy stores the draft.
     */
    @Override
    public void onBackPressed() {
        sendPending.setVisibility(View.VISIBLE);
        if (toParents.isEmpty() && toStudents.isEmpty() && toStaff.isEmpty() && (!draft.getMassMessage() || !draft.getMassMessageParents()
                && !draft.getMassMessageStaff() && !draft.getMassMessageStudents())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Your draft cannot be saved without recipients. Do you want to exit anyway?")
                    .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                        setSaveDraft();
                        finish();
                        dialog.dismiss();
                    }).setNegativeButton(getString(R.string.no), (dialog, which) -> {
                dialog.dismiss();
                sendPending.setVisibility(View.GONE);
            });

            builder.create().show();
        } else {
            finish();
        }
    }

    private void setSaveDraft() {
        this.saveDraft = false;
    }

    /**
     * For the individual picker, the three lists are replaced by its "parentList", "staffList" and
     * "studentList". For the mass picker, the three flags are set and the label is only rewritten
     * when at least one group was chosen. Any other result code changes nothing and only sends an
     * analytics event.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == TO_PICKER) {
                toParents = data.getParcelableArrayListExtra("parentList");
                toStaff = data.getParcelableArrayListExtra("staffList");
                toStudents = data.getParcelableArrayListExtra("studentList");
                setRecipientLabel();
            } else if (requestCode == MASS_PICKER) {
                draft.setMassMessageStudents(data.getBooleanExtra(MASS_MESSAGE_STUDENTS, false));
                draft.setMassMessageParents(data.getBooleanExtra(MASS_MESSAGE_PARENTS, false));
                draft.setMassMessageStaff(data.getBooleanExtra(MASS_MESSAGE_STAFF, false));

                StringBuilder mass = new StringBuilder();
                if (draft.getMassMessageStudents()) {
                    mass.append(getString(R.string.all_students));
                }
                if (draft.getMassMessageParents()) {
                    if (mass.length() > 0) {
                        mass.append(", ");
                    }
                    mass.append(getString(R.string.all_parents));
                }
                if (draft.getMassMessageStaff()) {
                    if (mass.length() > 0) {
                        mass.append(", ");
                    }
                    mass.append(getString(R.string.all_staff));
                }

                if (mass.length() > 0) {
                    recipientText.setText(mass.toString());
                }
            }
        } else {
            Utils.sendAnalyticEvent(tracker, "App Error", "Finish Activity", "Activity Result != RESULT_ OK", new Date().getTime());
        }
    }

    /**
     * Builds a label from per-type counts in the order parents, students, staff, joined by ", ".
     * For example, two parents and one staff member give the to_parents text with "2", then the
     * to_staff text with "1". With no one selected, empty_to is shown.
     */
    private void setRecipientLabel() {
        StringBuilder to = new StringBuilder();
        if (!toParents.isEmpty()) {
            to.append(String.format(getString(R.string.to_parents), Integer.toString(toParents.size())));
        }

        if (!toStudents.isEmpty()) {
            if (to.length() > 0) {
                to.append(", ");
            }
            to.append(String.format(getString(R.string.to_students), Integer.toString(toStudents.size())));
        }

        if (!toStaff.isEmpty()) {
            if (to.length() > 0) {
                to.append(", ");
            }
            to.append(String.format(getString(R.string.to_staff), Integer.toString(toStaff.size())));
        }

        if (!to.toString().isEmpty()) {
            recipientText.setText(to.toString());
        } else {
            recipientText.setText(getString(R.string.empty_to));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the rich text manager keep its own state across recreation; it is read back in
        // bindLayout.
        manager.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // saveDraft is cleared when a send succeeds or when the user chooses to leave without recipients.
        // Every other way of leaving the screen saves the draft. save() runs before realm.close()
        // because it needs the open instance.
        if (saveDraft) {
            save();
            // A screen recreated at once, as on rotation, gets this same intent, so it reopens the
            // stored draft instead of saving another copy.
            getIntent().putExtra(EMAIL_ID, draft.getEmailId());
        }
        realm.close();
        // isFinishing tells the manager whether the screen is going away for good or only being
        // recreated.
        manager.onDestroy(isFinishing());
        Log.d("LOG: ", "REALM CLOSED");
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the screen to analytics, paired with the stop report in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
