/*
 * Lists an assignment's files in three grids and opens a tapped supplemental file. The assignment
 * comes from the "details" argument in onCreate, and onViewCreated gives each grid its own adapter
 * built from the matching file list. A supplemental file tap arrives through getAssignmentUrl,
 * which requests a file link and hands it to Utils.urlIntent, reporting problems with a toast
 * posted to the UI thread.
 */
package com.eldadex.pupilpath.ui.assignment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.ui.assignment.files.RequiredFilesAdapter;
import com.eldadex.pupilpath.ui.assignment.files.StudentUploadsAdapter;
import com.eldadex.pupilpath.ui.assignment.files.SupplementalFilesAdapter;
import com.eldadex.pupilpath.ui.main.BaseFragment;
import com.eldadex.pupilpath.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AssignmentMaterialFragment extends BaseFragment implements SupplementalFilesAdapter.SupplementalFilesClickHandler {

    View view;
    Gson mGson;
    Assignment assignment;

    GridView requiredList;
    GridView supplementalList;
    GridView studenUploadsList;


    private Unbinder unbinder;

    public AssignmentMaterialFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGson = new Gson();

        Bundle data = getArguments();
        if (data != null) {
            assignment = mGson.fromJson(data.getString("details"), Assignment.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_assignment_materials, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (assignment != null) {

            // Once an assignment exists, assignment.files must be present. A null or empty list
            // leaves its grid without an adapter, so that grid shows nothing.
            if (assignment.files.required != null && assignment.files.required.size() > 0) {
                RequiredFilesAdapter requiredFilesAdapter = new RequiredFilesAdapter(getContext(), assignment.files.required);
                requiredList.setAdapter(requiredFilesAdapter);
            }
            if (assignment.files.supplemental != null && assignment.files.supplemental.size() > 0) {
                // This fragment is passed as the click handler, so taps in this grid land in
                // getAssignmentUrl.
                SupplementalFilesAdapter supplementalFilesAdapter = new SupplementalFilesAdapter(assignment.files.supplemental, this);
                supplementalList.setAdapter(supplementalFilesAdapter);
            }
            if (assignment.files.studentUploadses != null && assignment.files.studentUploadses.size() > 0) {
                // Uploads also get the course and assignment ids alongside the file list.
                StudentUploadsAdapter studentUploadsAdapter = new StudentUploadsAdapter(assignment.files.studentUploadses, assignment.courseId, assignment.assignmentId);
                studenUploadsList.setAdapter(studentUploadsAdapter);
            }
        }
    }

    @Override
    public void getAssignmentUrl(String href) {

        // The href is joined onto Utils.getBaseUrl() here, and the full address goes to getNoBase.
        NetworkClient.getNoBase(getContext(), Utils.getBaseUrl() + href, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // String.valueOf turns a null message into "null", so getBytes cannot fail
                        // on it.
                        Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read before the status check so the error branch can pass it
                        // to requestErrorMessage too. bytes() consumes the body, so it is read
                        // only once.
                        byte[] body = response.body().bytes();
                        if (response.isSuccessful()) {
                            try {
                                FileUrl fileUrl = ModelCreator.getFileUrlResponse(body);
                                // The call may finish after the fragment is detached, so the link
                                // is opened only while a context remains.
                                if(getContext() != null){
                                    Utils.urlIntent(fileUrl.url, getContext());
                                }
                            } catch (Exception e) {
                                // Any exception from parsing the body or opening the link lands
                                // here. Toasts must be shown on the UI thread, so this one is
                                // posted through runOnUiThread, and only while an activity is
                                // attached.
                                if(getActivity() != null) {getActivity().runOnUiThread(() ->Toast.makeText(getContext(), "No apps on this device are able to open this file!", Toast.LENGTH_LONG).show());}
                            }
                        } else {
                            Utils.requestErrorMessage(response.code(), body);
                            if(getActivity() != null) {getActivity().runOnUiThread(() ->Toast.makeText(getContext(), "Unable to open file", Toast.LENGTH_LONG).show());}

                        }
                    }
                }

        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when at least one grid field is set, which skips it when no view was bound.
        if (requiredList != null || supplementalList != null || studenUploadsList != null)
            unbinder.unbind();

    }
}
