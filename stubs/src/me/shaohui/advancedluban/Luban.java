// Stand-in for the Luban library (picture compression): scales each picture down so its longer side
// is at most 1280 px and re-encodes it as JPEG into the cache folder, off the main thread.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final File outDir;
    private final List<File> files;

    private Luban(Context context, List<File> files) {
        this.outDir = new File(context.getCacheDir(), "luban");
        this.files = new ArrayList<>(files);
    }

    /**
     * Returns the compressor ready to launch with fixed settings; the library's compress returns a
     * builder that also offers putGear to choose how hard pictures are compressed.
     */
    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, files);
    }

    public void launch(final OnMultiCompressListener listener) {
        listener.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<File> result = new ArrayList<>();
                    for (File file : files) {
                        result.add(compressOne(file));
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File compressOne(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            throw new IOException("无法解码图片: " + file.getPath());
        }
        int sample = 1;
        while ((longer + sample - 1) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(file, options);
        if (bitmap == null) {
            throw new IOException("无法解码图片: " + file.getPath());
        }
        outDir.mkdirs();
        if (!outDir.isDirectory()) {
            throw new IOException("无法创建目录: " + outDir.getPath());
        }
        File out = File.createTempFile("luban_", ".jpg", outDir);
        OutputStream stream = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                throw new IOException("无法写入图片: " + out.getPath());
            }
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
