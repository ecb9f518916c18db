/*
 * Binds service-promise rows whose content is HTML. Each row's text is parsed with Html.fromHtml,
 * then its link spans are swapped for YouPinCustomUrlSpan instances that carry the adapter's click
 * listener. That listener must be set before rows bind for it to take effect on them.
 */
package com.oblatia.eco_youpin.ui.detail.adapter;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.DetailServiceModel;
import com.oblatia.eco_youpin.view.widget.YouPinCustomUrlSpan;

public class DetailSafeDialogAdapter extends BaseQuickAdapter<DetailServiceModel.PromiseDTO, BaseViewHolder> {
    /**
     * Read at bind time and handed to each replacement span; a null value is passed on as is.
     */
    private View.OnClickListener onClickListener;

    public DetailSafeDialogAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * LinkMovementMethod is set first because spans only receive taps with it. Replacement happens
     * only when the text is Spannable and contains links. Each new span covers the same range as
     * the link it removes, and the rebuilt text is then set back on the view.
     */
    private void applyUrlSpans(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence charSequence = textView.getText();
        if (charSequence instanceof Spannable) {
            int end = charSequence.length();
            Spannable spannable = (Spannable) textView.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            if (urlSpans.length == 0) {
                return;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(charSequence);
            for (URLSpan urlSpan : urlSpans) {
                String url = urlSpan.getURL();
                YouPinCustomUrlSpan customUrlSpan = new YouPinCustomUrlSpan(url, mContext);
                customUrlSpan.setClickListener(getOnClickListener());
                int start = spannable.getSpanStart(urlSpan);
                end = spannable.getSpanEnd(urlSpan);
                builder.setSpan(customUrlSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.removeSpan(urlSpan);
            }
            textView.setText(builder);
        }
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, DetailServiceModel.PromiseDTO promiseDTO) {
        baseViewHolder.setText(R.id.tv_safe_title, promiseDTO.getTitle());
        TextView tvContent = baseViewHolder.getView(R.id.tv_safe_content);
        tvContent.setText(Html.fromHtml(promiseDTO.getContent()));
        applyUrlSpans(tvContent);
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
