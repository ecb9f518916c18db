/*
 * Renders a post body as a vertical stack of child views. renderContent splits the markup on
 * anchor and image tags. Each anchor becomes a tappable link card, each image becomes a full-width
 * image with an optional caption, and every other stretch becomes an HTML text view. Image sources
 * are collected in render order, so tapping any image opens a preview of all of them that starts
 * at the tapped one. addTopicText prepends a clickable #topic# label to the first text child, so
 * it must be called after renderContent, which clears all children. blockId must be set before
 * rendering, because text views copy it when they are created; link cards read it when tapped.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.ui.helper.RichDrawableHelper;
import com.velmefen.seeyou.ui.activity.community.util.ImageLoaderUtils;
import com.oblatia.app.common.util.URLEncoderUtils;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.event.MyURLSpanClickEvent;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.framework.ui.views.NoUnderlineClickableSpan;
import com.oblatia.framework.ui.views.OnClickableSpanTouchListener;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.period.base.activity.PreviewImageWithDragCloseActivity;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用来渲染帖子正文里的超链接和图片的View
 */
public class TopicContentView extends LinearLayout {

    private Context context;
    /**
     * Sources of the rendered images in content order. The list is cleared on each render and read
     * by every image's click handler to build the preview list.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Non-greedy patterns for a whole anchor element and a self-closing image tag. Because . does
     * not match line breaks, a tag split across lines is not matched and stays in the surrounding
     * text.
     */
    private static String linkRegex = "<a .*?>.*?</a>";
    private static String imageRegex = "<img .*?/>";
    private static final int itemSpacingDp = 7;
    /**
     * Copied into text views when they are created, and sent with link click events when a card is
     * tapped.
     */
    private int blockId;

    public TopicContentView(Context context) {
        super(context);
        init(context);
    }

    public TopicContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    public void setContent(String content, boolean hasDesc, boolean autoClipImage) {
        // Renders with a fixed text size of 17.
        renderContent(content, hasDesc, autoClipImage, 17);
    }

    public void renderContent(String content, boolean hasDesc, boolean autoClipImage, int textSize) {
        // Clearing both the views and the image list keeps a second render from duplicating
        // content or preview entries.
        removeAllViews();
        imageUrls.clear();
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        // The flags decide which tags are split out. With both false the regex is empty and the
        // whole content becomes a single text view.
        String regex = buildSplitRegex(hasDesc, autoClipImage);
        List<String> strings = splitByRegex(content, regex);
        Pattern linkPattern = Pattern.compile(linkRegex);
        Pattern imagePattern = Pattern.compile(imageRegex);
        try {
            for (int i = 0; i < strings.size(); ++i) {
                String string = strings.get(i);
                // A segment is treated as a link only when hasDesc is set and as an image only
                // when autoClipImage is set, matching how it was split out. Anything else becomes
                // text.
                if (hasDesc && matches(string, linkPattern)) {
                    addLinkView(string);
                } else if (autoClipImage && matches(string, imagePattern)) {
                    addImageView(string);
                } else {
                    addHtmlText(string, textSize);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // 出错的话把原文渲染出来
            removeAllViews();
            imageUrls.clear();
            addHtmlText(content, textSize);
        }
    }

    /**
     * 在内容的顶部添加上 #话题#
     *
     * @param topic 原文中的主题
     */
    public void addTopicText(String topic, final String topicId, int textSize) {
        // A null or empty topic adds nothing.
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        TextView textView;
        // A first child that is a TextView is reused, so the label goes in front of its text.
        // Otherwise a new TextView with 5dp line spacing is inserted at index 0, which moves the
        // 7dp top margin onto the old first child. Each call prepends another label.
        View child0 = getChildAt(0);
        if (!(child0 instanceof TextView)) {
            textView = new TextView(getContext());
            float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
            textView.setLineSpacing(spacing, 1.0f);
            addChildViewAt(textView, 0);
        } else {
            textView = (TextView) child0;
        }
        textView.setTextSize(textSize);
        // The touch listener lets the clickable span receive taps.
        textView.setOnTouchListener(new OnClickableSpanTouchListener());
        SpannableString spannableString = new SpannableString("#" + topic + "#");
        NoUnderlineClickableSpan noUnderlineClickableSpan = new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                AnalysisClickAgent.onEvent(getContext().getApplicationContext(), "htxq-ryht");
                QuavolixDilutions.getInstance().handleUri(topicId);
            }
        };
        spannableString.setSpan(noUnderlineClickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.colour_a)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Setting the current text again as EDITABLE makes getText return an Editable. That makes
        // the cast below hold and lets the label be inserted at position 0 while keeping the
        // existing text.
        textView.setText(textView.getText(), TextView.BufferType.EDITABLE);
        Editable editable = (Editable) textView.getText();
        editable.insert(0, spannableString);
    }

