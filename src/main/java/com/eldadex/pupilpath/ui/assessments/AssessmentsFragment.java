/*
 * Shows a student's assessment history grouped by school term, under a header with the student's
 * picture, name and school. onViewCreated adds the header, starts the history request and shows
 * the picture. A locally saved custom or original bitmap is used if present; otherwise the image
 * URL is fetched and the picture downloaded, cropped and stored. The history reply becomes a
 * MergeAdapter with one term header per (school year, term) followed by one single-row adapter per
 * assessment. Pull-to-refresh repeats the request; onDestroy unbinds the views and cancels
 * NetworkClient's requests.
 */
package com.eldadex.pupilpath.ui.assessments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RequestParams;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.main.BaseFragment;
import com.eldadex.pupilpath.ui.students.StudentImageResponse;
import com.eldadex.pupilpath.ui.terms.AssessmentTerm;
import com.eldadex.pupilpath.utils.MergeAdapter;
import com.eldadex.pupilpath.utils.Utils;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AssessmentsFragment extends BaseFragment {

    private Unbinder unbinder;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.list)
    ListView list;
    private View headerView;
    private CircularImageView headerImage;
    private TextView headerName;
    private TextView headerSchool;
    /**
     * Replaced by each successful history reply.
     */
    private List<AssessmentResponse> assessments;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_transcripts, container, false);
        unbinder = ButterKnife.bind(this, rootView);


        // Inflated without a parent, so the header is built apart from the list and attached as a
        // list header in onViewCreated.
        headerView = inflater.inflate(R.layout.header_transcripts, null);

        headerImage = (CircularImageView) headerView.findViewById(R.id.trans_image);
        headerName = (TextView) headerView.findViewById(R.id.trans_student);
        headerSchool = (TextView)headerView.findViewById(R.id.trans_school);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Added once, before any adapter exists; refreshes replace only the adapter, so the header
        // stays in place.
        list.addHeaderView(headerView);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.custom_blue),
                getResources().getColor(R.color.custom_green),
                getResources().getColor(R.color.custom_red),
                getResources().getColor(R.color.custom_yellow));

        // Pull to refresh repeats the full load, which stops the spinner when it ends or fails.
        swipeRefreshLayout.setOnRefreshListener(this::getStudentAssessments);

        getStudentAssessments();
        displayStudentProfilePicture();



        // Name and school come from StudentPref, not from the network, so they show at once while
        // the history loads.
        headerName.setText(String.format("%s %s",StudentPref.INSTANCE.getFirstName(), StudentPref.INSTANCE.getLastName()));
        headerSchool.setText(StudentPref.INSTANCE.getSchoolName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onViewCreated on first display, and shows a picture chosen or
        // stored while the user was away on return.
        displayStudentProfilePicture();
    }
    private void displayStudentProfilePicture(){
        String studentId = StudentPref.INSTANCE.getStudentId();
        Bitmap bitmapCustomProvided = Utils.doesStudentHaveCustomImage(getActivity(),studentId);
        Bitmap bitmapOriginalStored = Utils.doesStudentHaveOriginalImageStored(getActivity(),studentId);
        // A custom picture wins over the stored original; only when neither exists is the server
        // asked.
        if(bitmapCustomProvided != null){
            //Custom Image selected by student or parent
            headerImage.setImageBitmap(bitmapCustomProvided);
        }else if(bitmapOriginalStored != null){
            //Original image selected by student or parent
            headerImage.setImageBitmap(bitmapOriginalStored);
        }else{
            getStudentImage();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are unbound first, then calls still in flight are cancelled.
        unbinder.unbind();
        NetworkClient.cancelAllRequests();
    }


    /**
     * Requests the large image record for the current student. When found is false nothing
     * changes, and an error reply logs the code and shows the launcher icon in the header.
     */
    private void getStudentImage() {
        RequestParams rp = new RequestParams();
        rp.add("size", "large");


        NetworkClient.get(getContext(), String.format("/students/%1$s/image", StudentPref.INSTANCE.getStudentId()), rp, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                byte[] responseBytes = response.body().bytes();

                if(response.isSuccessful()){
                    StudentImageResponse imageResponse = ModelCreator.getStundetImageResponse(responseBytes);
                    if(imageResponse.found){
                        // This callback runs on the UI thread, where Android forbids network
                        // access, so the image URL is opened on a thread of its own. The picture
                        // is cropped square and stored, so the next display finds it locally.
                        new Thread(() -> {
                            try {
                                URL url = new URL(imageResponse.url);
                                InputStream in=url.openConnection().getInputStream();
                                Bitmap picture = BitmapFactory.decodeStream(in);

                                Bitmap squareCrop = Utils.cropSquareBitmap(picture);

                                // Stored under the student id read at download time, so a later
                                // displayStudentProfilePicture finds it locally.
                                Utils.storeStudentOriginalPicture(squareCrop,StudentPref.INSTANCE.getStudentId(), getActivity());
                                // The bitmap was made on the worker thread; posting to the view
                                // sets it on the UI thread.
                                headerImage.post(() -> headerImage.setImageBitmap(squareCrop));
                            }catch(Exception e){
                                Log.e("image", e.toString());
                            }
                        }).start();
                    }
                }else {
                    Utils.requestErrorMessage(response.code(), responseBytes);
                    Picasso.with(getContext())
                            .load(R.mipmap.ic_launcher)
                            .placeholder(R.mipmap.ic_launcher)
                            .error(R.mipmap.ic_launcher)
                            .fit()
                            .centerCrop()
                            .into(headerImage);
                }
            }
        });
    }
    /**
     * Shows the spinner and requests the student's regents history. NetworkClient.get returns
     * whether the call was actually sent, which decides below whether the spinner must be stopped
     * here.
     */
    private void getStudentAssessments(){
        loading.setVisibility(View.VISIBLE);
        boolean sent = NetworkClient.get(getContext(), String.format("/students/%1$s/regentshistory", StudentPref.INSTANCE.getStudentId()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e );
                // onDestroy unbinds the views before it cancels the calls still running.
                if (isAdded()) {
                    loading.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                byte[] responseBytes = response.body().bytes();
                // Both spinners stop before the status is checked, so an error reply also ends the
                // loading state.
                loading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful()) {

                    assessments = ModelCreator
                            .getAssessments(responseBytes);


                    MergeAdapter adapter = new MergeAdapter();


                    List<AssessmentTerm> terms = new ArrayList<>();
                    AssessmentTerm term;
                    int i, j;

                    //loop over all assessments
                    for(i = 0; i < assessments.size(); i++) {
                        term = new AssessmentTerm();

                        term.schoolYear = assessments.get(i).schoolYear;
                        term.term = assessments.get(i).schoolTerm;

                        List<AssessmentResponse> termCourses;
                        boolean foundTerm = false;

                        if (terms.size() != 0) {
                            for (j = 0; j < terms.size(); j++) {
                                if (TextUtils.equals(term.schoolYear, terms.get(j).schoolYear) &&
                                        TextUtils.equals(term.term, terms.get(j).term)) {
                                    foundTerm = true;
                                }
                            }
                        } else {
                            foundTerm = false;
                        }


                        if (!foundTerm) {

                            termCourses = new ArrayList<>();
                            for (j = 0; j < assessments.size(); j++){
                                if(TextUtils.equals(term.schoolYear, assessments.get(j).schoolYear) &&
                                        TextUtils.equals(term.term, assessments.get(j).schoolTerm)){
                                    termCourses.add(assessments.get(j));
                                }
                            }
                            term.assessments = termCourses;
                            terms.add(term);
                        }
                    }

                    // sort by school year
                    Collections.sort(terms, (t1, t2) -> t1.schoolYear.compareToIgnoreCase(t2.schoolYear));

                    // Each term header adapter is followed by one single-row adapter per
                    // assessment in that term, so the merged list reads header, rows, header,
                    // rows.
                    for(i = 0; i < terms.size(); i++)
                    {
                        // Add the term header
                        adapter.addAdapter(new AssessmentTermAdapter(getContext(), terms.get(i)));

                        for(j = 0; j < terms.get(i).assessments.size(); j++) {
                            adapter.addAdapter(new AssessmentsAdapter(getContext(), terms.get(i).assessments.get(j)));
                        }
                    }

                    // Replaces any adapter from an earlier load, so a refresh rebuilds the whole
                    // list.
                    list.setAdapter(adapter);
                } else {
                    Utils.requestErrorMessage(response.code(), responseBytes);
                }
            }
        });
        // Offline, nothing is sent and no callback comes.
        if (!sent) {
            loading.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

}
