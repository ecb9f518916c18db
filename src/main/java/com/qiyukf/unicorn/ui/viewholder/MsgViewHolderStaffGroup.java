/*
 * Renders a staff group choice message as a list of consult categories and, when the options
 * allow, also as a dialog. Both the list and the dialog route a choice through the private
 * onItemClick, which clears the attachment's clickable flag, persists the message and asks
 * SessionManager for a human staff member in the chosen category. bindContentView tries to show
 * the dialog on every bind, but it opens only once per message because the attachment's shown flag
 * is set and persisted right after show().
 */
package com.qiyukf.unicorn.ui.viewholder;

import android.view.Gravity;
import android.widget.TextView;

import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.UnicornImpl;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.model.ConsultCategory;
import com.qiyukf.unicorn.model.SessionRequestStaffStream;
import com.qiyukf.unicorn.protocol.attach.notification.StaffGroupAttachment;
import com.qiyukf.unicorn.session.SessionManager;
import com.qiyukf.unicorn.widget.dialog.CategoryDialog;
import com.qiyukf.unicorn.widget.dialog.UnicornDialog;

import java.util.List;

public class MsgViewHolderStaffGroup extends MsgViewHolderClickableList<ConsultCategory> {

    /**
     * A categoryDialogStyle of 1 gives a centered dialog and any value above 1 a bottom one.
     * Example: style 2 with a clickable, not-yet-shown attachment opens a bottom dialog with one
     * label per category, in list order.
     */
    private void showStaffGroupDialog(IMMessage message) {
        final YSFOptions options = UnicornImpl.getOptions();
        if (options.categoryDialogStyle <= 0) {
            // -1/0为关闭
            return;
        }
        final StaffGroupAttachment staffgi = (StaffGroupAttachment) message.getAttachment();
        if (!staffgi.isClickable()) {
            return;
        }
        if (staffgi.isShown()) {
            return;
        }

        final List<ConsultCategory> entryList = staffgi.getCategoryList();
        String[] labels = new String[entryList.size()];
        for (int i = 0; i < entryList.size(); i++) {
            labels[i] = entryList.get(i).label;
        }
        int style = options.categoryDialogStyle == 1 ? Gravity.CENTER : Gravity.BOTTOM;
        CategoryDialog categoryDialog = new CategoryDialog(context, style);
        categoryDialog.setTitle(staffgi.getMessage());
        categoryDialog.setItems(labels);
        categoryDialog.setOnClickListener(new UnicornDialog.OnClickListener() {
            @Override
            public void onClick(int index) {
                onItemClick(message, entryList.get(index));
            }
        });
        categoryDialog.show();

        // Marked shown and persisted so rebinding the holder does not open the dialog again.
        staffgi.setShown(true);
        NIMClient.getService(MsgService.class).updateIMMessageStatus(message, true);
    }

    @Override
    protected void bindContentView() {
        super.bindContentView();
        showStaffGroupDialog(message);
    }

    @Override
    protected List<ConsultCategory> getEntryList() {
        StaffGroupAttachment staffgi = (StaffGroupAttachment) message.getAttachment();
        return staffgi.getCategoryList();
    }

    @Override
    protected String getFooterString() {
        return null;
    }

    @Override
    protected String getHeaderString() {
        StaffGroupAttachment staffgi = (StaffGroupAttachment) message.getAttachment();
        return staffgi.getMessage();
    }

    /**
     * List entries are clickable only while the attachment's clickable flag is set, which
     * onItemClick clears.
     */
    @Override
    protected boolean isClickable() {
        StaffGroupAttachment staffgi = (StaffGroupAttachment) message.getAttachment();
        return staffgi.isClickable();
    }

    @Override
    protected void onItemClick(ConsultCategory entry) {
        onItemClick(message, entry);
    }

    @Override
    protected void setItemText(TextView text, ConsultCategory entry) {
        text.setText(entry.label);
    }

    /**
     * Reads the attachment from the message passed in, so the dialog callback acts on the message
     * it was built for even after the holder is rebound.
     */
    private void onItemClick(IMMessage message, ConsultCategory entry) {
        StaffGroupAttachment staffgi = (StaffGroupAttachment) message.getAttachment();
        if (!staffgi.isClickable()) {
            // 不可点击时忽略
            return;
        }
        // Cleared and persisted before requesting staff, so a second choice from the list or the
        // dialog is dropped by the check above.
        staffgi.setClickable(false);
        NIMClient.getService(MsgService.class).updateIMMessageStatus(message, true);

        // 转人工
        SessionRequestStaffStream args = new SessionRequestStaffStream(message.getSessionId());
        args.setHumanOnly(true);
        args.setCategory(entry);
        // A null entry requests scene 0; otherwise the category's type is used.
        args.setRequestStaffScenes(entry != null ? entry.type : 0);
        SessionManager.getInstance().requestStaff(args);
    }
}
