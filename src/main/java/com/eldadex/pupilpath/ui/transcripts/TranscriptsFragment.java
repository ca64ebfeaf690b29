/*
 * Shows the student's transcript as a list grouped by term: a term header, one row per course,
 * then a footer with the term's summed credits. Loading is a chain. The terms request runs first
 * and on success triggers the transcripts request on the UI thread. That response builds the term
 * list, groups transcripts under each term and feeds all rows to one merge adapter. The fields
 * terms, transcripts and termTranscriptses are set by that load and read by the sort picker, which
 * rebuilds the list for one chosen term. The header shows the student's name, school and picture
 * from local storage or the network.
 */
package com.eldadex.pupilpath.ui.transcripts;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RequestParams;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.students.StudentImageResponse;
import com.eldadex.pupilpath.ui.terms.Term;
import com.eldadex.pupilpath.ui.terms.TermPickerAdapter;
import com.eldadex.pupilpath.ui.terms.TermTranscripts;
import com.eldadex.pupilpath.utils.MergeAdapter;
import com.eldadex.pupilpath.utils.Utils;
import com.etsy.android.grid.StaggeredGridView;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;

public class TranscriptsFragment extends Fragment {

    private Unbinder unbinder;
    ProgressBar loading;
    ListView list;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Built once from the first successful transcripts load and kept across refreshes; stays null
     * until then.
     */
    private ArrayList<Term> terms;
    private List<Transcript> transcripts;
    /**
     * One group per entry of terms, in the same order. Each group holds the transcripts matched to
     * that term.
     */
    private List<TermTranscripts> termTranscriptses;
    private View headerView;
    private CircularImageView headerImage;
    private TextView headerName, headerSchool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_transcripts, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The header is inflated without a parent because the ListView adopts it as a header row
        // in onViewCreated.
        headerView = inflater.inflate(R.layout.header_transcripts, null);
        headerImage = headerView.findViewById(R.id.trans_image);
        headerName = headerView.findViewById(R.id.trans_student);
        headerSchool = headerView.findViewById(R.id.trans_school);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is attached before any adapter is set. It then stays above every merge
        // adapter set later, including the one-term list from the sort picker.
        list.addHeaderView(headerView);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.custom_blue), getResources().getColor(R.color.custom_green), getResources().getColor(R.color.custom_red), getResources().getColor(R.color.custom_yellow));
        // A pull to refresh reruns the whole chain: terms, then transcripts.
        swipeRefreshLayout.setOnRefreshListener(() -> getSchoolTerms());
        getSchoolTerms();
        // Also called from onResume, so a picture changed elsewhere appears when the user comes
        // back.
        displayStudentProfilePicture();

        headerName.setText(String.format("%s %s", StudentPref.INSTANCE.getFirstName(), StudentPref.INSTANCE.getLastName()));

        headerSchool.setText(StudentPref.INSTANCE.getSchoolName());
    }

    @Override
    public void onResume() {
        super.onResume();
        displayStudentProfilePicture();
    }

    private void displayStudentProfilePicture() {
        String studentId = StudentPref.INSTANCE.getStudentId();
        // A custom picture wins over the stored original. Only when neither exists is the picture
        // fetched. That fetch stores the original, so later calls find it locally.
        Bitmap customImage = Utils.doesStudentHaveCustomImage(getActivity(), studentId);
        Bitmap originalImage = Utils.doesStudentHaveOriginalImageStored(getActivity(), studentId);
        if (customImage != null) {
            headerImage.setImageBitmap(customImage);
        } else if (originalImage != null) {
            headerImage.setImageBitmap(originalImage);
        } else {
            getStudentImage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This nulls list, loading and swipeRefreshLayout. Callbacks that arrive later must not
        // reach these views unguarded, which is why stopLoading checks isAdded.
        unbinder.unbind();
        // Pending transcript, terms and image requests are cancelled so their callbacks do not act
        // on a destroyed fragment.
        NetworkClient.cancelAllRequests();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_transcripts_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_sort:
                // Sorting needs both the term list and the transcripts from a finished load;
                // before that, the menu item does nothing.
                if (terms != null && transcripts != null) {
                    showSortPicker();
                }
                break;

            case R.id.action_clear:
                // Clearing the one-term filter reloads the transcripts from the server. The kept
                // terms list rebuilds every term section.
                if (transcripts != null) {
                    getStudentTranscripts();
                }
                break;
        }
        return true;
    }

    private void getStudentImage() {
        RequestParams params = new RequestParams();
        params.add("size", "large");
        NetworkClient.get(getContext(), String.format("/students/%1$s/image", StudentPref.INSTANCE.getStudentId()), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text "null", so getBytes
                // never runs on null.
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body is read before the success check so the error path can pass the same
                // bytes to requestErrorMessage.
                final byte[] bytes = response.body().bytes();
                if (response.isSuccessful()) {
                    StudentImageResponse studentImageResponse = ModelCreator.getStundetImageResponse(bytes);
                    // When the server reports no picture, nothing happens and the header keeps its
                    // current image.
                    if (studentImageResponse.found) {
                        // This callback runs on the UI thread, where Android forbids network
                        // access, so the picture is downloaded on a thread of its own.
                        new Thread(() -> {
                            try {
                                final Bitmap imagePic = BitmapFactory.decodeStream(new URL(studentImageResponse.url).openConnection().getInputStream());
                                Bitmap resizedImage = Utils.cropSquareBitmap(imagePic);
                                // The cropped square is stored under the student id, so the next
                                // displayStudentProfilePicture uses it instead of the network.
                                Utils.storeStudentOriginalPicture(resizedImage, StudentPref.INSTANCE.getStudentId(), getActivity());
                                // views may only be touched on the UI thread
                                FragmentActivity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(() -> headerImage.setImageBitmap(resizedImage));
                                }
                            } catch (Exception e) {
                                Log.e("image", e.toString());
                            }
                        }).start();
                    }
                } else {
                    // On an error response, the header falls back to the launcher icon, loaded by
                    // Picasso on the UI thread.
                    Utils.requestErrorMessage(response.code(), bytes);
                    try {
                        Log.e("image", "image: " + new String(bytes, StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        Log.e("image", "image: " + e.toString());
                    }
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> Picasso.with(activity)
                                .load(R.mipmap.ic_launcher)
                                .placeholder(R.mipmap.ic_launcher)
                                .error(R.mipmap.ic_launcher)
                                .fit()
                                .centerCrop()
                                .into(headerImage));
                    }
                }
            }
        });
    }

    private void showSortPicker() {
        Context context = getContext();
        if (context != null) {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_list_student);
            dialog.setTitle(getString(R.string.dialog_pick_term_title));
            dialog.setCancelable(true);
            StaggeredGridView staggeredGridView = dialog.findViewById(R.id.grid_view);
            // The grid lists every term from the last load. A click keeps only the sections whose
            // term and year match the clicked one.
            TermPickerAdapter termPickerAdapter = new TermPickerAdapter(terms);
            staggeredGridView.setAdapter(termPickerAdapter);
            staggeredGridView.setOnItemClickListener((parent, view, position, id) -> {
                final String clickedTerm = Integer.toString(terms.get(position).term);
                final String clickedYear = terms.get(position).schoolYear;
                MergeAdapter mergeAdapter = new MergeAdapter();
                for (int i = 0, j = termTranscriptses.size(); i < j; i++) {
                    // The matching rule is the same as when the list is built: the term number is
                    // compared as text, and the clicked year must contain the group's year.
                    // Example: clicked term 2 matches a group whose term is 2 with the same school
                    // year.
                    if (TextUtils.equals(termTranscriptses.get(i).term.term + "", clickedTerm) && clickedYear.contains(termTranscriptses.get(i).term.schoolYear)) {
                        mergeAdapter.addAdapter(new TranscriptTermAdapter(termTranscriptses.get(i).term));
                        double creditEarned = 0.0;
                        for (int k = 0, l = termTranscriptses.get(i).transcripts.size(); k < l; k++) {
                            mergeAdapter.addAdapter(new TranscriptsAdapter(getContext(), termTranscriptses.get(i).transcripts.get(k)));
                            // Credits of the shown rows are summed for the footer; credits 1.0 and
                            // 0.5 give a footer of 1.5.
                            creditEarned = creditEarned + termTranscriptses.get(i).transcripts.get(k).credits;
                        }
                        mergeAdapter.addAdapter(new TranscriptsCreditsEarnedAdapter(getContext(), creditEarned));
                    }
                }
                // This replaces the full list with only the chosen term's sections. The header
                // view stays above it.
                list.setAdapter(mergeAdapter);
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    private void getStudentTranscripts() {
        // The bar is hidden either in the response runnable or, on failure, by stopLoading.
        loading.setVisibility(View.VISIBLE);

        NetworkClient.get(getContext(), String.format("/students/%1$s/transcripts", StudentPref.INSTANCE.getStudentId()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                stopLoading();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final byte[] bytes = response.body().bytes();
                // Views may only be touched on the UI thread. A fragment the user has left has
                // no activity and no views: the response is dropped.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    // Both spinners stop on every response, successful or not.
                    loading.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        // The transcripts are replaced on each load, while terms may still come
                        // from an earlier load.
                        transcripts = ModelCreator.getTranscripts(bytes);
                        MergeAdapter mergeAdapter = new MergeAdapter();

                        // Terms are derived only while still null, so later loads reuse the list
                        // built the first time.
                        if (terms == null) {
                            terms = new ArrayList<>();
                            for (int i = 0, j = transcripts.size(); i < j; i++) {
                                boolean exists = false;
                                for (int k = 0, l = terms.size(); k < l; k++) {
                                    // A term's key is "schoolYear-term". A transcript whose key is
                                    // already listed adds no new term, so each key appears once.
                                    if (TextUtils.equals(terms.get(k).termRegId, transcripts.get(i).schoolYear + "-" + transcripts.get(i).term)) {
                                        exists = true;
                                    }
                                }
                                if (!exists) {
                                    Term term = new Term();
                                    term.schoolYear = transcripts.get(i).schoolYear;
                                    // The term must be numeric text; Integer.parseInt throws
                                    // NumberFormatException otherwise.
                                    term.term = Integer.parseInt(transcripts.get(i).term);
                                    term.termRegId = transcripts.get(i).schoolYear + "-" + transcripts.get(i).term;
                                    terms.add(term);
                                }
                            }
                            // Keys are sorted case-insensitively and then reversed, so the highest
                            // key comes first. Example: X-1, X-2 and Y-1, with X before Y, end up
                            // as Y-1, X-2, X-1.
                            Collections.sort(terms, (term, term2) -> term.termRegId.compareToIgnoreCase(term2.termRegId));
                            Collections.reverse(terms);
                        }

                        termTranscriptses = new ArrayList<>();
                        for (int i = 0, j = terms.size(); i < j; i++) {
                            TermTranscripts termTranscripts = new TermTranscripts();
                            termTranscripts.term = terms.get(i);
                            List<Transcript> termTranscriptList = new ArrayList<>();
                            for (int k = 0, l = transcripts.size(); k < l; k++) {
                                // A transcript joins a term when its term text equals the term
                                // number and the term's school year contains its year. With keys
                                // built from the same transcripts, each transcript lands in its
                                // own term.
                                if (TextUtils.equals(terms.get(i).term + "", transcripts.get(k).term) && terms.get(i).schoolYear.contains(transcripts.get(k).schoolYear)) {
                                    termTranscriptList.add(transcripts.get(k));
                                }
                            }
                            termTranscripts.transcripts = termTranscriptList;
                            termTranscriptses.add(termTranscripts);
                        }

                        // For each term, in the sorted order, the list gets a header, then one
                        // single-row adapter per course, then the credits footer.
                        for (int i = 0, j = termTranscriptses.size(); i < j; i++) {
                            mergeAdapter.addAdapter(new TranscriptTermAdapter(termTranscriptses.get(i).term));
                            double creditEarned = 0.0;
                            for (int k = 0, l = termTranscriptses.get(i).transcripts.size(); k < l; k++) {
                                mergeAdapter.addAdapter(new TranscriptsAdapter(getContext(), termTranscriptses.get(i).transcripts.get(k)));
                                creditEarned = creditEarned + termTranscriptses.get(i).transcripts.get(k).credits;
                            }
                            mergeAdapter.addAdapter(new TranscriptsCreditsEarnedAdapter(getContext(), creditEarned));
                        }
                        list.setAdapter(mergeAdapter);
                    } else {
                        Utils.requestErrorMessage(response.code(), bytes);
                    }
                });
            }
        });
    }

    private void getSchoolTerms() {
        // getNoBase is given a full URL, built from Utils.getBaseUrl, the /api path and the school
        // id from the auth session.
        NetworkClient.getNoBase(getContext(), String.format(Utils.getBaseUrl() + "/api/schools/%1$s/terms", AuthSessionPref.INSTANCE.getSchoolId()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                stopLoading();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final byte[] bytes = response.body().bytes();
                if (response.isSuccessful()) {
                    Utils.longInfo(bytes);
                    // The terms response body is only logged. The term list itself is built from
                    // the transcripts. A fragment the user has left has no activity: nothing more
                    // is loaded.
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // The transcripts request runs on the UI thread because
                        // getStudentTranscripts first shows the loading bar.
                        activity.runOnUiThread(() -> getStudentTranscripts());
                    }
                } else {
                    Utils.requestErrorMessage(response.code(), bytes);
                    // A failed terms request ends the chain here. No transcripts are requested and
                    // the spinners are stopped.
                    stopLoading();
                }
            }
        });
    }

    /**
     * Stops the loading bar and the refresh spinner after a failed request. Failures of the terms
     * request come on OkHttp's thread, or at once when offline; a call that onDestroy cancels
     * fails after the views were unbound.
     */
    private void stopLoading() {
        // With no activity, the fragment has already left and there are no spinners to stop.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (isAdded()) {
                    loading.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }
}
