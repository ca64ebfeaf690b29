/*
 * Lets the host learn which photo source the user picked, through a handler it registers with
 * setClickListener before the sheet is tapped. The two source rows each pass a fixed action string
 * to the handler and then dismiss the sheet, while cancel only dismisses it.
 */
package com.eldadex.pupilpath.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.eldadex.pupilpath.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * This defines the BottomSheet used to choose the type of source (camera or photos)
 * for the profile photo that is going to be uploaded.
 * */

class ProfilePictureTypeChoiceFragment : BottomSheetDialogFragment() {

    /**
     * If this is never set, the source rows still dismiss the sheet but report nothing.
     */
    private var photoTypeClickHandler: PhotoTypeBottomSheetClickHandler? = null

    interface PhotoTypeBottomSheetClickHandler {
        fun onPhotoTypeActionClick(photoTypeAction: String)
    }

    companion object {
        /**
         * The handler compares the action string it receives against these constants to tell the
         * two choices apart.
         */
        val ACTION_TAKE_PHOTO = "take_photo"
        val ACTION_CHOOSE_FROM_PHOTOS = "choose_from_photos"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sheet_student_picture_choice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.photo_bottom_take_photo).setOnClickListener {
            photoTypeClickHandler?.onPhotoTypeActionClick(ACTION_TAKE_PHOTO)
            // The handler runs before dismiss, so it gets the choice while the sheet is still
            // attached.
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.photo_bottom_choose_from_photos).setOnClickListener {
            photoTypeClickHandler?.onPhotoTypeActionClick(ACTION_CHOOSE_FROM_PHOTOS)
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.photo_bottom_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Replaces any handler set before, and only the latest one is notified.
     */
    fun setClickListener(clickListener: PhotoTypeBottomSheetClickHandler) {
        this.photoTypeClickHandler = clickListener
    }
}
