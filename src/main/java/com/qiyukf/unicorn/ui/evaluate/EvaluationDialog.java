/*
 * Shows a bottom-anchored rating dialog built from an evaluation config, taken from the given
 * attachment or, failing that, fetched from the session's evaluation manager by exchange.
 * Construction runs init, which sizes the per-option tag selection sets, inflates the layout,
 * wires views in findView, then builds the rating icons and restores any earlier answer in
 * initView. Tapping an icon goes through onStarSelect, which maps the icon position to an option
 * entry, lights the icons and swaps that entry's tags into the list shared with the tag adapter.
 * On submit, the chosen entry's value and name, the selected tag names, the trimmed remark and the
 * resolved flag go to the registered listener. onShow and onCancel register and clear this dialog
 * in the evaluation manager.
 */
package com.qiyukf.unicorn.ui.evaluate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qiyukf.basesdk.utils.system.ScreenUtils;
import com.qiyukf.basesdk.utils.system.ToastUtil;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.evaluation.entry.EvaluationOptionEntry;
import com.qiyukf.unicorn.model.CompanySettingResponse;
import com.qiyukf.unicorn.protocol.attach.model.EvaluationConfig;
import com.qiyukf.unicorn.protocol.attach.request.EvaluationAttachment;
import com.qiyukf.unicorn.session.SessionManager;
import com.qiyukf.unicorn.uicustom.UIConfigManager;
import com.qiyukf.unicorn.uicustom.UIConfigUtil;
import com.qiyukf.unicorn.util.KeyboardUtils;
import com.qiyukf.unicorn.widget.dialog.UnicornDialog;
import com.qiyukf.unicorn.widget.flowlayout.FlowLayout;
import com.qiyukf.unicorn.widget.flowlayout.TagAdapter;
import com.qiyukf.unicorn.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own click, show and cancel listener; onClick tells the close icon apart by reference
 * and the other views by id.
 */
public class EvaluationDialog extends Dialog implements View.OnClickListener, DialogInterface.OnShowListener, DialogInterface.OnCancelListener {

    /**
     * Marks that no rating option is chosen yet; selectStar and the local selection position in
     * initView start at this value.
     */
    private static final int SELECTED_NONE = -1;

    Context context;
    ScrollView ysfSlEvaluatorDialogParent;
    private TextView ysfTvEvaluatorSelectScore;

    private LinearLayout evaluationGroup;

    private ImageView ivClose;

    private ScrollView scrollView;
    EditText etRemark;

    private Button btnSubmit;
    private LinearLayout ysfLlEvaluationDialogRemarkParent;
    private LinearLayout ysfLlEvaluatorDialogSolveParent;
    private View contentView;

    private TextView ysfTvEvaluatorSolve;
    private TextView ysfTvEvaluatorUnsolve;

    private TextView ysfTvEvaluatorRemarkWordCount;

    private EvaluationAttachment attachment;
    private EvaluationConfig config;
    /**
     * Used only when the attachment carries no usable config, as the key for fetching one from the
     * evaluation manager.
     */
    private String exchange;

    /**
     * Index into the config's option entry list, not the icon position; onStarSelect converts
     * through processSelectPostion. It stays SELECTED_NONE until an icon is chosen, and submit
     * does nothing while it does.
     */
    private int selectStar = SELECTED_NONE;
    private String lastRemark;
    private int lastSource;

    private View ysfViewEvaluatorShadow;

    private TagFlowLayout tagLayout;

    /**
     * One set per option entry, indexed like the entry list, holding positions within that entry's
     * tag list. Picks are kept per entry, so switching to another rating and back shows the
     * earlier picks again.
     */
    private Set<Integer>[] selectTagPosition;

    /**
     * The same list object is handed to tagAdapter, so onStarSelect clears and refills it in place
     * instead of replacing it. This initializer must stay above tagAdapter's, since field
     * initializers run in textual order.
     */
    private List<String> currTagList = new ArrayList<>();


