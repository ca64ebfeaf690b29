/*
 * Backs a list view of supplemental files with the same recycled ViewHolder rows as the other file
 * adapters, but sends no request itself. A row click passes the file's stored url to a
 * SupplementalFilesClickHandler from the caller, which decides how to fetch and open it.
 */
package com.eldadex.pupilpath.ui.assignment.files;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.assignment.Supplemental;
import com.eldadex.pupilpath.utils.ExtensionsKt;
import com.eldadex.pupilpath.utils.Utils;

import java.util.List;

public class SupplementalFilesAdapter extends BaseAdapter {

    private List<Supplemental> items;

    private SupplementalFilesClickHandler clickHandler;

    /**
     * Both the list and the handler are kept as given; the list is not copied.
     */
    public SupplementalFilesAdapter(List<Supplemental> items, SupplementalFilesClickHandler clickHandler) {
        this.items = items;
        this.clickHandler = clickHandler;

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
            // New rows are built by ExtensionsKt.inflate from the parent, with no stored inflater
            // or context.
            v = ExtensionsKt.inflate(parent, R.layout.item_assignment_file);

            holder.fileName = v.findViewById(R.id.file_name);
            holder.fileIcon = v.findViewById(R.id.file_image);


            v.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

            v = convertView;
        }

        holder.fileName.setText(items.get(position).title);
        holder.fileIcon.setImageResource(Utils.fileTypeToIcon(items.get(position).fileExtension));




        // The item is looked up when the row is clicked, not when it is bound, and its url goes
        // out without the base URL the other adapters prepend.
        v.setOnClickListener(v12 -> clickHandler.getAssignmentUrl(items.get(position).url));


        return v;
    }

    class ViewHolder {

        TextView fileName;
        ImageView fileIcon;


    }

    /**
     * Implemented by the caller, which receives url exactly as it is stored in Supplemental.
     */
    public interface SupplementalFilesClickHandler {
        void getAssignmentUrl(String fileUrl);
    }

}
