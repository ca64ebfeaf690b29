/*
 * Backs a list view of the student's uploaded files, with the same recycled ViewHolder rows and
 * the same click-to-open flow as RequiredFilesAdapter. A row click joins the base URL and the
 * file's url, requests it through NetworkClient, and on success passes the URL parsed from the
 * body to Utils.urlIntent. A failed status logs through requestErrorMessage and shows a toast, and
 * a parse or launch error shows a different toast; both are posted to the main looper. A network
 * failure is only passed to Utils.errorBody.
 */
package com.eldadex.pupilpath.ui.assignment.files;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.ui.assignment.StudentUploads;
import com.eldadex.pupilpath.utils.Utils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StudentUploadsAdapter extends BaseAdapter {

    private List<StudentUploads> items;

    /**
     * Keeps the caller's list, not a copy; courseId and assignmentId are not stored.
     */
    public StudentUploadsAdapter(List<StudentUploads> items, String courseId, String assignmentId) {
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View v;


        if (convertView == null) {
            holder = new ViewHolder();
            // No inflater is stored; each new row is inflated with the parent's context.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assignment_file, parent, false);

            holder.fileName = v.findViewById(R.id.file_name);
            holder.fileIcon = v.findViewById(R.id.file_image);


            // The ViewHolder rides in the tag so a recycled row can skip findViewById in the else
            // branch.
            v.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

            v = convertView;
        }

        holder.fileName.setText(items.get(position).title);
        holder.fileIcon.setImageResource(Utils.fileTypeToIcon(items.get(position).fileExtension));


        // Set on every bind so a recycled row follows its current position; the context comes from
        // the captured row v, the same view that was clicked.
        v.setOnClickListener(v1 -> {

            getAssignmentUrl(position, v.getContext());
        });


        // Return the view
        return v;
    }

    class ViewHolder {

        TextView fileName;
        ImageView fileIcon;


    }

    private void getAssignmentUrl(int position, Context c) {
        // A base of "B" and a url of "/x" give "B/x"; nothing is inserted between them.
        String fileUrl = Utils.getBaseUrl() + items.get(position).url;
        NetworkClient.getNoBase(
                c,
                fileUrl,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // String.valueOf makes a null message the text "null", so getBytes always
                        // has a string.
                        Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // The body is read before checking the status because both branches need
                        // the bytes; a read error propagates out of onResponse.
                        byte[] b = response.body().bytes();

                        if (response.isSuccessful()) {

                            // A failure in parsing or in urlIntent is caught here and shown as no
                            // app being able to open the file.
                            try {
                                Utils.urlIntent(ModelCreator.getFileUrlResponse(b).url, c);

                            } catch (Exception e) {

                                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(c, "No apps on this device are able to open this file!", Toast.LENGTH_LONG).show());


                            }


                        } else {
                            // requestErrorMessage gets the status code and raw body; the toast
                            // follows on the main looper.
                            Utils.requestErrorMessage(response.code(), b);
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(c, "Unable to open file", Toast.LENGTH_LONG).show());
                        }
                    }
                }
        );
    }


}
