/*
 * Finds topic segments written between pairs of '#' marks and styles them with spans. linkSubjects
 * colours and makes clickable each segment whose exact title is in a map and whose is_invalid is
 * 0; a click opens that model's redirect URL. extractSubjects instead clears existing colour
 * spans, then colours every segment that is non-blank and at most 10 wide, and collects those
 * titles into the caller's list. applySubjectSpans builds the title map from a list for
 * linkSubjects, and bindSubjectSpans applies it to a TextView's text. Both scanners pair marks
 * left to right, and a rejected pair's closing '#' opens the next try, so "#x#abc#" can still
 * yield "abc".
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.community.model.HotSubjectModel;
import com.velmefen.seeyou.community.ui.util.CommunityDilitionUtil;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.views.NoUnderlineClickableSpan;
import com.oblatia.framework.ui.views.OnClickableSpanTouchListener;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubjectHelper {
    /**
     * Regex character class matching one '#' character.
     */
    private static final String SUBJECT_DELIMITER = "[#]";

    public static void applySubjectSpans(SpannableString spanText, List<HotSubjectModel> subjects) {
        if (spanText == null) {
            return;
        }
        // A null or empty list adds no spans.
        if (subjects == null || subjects.size() == 0) {
            return;
        }
        Map<String, HotSubjectModel> subjectMapping = new HashMap<>();
        for (HotSubjectModel subjectModel : subjects) {
            // If two models share a title, the later one wins.
            subjectMapping.put(subjectModel.subject_title, subjectModel);
        }
        linkSubjects(spanText, subjectMapping);
    }

    public static void bindSubjectSpans(TextView tvCommunityTitle, List<HotSubjectModel> subjectModelList) {
        // The TextView is left untouched unless its text is non-empty and the list has at least
        // one model.
        if (!StringUtils.isNullOrEmpty(tvCommunityTitle.getText().toString()) && subjectModelList != null && subjectModelList.size() != 0) {
            SpannableString spanText = new SpannableString(tvCommunityTitle.getText());
            applySubjectSpans(spanText, subjectModelList);
            // The spanned copy replaces the displayed text, with OnClickableSpanTouchListener
            // attached as the view's touch listener.
            tvCommunityTitle.setOnTouchListener(new OnClickableSpanTouchListener());
            tvCommunityTitle.setText(spanText);
        }
    }

    public static void extractSubjects(Spannable spanText, List<String> subjects) {
        try {
            // Clears the caller's list first, so afterwards it holds only this pass's titles; the
            // list must be mutable.
            subjects.clear();
            // Removes every ForegroundColorSpan in the text, including ones not added here, before
            // recolouring.
            ForegroundColorSpan[] spans = spanText.getSpans(0, spanText.length(), ForegroundColorSpan.class);
            for (ForegroundColorSpan span : spans) {
                spanText.removeSpan(span);
            }
            // 高亮处理
            String text = spanText.toString();
            int segmentLength;
            Matcher matcher = Pattern.compile(SUBJECT_DELIMITER).matcher(text);
            // 用于记录解析到的一段话题的起止点的下标。
            int start = -1;
            int end = -1;
            while (matcher.find()) {
                // start是#号的下标，end也是#号的下标。
                if (start < 0) {
                    start = matcher.start();
                } else if (end < 0) {
                    end = matcher.start();
                }
                // Nothing is checked until both marks of a pair are known.
                if (start <= -1 || end <= -1 || start >= end) {
                    continue;
                }
                String insertText = text.substring(start + 1, end);
                segmentLength = Helper.getTextWidth(insertText);
                // Rejects empty or blank segments and ones wider than 10 per Helper.getTextWidth;
                // e.g. "# #" fails the blank test.
                if (!StringUtils.isNullOrEmpty(insertText) && insertText.trim().length() > 0 && segmentLength <= 10) {
                    subjects.add(insertText);
                    //高亮
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.colour_a));
                    // SpannableString.setSpan的end参数是开区间。跟String.substring的视觉效果不太一样。
                    // 因此把end + 1之后就跟substring的效果一样了。
                    spanText.setSpan(colorSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 一段话题匹配完成后重新开始查找
                    start = -1;
                    end = -1;
                    continue;
                }
                // Rejected pair: its closing '#' becomes the next opening mark, so no '#' is
                // skipped.
                start = end;
                end = -1;
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, leaving spans and the list as far as they
            // got.
            e.printStackTrace();
        }
    }

    public static void linkSubjects(Spannable spanText, Map<String, HotSubjectModel> subjectMap) {
        try {
            NoUnderlineClickableSpan clickSpan;
            ForegroundColorSpan colorSpan;
            // 高亮和点击事件处理
            String text = spanText.toString();
            Matcher matcher = Pattern.compile(SUBJECT_DELIMITER).matcher(text);
            // 用于记录解析到的一段话题的起止点的下标。
            int start = -1;
            int end = -1;
            while (matcher.find()) {
                // start是#号的下标，end也是#号的下标。
                if (start < 0) {
                    start = matcher.start();
                } else if (end < 0) {
                    end = matcher.start();
                }
                if (start <= -1 || end <= -1 || start >= end) {
                    continue;
                }
                // The key is the exact text between the marks with no trimming, so "# abc#" looks
                // up " abc".
                String segmentKey = text.substring(start + 1, end);
                final HotSubjectModel subjectModel = subjectMap.get(segmentKey);

                // Unknown titles and models with non-zero is_invalid are skipped the same way as
                // in extractSubjects.
                if (subjectModel == null || subjectModel.is_invalid != 0) {
                    start = end;
                    end = -1;
                    continue;
                }

                //点击事件
                clickSpan = new NoUnderlineClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                            // Each span captures its own final subjectModel, so every link opens
                            // its own model's URL.
                            CommunityDilitionUtil.handleRedirectUrl(subjectModel.subject_redirect_url);
                    }
                };
                // SpannableString.setSpan的end参数是开区间。跟String.substring的视觉效果不太一样。
                // 因此把end + 1之后就跟substring的效果一样了。
                spanText.setSpan(clickSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //高亮
                colorSpan = new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.colour_a));
                // The colour span covers the same range as the click span, both '#' marks
                // included.
                spanText.setSpan(colorSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 一段话题匹配完成后重新开始查找
                start = -1;
                // After a match both marks are consumed, e.g. "#a##b#" yields "a" then "b".
                end = -1;
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed; spans added before the failure remain.
            e.printStackTrace();
        }
    }
}