    private OnEvaluationDialogListener mEvaluationDialogListener;

    /**
     * Reopens an earlier evaluation: initView reads its score, tags, remark and resolved flag to
     * preselect the controls.
     */
    public EvaluationDialog(Context context, EvaluationAttachment attachment) {
        super(context, R.style.ysf_popup_dialog_style);
        this.context = context;
        this.attachment = attachment;
        this.lastRemark = attachment.getRemarks();
        this.lastSource = attachment.getEvaluation();
        init();
    }

    /**
     * Starts a blank evaluation; the config comes from the evaluation manager for this exchange,
     * and nothing is preselected except by the config's default.
     */
    public EvaluationDialog(Context context, String exchange) {
        super(context, R.style.ysf_popup_dialog_style);
        this.context = context;
        this.exchange = exchange;
        init();
    }

    /**
     * Must run after contentView is inflated. The listeners and tagAdapter it attaches are field
     * initializers, which run before any constructor body, so they are already set here.
     */
    private void findView() {
        ivClose = contentView.findViewById(R.id.ysf_evaluation_dialog_close);
        scrollView = contentView.findViewById(R.id.scroll_view);
        etRemark = contentView.findViewById(R.id.ysf_evaluation_dialog_et_remark);
        btnSubmit = contentView.findViewById(R.id.ysf_btn_submit);
        ysfSlEvaluatorDialogParent = contentView.findViewById(R.id.ysf_sl_evaluator_dialog_parent);
        ysfTvEvaluatorSelectScore = contentView.findViewById(R.id.ysf_tv_evaluator_select_score);
        evaluationGroup = contentView.findViewById(R.id.ysf_evaluation_dialog_radio_group);
        ysfTvEvaluatorSolve = contentView.findViewById(R.id.ysf_tv_evaluator_solve);
        ysfTvEvaluatorUnsolve = contentView.findViewById(R.id.ysf_tv_evaluator_unsolve);
        ysfTvEvaluatorRemarkWordCount = contentView.findViewById(R.id.ysf_tv_evaluator_remark_word_count);
        ysfLlEvaluationDialogRemarkParent = contentView.findViewById(R.id.ysf_ll_evaluation_dialog_remark_parent);
        ysfLlEvaluatorDialogSolveParent = contentView.findViewById(R.id.ysf_ll_evaluator_dialog_solve_parent);
        ysfViewEvaluatorShadow = contentView.findViewById(R.id.ysf_view_evaluator_shadow);
        tagLayout = contentView.findViewById(R.id.ysf_evaluation_tag_layout);

        ivClose.setOnClickListener(this);
        etRemark.setOnTouchListener(onTouchListener);
        btnSubmit.setOnClickListener(this);
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnTagClickListener(tagClickListener);
        etRemark.addTextChangedListener(watcher);
        ysfTvEvaluatorSolve.setOnClickListener(this);
        ysfTvEvaluatorUnsolve.setOnClickListener(this);

        // With custom UI on, the submit button and the resolved/unresolved toggles take the
        // company's dialog color, with grey as the other color state; otherwise the submit button
        // uses the stock selector.
        if (UIConfigManager.getInstance().isOpenUICustom()) {
            CompanySettingResponse companySettingResponse = UIConfigManager.getInstance().getCompanySettingResponse();
            btnSubmit.setBackgroundDrawable(UIConfigUtil.getThemeBtnBack(companySettingResponse.getDialogColor()));
            ysfTvEvaluatorSolve.setTextColor(UIConfigUtil.getCustomColorList(UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor(), context.getResources().getColor(R.color.ysf_grey_999999)));
            ysfTvEvaluatorUnsolve.setTextColor(UIConfigUtil.getCustomColorList(UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor(), context.getResources().getColor(R.color.ysf_grey_999999)));
            ysfTvEvaluatorSolve.setBackgroundDrawable(UIConfigUtil.getStrokeEvaluatorResolueBtnBack(UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor()));
            ysfTvEvaluatorUnsolve.setBackgroundDrawable(UIConfigUtil.getStrokeEvaluatorResolueBtnBack(UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor()));
        } else {
            btnSubmit.setBackgroundResource(R.drawable.ysf_evaluation_dialog_btn_submit_bg_selector);
        }
        // Runs in both branches, after the backgrounds above are set.
        UIConfigManager.getInstance().processStyleColor(btnSubmit);

    }

