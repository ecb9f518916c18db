/*
 * A bottom-sheet dialog for picking a floor (post number) to jump to, using a 12-key on-screen
 * number pad instead of the system keyboard. Each key tap on the grid edits the digit string
 * `floor`, clamps it to `totalFloor`, and redraws the "第 n 楼" label. Pressing OK checks the entry
 * against 1..totalFloor and passes it to the registered listener. `setTotalFloor` must be called
 * so `totalFloor` holds the limit before keys are used. With the default 0, every non-empty entry
 * is clamped back down.
 */
package com.velmefen.seeyou.ui.activity.community.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.sdk.core.StringUtils;

/**
 * 楼层跳转对话框
 */
public class TopicJumpDialog extends BaseBottomDialog implements View.OnClickListener {

    private TextView tv_ok;
    private TextView tv_cancel;
    private TextView tvJumpFloor;   // 跳转楼层
    private GridView gvNumKeyboard; // 数字键盘
    private TextView tvTotalFloor;  // 总楼层数

    /**
     * Receives the chosen floor from OK; may be null, in which case a valid OK press does nothing.
     */
    private OnClickListener mListener;
    /**
     * Digits typed so far, with no spaces and never a leading zero; empty means nothing entered.
     */
    private String floor = "";
    /**
     * Upper bound used both to clamp typing and to validate OK.
     */
    private int totalFloor;

    /**
     * 构造函数
     */
    public TopicJumpDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_topic_jump;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    public void initViews(Object... params) {
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tvJumpFloor = (TextView) findViewById(R.id.tvJumpFloor);
        tvTotalFloor = (TextView) findViewById(R.id.tvTotalFloor);
        gvNumKeyboard = (GridView) findViewById(R.id.gvNumKeyboard);
        gvNumKeyboard.setHorizontalSpacing(2);
        gvNumKeyboard.setVerticalSpacing(2);
        gvNumKeyboard.setSelector(R.drawable.trans);
        // activity is the field inherited from BaseBottomDialog, the same one used as the toast
        // context in onClick.
        KeyboardAdapter adapter = new KeyboardAdapter(activity);
        gvNumKeyboard.setAdapter(adapter);

        // Wires cancel/OK to onClick and the grid to the key handler.
        setListener();
    }

    private void setListener() {
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        gvNumKeyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the receiver claims the call, onIntercept runs instead and the key is ignored
                // here.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.dialog.TopicJumpDialog$1", this,
                        "onItemClick", new Object[]{parent, view, new Integer(position), new Long(id)}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.dialog.TopicJumpDialog$1", this,
                            "onItemClick", new Object[]{parent, view, new Integer(position), new Long(id)}, "V");
                    return;
                }
                try {
                    // This position-to-key mapping must match KeyboardAdapter.getView: 0-8 are
                    // digits 1-9, 9 is blank, 10 is 0, and 11 is backspace.
                    if (position < 9) {
                        floor = floor + String.valueOf(position + 1);
                    } else if (position == 9) {
                        // blank key, nothing to append
                    } else if (position == 10) {
                        floor = floor + "0";
                    } else if (position == 11) {
                        // Backspace on an empty entry is a no-op rather than a substring error.
                        if (floor.length() > 0) {
                            floor = floor.substring(0, floor.length() - 1);
                        }
                    }

                    // Clamp example: with totalFloor 25 and floor "3", tapping position 4 makes
                    // "35". Since 35 > 25, floor becomes "25".
                    int num = StringUtils.toInt(floor);
                    if (num > totalFloor) {   // 大于总楼层数
                        floor = StringUtils.intToString(totalFloor);
                        showJumpFloor(floor);
                    } else {
                        // A value of 0, such as tapping 0 on an empty entry, resets to empty so no
                        // leading zero is kept.
                        if (num == 0) {
                            floor = "";
                            showJumpFloor(floor);
                        } else {
                            showJumpFloor(floor);
                        }
                    }
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.dialog.TopicJumpDialog$1", this,
                        "onItemClick", null, "V");
            }
        });
    }

    /**
     * Supplies the 12 key cells. Layout and labels are chosen by position only, so the adapter
     * holds no data.
     */
    static class KeyboardAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Fixed at 12 to cover positions 0-11 handled in both getView and onItemClick.
         */
        private int count = 12; // 重定义键盘grid item 数量

        public KeyboardAdapter(Context context) {
            mInflater = ViewFactory.from(context).getLayoutInflater();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so layout params from the item root are not applied.
                convertView = mInflater.inflate(R.layout.keyborad_item, null);
                holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reset on every bind because a recycled view may previously have been the backspace
            // cell with its icon shown.
            holder.ivDelete.setVisibility(View.GONE);
            if (position < 9) {
                holder.tvNum.setText("" + (position + 1));
            } else if (position == 9) {
                holder.tvNum.setText("");
            } else if (position == 10) {
                holder.tvNum.setText("0");
            } else if (position == 11) {
                // delete button
                holder.tvNum.setText("");
                holder.ivDelete.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        static class ViewHolder {
            TextView tvNum;             // 阿拉伯数字
            ImageView ivDelete;         // 删除图标
        }
    }

    @Override
    public void onClick(View v) {
        if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.dialog.TopicJumpDialog", this,
                "onClick", new Object[]{v}, "V")) {
            AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.dialog.TopicJumpDialog", this, "onClick",
                    new Object[]{v}, "V");
            return;
        }
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            dismissDialog();

        } else if (i == R.id.tv_ok) {
            // Spaces are stripped before parsing. An empty entry parses to a value that fails the
            // range check below.
            int jumpFlag = StringUtils.toInt(floor.replaceAll(" ", ""));
            // Only 1..totalFloor is accepted; for example, "0" or "30" with 25 floors shows the
            // not-found toast.
            if (jumpFlag <= 0 || jumpFlag > totalFloor) {
                ToastUtils.showToast(this.activity, "您输入的楼层不存在");
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.dialog.TopicJumpDialog", this, "onClick", null, "V");
                return;
            } else {
                // The dialog is not dismissed on a valid OK; only the listener is told.
                if (mListener != null) {
                    mListener.onFloorSelected(jumpFlag);
                }
            }
        }
        AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.dialog.TopicJumpDialog", this, "onClick", null, "V");
    }

    /**
     * 取消dialog
     */
    public void dismissDialog() {
        // Exceptions from dismiss are caught and printed, so a failing dismissal does not
        // propagate to the caller.
        try {
            this.dismiss();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Replaces any earlier listener.
     */
    public void setJumpListener(OnClickListener listener) {
        this.mListener = listener;
    }

    public void setTotalFloor(int totalNum) {
        totalFloor = totalNum;
        // Before initViews binds the views, only the limit is stored and the label is left unset.
        if (tvTotalFloor != null) {
            tvTotalFloor.setText("共" + totalNum + "楼");
        }
    }

    /**
     * The floor is padded with spaces inside the label; the stored string itself has none.
     */
    private void showJumpFloor(String floor) {
        tvJumpFloor.setText("第   " + floor + "   楼");
    }

    /**
     * 楼层点击回调
     */
    public interface OnClickListener{
        /**
         * Called with a value already checked to be within 1..totalFloor.
         */
        void onFloorSelected(int floor);
    }
}
