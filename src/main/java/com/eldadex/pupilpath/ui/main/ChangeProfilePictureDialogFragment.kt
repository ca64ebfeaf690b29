/*
 * Shows a dialog that asks whether to update the profile picture or restore the default, then
 * reports the choice to a listener. The host must call setResultListener and set
 * hasUploadedPicture before the view is created, because onViewCreated reads the flag only once.
 * retainInstance keeps this same fragment object across configuration changes, so the listener and
 * the flag survive them.
 */
package com.eldadex.pupilpath.ui.main

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.eldadex.pupilpath.R

class ChangeProfilePictureDialogFragment : DialogFragment() {
    
    private var resultListener: ChangeProfilePictureResultListener? = null
    /**
     * When true, the restore-default button is made visible. When false, the button keeps the
     * visibility set in the layout.
     */
    var hasUploadedPicture = false
    
    interface ChangeProfilePictureResultListener {
        fun onUpdateProfilePictureClicked()
        fun onRestoreProfilePictureClicked()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }
    
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.setTitle("Change Profile Picture")
        return inflater?.inflate(R.layout.dialog_picture_change_question, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        if (hasUploadedPicture) {
            this.view!!.findViewById<Button>(R.id.button_change_picture_restore_default).visibility = View.VISIBLE
        }

        this.view!!.findViewById<Button>(R.id.button_change_picture_cancel).setOnClickListener {
            dialog.dismiss()
        }

        this.view!!.findViewById<Button>(R.id.button_change_picture_update).setOnClickListener {
            // With no listener set, tapping does nothing and the dialog stays open.
            if (resultListener != null) {
                resultListener?.onUpdateProfilePictureClicked()
                dialog.dismiss()
            }
        }

        this.view!!.findViewById<Button>(R.id.button_change_picture_restore_default).setOnClickListener {
            if (resultListener != null) {
                resultListener?.onRestoreProfilePictureClicked()
                dialog.dismiss()
            }
        }
    }
    
    fun setResultListener(resultListener: ChangeProfilePictureResultListener) {
        this.resultListener = resultListener
    }
}
