package com.lanveno.common.ui.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.executor.ResultTask;
import com.lanveno.vservice.ui.fragment.CropImageFragment;
import com.lanveno.vservice.utils.LogUtil2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picture (the intent's data) to a fixed size and saves it. Extras: "output" (the Uri of
 * the file written), "outputFormat" ("png", else JPEG), "outputX" and "outputY" (the saved size).
 * It loads the picture, turned as its EXIF orientation says, then shows CropImageFragment, where
 * the crop (the largest rect of the output's shape, centred) fills the frame and can be moved and
 * scaled; the fragment's confirm saves it. The fragment finds this activity by getInstance().
 */
public class CropActivity extends BaseFragmentActivity {

    private static final String TAG = "CropActivity";

    private static CropActivity instance;
    private static boolean saving;
    private static boolean loading;

    private Uri output;
    private String outputFormat;
    private int outputX;
    private int outputY;

    private Bitmap bitmap;
    private int rotation;
    private final RectF initialRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Matrix transformMatrix = new Matrix();
    private CropListener cropListener;

    public static CropActivity getInstance() {
        return instance;
    }

    public static boolean isSaving() {
        return saving;
    }

    public static boolean isLoading() {
        return loading;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSaveStateEnabled(false);
        instance = this;
        setContentLayout(R.layout.screen_crop);
        Intent intent = getIntent();
        output = intent.getParcelableExtra("output");
        outputFormat = intent.getStringExtra("outputFormat");
        outputX = intent.getIntExtra("outputX", 0);
        outputY = intent.getIntExtra("outputY", 0);

        loading = true;
        getAppContext().getJobExecutor().execute(new LoadTask(this, intent.getData()));
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Degrees the picture is turned clockwise to stand upright. */
    public int getRotation() {
        return rotation;
    }

    /** The part saved, in the picture's own coordinates. */
    public RectF getCropRect() {
        return cropRect;
    }

    /** The picture's bounds in its own coordinates (the bitmap may be a smaller sample of it). */
    public RectF getInitialRect() {
        return initialRect;
    }

    /** The move and scale of the picture under the crop frame, in the saved picture's coordinates. */
    public Matrix getTransformMatrix() {
        return transformMatrix;
    }

    public void setCropListener(CropListener listener) {
        cropListener = listener;
    }

    /** The crop view's pre-transform is its own way of showing the frame: only the transform is kept. */
    public void setTransform(Matrix preMatrix, Matrix transformMatrix) {
        this.transformMatrix.set(transformMatrix);
    }

    /** Saves the crop as moved and scaled, at outputX by outputY, to the output Uri. */
    public void save() {
        if (saving) {
            return;
        }
        saving = true;
        if (cropListener != null) cropListener.onSaveStarted();
        getAppContext().getJobExecutor().execute(new SaveTask(this, new Matrix(transformMatrix)));
    }

    void onLoaded(Bitmap result) {
        loading = false;
        if (cropListener != null) cropListener.onLoadFinished();
        if (result == null) {
            Toast.makeText(this, R.string.crop_load_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        bitmap = result;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.crop_container, new CropImageFragment()).commitAllowingStateLoss();
    }

    void onSaved(boolean saved) {
        saving = false;
        if (!saved) {
            Toast.makeText(this, R.string.crop_save_failed, Toast.LENGTH_SHORT).show();
        }
        if (cropListener != null) cropListener.onSaveFinished();
    }

    /**
     * Decodes the picture, sampled down by powers of two while it stays at least as large as the
     * output on both sides, and sets its bounds, rotation and the starting crop rect.
     */
    Bitmap load(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            int width = options.outWidth;
            int height = options.outHeight;
            if (width <= 0 || height <= 0) {
                return null;
            }
            rotation = readRotation(uri);
            int sample = 1;
            int min = Math.max(outputX, outputY);
            while (width / (sample * 2) >= min && height / (sample * 2) >= min) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap result = decode(uri, options);
            initialRect.set(0, 0, width, height);
            setStartCrop(cropRect, width, height, rotation, outputX, outputY);
            return result;
        } catch (IOException e) {
            LogUtil2.error(TAG, "cannot load " + uri, e);
            return null;
        }
    }

    /**
     * The largest rect of the output's shape, turned back by the rotation, centred in the picture.
     * E.g. a 200x100 picture with a 100x200 output and no rotation gives (75, 0, 125, 100).
     */
    static void setStartCrop(RectF crop, int width, int height, int rotation, int outX, int outY) {
        float aspect = (float) outX / outY;
        if (rotation % 180 != 0) {
            aspect = 1 / aspect;
        }
        float w = width;
        float h = height;
        if (w / h > aspect) {
            w = h * aspect;
        } else {
            h = w / aspect;
        }
        crop.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream");
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** The EXIF orientation of a file's picture in degrees; 0 for other pictures. */
    private static int readRotation(Uri uri) {
        if (!"file".equals(uri.getScheme())) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(uri.getPath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Draws the crop, moved and scaled by transform, at the output size and writes it. */
    boolean write(Matrix transform) {
        Bitmap out = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), initialRect,
                Matrix.ScaleToFit.FILL);
        RectF bounds = new RectF(0, 0, outputX, outputY);
        Matrix crop = new Matrix();
        CropMatrixUtils.computeTransform(crop, cropRect, bounds, rotation, bounds);
        matrix.postConcat(crop);
        matrix.postConcat(transform);
        new Canvas(out).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(outputFormat)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(output.getPath());
            return out.compress(format, 90, stream);
        } catch (IOException e) {
            LogUtil2.error(TAG, "cannot save " + output, e);
            return false;
        } finally {
            out.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static final class LoadTask extends ResultTask {
        private final CropActivity activity;
        private final Uri uri;

        LoadTask(CropActivity activity, Uri uri) {
            super(activity.getHandler());
            this.activity = activity;
            this.uri = uri;
        }

        @Override
        protected Object compute() {
            return activity.load(uri);
        }

        @Override
        protected void onResult(Object result) {
            activity.onLoaded((Bitmap) result);
        }
    }

    private static final class SaveTask extends ResultTask {
        private final CropActivity activity;
        private final Matrix transform;

        SaveTask(CropActivity activity, Matrix transform) {
            super(activity.getHandler());
            this.activity = activity;
            this.transform = transform;
        }

        @Override
        protected Object compute() {
            return activity.write(transform);
        }

        @Override
        protected void onResult(Object result) {
            activity.onSaved((Boolean) result);
        }
    }
}
