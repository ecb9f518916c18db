// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the SDK's file picker screen, on the SDK's own
// FileHelper. It lists a folder (folders first), tapping a folder opens it, tapping a file picks it
// when it passes the type and size limits of the ParamEntity under "param". With one file allowed
// the pick returns at once; otherwise "Done" returns the picked files. The result carries their
// paths as a String ArrayList under "paths".
package com.qiyukf.unicorn.fileselect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qiyukf.unicorn.fileselect.entry.ParamEntity;
import com.qiyukf.unicorn.util.FileHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FilePickerActivity extends Activity {
    public static final String RESULT_PATHS = "paths";

    private ParamEntity param;
    private String currentPath;
    private final List<File> files = new ArrayList<>();
    private final ArrayList<String> picked = new ArrayList<>();
    private TextView pathView;
    private Button doneButton;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = (ParamEntity) getIntent().getSerializableExtra("param");
        if (param == null) {
            param = new ParamEntity();
        }
        if (!TextUtils.isEmpty(param.getTitle())) {
            setTitle(param.getTitle());
        }
        currentPath = TextUtils.isEmpty(param.getPath())
                ? Environment.getExternalStorageDirectory().getAbsolutePath() : param.getPath();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        root.addView(pathView);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClick(files.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        doneButton = new Button(this);
        doneButton.setText("Done");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        doneButton.setVisibility(isSingle() ? View.GONE : View.VISIBLE);
        root.addView(doneButton);
        setContentView(root);
        showFolder(currentPath);
    }

    @Override
    public void onBackPressed() {
        File parent = new File(currentPath).getParentFile();
        String startPath = TextUtils.isEmpty(param.getPath())
                ? Environment.getExternalStorageDirectory().getAbsolutePath() : param.getPath();
        if (parent != null && !currentPath.equals(startPath)) {
            showFolder(parent.getAbsolutePath());
        } else {
            super.onBackPressed();
        }
    }

    private boolean isSingle() {
        return !param.isMutilyMode() || param.getMaxNum() == 1;
    }

    private void showFolder(String path) {
        currentPath = path;
        pathView.setText(path);
        files.clear();
        // isGreater: the limit is a lower bound (files smaller than it are left out); else an
        // upper bound. A limit of 0 lets every size through.
        long limit = param.getFileSize();
        if (limit > 0) {
            files.addAll(FileHelper.getFileList(path, typeFilter(), param.isGreater(), limit));
        } else {
            files.addAll(FileHelper.getFileListByDirPath(path, typeFilter()));
        }
        adapter.clear();
        for (File f : files) {
            String label = f.isDirectory() ? f.getName() + "/"
                    : f.getName() + "  " + FileHelper.getReadableFileSize(f.length());
            adapter.add(picked.contains(f.getAbsolutePath()) ? "\u2713 " + label : label);
        }
        adapter.notifyDataSetChanged();
    }

    private FileFilter typeFilter() {
        final String[] types = param.getFileTypes();
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory() || types == null || types.length == 0) {
                    return true;
                }
                String name = file.getName().toLowerCase(Locale.US);
                for (String type : types) {
                    if (type != null && name.endsWith(type.toLowerCase(Locale.US))) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private void onEntryClick(File file) {
        if (file.isDirectory()) {
            showFolder(file.getAbsolutePath());
            return;
        }
        String path = file.getAbsolutePath();
        if (isSingle()) {
            picked.clear();
            picked.add(path);
            finishWithResult();
            return;
        }
        if (picked.contains(path)) {
            picked.remove(path);
        } else if (param.getMaxNum() > 0 && picked.size() >= param.getMaxNum()) {
            Toast.makeText(this, "At most " + param.getMaxNum() + " files", Toast.LENGTH_SHORT).show();
            return;
        } else {
            picked.add(path);
        }
        showFolder(currentPath);
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(RESULT_PATHS, picked);
        setResult(picked.isEmpty() ? RESULT_CANCELED : RESULT_OK, data);
        finish();
    }
}
