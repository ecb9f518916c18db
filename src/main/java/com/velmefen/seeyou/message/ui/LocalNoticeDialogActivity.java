/*
 * Shows a prompt screen with a message's title and two buttons. OK builds a jump intent from the
 * same model with JumperUtil, starts it and closes this screen, while cancel only closes it.
 * Callers go through start(), which passes the MsgModel as the serializable "MsgModel" extra that
 * onCreate reads back before building the views. Every transition request from this activity is
 * turned into no animation.
 */
package com.velmefen.seeyou.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velmefen.seeyou.message.R;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.util.JumperUtil;

public class LocalNoticeDialogActivity extends MsgBaseActivity {
    MsgModel msgModel;

    TextView contentView;

    Button okButton;

    Button cancelButton;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context such as a
     * receiver or service.
     */
    public static void start(Context context, MsgModel model) {
        Intent intent = new Intent(context, LocalNoticeDialogActivity.class);
        intent.putExtra("MsgModel", model);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_local_notice);
        // The model must be read before initViews, which dereferences msgModel.message.title; the
        // intent has to carry a model with a non-null message.
        readModelFromIntent(getIntent());

        titleBarCommon.setTitle(R.string.prompt);
        titleBarCommon.setRightButtonResource(-1);

        initViews();
    }

    private void readModelFromIntent(Intent intent) {
        if (intent != null) {
            this.msgModel = (MsgModel) intent.getSerializableExtra("MsgModel");
        }
    }

    private void initViews() {
        contentView = (TextView) findViewById(R.id.tvContent);
        contentView.setText(msgModel.message.title);

        okButton = (Button) findViewById(R.id.btnOK);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target screen is chosen entirely by JumperUtil from the model; this screen
                // finishes right after starting it so it is not left underneath.
                Intent intent = JumperUtil.getJumpIntent(LocalNoticeDialogActivity.this, msgModel);
                startActivity(intent);
                finish();
            }
        });

        cancelButton = (Button) findViewById(R.id.btnCancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Whatever animations are requested, 0 and 0 are passed on, so opening and closing this
     * activity runs without transition animation.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(0, 0);
    }
}
