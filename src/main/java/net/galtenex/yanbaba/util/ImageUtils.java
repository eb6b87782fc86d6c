package net.galtenex.yanbaba.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.galtenex.yanbaba.base.MyApp;

/**
 * Makes smaller copies of picked pictures for upload.
 */
public class ImageUtils {
    private static final int MAX_SIDE = 1024;

    /**
     * A JPEG copy of the picture at path, sampled down to at most about MAX_SIDE pixels a side, in
     * the app's cache dir; the original file when it cannot be decoded or written.
     */
    public static File scal(String path) {
        File original = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= MAX_SIDE || options.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return original;
        }
        FileOutputStream out = null;
        try {
            File copy = File.createTempFile("scal", ".jpg", MyApp.getAppContext().getCacheDir());
            out = new FileOutputStream(copy);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return copy;
        } catch (IOException e) {
            return original;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
