// Stand-in for MultiType-FilePicker's NormalFilePickActivity: lists the external storage's files with the wanted suffixes; picked ones go back as "ResultPickFILE".
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NormalFilePickActivity extends Activity {
    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private int maxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxNumber = getIntent().getIntExtra("MaxNumber", 9);
        String[] suffixes = getIntent().getStringArrayExtra("Suffix");
        // The directory tree is walked here, whereas the library queries the media store.
        collect(Environment.getExternalStorageDirectory(), suffixes == null ? new String[0] : suffixes);
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getCheckedItemCount() > maxNumber) listView.setItemChecked(position, false);
            else if (listView.getCheckedItemCount() == maxNumber) finishWithPicked();
        });
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finishWithPicked());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void collect(File dir, String[] suffixes) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File f : children) {
            if (f.isHidden()) continue;
            if (f.isDirectory()) collect(f, suffixes);
            else if (Arrays.asList(suffixes).contains(extension(f))) files.add(f);
        }
    }

    private static String extension(File f) {
        int dot = f.getName().lastIndexOf('.');
        return dot < 0 ? "" : f.getName().substring(dot + 1).toLowerCase();
    }

    private void finishWithPicked() {
        ArrayList<NormalFile> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (!checked.get(i)) continue;
            File f = files.get(i);
            String name = f.getName();
            // Only path, name and a mime type built from the extension are set here; the library
            // fills NormalFile from the media store with further fields such as size and date.
            picked.add(new NormalFile(f.getPath(), name.substring(0, name.lastIndexOf('.')), "application/" + extension(f)));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickFILE", picked));
        finish();
    }
}
