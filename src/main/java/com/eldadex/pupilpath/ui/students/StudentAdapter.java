/*
 * Lists students in a RecyclerView with a picture, first name and last name, narrows them by a
 * search string and reacts to taps. The picture comes from a stored custom image, then a stored
 * original image, then imageUrl, with a gender-based placeholder beneath all of them. The
 * getSchool flag decides a tap: set, it only fetches the student's school; unset, it also saves
 * the student to the prefs and tells the listener. fetchSchool stores the school and term in the
 * session prefs and the Retrofit instance, then saves the student's details.
 */
package com.eldadex.pupilpath.ui.students;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RetrofitInstance;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.schools.School;
import com.eldadex.pupilpath.utils.Constants;
import com.eldadex.pupilpath.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.ViewHolder> {
    /**
     * Shown rows; the caller's own list object, cleared and refilled by filter.
     */
    private List<Student> items;
    /**
     * Fixed at construction; true makes a tap only fetch the school.
     */
    private boolean getSchool;
    /**
     * Full set copied once in the constructor and read by filter.
     */
    private ArrayList<Student> arraylist;
    /**
     * Told about the chosen student only when getSchool is false.
     */
    private StudentSelectedListener listener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.school_id_txt)
        TextView name;
        @BindView(R.id.image)
        ImageView studentImage;


        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    StudentAdapter(List<Student> items, boolean getSchool, StudentSelectedListener listener) {
        this.items = items;
        arraylist = new ArrayList<>();
        this.arraylist.addAll(items);
        this.getSchool = getSchool;
        this.listener = listener;
    }

    @Override
    public StudentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_student_picker, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final Student student = items.get(position);
        // Placeholder drawable picked from gender; it also serves as Picasso's placeholder and
        // error image.
        int placeholderId = getPlaceholderId(student.gender);
        Context context = viewHolder.studentImage.getContext();
        Drawable placeholder = ContextCompat.getDrawable(context, placeholderId);
        viewHolder.title.setText(student.firstName);
        viewHolder.name.setText(student.lastName);
        // The previous student's pending load is cancelled and the placeholder is set first, so a
        // recycled row never keeps or later gets the previous student's picture. If no stored
        // image exists and imageUrl is null, the placeholder stays.
        Picasso.with(context).cancelRequest(viewHolder.studentImage);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), placeholderId);
        viewHolder.studentImage.setImageBitmap(bitmap);
        // Stored images win over the network: a custom image first, then an original one, and
        // imageUrl only when neither lookup returns a bitmap.
        Bitmap customImage = Utils.doesStudentHaveCustomImage(context, student.studentId);
        Bitmap originalImage = Utils.doesStudentHaveOriginalImageStored(context, student.studentId);
        if (customImage != null) {
            viewHolder.studentImage.setImageBitmap(customImage);
        } else if (originalImage != null) {
            viewHolder.studentImage.setImageBitmap(originalImage);
        } else if (student.imageUrl != null) {
            String studentDefaultImageUrl = student.imageUrl;

            // For imageUrl "-" Picasso loads the placeholder drawable instead of a URL.
            if (TextUtils.equals(studentDefaultImageUrl, "-")) {
                Picasso.with(context)
                        .load(placeholderId)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .fit()
                        .centerCrop()
                        .stableKey(student.studentId)
                        .into(viewHolder.studentImage);
            } else {
                // Any other URL is fetched and center-cropped to the view; stableKey caches it
                // under the student id instead of the URL, so a new URL for the same student can
                // hit the cached picture.
                Picasso.with(context)
                        .load(student.imageUrl)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .fit()
                        .centerCrop()
                        .stableKey(student.studentId)
                        .into(viewHolder.studentImage);
            }
        }
        viewHolder.itemView.setOnClickListener(v -> {
                    // With getSchool set, a tap only fetches the school; fetchSchool then saves
                    // the student's details itself once the server answers.
                    if (getSchool) {
                        fetchSchool(student.schoolId, student, v.getContext());
                    } else {
                        // Null dob, OSIS and imageUrl are stored as empty strings; the student's
                        // term and school go into the auth session at once and are overwritten
                        // from the server's school record when fetchSchool succeeds.
                        StudentPref.INSTANCE.setStudentId(student.studentId);
                        StudentPref.INSTANCE.setFirstName(student.firstName);
                        StudentPref.INSTANCE.setLastName(student.lastName);
                        StudentPref.INSTANCE.setCurrentTermId(student.termId);
                        StudentPref.INSTANCE.setStudentDob(student.dob == null ? "" : student.dob);
                        StudentPref.INSTANCE.setStudentOSIS(student.osis == null ? "" : student.osis);
                        StudentPref.INSTANCE.setStudentDefaultImageURL(student.imageUrl == null ? "" : student.imageUrl);
                        AuthSessionPref.INSTANCE.setTerm(student.termId);
                        AuthSessionPref.INSTANCE.setSchoolId(student.schoolId);
                        fetchSchool(student.schoolId, student, viewHolder.itemView.getContext());
                        // The listener is told immediately, without waiting for fetchSchool's
                        // response.
                        listener.selectStudent(student);
                    }
                }
        );
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * "F" gives the female drawable; any other value, including null or "f", gives the male one.
     */
    private int getPlaceholderId(String gender) {
        if (gender != null && gender.equals("F")) {
            return R.drawable.student_female;
        } else {
            return R.drawable.student_male;

        }
    }


    /**
     * Rebuilds items from the full copy: empty text restores every student, otherwise a student is
     * added when the lowercased first name, last name or OSIS contains the lowercased text, so
     * "smi" keeps "Smith".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);

        } else {
            for (Student sd : arraylist) {
                if (sd.lastName.toLowerCase(Locale.getDefault()).contains(charText) || sd.firstName.toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(sd);
                }
                try {
                    // A null osis throws here; the exception is logged and the loop goes on, so
                    // that student can still match by name.
                    if (sd.osis.toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(sd);
                    }
                } catch (Exception e) {
                    Log.e(Constants.TAG, e.toString());
                }
            }
        }
        notifyDataSetChanged();
    }


    private void fetchSchool(String schoolId, Student student, Context context) {

        // With schoolId "123" the request goes to /api/schools/123 under the base URL.
        String url = Utils.getBaseUrl() + String.format("/api/schools/%1$s", schoolId);

        NetworkClient.getNoBase(context, url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept for either parsing or the error
                // report.
                final byte[] responseBody = response.body().bytes();
                if (response.isSuccessful()) {
                    School school = ModelCreator.getSchool(responseBody);
                    AuthSessionPref.INSTANCE.setSchoolId(school.schoolId);
                    AuthSessionPref.INSTANCE.setTerm(school.termId);

                    StudentPref.INSTANCE.setSchoolName(school.schoolName);
                    StudentPref.INSTANCE.setSchoolYearTitle(school.schoolYear);
                    StudentPref.INSTANCE.setSchoolTermTitle(school.schoolTerm);
                    StudentPref.INSTANCE.setCurrentTermId(school.termId);

                    // The Retrofit instance gets the same school and term ids as the session
                    // prefs.
                    RetrofitInstance.INSTANCE.setSchoolAndTerm(school.schoolId, school.termId);
                    //Save student details
                    StudentPref.INSTANCE.setFirstName(student.firstName);
                    StudentPref.INSTANCE.setLastName(student.lastName);
                    StudentPref.INSTANCE.setStudentDob(student.dob);
                    StudentPref.INSTANCE.setStudentOSIS(student.osis);
                    StudentPref.INSTANCE.setStudentId(student.studentId);
                } else {
                    Utils.requestErrorMessage(response.code(), responseBody);

                }
            }
        });
    }

    /**
     * Callback for the tapped student, invoked only when getSchool is false.
     */
    public interface StudentSelectedListener {
        void selectStudent(Student student);
    }

}
