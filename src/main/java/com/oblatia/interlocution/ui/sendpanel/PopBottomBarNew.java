/*
 * Bottom input panel for writing a reply, with a text field, a send button, an emoji toggle and a
 * photo grid driven by a PublishImageDelegate. Text edits enable the send button, cap the content
 * at 500 units counted by countCharUnits, and show the remaining count near the limit. They also
 * notify the Callback of the first change. init supplies the activity, panel manager and Callback
 * and binds the photo grid. Delayed scroll tasks keep the cursor or the photos in view after text
 * or photo changes.
 */
package com.oblatia.interlocution.ui.sendpanel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmefen.seeyou.community.ui.util.AppInfoUtils;
import com.velmefen.seeyou.community.ui.views.sendpanel.ISendPanelManager;
import com.velmefen.seeyou.community.ui.views.sendpanel.SendPanelModule;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.CustomEditText;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.interlocution.ui.delegate.PublishImageDelegate;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PopBottomBarNew extends SendPanelModule{
    /**
     * Equals 490: the remaining count appears once content exceeds this, that is, with 9 or fewer
     * units left.
     */
    private static final int WARNING_THRESHOLD=500-10;
    private static final int MAX_LENGTH = 500;
	private EditText commentEdit;
	private Button sendButton;
    private ImageView emojiIcon,closeIcon,photoIcon;
	private LinearLayout titleLayout,contentLayout;
	private ScrollView scrollView;
	private TextView contentCountText, replyTitleText,selectCountText;
	private Callback callback;
    private Activity activity;
    private Handler handler=new Handler();
    private MeasureGridView photoGrid;
    private List<String> photos;
    private PublishImageDelegate photoDelegate=new PublishImageDelegate();
    /**
     * Extra pixels added when scrolling to the photos, set in init.
     */
    private int scrollOffset=0;
    private int scrollY=0;
    int style;

    public PopBottomBarNew(Context context) {
        super(context);
    }

    public PopBottomBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopBottomBarNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set after the first content change so onContentChanged fires only once, until
     * resetIsContentChange clears it.
     */
    private boolean contentChanged=false;

    private void notifyContentChanged(){
        if(callback!=null&&!contentChanged){
            callback.onContentChanged();
            contentChanged=true;
        }
    }

    protected void scrollToBottom() {
        // Posted with a 100ms delay rather than run at once, giving the views time to lay out the
        // new content first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(scrollView!=null) {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        }, 100);
    }

    protected void scrollToPhoto(){
        // Removing any pending run first collapses a burst of calls, such as one per keystroke,
        // into a single scroll 100ms after the last.
        handler.removeCallbacks(rScroll);
        handler.postDelayed(rScroll,100);
    }

    Runnable rScroll =new Runnable(){
        @Override
        public void run() {
            // Scrolls only while the text field has focus.
            if(scrollView!=null&& photoDelegate!=null&&commentEdit.isFocused()) {
                // Targets the content height plus the title height plus scrollOffset, minus the
                // visible height: 800px content, a 100px title, a 159px offset and a 600px view
                // give 459.
                scrollY=contentLayout.getHeight()+titleLayout.getHeight()+scrollOffset-scrollView.getHeight();
                scrollView.scrollTo(0, scrollY);
            }
        }
    };

    /**
     * Counts length in units. Line feed, carriage return, form feed and '|' are removed first.
     * Each remaining character outside 0x00-0xFF counts as one, and the rest count half each,
     * rounded up. For "ab中" the count is 1 + (3 - 1 + 1) / 2 = 2; an empty string gives 0.
     */
    private int countCharUnits(String sequence) {
        String s1 = Pattern.compile("[\\x0c|\\x0a|\\x0d]").matcher(sequence).replaceAll("");
        Matcher molc = Pattern.compile("[^\\x00-\\xff|\\x1a]").matcher(s1);
        int counter = 0;
        while (molc.find()) {
            counter++;
        }
        counter += (s1.length() - counter + 1) / 2;
        return counter;
    }

    private void setSendBtn(boolean enable){
        // Clickable is toggled along with the background, so a disabled button ignores taps.
        if(!enable){
            sendButton.setClickable(false);
            sendButton.setBackgroundResource(R.drawable.btn_qasp_disable);
        }else{
            sendButton.setClickable(true);
            sendButton.setBackgroundResource(R.drawable.btn_red_selector);
        }
    }

    public void clearPhoto() {
        photoDelegate.clearPhotos();
    }

    public void doFetchPhoto() {
        photoDelegate.openPhotoPicker();
    }

    void enablePhoto(boolean enable){
        photoIcon.setVisibility(enable?VISIBLE:GONE);
    }

    public ImageView getCloseIcon() {
        return closeIcon;
    }

    public EditText getCommentEdit() {
        return commentEdit;
    }

    public static interface Callback {
        void onContentChanged();
        void onSendClick();
        void onSend(String str);
        void onNoNetwork(String info);
    }

    public List<String> getPhotoList(){
        return photoDelegate.getPhotoPaths();
    }

	public void init(final Activity activity, final ISendPanelManager manager, Callback callback) {

        // Half a grid cell plus 15dp: on a 1080px screen at 3x density, (1080 - 72 - 90) / 4 / 2 +
        // 45 = 114 + 45 = 159.
        scrollOffset=(DeviceUtils.getDisplayWidth(activity)-DeviceUtils.dpToPx(activity,24)-DeviceUtils.dpToPx(activity,30))/4/2+DeviceUtils.dpToPx(activity,15);
		this.activity = activity;
		this.callback = callback;
        super.init(manager);
        // The grid is looked up in the window's decor view, so it must already be in the
        // activity's layout. photos is never assigned in this class, so it is null here, and the
        // delegate keeps its own list without an initial callback.
        photoDelegate.init(activity, activity.getWindow().getDecorView(),photos,new PublishImageDelegate.PhotoStatusListener(){
            @Override
            public void onPhotosChanged(List<String> photoPaths) {
                scrollToBottom();
            }
        });
        photoDelegate.setSourceTag("answer");
        photoDelegate.setClickListener(new PublishImageDelegate.PhotoClickListener(){
            @Override
            public void onClick() {
                // Any grid click moves the panel to state 3, the same state the photo icon sets.
                manager.setPanelState(3);
            }
        });
	}

	@Override
	protected void initViews() {
        commentEdit = (EditText) findViewById(R.id.etContent);
        int emojiWidth = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 22);
        if (commentEdit instanceof CustomEditText){
            ((CustomEditText)commentEdit).setEmojiWidth(emojiWidth);
            ((CustomEditText)commentEdit).setEmojiHeight(emojiWidth);
        }
        sendButton = (Button) findViewById(R.id.btn_send);
        emojiIcon = (ImageView) findViewById(R.id.iv_emoji);
        photoIcon=(ImageView)findViewById(R.id.iv_photo);
        closeIcon = (ImageView)findViewById(R.id.reply_iv_close);
		replyTitleText = (TextView) findViewById(R.id.tvReplyTitle);
		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		contentLayout = (LinearLayout)findViewById(R.id.ll_content);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		contentCountText=(TextView)findViewById(R.id.tvContentCount);
        selectCountText=(TextView)findViewById(R.id.tv_select_photo_count);
        photoGrid=(MeasureGridView)findViewById(R.id.gvPhoto);
	}

	@Override
	protected void onInit(final ISendPanelManager manager) {
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // onSendClick fires on every tap, before the network check, while onSend fires
                // only when a network is available.
                if(callback!=null){
                    callback.onSendClick();
                }
				boolean isNetAvailable = NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext());
				if (!isNetAvailable) {
					ToastUtils.show(QuavolixFramework.getContext(),R.string.not_network);
                    if(callback!=null){
                        callback.onNoNetwork("无网");
                    }
					return;
				}
                if(callback!=null){
                    callback.onSend(commentEdit.getText().toString());
                }
			}
		});
        // Must follow setOnClickListener, which makes the button clickable again. The button stays
        // disabled until the text has non-blank content.
        setSendBtn(false);
		emojiIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the panel: from state 2 back to 1, otherwise into state 2. It uses
				// switchPanel when AppInfoUtils allows it, or else a direct state change.
				if (manager.getState() == 2) {
					manager.setPanelState(1);
				} else {
                    if(AppInfoUtils.isSwitchPanelEnabled()) {
                        manager.switchPanel(2, false, true);
                    }else{
                        manager.setPanelState(2);
                    }
				}
			}
		});

        photoIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the keyboard up, the panel state changes first and the picker opens 300ms
                // later; otherwise the picker opens first.
                if(DeviceUtils.isKeyboardShowing(activity)){
                    manager.setPanelState(3);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(activity!=null){
                            	doFetchPhoto();
                            }
                        }
                    },300);
                }else{
                	doFetchPhoto();
                    manager.setPanelState(3);
                }
            }
        });

		commentEdit.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
                // Typing at the end of the text scrolls toward the photos below it.
                if(commentEdit.getSelectionStart()>=commentEdit.length()){
                    scrollToPhoto();
                }
                // Whitespace-only text keeps send disabled.
                setSendBtn(!TextUtils.isEmpty(s.toString().trim()));
                notifyContentChanged();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
                // The selection is read before any trimming so that deletions start at the cursor.
                selectionStart=commentEdit.getSelectionStart();
                selectionEnd=commentEdit.getSelectionEnd();
                if(countCharUnits(commentEdit.getEditableText().toString()) > MAX_LENGTH){
                    ToastUtils.showText(QuavolixFramework.getContext(), String.format("内容最多%s字",MAX_LENGTH));
                }

                // Detached while trimming, since each delete would otherwise re-enter this
                // watcher.
                commentEdit.removeTextChangedListener(this);
                // Removes one character before the cursor per pass until the count fits. With the
                // cursor at 10 and an empty selection, the first pass deletes range 9..10 and
                // moves both ends back to 9.
                while (countCharUnits(s.toString()) > MAX_LENGTH){ // 超过最长字数限制需要进行删减
                    int newPosition = selectionStart - 1;
                    s.delete(newPosition, selectionEnd);
                    selectionStart = newPosition;
                    selectionEnd = selectionEnd - 1;
                }

                // Puts the cursor where trimming stopped, or back where it was if nothing was cut.
                commentEdit.setSelection(selectionStart);
                commentEdit.addTextChangedListener(this);

                // Clamped to 500 so the remaining count never goes negative.
                int inputLength = countCharUnits(commentEdit.getEditableText().toString());
                if (inputLength > MAX_LENGTH) {
                    inputLength = MAX_LENGTH;
                }

                // For example, 495 units shows 5 remaining; 490 or fewer hides the label.
                if(inputLength>WARNING_THRESHOLD){
                    contentCountText.setText(String.format("还可以输入%s个字","" + (MAX_LENGTH-inputLength)));
                    contentCountText.setVisibility(View.VISIBLE);
                }else{
                    contentCountText.setVisibility(View.GONE);
                }
			}
		});
        commentEdit.setOnFocusChangeListener(new OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus){
                if(hasFocus){
                    // On focus, with the cursor at the end and at least one photo, the view
                    // scrolls to the photos.
                    if(commentEdit.getSelectionStart()>=commentEdit.length()&&photoDelegate!=null&&photoDelegate.getPhotoPaths()!=null&&photoDelegate.getPhotoPaths().size()>0){
                        scrollToPhoto();
                    }
                }
            }
        });
	}

  /**
   * Passing false lets the next text change fire onContentChanged again.
   */
  public void resetIsContentChange(boolean v){
        contentChanged=v;
  }

  /**
   * Scrolls only when photos exist.
   */
  public void scrollPhotoToBottom(){
    if(photoDelegate!=null&&photoDelegate.getPhotoPaths().size()>0){
        scrollToBottom();
    }
  }

	void setStyle(int style){
		this.style=style;
	}

	public void setTitle(String title){
		// An empty or null title hides both the title row and its text.
		if(TextUtils.isEmpty(title)){
			titleLayout.setVisibility(View.GONE);
            replyTitleText.setVisibility(View.GONE);
		}else{
			titleLayout.setVisibility(View.VISIBLE);
            replyTitleText.setVisibility(View.VISIBLE);
			replyTitleText.setText(title);
		}
	}

    /**
     * 输入键盘与功能面板切换时的样式联动
     */
    @Override
    public void update(){
        super.update();
        // State 2 shows the keyboard icon on the emoji button; other states show the expression
        // icon.
        if(manager.getState()==2)
            SkinManager.getInstance().setDrawable(emojiIcon, R.drawable.newbbs_icon_publish_keyb);
        else
            SkinManager.getInstance().setDrawable(emojiIcon, R.drawable.communityui_tab_icon_expression_default);
    }
}
