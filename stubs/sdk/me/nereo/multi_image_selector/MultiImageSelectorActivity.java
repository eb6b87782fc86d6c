// Stand-in for the MultiImageSelector library's MultiImageSelectorActivity (me.nereo.multi_image_selector):
// lists the .jpg/.jpeg/.png files of the device's Pictures folder (and the paths passed in
// "default_list", checked) and returns the checked paths, at most max_select_count, under
// select_result when "完成" is tapped.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_MULTI = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The show_camera and select_count_mode extras are never read here. That means there is no
        // camera entry, and a single-pick request still allows several picks; the library honours
        // both extras.
        final int max = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        ArrayList<String> defaults = getIntent().getStringArrayListExtra("default_list");
        if (defaults == null) {
            defaults = new ArrayList<String>();
        }
        final ArrayList<String> paths = new ArrayList<String>(defaults);
        // Only image files lying directly in the public Pictures folder are listed, as plain
        // names. The library instead queries MediaStore for images across the device and shows
        // them as thumbnails.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                        && !paths.contains(file.getAbsolutePath())) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        ArrayList<String> names = new ArrayList<String>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < defaults.size(); i++) {
            list.setItemChecked(i, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.isItemChecked(position) && list.getCheckedItemCount() > max) {
                list.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> {
            ArrayList<String> result = new ArrayList<String>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < paths.size(); i++) {
                if (checked.get(i)) {
                    result.add(paths.get(i));
                }
            }
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_RESULT, result);
            setResult(RESULT_OK, data);
            finish();
        });
        root.addView(done);
        setContentView(root);
    }
}
