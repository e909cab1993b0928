// Stand-in for the image picker library (picture grid screen): lists the pictures on the device's
// storage, lets the rider tick up to the select limit and returns them as ImageItems.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageGridActivity extends Activity {
    private static final String[] EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    private final ArrayList<ImageItem> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImagePicker picker = ImagePicker.getInstance();
        ImageLoader loader = picker.getImageLoader();
        int thumb = (int) (64 * getResources().getDisplayMetrics().density);

        // Ticking works as multi-select whatever multi mode says, with no camera tile and no crop
        // step; the library offers those when ImagePicker asks for them.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        List<String> paths = new ArrayList<>();
        // Pictures are found by walking external storage and matching file extensions, sorted by
        // path; the library queries the MediaStore for them and groups them by folder.
        collectPictures(Environment.getExternalStorageDirectory(), paths);
        Collections.sort(paths);
        for (String path : paths) {
            final ImageItem item = new ImageItem();
            item.path = path;

            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams(thumb, thumb));
            if (loader != null) {
                loader.displayImage(this, path, image, thumb, thumb);
            }
            CheckBox box = new CheckBox(this);
            box.setText(new File(path).getName());
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        selected.remove(item);
                    } else if (selected.size() >= picker.getSelectLimit()) {
                        buttonView.setChecked(false);
                        Toast.makeText(ImageGridActivity.this, "最多选择" + picker.getSelectLimit() + "张",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        selected.add(item);
                    }
                }
            });
            row.addView(box, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            rows.addView(row);
        }

        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.isEmpty()) {
                    return; // 完成 only works once a picture is ticked
                }
                Intent data = new Intent();
                data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, selected);
                setResult(ImagePicker.RESULT_CODE_ITEMS, data);
                finish();
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /**
     * A folder that cannot be listed, for example without storage permission, gives null from
     * listFiles and adds nothing, so the grid can be empty where the library would also show
     * nothing.
     */
    private static void collectPictures(File dir, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectPictures(file, paths);
            } else {
                String name = file.getName().toLowerCase();
                for (String extension : EXTENSIONS) {
                    if (name.endsWith(extension)) {
                        paths.add(file.getPath());
                        break;
                    }
                }
            }
        }
    }
}
