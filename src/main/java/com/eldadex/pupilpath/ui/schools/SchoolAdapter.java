/*
 * Lists schools in a RecyclerView, narrows them by a search string and, on a tap, asks the server
 * to initialize the chosen school's term, then opens the student picker. Two lists are kept: items
 * is the list the caller passed in and the one shown, while arraylist is a copy of the full set
 * that filter rebuilds items from. Because items is the caller's own list object, filtering
 * changes that list for the caller too. The tapped school's ids and titles reach the session prefs
 * only once the server answers.
 */
package com.eldadex.pupilpath.ui.schools;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.students.StudentPickerActivity;
import com.eldadex.pupilpath.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.ViewHolder> {
    /**
     * Shown rows; the same list object the constructor received, cleared and refilled by filter.
     */
    private List<School> items;
    /**
     * Full set copied once in the constructor; filter reads it and never changes it.
     */
    private ArrayList<School> arraylist;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.school_id_txt)
        TextView schoolId;


        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    public SchoolAdapter(List<School> items) {
        this.items = items;
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(items);
    }

    @Override
    public SchoolAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_school_picker, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        viewHolder.title.setText(items.get(position).schoolName);
        viewHolder.schoolId.setVisibility(View.VISIBLE);
        viewHolder.schoolId.setText(items.get(position).schoolId);
        viewHolder.itemView.setOnClickListener(v -> {
            initializeSchool(position, viewHolder.itemView.getContext());
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebuilds items from the full copy: empty text restores every school, otherwise a school
     * stays when its lowercased name or id contains the lowercased text, so "LIN" keeps "Lincoln
     * High". notifyDataSetChanged then redraws every row.
     */
    public void filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);

        } else {
            for (School school : arraylist) {
                if (school.schoolName.toLowerCase(Locale.getDefault()).contains(charText) || school.schoolId.toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(school);
                }
            }
        }

        notifyDataSetChanged();
    }

    private void initializeSchool(int position, Context context) {

        // The tapped school is kept for the answer, as the search may change items meanwhile.
        final School school = items.get(position);
        // With schoolId "123" and termId "7" the path is /api/schools/123/terms/7/initialize,
        // appended to the base URL.
        String url = Utils.getBaseUrl() + String.format("/api/schools/%1$s/terms/%2$s/initialize",
                school.schoolId, school.termId);

        NetworkClient.getNoBase(context, url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null message into the text "null", so getBytes always has
                // a string.
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so it is kept here for the error report
                // below.
                final byte[] responseBody = response.body().bytes();
                // The school's ids go to the auth session and its term, year and name to the
                // student prefs before StudentPickerActivity is started from the row's context.
                AuthSessionPref.INSTANCE.setSchoolId(school.schoolId);
                AuthSessionPref.INSTANCE.setTerm(school.termId);

                StudentPref.INSTANCE.setSchoolTermTitle(school.schoolTerm);
                StudentPref.INSTANCE.setSchoolYearTitle(school.schoolYear);
                StudentPref.INSTANCE.setSchoolName(school.schoolName);

                Intent androidIntent = new Intent(context, StudentPickerActivity.class);
                context.startActivity(androidIntent);
                if (!response.isSuccessful()) {
                    Utils.requestErrorMessage(response.code(), responseBody);
                }
            }
        });
    }
}
