// A small replacement for CameraKit (com.camerakit.CameraKitView), which is not served here: a plain
// device stand-in with no real camera. Its "preview" is a solid colour per facing (back: slate blue,
// front: teal); while previewing (between onResume and onPause), captureImage hands the callback, on the
// UI thread, a real 640x480 JPEG of that colour, made with Bitmap.compress.
package com.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraKitView extends FrameLayout {
    private static final int FACING_BACK = 0;
    private static final int FACING_FRONT = 1;
    private static final int[] FACING_COLORS = {0xFF3F51B5, 0xFF009688};

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int facing = FACING_BACK;
    private boolean started;
    private boolean previewing;

    public CameraKitView(Context context) {
        this(context, null);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(FACING_COLORS[facing]);
    }

    public void onStart() {
        started = true;
    }

    public void onResume() {
        previewing = started;
    }

    public void onPause() {
        previewing = false;
    }

    public void onStop() {
        started = false;
        previewing = false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void toggleFacing() {
        facing = facing == FACING_BACK ? FACING_FRONT : FACING_BACK;
        setBackgroundColor(FACING_COLORS[facing]);
    }

    public void captureImage(ImageCallback callback) {
        if (!previewing) return;
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(FACING_COLORS[facing]);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        bitmap.recycle();
        byte[] bytes = jpeg.toByteArray();
        handler.post(() -> callback.onImage(this, bytes));
    }
}