    private void init() {
        if (attachment != null) {
            config = attachment.getEvaluationConfig();
        }
        // A null exchange, as from the attachment constructor, is still passed on when the
        // attachment lacks a config or its entry list.
        if (config == null || config.getEvaluationEntryList() == null) {
            config = SessionManager.getInstance().getEvaluationManager().getEvaluationConfig(exchange);
        }

        // The config must hold a non-null entry list here; its size fixes how many selection sets
        // exist.
        selectTagPosition = new Set[config.getEvaluationEntryList().size()];
        for (int i = 0; i < selectTagPosition.length; i++) {
            selectTagPosition[i] = new HashSet<>();
        }

        contentView = LayoutInflater.from(getContext()).inflate(R.layout.ysf_dialog_evaluation, null);
        setContentView(contentView);
        // The back key and outside touches don't close the dialog; closing goes through cancel()
        // in onClick, which still fires onCancel.
        setCancelable(false);
        setOnShowListener(this);
        setOnCancelListener(this);

        findView();
        initView();
    }

    /**
     * Builds one tag chip per entry in currTagList. getView reads selectTagPosition[selectStar],
     * so it relies on chips existing only after onStarSelect has set selectStar to an entry index;
     * before that currTagList is empty.
     */
    private TagAdapter<String> tagAdapter = new TagAdapter<String>(currTagList) {

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ysf_evaluation_tag_item, parent, false);
            TextView textView = view.findViewById(R.id.ysf_tag_text);
            textView.setText(s);
            textView.setSelected(selectTagPosition[selectStar].contains(position));