    private boolean matches(String string, Pattern pattern) {
        Matcher matcher = pattern.matcher(string);
        // Uses find rather than matches, so the pattern may occur anywhere in the string.
        return matcher.find();
    }

    /**
     * Builds an alternation of capture groups, for example "(<a .*?>.*?</a>)|(<img .*?/>)" when
     * both flags are set. With one flag only that group is built, and with neither the result is
     * empty.
     */
    private String buildSplitRegex(boolean hasDesc, boolean autoClipImage) {
        StringBuilder regex = new StringBuilder();
        if (hasDesc) {
            regex.append("(");
            regex.append(linkRegex);
            regex.append(")");
        }
        if (autoClipImage) {
            if (regex.length() > 0) {
                regex.append("|");
            }
            regex.append("(");
            regex.append(imageRegex);
            regex.append(")");
        }
        return regex.toString();
    }

    /**
     * Splits content into plain stretches and matched tags, keeping the tags. With the image
     * pattern, "ab<img x/>cd" gives "ab", "<img x/>", "cd". Empty stretches between adjacent tags
     * are dropped, and an empty regex returns the content unchanged as one element.
     */
    private List<String> splitByRegex(String content, String regex) {
        List<String> strings = new ArrayList<>();
        if (TextUtils.isEmpty(regex)) {
            strings.add(content);
        } else {
            int currentIndex = 0;
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                String tmpString = content.substring(currentIndex, matcher.start());
                if (!TextUtils.isEmpty(tmpString)) {
                    strings.add(tmpString);
                }
                strings.add(matcher.group());
                currentIndex = matcher.end();
            }
            // Keeps any text after the last match.
            if (currentIndex != content.length()) {
                strings.add(content.substring(currentIndex, content.length()));
            }
        }
        return strings;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    /**
     * The card shows the anchor's text with tags removed. Its 48dp thumbnail comes from the image
     * attribute, or a default drawable when that attribute is absent.
     */
    private void addLinkView(final String html) {
        View view = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.layout_topic_content_view_url, this, false);
        String title = stripTags(html);
        ((TextView) view.findViewById(R.id.tv_url)).setText(title);
        LoaderImageView iv_url = (LoaderImageView) view.findViewById(R.id.iv_url);
        String image = extractAttribute(html, "image");
        if (TextUtils.isEmpty(image)) {
            iv_url.setBackgroundResource(R.drawable.tata_img_link);
        } else {
            ImageLoadParams params = new ImageLoadParams();
            params.height = DeviceUtils.dp2px(getContext(), 48f);
            params.width = DeviceUtils.dp2px(getContext(), 48f);
            params.placeholder = R.drawable.tata_img_link;
            params.tag = getContext().hashCode();
            ImageLoader.getInstance().displayImage(getContext(), iv_url, image, params, null);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The href is extracted on each tap and posted on the default EventBus together
                // with the current blockId. An anchor without href posts an empty string.
                String urlLink = extractAttribute(html, "href");
                EventBus.getDefault().post(new MyURLSpanClickEvent(urlLink, blockId));
            }
        });
        addChildView(view);
    }

    private void addHtmlText(String text, int textSize) {
        if (text == null) {
            text = "";
        }
        CustomUrlTextView textView = new CustomUrlTextView(context);
        textView.setTextSize(textSize);
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        textView.setLineSpacing(spacing, 1.0f);
        textView.setTextColor(SkinManager.getInstance().getColor(R.color.black_at));
        textView.setBlockId(blockId);
        textView.setHtmlText(text);
        addChildView(textView);
    }

    private void addChildView(View view) {
        addChildViewAt(view, -1);
    }

    /**
     * An index of -1 appends the view. Every child except the first in the layout gets a 7dp top
     * margin. When a view is inserted at 0, the old first child gets the margin instead.
     */
    private void addChildViewAt(View view, int index) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (getChildCount() != 0) {
            if (index == 0) {
                View oldFirst = getChildAt(0);
                LayoutParams oldParams = (LayoutParams) oldFirst.getLayoutParams();
                oldParams.topMargin = DeviceUtils.dp2px(context, itemSpacingDp);
                oldFirst.setLayoutParams(oldParams);
            } else {
                params.topMargin = DeviceUtils.dp2px(context, itemSpacingDp);
            }
        }
        addView(view, index, params);
    }

    /**
     * An image without a src is skipped entirely and does not enter the preview list.
     */
    private void addImageView(final String html) {
        final String src = extractAttribute(html, "src");
        if (TextUtils.isEmpty(src)) {
            return;
        }
        imageUrls.add(src);
        View view = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.layout_topic_content_view_image, this, false);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        String desc = extractAttribute(html, "desc");
        if (!TextUtils.isEmpty(desc)) {
            tv_desc.setText(desc);
            tv_desc.setVisibility(VISIBLE);
        } else {
            tv_desc.setVisibility(GONE);
        }
        LoaderImageView iv_image = (LoaderImageView) view.findViewById(R.id.iv_image);
        // Uses the view's current width. ImageLoaderUtils computes the height from the src and
        // that width, and the height is applied to the image view before loading.
        int width = getWidth();
        int height = ImageLoaderUtils.getScaledHeight(src, width);
        // 如果是超长图给个长图标记
        if (ViewUtilController.isLongImage(ImageLoaderUtils.getImageSize(src))) {
            iv_image.setRichDrawable(RichDrawableHelper.create(R.drawable.apk_longpic));
        }
        ViewUtils.setHeight(iv_image, height);
        ImageLoadParams params = new ImageLoadParams();
        params.width = width;
        params.height = height;
        params.failureHolder = R.drawable.apk_remind_noimage;
        params.placeholder = R.color.black_f;
        params.tag = getContext().hashCode();
        params.largeImage = true;
        // The src passes through encodeChineseChars only for loading. imageUrls keeps the raw
        // value, so the click handler can compare it against src.
        ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), iv_image, URLEncoderUtils.encodeChineseChars(src, "UTF-8"), params, null);
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    List<PreviewImageModel> mList = new ArrayList<>();
                    int ivIndex = 0;
                    // Builds a preview item for every rendered image and starts at the position of
                    // this image's src. If the same src occurs more than once, the last occurrence
                    // sets the start index.
                    for (int i = 0; i < imageUrls.size(); i++) {
                        PreviewImageModel imageModel = new PreviewImageModel();
                        imageModel.url = imageUrls.get(i);
                        if (imageModel.url.equals(src)) {
                            ivIndex = i;
                        }
                        mList.add(imageModel);
                    }
                    PreviewUiConfig uiConfig = new PreviewUiConfig(1, mList, ivIndex, null);
                    uiConfig.enableDrag = true;
                    uiConfig.enableLongPress = true;
                    PreviewImageWithDragCloseActivity.enterActivity(getContext(), uiConfig);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
        addChildView(view);
    }

    /**
     * Returns the value of the first name="..." pair found; for example, name src on <img
     * src="a.jpg" desc="b"/> gives a.jpg. All double quotes are removed from the match, and a
     * missing attribute gives an empty string.
     */
    private String extractAttribute(String html, String name) {
        String rg = name + "=\".*?\"";
        Pattern pattern = Pattern.compile(rg);
        Matcher matcher = pattern.matcher(html);
        if (matcher.find()) {
            String group = matcher.group();
            return group.replace(name + "=\"", "").replace("\"", "");
        } else {
            return "";
        }
    }

    /**
     * Removes everything between angle brackets, so <a href="x">Title</a> becomes Title.
     */
    private String stripTags(String html) {
        html = html.replaceAll("<.*?>", "");
        html = html.replaceAll("</.*?>", "");
        return html;
    }

}
