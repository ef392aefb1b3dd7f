/*
 * Stand-in for the androidfilemanage library (not served): a file chooser. It browses external
 * storage from Environment.getExternalStorageDirectory(): tapping a folder enters it, back goes up
 * (and at the root cancels), tapping a file finishes RESULT_OK with its absolute path in the String
 * extra "file_chooser". Views are built in code.
 */
package cwj.androidfilemanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainFragmentActivity extends Activity {

    /** Result extra: absolute path of the chosen file. */
    public static final String EXTRA_FILE_CHOOSER = "file_chooser";

    private File root;
    private File current;
    private final List<File> entries = new ArrayList<>();

    private TextView pathView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = Environment.getExternalStorageDirectory();

        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        pathView = new TextView(this);
        pathView.setTextColor(Color.WHITE);
        pathView.setBackgroundColor(Color.DKGRAY);
        pathView.setPadding(padding, padding, padding, padding);
        layout.addView(pathView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    showFolder(file);
                } else {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_FILE_CHOOSER, file.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(layout);
        showFolder(root);
    }

    /**
     * 显示文件夹内容：先文件夹后文件，各按名称排序；文件夹名后加 "/"
     */
    private void showFolder(File folder) {
        current = folder;
        pathView.setText(folder.getAbsolutePath());

        entries.clear();
        File[] files = folder.listFiles();
        if (files != null) {
            entries.addAll(Arrays.asList(files));
        }
        Collections.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });

        adapter.clear();
        for (File file : entries) {
            adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
    }

    @Override
    public void onBackPressed() {
        if (current.equals(root)) {
            // 已在根目录：取消选择
            super.onBackPressed();
        } else {
            showFolder(current.getParentFile());
        }
    }
}
