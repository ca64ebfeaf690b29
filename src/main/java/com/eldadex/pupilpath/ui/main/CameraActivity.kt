/*
 * Runs a camera screen that takes a photo, crops it square, shows it for review and hands it back
 * to the calling activity as JPEG bytes. The layout has two sets of views that swap visibility:
 * preview mode (camera, switch and shutter buttons) and review mode (photo viewer, done and undo
 * buttons). The capture callback stores the cropped bitmap in capturedImageToSave, and the done
 * button later reads it from there. The lifecycle and permission callbacks are passed on to the
 * CameraKitView so the camera opens and releases along with the activity.
 */
package com.eldadex.pupilpath.ui.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.camerakit.CameraKitView
import com.eldadex.pupilpath.R
import com.eldadex.pupilpath.utils.Utils
import java.io.ByteArrayOutputStream

class CameraActivity : AppCompatActivity() {
    
    /**
     * Stays null until onCreate finds the view, and every later use goes through a safe call.
     */
    private var cameraKitView: CameraKitView? = null
    
    /**
     * Written by the capture callback and read by the done button. Undo leaves it set, so it holds
     * the last cropped photo until the next capture replaces it.
     */
    private var capturedImageToSave: Bitmap? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        
        cameraKitView = findViewById(R.id.camera)
        findViewById<ImageButton>(R.id.switch_camera_button).setOnClickListener {
            cameraKitView?.toggleFacing()
        }
        
        findViewById<ImageButton>(R.id.camera_button).setOnClickListener {
            // The capture finishes asynchronously, and the callback is what switches the screen
            // from preview mode to review mode.
            cameraKitView?.captureImage(object : CameraKitView.ImageCallback {
                override fun onImage(cameraKitView: CameraKitView?, capturedImage: ByteArray?) {
                    findViewById<CameraKitView>(R.id.camera).visibility = View.GONE
                    findViewById<ImageButton>(R.id.switch_camera_button).visibility = View.GONE
                    findViewById<ImageButton>(R.id.camera_button).visibility = View.GONE
                    findViewById<ImageView>(R.id.photo_viewer).visibility = View.VISIBLE
                    findViewById<ImageButton>(R.id.done_button).visibility = View.VISIBLE
                    findViewById<ImageButton>(R.id.camera_undo_button).visibility = View.VISIBLE
                    capturedImage?.let {
                        // Decodes the whole array, from offset 0 for its full length, into a
                        // bitmap.
                        val imageInBitmap = BitmapFactory.decodeByteArray(capturedImage, 0, capturedImage.size)
                        // The cropped result is kept, so the viewer shows exactly the image that
                        // done will encode.
                        capturedImageToSave = Utils.cropSquareBitmap(imageInBitmap)
                        findViewById<ImageView>(R.id.photo_viewer).setImageBitmap(capturedImageToSave)
                    }
                }
            })
        }
        
        // Returns to preview mode by reversing the visibility changes made in the capture
        // callback.
        findViewById<ImageButton>(R.id.camera_undo_button).setOnClickListener {
            findViewById<ImageView>(R.id.photo_viewer).visibility = View.GONE
            findViewById<ImageButton>(R.id.done_button).visibility = View.GONE
            findViewById<ImageButton>(R.id.camera_undo_button).visibility = View.GONE
            findViewById<CameraKitView>(R.id.camera).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.switch_camera_button).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.camera_button).visibility = View.VISIBLE
        }
        
        findViewById<ImageButton>(R.id.done_button).setOnClickListener {
            val stream = ByteArrayOutputStream()
            // JPEG quality 50 on a 0–100 scale. If no bitmap is stored, nothing is written and
            // byteArray ends up empty.
            capturedImageToSave?.compress(Bitmap.CompressFormat.JPEG, 50, stream)
            val byteArray = stream.toByteArray()
            val resultIntent = Intent()
            resultIntent.putExtra(IMAGE_EXTRA, byteArray)
            // The caller reads the photo bytes from the result intent under IMAGE_EXTRA.
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
        
        findViewById<ImageView>(R.id.button_camera_quit).setOnClickListener {
            // Finishes without calling setResult, so the caller gets the default RESULT_CANCELED.
            finish()
        }
    }
    
    override fun onStart() {
        super.onStart()
        cameraKitView?.onStart()
    }
    
    override fun onResume() {
        super.onResume()
        cameraKitView?.onResume()
    }
    
    override fun onPause() {
        // The camera is paused before super here, the reverse of onStart and onResume, where it is
        // started after super.
        cameraKitView?.onPause()
        super.onPause()
    }
    
    override fun onStop() {
        cameraKitView?.onStop()
        super.onStop()
    }
    
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the permission outcome on to the camera view so it can react to it.
        cameraKitView?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    
    companion object {
        /**
         * Key shared with the caller for the photo bytes in the result intent.
         */
        val IMAGE_EXTRA = "image_extra"
    }
}
