/*
 * Binds each GroupDatum to a row of seven text cells: a shortened title, four totals and two sums
 * computed from them. Rows are recycled through a ViewHolder kept in the view's tag, so each cell
 * is looked up once per inflated row.
 */
package com.eldadex.pupilpath.ui.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.courses.monthlyattend.GroupDatum;

import java.util.List;

public class MonthlyAttendanceAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Held by reference; getCount returns its size, so the list must be non-null when the adapter
     * is used.
     */
    private List<GroupDatum> items;


    public MonthlyAttendanceAdapter(Context context, List<GroupDatum> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_monthly_attendance, parent, false);
            holder.monthly = view.findViewById(R.id.month);
            holder.pres = view.findViewById(R.id.pres);
            holder.abs = view.findViewById(R.id.abs);
            holder.late = view.findViewById(R.id.late);
            holder.exec = view.findViewById(R.id.exec);
            holder.inSchool = view.findViewById(R.id.in_school);
            holder.allDays = view.findViewById(R.id.all_days);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        String monthly = items.get(position).title;
        // String.replace removes each occurrence of "20" in the title before it is displayed.
        monthly = monthly.replace("20", "");
        holder.monthly.setText(monthly);
        // Each int is joined to "" to make a String, because TextView.setText(int) would treat the
        // number as a string resource id.
        holder.pres.setText("" + items.get(position).totals.P);
        holder.abs.setText("" + items.get(position).totals.A);
        holder.late.setText("" + items.get(position).totals.L);
        holder.exec.setText("" + items.get(position).totals.E);

        // For example, P 15, L 2, A 3 and E 1 give inSchool 17 and allDays 21.
        int inSchool = items.get(position).totals.P + items.get(position).totals.L;
        int allDays = items.get(position).totals.P + items.get(position).totals.L + items.get(position).totals.A + items.get(position).totals.E;

        holder.inSchool.setText("" + inSchool);
        holder.allDays.setText("" + allDays);


        return view;

    }

    class ViewHolder {
        TextView monthly;
        TextView pres;
        TextView abs;
        TextView late;
        TextView exec;
        TextView inSchool;
        TextView allDays;
    }


}
