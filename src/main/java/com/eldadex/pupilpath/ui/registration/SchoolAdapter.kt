/*
 * Shows a paged list of SchoolDBModel rows as item_school_picker views and passes taps to the
 * listener given to the constructor. The paging base class uses DIFF_CALLBACK to match rows by
 * schoolId. It rebinds a row only when that row's content check fails. Each bind sets the name
 * text, forces white text and attaches a click listener.
 */
package com.eldadex.pupilpath.ui.registration

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.eldadex.pupilpath.R
import com.eldadex.pupilpath.utils.inflate

import kotlinx.android.synthetic.main.item_school_picker.view.*

class SchoolAdapter(val listener: (SchoolDBModel?) -> Unit) :
        PagedListAdapter<SchoolDBModel, SchoolAdapter.ViewHolder>(DIFF_CALLBACK) {
    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SchoolDBModel>() {
            override fun areItemsTheSame(oldItem: SchoolDBModel, newItem: SchoolDBModel): Boolean =
                    oldItem.schoolId == newItem.schoolId

            // Only schoolId and name are compared, so a change to id alone does not rebind a row.
            override fun areContentsTheSame(
                    oldItem: SchoolDBModel,
                    newItem: SchoolDBModel
            ): Boolean =
                    oldItem.schoolId == newItem.schoolId && oldItem.name == newItem.name
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_school_picker))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position), listener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: SchoolDBModel?, listener: (SchoolDBModel?) -> Unit) {
            itemView.school_name.text = item?.name
            itemView.school_name.setTextColor(
                    ContextCompat.getColor(itemView.school_name.context,
                            R.color.white
                    )
            )
            // The item captured at bind time goes to the listener, and it may be null because
            // getItem can return null for a row that is not loaded.
            itemView.setOnClickListener { listener(item) }
        }
    }
}
