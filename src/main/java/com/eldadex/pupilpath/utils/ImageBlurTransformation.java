package com.eldadex.pupilpath.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs with RenderScript. If RenderScript could not be created, rs
 * stays null and the source is returned unchanged.
 */
public class ImageBlurTransformation implements Transformation {


    RenderScript rs;

    public ImageBlurTransformation(Context context) {
        super();
        try {
            rs = RenderScript.create(context);
        } catch (Exception e) {
            Log.e(Constants.TAG, e.toString());
        }
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap blurredBitmap = source;

        // Create another bitmap that will hold the results of the filter.
        if (rs != null) {
            blurredBitmap = Bitmap.createBitmap(source);

            // Allocate memory for Renderscript to work with
            Allocation input = Allocation.createFromBitmap(
                    rs,
                    source,
                    Allocation.MipmapControl.MIPMAP_FULL,
                    Allocation.USAGE_SHARED
            );
            Allocation output = Allocation.createTyped(rs, input.getType());

            // Load up an instance of the specific script that we want to use.
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);

            // Set the blur radius
            script.setRadius(12f);

            // Start the ScriptIntrinisicBlur
            script.forEach(output);

            // Copy the output to the blurred bitmap
            output.copyTo(blurredBitmap);

            // Picasso wants the source recycled whenever a different bitmap is returned.
            if (blurredBitmap != source) {
                source.recycle();
            }
        }

        return blurredBitmap;


    }

    @Override
    public String key() {
        // Picasso uses this key to cache results, so a different radius would need a different
        // key.
        return "blur";
    }


}
