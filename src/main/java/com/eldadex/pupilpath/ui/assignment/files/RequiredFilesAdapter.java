/*
 * Backs a list view of required files. getView recycles rows through a ViewHolder kept in each
 * view's tag, shows the title with an icon chosen from the extension, and makes the row clickable.
 * A click runs getAssignmentUrl, which joins the base URL and the file's url, sends the request
 * through NetworkClient, and on success parses a URL from the body and hands it to
 * Utils.urlIntent. Toasts go through a main-looper Handler so they show even if the callback runs
 * on another thread.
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
import com.eldadex.pupilpath.ui.assignment.Required;
import com.eldadex.pupilpath.utils.Utils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RequiredFilesAdapter extends BaseAdapter {

    private List<Required> items;

    private LayoutInflater inflater;

    /**
     * Keeps the caller's list rather than a copy; the inflater is taken once from the given
     * context and reused for every new row.
     */
    public RequiredFilesAdapter(Context context, List<Required> items) {
        inflater = LayoutInflater.from(context);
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
        // The position serves as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View v;

        // A null convertView means no row to recycle, so one is inflated and its child views
        // cached in a ViewHolder set as the tag; recycled rows read that tag and skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_assignment_file, parent, false);

            holder.fileName = v.findViewById(R.id.file_name);
            holder.fileIcon = v.findViewById(R.id.file_image);


            v.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

            v = convertView;
        }

        holder.fileName.setText(items.get(position).title);
        holder.fileIcon.setImageResource(Utils.fileTypeToIcon(items.get(position).fileExtension));

        // Reset on every bind, so a recycled row opens the file at its current position rather
        // than the one it first showed.
        v.setOnClickListener(v1 -> getAssignmentUrl(position, v1.getContext()));

        return v;
    }

    class ViewHolder {

        TextView fileName;
        ImageView fileIcon;


    }

    private void getAssignmentUrl(int position, Context c) {
        // Plain concatenation: a base of "B" and a url of "/x" give "B/x", so url must carry its
        // own leading separator.
        String fileUrl = Utils.getBaseUrl() + items.get(position).url;
        NetworkClient.getNoBase(
                c,
                fileUrl,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // String.valueOf turns a null message into the text "null", so getBytes
                        // never gets null; no toast is shown for a network failure.
                        Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // Read once before the status check, since the same bytes feed the parser
                        // on success and requestErrorMessage on failure.
                        byte[] b = response.body().bytes();

                        if (response.isSuccessful()) {

                            // Any exception from parsing the body or from urlIntent lands in the
                            // catch and is reported as no app being able to open the file.
                            try {
                                Utils.urlIntent(ModelCreator.getFileUrlResponse(b).url, c);

                            } catch (Exception e) {

                                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(c, "No apps on this device are able to open this file!", Toast.LENGTH_LONG).show());


                            }


                        } else {
                            Utils.requestErrorMessage(response.code(), b);
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(c, "Unable to open file", Toast.LENGTH_LONG).show());
                        }
                    }
                }
        );
    }
}
