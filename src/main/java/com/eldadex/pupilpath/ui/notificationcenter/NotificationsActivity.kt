/*
 * Shows the notification list screen for the student held in StudentPref, with the student's name
 * in the toolbar subtitle. The RecyclerView takes its adapter from a NotificationPresenter built
 * in onCreate, and the presenter can call showNoNotificationMessage to reveal the empty-state
 * text. presenter.stop runs in onDestroy, so onCreate must have set the presenter first.
 */
package com.eldadex.pupilpath.ui.notificationcenter

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldadex.pupilpath.R
import com.eldadex.pupilpath.session.StudentPref
import com.eldadex.pupilpath.ui.app.BaseActivity
import com.eldadex.pupilpath.ui.main.TopMainActivity
import kotlinx.android.synthetic.main.activity_notifications.*

class NotificationsActivity : BaseActivity() {

    private lateinit var presenter: NotificationPresenter
    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.activity_notification_title)
        setSupportActionBar(toolbar)
        var title = getString(R.string.notification_subtitle)
        // The subtitle resource is a format pattern, filled with the first name and then the last
        // name, in that order.
        title = String.format(title, StudentPref.firstName, StudentPref.lastName)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.subtitle = title
        presenter = NotificationPresenter(this)

        linearLayoutManager = LinearLayoutManager(this)
        notifications_recycler_view.layoutManager = linearLayoutManager
        notifications_recycler_view.adapter = presenter.adapter
    }

    // Only reveals the empty-state text; nothing in this class hides it again.
    fun showNoNotificationMessage() {
        no_notifications_text.visibility = View.VISIBLE
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow goes through onBackPressed so that it gets the same task-root handling
            // as the back key.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // When this is the only activity in its task, going back would leave the app, so the main
        // screen is started instead; CLEAR_TOP drops any activities above an existing main screen
        // instance.
        if (isTaskRoot) {
            val mainIntent = Intent(this, TopMainActivity::class.java)
            mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(mainIntent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.stop()
    }
}
