// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a dialog that asks to pick one of a list
// (staff groups), in the middle or at the bottom of the screen; the listener gets the picked index.
package com.qiyukf.unicorn.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class CategoryDialog extends Dialog {
    private final int gravity;
    private final TextView titleView;
    private final ListView listView;
    private UnicornDialog.OnClickListener onClickListener;

    public CategoryDialog(Context context, int gravity) {
        super(context);
        this.gravity = gravity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setPadding(24, 24, 24, 24);
        root.addView(titleView);
        listView = new ListView(context);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setItems(String[] items) {
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
    }

    public void setOnClickListener(UnicornDialog.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity == Gravity.BOTTOM ? Gravity.BOTTOM : Gravity.CENTER);
        }
        super.show();
    }
}
