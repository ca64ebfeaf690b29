/*
 * Flattens Realm notification results into one list of rows, with Today, Yesterday and Earlier
 * header markers placed before the notifications they label, so the RecyclerView shows
 * notifications grouped by date. The list is built once in init and is not rebuilt from the
 * results afterwards. getItemViewType picks a header or item type from each element's class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the element to that
 * holder. Taps on notification rows go to the NotificationClickListener supplied by the caller.
 */
package com.eldadex.pupilpath.ui.notificationcenter

import android.text.format.DateUtils
import android.text.format.DateUtils.isToday
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eldadex.pupilpath.R
import com.eldadex.pupilpath.utils.format
import com.eldadex.pupilpath.utils.inflate
import io.realm.RealmResults
import kotlinx.android.synthetic.main.item_notification.view.*
import kotlinx.android.synthetic.main.item_notification_date_title.view.*

class NotificationsAdapter(notifications: RealmResults<NotificationRealm>, private val listener: NotificationClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Holds Headers values and NotificationRealm objects mixed together in display order;
    // RecyclerView positions index into this list, not into the Realm results.
    private val objects = mutableListOf<Any>()

    init {
        if (notifications.isNotEmpty()) {
            // Insert a date header before the first notification of each group
            var todayAdded = false
            var yesterdayAdded = false
            var earlierAdded = false
            for (notification in notifications) {
                notification?.let {
                    // Each flag lets its header through once, before the first notification in
                    // that group, so results sorted by time give contiguous groups.
                    // receivedTimestamp must be non-null, or !! throws.
                    if (isToday(it.receivedTimestamp!!.time) && !todayAdded) {
                        objects.add(Headers.Today)
                        todayAdded = true
                    } else if (isToday(it.receivedTimestamp!!.time + DateUtils.DAY_IN_MILLIS) && !yesterdayAdded) {
                        objects.add(Headers.Yesterday)
                        yesterdayAdded = true
                    } else if (!isToday(it.receivedTimestamp!!.time) &&
                            !isToday(it.receivedTimestamp!!.time + DateUtils.DAY_IN_MILLIS) &&
                            !earlierAdded) {
                        objects.add(Headers.Earlier)
                        earlierAdded = true
                    }
                    objects.add(it)
                }
            }
        }
    }

    enum class Headers {
        Today, Yesterday, Earlier
    }

    override fun getItemCount(): Int {
        return objects.size
    }

    // Distinct view type ids; any two different values would work.
    private val viewItem = 876
    private val viewTitle = 877

    override fun getItemViewType(position: Int): Int {
        return if (objects[position] is Headers)
            viewTitle
        else
            viewItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than viewItem gets the header holder.
        return if (viewType == viewItem)
            NotificationItemViewHolder(parent.inflate(R.layout.item_notification), listener)
        else
            NotificationDateItemViewHolder(parent.inflate(R.layout.item_notification_date_title))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NotificationItemViewHolder) {
            holder.bind(objects[position])
        } else if (holder is NotificationDateItemViewHolder) {
            holder.bind(objects[position])
        }
    }


    inner class NotificationItemViewHolder(view: View, private val listener: NotificationClickListener) : RecyclerView.ViewHolder(view) {
        /**
         * Takes Any and binds only NotificationRealm. The click listener is set on every bind so
         * that a recycled row reports the notification it currently shows.
         */
        fun bind(notification: Any) {
            with(itemView) {
                if (notification is NotificationRealm) {
                    notification_content.text = notification.message
                    notification_date.text = notification.receivedTimestamp!!.format()
                    setOnClickListener { listener.clickNotification(notification) }
                }

            }
        }
    }

    inner class NotificationDateItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(date: Any) {
            with(itemView) {
                if (date is Headers) {
                    val id = when (date) {
                        Headers.Today -> R.string.notification_today
                        Headers.Yesterday -> R.string.notification_yesterday
                        Headers.Earlier -> R.string.notifcation_earlier
                    }
                    date_text.text = context.getString(id)
                }

            }
        }
    }


    interface NotificationClickListener {
        fun clickNotification(notification: NotificationRealm)
    }

}
