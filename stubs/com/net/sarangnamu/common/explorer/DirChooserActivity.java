// Stand-in for the folder chooser activity of the sarangnamu common library: a small chooser
// built in code.
package com.net.sarangnamu.common.explorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Browses sub-folders from external storage's root; Choose returns "path" (the current folder)
 * and the "TYPER" it was started with.
 */
public class DirChooserActivity extends Activity {
    private final ArrayList<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private TextView title;
    private File root;
    private File current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = Environment.getExternalStorageDirectory();
        title = new TextView(this);
        Button choose = new Button(this);
        choose.setText("Choose");
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("path", current.getAbsolutePath());
                result.putExtra("TYPER", getIntent().getIntExtra("TYPER", 1));
                setResult(RESULT_OK, result);
                finish();
            }
        });
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = names.get(position);
                open("..".equals(name) ? current.getParentFile() : new File(current, name));
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(title);
        layout.addView(choose);
        layout.addView(list);
        setContentView(layout);
        open(root);
    }

    /**
     * Shows dir and its sub-folders, sorted by name, after ".." when above the root.
     */
    private void open(File dir) {
        current = dir;
        title.setText(dir.getAbsolutePath());
        names.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names);
        if (!dir.equals(root)) {
            names.add(0, "..");
        }
        adapter.notifyDataSetChanged();
    }
}