            if (UIConfigManager.getInstance().isOpenUICustom()) {
                textView.setTextColor(UIConfigUtil.getCustomColorList(UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor(), context.getResources().getColor(R.color.ysf_grey_999999)));
                textView.setBackgroundDrawable(UIConfigUtil.getStrokeEvaluatorTagBtnBack(UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor()));
            }
            return view;
        }
    };

    private void initView() {
        // Type 2 gives two thumb icons, 3 and 4 give that many stars, and any other type gives
        // five stars, each reading that many leading entries, so the entry list must be at least
        // that long.
        int type = config.getType();
        List<EvaluationOptionEntry> evaluationEntryList = config.getEvaluationEntryList();

        int selectPostion = SELECTED_NONE;

        List<EvaluationItemInfo> dataList = new ArrayList<>();

        if (type == 2) {
            dataList.add(new EvaluationItemInfo(evaluationEntryList.get(0).getName(), R.drawable.ysf_back_evaluator_sorce_up_hand));
            dataList.add(new EvaluationItemInfo(evaluationEntryList.get(1).getName(), R.drawable.ysf_back_evaluator_score_down_hand));
        } else if (type == 3) {
            dataList.add(new EvaluationItemInfo(evaluationEntryList.get(0).getName(), R.drawable.ysf_back_evaluator_star));
            dataList.add(new EvaluationItemInfo(evaluationEntryList.get(1).getName(), R.drawable.ysf_back_evaluator_star));
            dataList.add(new EvaluationItemInfo(evaluationEntryList.get(2).getName(), R.drawable.ysf_back_evaluator_star));
        } else if (type == 4) {
            dataList.add(new EvaluationItemInfo(evaluationEntryList.get(0).getName(), R.drawable.ysf_back_evaluator_star));
            dataList.add(new EvaluationItemInfo(evaluationEntryList.get(1).getName(), R.drawable.ysf_back_evaluator_star));
            dataList.add(new EvaluationItemInfo(evaluationEntryList.get(2).getName(), R.drawable.ysf_back_evaluator_star));
            dataList.add(new EvaluationItemInfo(evaluationEntryList.get(3).getName(), R.drawable.ysf_back_evaluator_star));
        } else {
            dataList.add(new EvaluationItemInfo(evaluationEntryList.get(0).getName(), R.drawable.ysf_back_evaluator_star));
            dataList.add(new EvaluationItemInfo(evaluationEntryList.get(1).getName(), R.drawable.ysf_back_evaluator_star));
            dataList.add(new EvaluationItemInfo(evaluationEntryList.get(2).getName(), R.drawable.ysf_back_evaluator_star));
            dataList.add(new EvaluationItemInfo(evaluationEntryList.get(3).getName(), R.drawable.ysf_back_evaluator_star));
            dataList.add(new EvaluationItemInfo(evaluationEntryList.get(4).getName(), R.drawable.ysf_back_evaluator_star));

        }



        // Icons are added left to right in dataList order, so the position used below equals the
        // child index in evaluationGroup that onStarSelect lights up.
        for (EvaluationItemInfo info : dataList) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(info.getImage());

            // Final copy so the click listener below can capture the icon position.
            final int index = dataList.indexOf(info);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStarSelect(index);
                    setSubmitBtnEnabled(true);
                }
            });
            // Each icon is 40dp square with 9dp on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dp2px(40), ScreenUtils.dp2px(40));
            params.setMargins(ScreenUtils.dp2px(9), 0, ScreenUtils.dp2px(9), 0);
            evaluationGroup.addView(imageView, params);

            // A zero score counts as no earlier rating. The stored score is matched against entry
            // values, and the matching entry index is converted to an icon position: with five
            // stars, a score equal to entry 0's value gives position 4.
            if (attachment != null && attachment.getEvaluation() != 0 && attachment.getEvaluation() == evaluationEntryList.get(index).getValue()) {
                selectPostion = processSelectPostion(index);
            }
        }

        // A restored score wins over the default. With default satisfied on, the last icon is
        // chosen, which maps to entry 0 for every type: for type 3, position 2 becomes entry 2 - 2
        // = 0 and all three stars light.
        if (selectPostion != SELECTED_NONE) {
            onStarSelect(selectPostion);
        } else if (config.getDefaultSatisfied() == 1) {
            int defaultPositiion;
            if (config.getType() == 2) {
                defaultPositiion = 0;
            } else if (config.getType() == 3) {
                defaultPositiion = 2;
            } else if (config.getType() == 4) {
                defaultPositiion = 3;
            } else {
                defaultPositiion = 4;
            }
            onStarSelect(defaultPositiion);
        }

        if (config.getResolvedEnabled() == 1) {
            ysfLlEvaluatorDialogSolveParent.setVisibility(View.VISIBLE);
        } else {
            ysfLlEvaluatorDialogSolveParent.setVisibility(View.GONE);
        }

        // Resolved flag 1 restores the solved toggle and 2 the unsolved one; anything else leaves
        // both off.
        if (attachment != null && attachment.getEvaluation_resolved() == 1) {
            ysfTvEvaluatorSolve.setSelected(true);
            ysfTvEvaluatorUnsolve.setSelected(false);
        } else if (attachment != null && attachment.getEvaluation_resolved() == 2) {
            ysfTvEvaluatorUnsolve.setSelected(true);
            ysfTvEvaluatorSolve.setSelected(false);
        } else {
            ysfTvEvaluatorSolve.setSelected(false);
            ysfTvEvaluatorUnsolve.setSelected(false);
        }

        // The counter shows the character count over 200; the etRemark.setText below fires the
        // watcher, which rewrites it the same way.
        if (attachment != null && !TextUtils.isEmpty(attachment.getRemarks())) {
            ysfTvEvaluatorRemarkWordCount.setText(attachment.getRemarks().length() + "/200");
        } else {
            ysfTvEvaluatorRemarkWordCount.setText("0/200");
        }

        // Everything below restores data from an earlier evaluation, which a blank dialog lacks.
        if (attachment == null) {
            return;
        }

        if (!TextUtils.isEmpty(attachment.getRemarks()) || attachment.getEvaluation() != 0) {
            if (!TextUtils.isEmpty(attachment.getRemarks())) {
                etRemark.setText(attachment.getRemarks());
            }
        }

        // processSelectPostion undoes itself, so applying it to the icon position gives back the
        // matched entry index. Each stored tag name found in that entry's tags is saved by its
        // position there, and names the entry no longer lists are dropped. onStarSelect has
        // already filled currTagList, so the notify only redraws selection states.
        if (selectPostion != SELECTED_NONE) {
            List<String> evaluationTagList = attachment.getTagList();
            EvaluationOptionEntry optionEntry = config.getEvaluationEntryList().get(processSelectPostion(selectPostion));
            if (evaluationTagList == null) {
                return;
            }
            for (String tag : evaluationTagList) {
                if (optionEntry.getTagList().contains(tag)) {
                    selectTagPosition[processSelectPostion(selectPostion)].add(optionEntry.getTagList().indexOf(tag));
                }
            }
            tagAdapter.notifyDataChanged();
        }

    }

    /**
     * Takes an icon position. Type 2 lights just the tapped thumb; star types light every icon up
     * to and including it, so position 2 lights three stars.
     */
    private void onStarSelect(int star) {
        selectStar = processSelectPostion(star);
        setSubmitBtnEnabled(true);
        for (int i = 0; i < evaluationGroup.getChildCount(); i++) {
            if (config.getType() == 2) {
                evaluationGroup.getChildAt(i).setSelected(i == star);

            } else {
                evaluationGroup.getChildAt(i).setSelected(i <= star);
            }
        }

        // The tag area height steps with the tag count: 1–2 tags give 41dp, 3–4 give 79dp, 5–6
        // give 117dp and more give 155dp, adding 38dp per step, while none collapses it to 0.
        // Above 8 tags the shadow is shown too. For example, 5 tags fall into the > 4 branch and
        // get 117dp.
        List<String> tagList = config.getEvaluationEntryList().get(selectStar).getTagList();

        currTagList.clear();
        // Hidden first, so it stays visible only when the > 8 branch shows it again.
        ysfViewEvaluatorShadow.setVisibility(View.GONE);
        if (tagList.size() > 8) {
            ysfViewEvaluatorShadow.setVisibility(View.VISIBLE);
            scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,ScreenUtils.dp2px(155)));
        } else if (tagList.size() > 6) {
            scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(155)));
        } else if (tagList.size() > 4) {
            scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,ScreenUtils.dp2px(117)));
        } else if (tagList.size() > 2) {
            scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,ScreenUtils.dp2px(79)));
        } else if (tagList.size() > 0) {
            scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,ScreenUtils.dp2px(41)));
        } else {
            scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,0));
        }

        // Refilled after clear and before notify, so the adapter rebuilds from the new entry's
        // tags along with their saved picks.
        currTagList.addAll(tagList);

        tagAdapter.notifyDataChanged();

        // Shows the chosen entry's name and reveals the remark area and, if enabled, the resolved
        // toggles.
        ysfTvEvaluatorSelectScore.setText(config.getEvaluationEntryList().get(selectStar).getName());
        ysfLlEvaluationDialogRemarkParent.setVisibility(View.VISIBLE);
        if (config.getResolvedEnabled() == 1) {
            ysfLlEvaluatorDialogSolveParent.setVisibility(View.VISIBLE);
        }

    }


    // Star views run opposite to the option entry order; type 2 keeps its order.
    private int processSelectPostion(int currentPositon) {
        if (config.getType() == 2) {
            return currentPositon;
        }
        // The map is its own inverse: with four stars, position 0 goes to entry 3 and entry 3 goes
        // back to position 0.
        int starIndex;
        if (config.getType() == 3) {
            starIndex = 2 - currentPositon;
        } else if (config.getType() == 4) {
            starIndex = 3 - currentPositon;
        } else {
            starIndex = 4 - currentPositon;
        }
        return starIndex;
    }

    /**
     * Passes when the resolved question is off, or is on but optional, or one toggle is chosen;
     * otherwise it shows a toast asking for a choice and blocks submit.
     */
    private boolean resolveIsNeed() {
        if (config.getResolvedEnabled() == 0) {
            return true;
        }

        if (config.getResolvedRequired() == 0) {
            return true;
        }

        if (ysfTvEvaluatorSolve.isSelected() || ysfTvEvaluatorUnsolve.isSelected()) {
            return true;
        }

        ToastUtil.showToast("请选择本次问题是否解决");
        return false;
    }

    /**
     * Undoes the registration made in onShow.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        SessionManager.getInstance().getEvaluationManager().setEvaluationDialog(null);
    }

    @Override
    public void onClick(View v) {
        // Runs before any branch, so every click handled here hides the soft keyboard first.
        KeyboardUtils.hideKeyboard(getWindow().getDecorView());

        if (v == ivClose) {
            // With no remark typed, the dialog closes at once. Otherwise the content is hidden and
            // a yes/no prompt, worded by whether repeat evaluations are allowed, decides: yes
            // (position 0) cancels, and no shows the content again with the text kept.
            if (etRemark.length() == 0) {
                cancel();
            } else {
                contentView.setVisibility(View.GONE);
                String message;
                if (config.isEnableEvaluationMuttimes()) {
                    message = context.getString(R.string.ysf_evaluation_dialog_message_multi);
                } else {
                    message = context.getString(R.string.ysf_evaluation_dialog_message);
                }
                UnicornDialog.showDoubleBtnDialog(context, null, message, context.getString(R.string.ysf_yes), context.getString(R.string.ysf_no), false, new UnicornDialog.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (position == 0) {
                            cancel();
                        } else {
                            contentView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.ysf_btn_submit) {
            // Because of short-circuit order, the resolved check and its toast run only once a
            // listener and a rating are present.
            if (mEvaluationDialogListener != null && selectStar != SELECTED_NONE && resolveIsNeed()) {
                EvaluationOptionEntry optionEntry = config.getEvaluationEntryList().get(selectStar);

                int worth = optionEntry.getValue();
                String worthName = optionEntry.getName();


                // Tag names are gathered from the current entry's set in the set's iteration
                // order, which need not match display order.
                Set<Integer> tagSet = selectTagPosition[selectStar];


                List<String> selectTag = new ArrayList<>(tagSet.size());
                for (Integer in : tagSet) {
                    selectTag.add(optionEntry.getTagList().get(in));
                }
                // 0 means no answer, 1 solved and 2 unsolved; the toggles never leave both
                // selected, so at most one of the assignments below applies.
                int evaluationResolution = 0;

                if (ysfTvEvaluatorSolve.isSelected()) {
                    evaluationResolution = 1;
                }

                if (ysfTvEvaluatorUnsolve.isSelected()) {
                    evaluationResolution = 2;
                }

                String evaluationRemark = etRemark.getText().toString().trim();

                // Entry rules are checked last: a required tag or comment that is missing shows a
                // long toast and returns without calling the listener.
                if (optionEntry.getTagRequired() == 1 && selectTag.size() == 0) {
                    ToastUtil.showLongToast(R.string.ysf_evaluation_empty_label);
                    return;
                }

                if (optionEntry.getCommentRequired() == 1 && TextUtils.isEmpty(evaluationRemark)) {
                    ToastUtil.showLongToast(R.string.ysf_evaluation_empty_remark);
                    return;
                }

                // The dialog is not closed here.
                mEvaluationDialogListener.onSubmit(worth, selectTag, evaluationRemark, worthName, evaluationResolution);
            }
        } else if (v.getId() == R.id.ysf_tv_evaluator_unsolve) {
            // Toggles this choice and clears the other, so the pair acts like radio buttons that
            // can also both be off.
            if (ysfTvEvaluatorUnsolve.isSelected()) {
                ysfTvEvaluatorUnsolve.setSelected(false);
            } else {
                ysfTvEvaluatorUnsolve.setSelected(true);
            }
            ysfTvEvaluatorSolve.setSelected(false);
            setSubmitBtnEnabled(true);
        } else if (v.getId() == R.id.ysf_tv_evaluator_solve) {
            if (ysfTvEvaluatorSolve.isSelected()) {
                ysfTvEvaluatorSolve.setSelected(false);
            } else {
                ysfTvEvaluatorSolve.setSelected(true);
            }
            ysfTvEvaluatorUnsolve.setSelected(false);
            setSubmitBtnEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stretches the window to full width, sizes it to its content and pins it to the bottom
        // edge.
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Registers this dialog in the evaluation manager while it is showing; onCancel clears it.
        SessionManager.getInstance().getEvaluationManager().setEvaluationDialog(this);
    }

    /**
     * Only swaps the button label between submitting and submit; the enabled state is left to
     * setSubmitBtnEnabled.
     */
    public void setIsSubmitting(boolean isSubmitting) {
        if (btnSubmit != null) {
            btnSubmit.setText(isSubmitting ? R.string.ysf_evaluation_btn_submitting : R.string.ysf_evaluation_btn_submit);
        }
    }

    public void setOnEvaluationDialogListener(OnEvaluationDialogListener listener) {
        this.mEvaluationDialogListener = listener;
    }

    public void setSubmitBtnEnabled(boolean enabled) {
        if (btnSubmit != null) {
            btnSubmit.setEnabled(enabled);
        }
    }

    public interface OnEvaluationDialogListener {
        /**
         * score is the entry value, tagList the chosen tag names, messages the trimmed remark,
         * worthLable the entry name, and evaluationResolution 0, 1 or 2 as built in onClick.
         */
        void onSubmit(int score, List<String> tagList, String messages, String worthLable, int evaluationResolution);
    }


    /**
     * Flips the tapped chip and records or drops its position in the set for the current entry.
     * Set has only remove(Object), so the int position is boxed and removed by value.
     */
    private TagFlowLayout.OnTagClickListener tagClickListener = new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {

            TextView textView = view.findViewById(R.id.ysf_tag_text);

            if (!textView.isSelected()) {
                textView.setSelected(true);
                selectTagPosition[selectStar].add(position);
            } else {
                textView.setSelected(false);
                selectTagPosition[selectStar].remove(position);
            }

            setSubmitBtnEnabled(true);
            return true;
        }
    };

    /**
     * Runs on every touch event and returns false, so the EditText still handles the touch itself.
     * 200ms later it focuses the field, shows the keyboard and scrolls the outer scroll view to
     * the bottom so the remark stays in view.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            etRemark.postDelayed(new Runnable() {
                @Override
                public void run() {
                    etRemark.setFocusable(true);
                    etRemark.setFocusableInTouchMode(true);
                    etRemark.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etRemark, 0);
                    ysfSlEvaluatorDialogParent.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 200);
            return false;
        }
    };

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts characters in the remark against the 200 shown; submit is re-enabled only
            // once a rating exists.
            ysfTvEvaluatorRemarkWordCount.setText(s.length()+"/200");
            if (selectStar != SELECTED_NONE){
                setSubmitBtnEnabled(true);
            }

        }
    };


}
