/*
 * Turns a list of MMUAdInfo entries into the SDK's ad cells. requestAds sends CRController one
 * placeholder ad for the plan. reportShow sends a single show event built from the first entry.
 * Each bind method fills one ViewHolder shape: icon, publisher label, tag, text, and an image area
 * chosen by crModel.image_style (none, small image, big image or grid). Every bind method calls
 * reportShow first and uses the first entry for the text, the main image and whole-cell clicks.
 * All clicks go through TaobaoManager.reportClick. Exceptions in requestAds, reportShow and the
 * bind methods are caught and printed, so a bind that fails midway leaves the holder partly
 * updated.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telnenor.config.MMUAdInfo;
import com.facebook.drawee.drawable.ScalingUtils;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.crsdk.adapter.GridViewAdapter;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.manager.TaobaoManager;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CrsModel;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.view.manager.CommunityHomeItemCRManager;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;
import com.quavolix.crsdk.view.manager.PregnancyHomeItemCRManager;
import com.quavolix.crsdk.view.manager.TopicItemCRManager;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * crModel, dataModel and the reported flag used below are not declared in this class, so they come
 * from CRDataModel.
 */
public class TaobaoModel extends CRDataModel {

    /**
     * Receives every click, together with the activity taken from the request config and the entry
     * that was clicked.
     */
    private TaobaoManager manager;
    /**
     * Index 0 drives the show report, the text, the main image and whole-cell clicks; grid styles
     * use every entry whose d is non-empty.
     */
    private List<MMUAdInfo> adInfos;

    /**
     * Stores the list reference as given, so later changes the caller makes to the list show up in
     * every later bind.
     */
    public TaobaoModel(CRModel crModel, int index, TaobaoManager manager, List<MMUAdInfo> h) {
        super(crModel, index);
        this.manager = manager;
        this.adInfos = h;
    }

    public List<MMUAdInfo> getAdInfos() {
        return adInfos;
    }

    @Override
    public void requestAds(CRRequestConfig config, boolean isload, boolean isNeedNetwork) {
        try {
            List<CrsModel> adsList = new ArrayList<CrsModel>();
            // Only a null list sends an empty ads list; an empty but non-null list still gets the
            // placeholder, because only null is checked here.
            if (adInfos != null) {

                CrsModel crsModel = new CrsModel();
                // The id joins a fixed prefix and suffix around the plan id, so plan 12 yields
                // "taobao-12-abcd-efgh-ijkl".
                crsModel.ad_id = "taobao-" + crModel.planid + "-abcd-efgh-ijkl";
                crsModel.ordinal = crModel.ordinal;
                crsModel.pos_id = crModel.position;
                crsModel.is_sdk = 1;
                // isload true gives is_ignore 1 and false gives 0; no other value is possible.
                crsModel.is_ignore = (isload ? 1 : 0);
                adsList.add(crsModel);

            }
            // The local copy shadows the field, so this.crModel is needed to copy the shared
            // model; setting ads and source on the copy leaves the field unchanged.
            CRModel crModel = new CRModel(this.crModel);
            crModel.setAds(adsList);
            crModel.setSource("taobao");
            CRController.getInstance().request(crModel, ACTION.SDK_GET, isNeedNetwork);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends at most one show event per instance, whichever bind method is called first.
     */
    protected void reportShow() {
        try {
            // Returns before reading index 0, so an empty or null list never sets the flag, and a
            // later call made once entries exist can still report.
            if (adInfos == null || adInfos.size() == 0) {
                return;
            }
            if (!reported) {
                // The flag is set before show is called, so if building the model or the show call
                // throws, the event is not retried on the next bind.
                reported = true;
                CRModel crModel = new CRModel(this.crModel);
                MMUAdInfo info = adInfos.get(0);

                // These values are set on a copy so that the title, image and price taken from
                // entry 0 do not leak into crModel, which the click handlers and close requests
                // also use.
                crModel.source = "taobao";
                crModel.title = info.a("title");
                crModel.image = info.a("img_url");
                crModel.price = info.a("promoprice");
                CRController.getInstance().show(crModel, ACTION.SHOW);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void bindHomeItem(final Context context, final CRRequestConfig config, final HomeItemCRManager.ViewHolder holder, View convertView, ViewGroup parent, final OnCRRemoveListener onCRRemoveListener, int width, int leftPadding, int rightPadding, int margin, int topPadding) {
        try {
            reportShow();

            // With the icon hidden by config, no drawable is set; otherwise the fixed bill icon is
            // shown.
            if (config.isHideIcon()) {
                holder.ivIcon.setVisibility(View.GONE);
            } else {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.ivIcon.setImageResource(R.drawable.apk_aiai_bill);
            }

            holder.tvPublisher.setText("淘宝推广");
            holder.tvTag.setVisibility(View.VISIBLE);
            // An empty tag_title falls back to the shared string resource, so the tag is visible
            // in both cases.
            if (!StringUtils.isEmpty(crModel.tag_title)) {
                holder.tvTag.setText(crModel.tag_title);
            } else {
                holder.tvTag.setText(R.string.tag_tuiguang_str);
            }

            // No size check here: with a null or empty list this throws, and the outer catch ends
            // the bind after the header fields are already set.
            final MMUAdInfo info = (MMUAdInfo) getAdInfos().get(0);

            if (!StringUtils.isEmpty(info.b)) {
                holder.tvContent.setVisibility(View.VISIBLE);
                // The text is trimmed before display; an empty b hides the text view entirely.
                holder.tvContent.setText("" + info.b.trim().toString());
            } else {
                holder.tvContent.setVisibility(View.GONE);
            }

            setCloseListener(holder.ivClose, config, onCRRemoveListener);

            // The params are changed in place and applied again near the end of the method; the
            // cast assumes contentLayout sits in a LinearLayout.
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            // Reset on every bind so a fixed height left by an earlier style-5 bind on the same
            // holder does not carry over to another style.
            linearLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            // Two lines is the default for every style; only style 5 raises it to three below.
            holder.tvContent.setMaxLines(2);

            if (crModel.image_style == -1) {
                holder.bigImageLayout.setVisibility(View.GONE);
                holder.smallImageLayout.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
            } else if (crModel.image_style == 5) {
                // With the grid and the big image hidden, the text sits beside one small image and
                // may take three lines.
                holder.tvContent.setMaxLines(3);

                holder.gridView.setVisibility(View.GONE);
                holder.bigImageLayout.setVisibility(View.GONE);
                String url = info.d;
                if (!StringUtils.isEmpty(url)) {
                    // If dp2px returns 36 for 12 and 33 for 11, a width of 1080 gives 1044, and
                    // the cell is fixed at 1044 / 3 + 33 = 381 px.
                    int threeGridWidth = (width - DeviceUtils.dp2px(context, 12));
                    int threeGridHeight = threeGridWidth / 3 + DeviceUtils.dp2px(context, 11);
                    linearLayoutParams.height = threeGridHeight;

                    holder.smallImageLayout.setVisibility(View.VISIBLE);
                    FrescoPainterPen painterPen = FrescoPainterPen.forUri(url).setPlaceholderColor(SkinManager.getInstance().getColor(R.color.white_an)).setFailureColor(SkinManager.getInstance().getColor(R.color.black_f)).setScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                    // With no size known, the pen keeps only its colors and FIT_CENTER. With
                    // itemWidth 348 and a 300x200 image, the pen is 348 * 300 / 200 = 522 wide by
                    // 348 high (integer division).
                    ImageSize imageSize = UrlUtil.getImageSize(url);
                    if (imageSize != null) {
                        int itemWidth = (width - DeviceUtils.dp2px(context, 12)) / 3;
                        painterPen.setWidth(itemWidth * imageSize.getWidth() / imageSize.getHeight()).setHeight(itemWidth);
                    }

                    FrescoPainter.getInstance().apply(holder.ivSmallImage, painterPen);
                } else {
                    // An empty d hides the small image, and the height stays WRAP_CONTENT.
                    holder.smallImageLayout.setVisibility(View.GONE);
                }
            } else if (crModel.image_style == 0 || crModel.image_style == 1) {
                holder.smallImageLayout.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
                holder.bigImageLayout.setVisibility(View.VISIBLE);

                // Styles 0 and 1 both show the big image; what loadImage does with the 640x264
                // size is decided in CRDataModel.
                loadImage(info.d, holder.ivBigImage, new ImageSize(640, 264), width, false);
            } else {
                holder.bigImageLayout.setVisibility(View.GONE);
                holder.smallImageLayout.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.VISIBLE);

                // Entries with an empty d are skipped, so a grid position can differ from that
                // entry's index in adInfos.
                List<String> listImageUrl = new ArrayList<>();
                final List<MMUAdInfo> gridInfos = new ArrayList<>();
                for (MMUAdInfo tempInfo : getAdInfos()) {
                    if (StringUtils.isEmpty(tempInfo.d) == false) {
                        listImageUrl.add(tempInfo.d);
                        gridInfos.add(tempInfo);
                    }
                }
                // This variant passes true, false; the relative home cell passes true, true and
                // the other cells false, false.
                final GridViewAdapter adapter = new GridViewAdapter(context, listImageUrl, true, false);
                holder.gridView.setTouch(true);
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        try {
                            // The click looks up the entry by the cell position in gridInfos,
                            // which lines up with listImageUrl.
                            manager.reportClick(config.getActivity(), crModel, config, gridInfos.get(position));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                holder.gridView.setAdapter(adapter);
            }

            // Applies the height chosen above; until this runs, the changes to the params object
            // are not laid out.
            holder.contentLayout.setLayoutParams(linearLayoutParams);

            // Clicks on the cell outside the grid always report entry 0, whichever style is shown.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        manager.reportClick(config.getActivity(), crModel, config, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Called last, after the text, images and listeners are in place, with the recycled
            // row view cast to ViewGroup.
            info.a((ViewGroup) convertView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void bindRelativeHomeItem(final Context context, final CRRequestConfig config, final HomeItemCRManager.ViewHolder holder, View convertView, ViewGroup parent, final OnCRRemoveListener onCRRemoveListener, int width, int leftPadding, int height, int margin, int topPadding, int rightAlignMargin, int arcPadding) {
        try {
            reportShow();

            if (config.isHideIcon()) {
                holder.ivIcon.setVisibility(View.GONE);
            } else {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.ivIcon.setImageResource(R.drawable.apk_aiai_bill);
            }
            holder.tvPublisher.setText("淘宝推广");
            holder.tvTag.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(crModel.tag_title)) {
                holder.tvTag.setText(crModel.tag_title);
            } else {
                holder.tvTag.setText(R.string.tag_tuiguang_str);
            }

            final MMUAdInfo info = (MMUAdInfo) getAdInfos().get(0);
            if (!StringUtils.isEmpty(info.b)) {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText("" + info.b.trim().toString());
            } else {
                holder.tvContent.setVisibility(View.GONE);
            }
            setCloseListener(holder.ivClose, config, onCRRemoveListener);
            // The RelativeLayout cast must match the parent of contentLayout; a wrong type throws
            // ClassCastException, which the outer catch swallows.
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            // The LinearLayout constant has the same value as the ViewGroup WRAP_CONTENT, so it
            // works on RelativeLayout params as well.
            relativeLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            ViewGroup.LayoutParams fourLinearLayout = holder.textLayout.getLayoutParams();
            // Reset to full width on each bind because the style-5 branch narrows it for short
            // texts.
            fourLinearLayout.width = LinearLayout.LayoutParams.MATCH_PARENT;

            holder.tvContent.setMaxLines(2);
            // The default bottom padding of 6 dp under the text applies to the image styles;
            // styles -1 and 5 clear it again below.
            holder.tvContent.setPadding(0, 0, 0, DeviceUtils.dp2px(context, 6));
            // Cleared here so that the 5 dp right padding given to short style-5 texts does not
            // stay on a recycled holder.
            holder.textLayout.setPadding(0, 0, 0, 0);
            if (crModel.image_style == -1) {
                holder.tvContent.setPadding(0, 0, 0, 0);
                holder.bigImageLayout.setVisibility(View.GONE);
                holder.smallImageLayout.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
            } else if (crModel.image_style == 5) {
                holder.tvContent.setPadding(0, 0, 0, 0);
                holder.tvContent.setMaxLines(3);
                holder.gridView.setVisibility(View.GONE);

                holder.bigImageLayout.setVisibility(View.GONE);
                // With an empty URL, only the small image is hidden, and the cell keeps
                // WRAP_CONTENT height.
                String url = info.d;
                if (!StringUtils.isEmpty(url)) {
                    holder.smallImageLayout.setVisibility(View.VISIBLE);
                    FrescoPainterPen painterPen = FrescoPainterPen.forUri(url).setPlaceholderColor(SkinManager.getInstance().getColor(R.color.white_an)).setFailureColor(SkinManager.getInstance().getColor(R.color.black_f)).setScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                    ImageSize imageSize = UrlUtil.getImageSize(url);
                    if (imageSize != null) {
                        // Same size rule as bindHomeItem: the small image is a third of (width -
                        // 12 dp) high, with its width scaled by the image's aspect ratio.
                        int itemWidth = (width - DeviceUtils.dp2px(context, 12)) / 3;
                        painterPen.setWidth(itemWidth * imageSize.getWidth() / imageSize.getHeight()).setHeight(itemWidth);
                    }
                    FrescoPainter.getInstance().apply(holder.ivSmallImage, painterPen);

                    // a text of up to two lines sits beside the image, a longer one pushes the layout taller
                    int contentLayoutWidth = width - leftPadding - DeviceUtils.dp2px(context, 10);
                    // If width is 1080, leftPadding is 48 and dp2px(10) is 30, the text is
                    // measured at 1002 px. Two lines give height - 17 dp and a narrowed text
                    // column; three or more give height + 4 dp.
                    if (ViewUtil.getLineCount(holder.tvContent, info.b, contentLayoutWidth) <= 2) {
                        relativeLayoutParams.height = height - DeviceUtils.dp2px(context, 17);
                        fourLinearLayout.width = contentLayoutWidth;
                        holder.textLayout.setPadding(0, 0, DeviceUtils.dp2px(context, 5), 0);
                    } else {
                        relativeLayoutParams.height = height + DeviceUtils.dp2px(context, 4);
                    }
                } else {
                    holder.smallImageLayout.setVisibility(View.GONE);
                }
            } else if (crModel.image_style == 0 || crModel.image_style == 1) {
                holder.smallImageLayout.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
                holder.bigImageLayout.setVisibility(View.VISIBLE);
                // Same fixed 640x264 size as the linear home cell; this branch sets no padding or
                // height of its own.
                loadImage(info.d, holder.ivBigImage, new ImageSize(640, 264), width, false);
            } else {
                holder.bigImageLayout.setVisibility(View.GONE);
                holder.smallImageLayout.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.VISIBLE);

                List<String> listImageUrl = new ArrayList<>();
                final List<MMUAdInfo> gridInfos = new ArrayList<>();
                for (MMUAdInfo tempInfo : getAdInfos()) {
                    if (StringUtils.isEmpty(tempInfo.d) == false) {
                        listImageUrl.add(tempInfo.d);
                        gridInfos.add(tempInfo);
                    }
                }
                // The last adapter flag is true only in this variant; the click handling is the
                // same as in the other grids.
                final GridViewAdapter adapter = new GridViewAdapter(context, listImageUrl, true, true);
                holder.gridView.setTouch(true);
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        try {
                            manager.reportClick(config.getActivity(), crModel, config, gridInfos.get(position));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                holder.gridView.setAdapter(adapter);
            }

            // The height chosen by the line-count test takes effect only here; the textLayout
            // params were changed in place above.
            holder.contentLayout.setLayoutParams(relativeLayoutParams);

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Reports entry 0 for any tap on the cell, the same as the other variants.
                        manager.reportClick(config.getActivity(), crModel, config, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Gets the row view passed in, as the linear home variant does.
            info.a((ViewGroup) convertView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void bindBannerHomeItem(final Context context, final CRRequestConfig config, final HomeItemCRManager.ViewHolder holder, View convertView, ViewGroup parent, final OnCRRemoveListener onCRRemoveListener, int width, int leftPadding, int rightPadding, int margin, int topPadding, int rightAlignMargin, int arcPadding) {
        try {
            reportShow();

            if (config.isHideIcon()) {
                holder.ivIcon.setVisibility(View.GONE);
            } else {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.ivIcon.setImageResource(R.drawable.apk_aiai_bill);
            }
            holder.tvPublisher.setText("淘宝推广");
            holder.tvTag.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(crModel.tag_title)) {
                holder.tvTag.setText(crModel.tag_title);
            } else {
                holder.tvTag.setText(R.string.tag_tuiguang_str);
            }

            final MMUAdInfo info = (MMUAdInfo) getAdInfos().get(0);

            // The text view is hidden on every call, even when entry 0 has text, so a recycled
            // holder never shows text from a previous cell.
            holder.tvContent.setVisibility(View.GONE);
            setCloseListener(holder.ivClose, config, onCRRemoveListener);
            holder.ivBigImage.setVisibility(View.VISIBLE);
            // The 640x360 size here is wider-ratio than the 640x264 used by the other home cells.
            loadImage(info.d, holder.ivBigImage, new ImageSize(640, 360), width, false);

            // A banner has no grid, so every tap on the root reports entry 0.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        manager.reportClick(config.getActivity(), crModel, config, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            info.a((ViewGroup) convertView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void bindTopicItem(Context context, final CRRequestConfig config, TopicItemCRManager.ViewHolder holder, View contentView, ViewGroup parent, OnCRRemoveListener onCRRemoveListener, int width, int leftPadding, int rightPadding, int margin) {
        try {
            reportShow();

            holder.tvPublisher.setText("淘宝推广");
            // Hidden whatever the config says; unlike the home cells, isHideIcon is not checked.
            holder.ivIcon.setVisibility(View.GONE);

            holder.tvTag.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(crModel.tag_title)) {
                holder.tvTag.setText(crModel.tag_title);
            } else {
                holder.tvTag.setText(R.string.tag_tuiguang_str);
            }

            final MMUAdInfo info = (MMUAdInfo) getAdInfos().get(0);

            if (!StringUtils.isEmpty(info.b)) {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText("" + info.b.trim().toString());
            } else {
                holder.tvContent.setVisibility(View.GONE);
            }

            setCloseListener(holder.ivClose, config, onCRRemoveListener);

            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            linearLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            holder.tvContent.setMaxLines(2);

            // Style 0 shows no image here, while the home and community cells show the big image
            // for 0.
            if (crModel.image_style == -1 || crModel.image_style == 0) {
                holder.ivBigImage.setVisibility(View.GONE);
                holder.smallImageLayout.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
            } else if (crModel.image_style == 1) {
                holder.smallImageLayout.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
                holder.ivBigImage.setVisibility(View.VISIBLE);
                boolean hasSize = false;
                // The fallback of 640x300 only shapes the view; the pen gets an explicit size only
                // when the real size is known.
                ImageSize imageSize = UrlUtil.getImageSize(info.d);
                if (imageSize == null) {
                    imageSize = new ImageSize(640, 300);
                } else {
                    hasSize = true;
                }
                RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) holder.ivBigImage.getLayoutParams();
                imageViewLayoutParams.width = width;
                // Height follows the image ratio at full width. With width 1000 and a 750x500
                // image, 500 * 1000 / 750 = 666; with the fallback, 300 * 1000 / 640 = 468. A zero
                // width from getImageSize would throw here and end the bind in the catch.
                imageViewLayoutParams.height = imageSize.getHeight() * width / imageSize.getWidth();
                holder.ivBigImage.setLayoutParams(imageViewLayoutParams);
                FrescoPainterPen pen = FrescoPainterPen.forUri(info.d).setPlaceholderColor(SkinManager.getInstance().getColor(R.color.black_f)).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                if (hasSize) {
                    // Sizes the pen to the view only when the URL supplied a size, so the decoded
                    // image matches the box set just above.
                    pen.setWidth(imageViewLayoutParams.width).setHeight(imageViewLayoutParams.height);
                }
                FrescoPainter.getInstance().apply(holder.ivBigImage, pen);
            } else {
                holder.ivBigImage.setVisibility(View.GONE);
                holder.smallImageLayout.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.VISIBLE);

                List<String> listImageUrl = new ArrayList<>();
                final List<MMUAdInfo> gridInfos = new ArrayList<>();
                for (MMUAdInfo tempInfo : getAdInfos()) {
                    if (StringUtils.isEmpty(tempInfo.d) == false) {
                        listImageUrl.add(tempInfo.d);
                        gridInfos.add(tempInfo);
                    }
                }
                // Both flags are false, the same as the community and pregnancy grids.
                final GridViewAdapter adapter = new GridViewAdapter(context, listImageUrl, false, false);
                holder.gridView.setTouch(true);
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        try {
                            manager.reportClick(config.getActivity(), crModel, config, gridInfos.get(position));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                holder.gridView.setAdapter(adapter);
            }

            // Content height is always WRAP_CONTENT on this path, because no branch here sets a
            // fixed height.
            holder.contentLayout.setLayoutParams(linearLayoutParams);

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        manager.reportClick(config.getActivity(), crModel, config, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Receives the content view cast to ViewGroup, after all listeners are attached.
            info.a((ViewGroup) contentView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void bindCommunityItem(Context context, final CRRequestConfig config, CommunityHomeItemCRManager.ViewHolder holder, View contentView, ViewGroup parent, OnCRRemoveListener onCRRemoveListener, int width, int leftPadding, int rightPadding, int margin, int topPadding, int rightAlignMargin) {
        try {
            reportShow();

            // The icon is set without checking isHideIcon, so it shows in every community cell.
            holder.ivIcon.setImageResource(R.drawable.apk_aiai_bill);
            holder.tvPublisher.setText("淘宝推广");
            holder.tvTag.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(crModel.tag_title)) {
                holder.tvTag.setText(crModel.tag_title);
            } else {
                holder.tvTag.setText(R.string.tag_tuiguang_str);
            }

            final MMUAdInfo info = (MMUAdInfo) getAdInfos().get(0);

            if (!StringUtils.isEmpty(info.b)) {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText("" + info.b.trim().toString());
            } else {
                holder.tvContent.setVisibility(View.GONE);
            }

            setCloseListener(holder.ivClose, config, onCRRemoveListener);

            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            linearLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            // There is no style 5 branch here, so style 5 falls into the grid branch and the text
            // stays at two lines.
            holder.tvContent.setMaxLines(2);

            if (crModel.image_style == -1) {
                holder.ivBigImage.setVisibility(View.GONE);
                holder.smallImageLayout.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
            } else if (crModel.image_style == 0 || crModel.image_style == 1) {
                holder.smallImageLayout.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
                holder.ivBigImage.setVisibility(View.VISIBLE);
                boolean isGetSuccess = false;
                // The same sizing rule as bindTopicItem. isGetSuccess is true only when
                // getImageSize returned a size, and it decides whether the pen is sized.
                ImageSize imageSize = UrlUtil.getImageSize(info.d);
                if (imageSize == null) {
                    imageSize = new ImageSize(640, 300);
                } else {
                    isGetSuccess = true;
                }
                RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) holder.ivBigImage.getLayoutParams();
                imageViewLayoutParams.width = width;
                // Integer math: a 640x300 fallback at width 720 gives 300 * 720 / 640 = 337 px.
                imageViewLayoutParams.height = imageSize.getHeight() * width / imageSize.getWidth();
                holder.ivBigImage.setLayoutParams(imageViewLayoutParams);
                FrescoPainterPen pen = FrescoPainterPen.forUri(info.d).setPlaceholderColor(SkinManager.getInstance().getColor(R.color.black_f)).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                if (isGetSuccess) {
                    pen.setWidth(imageViewLayoutParams.width).setHeight(imageViewLayoutParams.height);
                }
                FrescoPainter.getInstance().apply(holder.ivBigImage, pen);
            } else {
                holder.ivBigImage.setVisibility(View.GONE);
                holder.smallImageLayout.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.VISIBLE);

                List<String> listImageUrl = new ArrayList<>();
                final List<MMUAdInfo> gridInfos = new ArrayList<>();
                // The same filter as the other grids; a list whose entries all have empty d leaves
                // the grid visible with no cells.
                for (MMUAdInfo tempInfo : getAdInfos()) {
                    if (StringUtils.isEmpty(tempInfo.d) == false) {
                        listImageUrl.add(tempInfo.d);
                        gridInfos.add(tempInfo);
                    }
                }
                final GridViewAdapter adapter = new GridViewAdapter(context, listImageUrl, false, false);
                holder.gridView.setTouch(true);
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        try {
                            manager.reportClick(config.getActivity(), crModel, config, gridInfos.get(position));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                holder.gridView.setAdapter(adapter);
            }

            holder.contentLayout.setLayoutParams(linearLayoutParams);

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        manager.reportClick(config.getActivity(), crModel, config, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The last step of the bind, after the root click listener is set.
            info.a((ViewGroup) contentView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void bindFeedItem(FeedsRecyclerAdapter feedsRecyclerAdapter, final Context context, final CRRequestConfig config, PregnancyHomeItemCRManager.ViewHolder holder, final OnCRRemoveListener onCRRemoveListener, int width) {
        try {
            reportShow();

            holder.feedContentLayout.setVisibility(View.VISIBLE);
            holder.feedHeaderLayout.setVisibility(View.GONE);
            holder.tvFeedTag.setVisibility(View.VISIBLE);
            holder.feedDescView.setVisibility(View.GONE);
            holder.feedTitleLayout.setVisibility(View.VISIBLE);

            // These params are reused across binds, so each branch below also clears the opposite
            // edge rules (value 0) that a previous position may have left.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.feedTagLayout.getLayoutParams();

            if (!StringUtils.isEmpty(crModel.tag_title)) {
                holder.tvFeedTag.setText(crModel.tag_title);
            } else {
                holder.tvFeedTag.setText(R.string.tag_tuiguang_str);
            }

            // tips_position 1..4: top left, top right, bottom left, bottom right
            if (crModel.tips_position == 1) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                holder.tvFeedTag.setVisibility(View.VISIBLE);
            } else if (crModel.tips_position == 2) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                holder.tvFeedTag.setVisibility(View.VISIBLE);
            } else if (crModel.tips_position == 3) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                holder.tvFeedTag.setVisibility(View.VISIBLE);
            } else if (crModel.tips_position == 4) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                holder.tvFeedTag.setVisibility(View.VISIBLE);
            } else {
                holder.tvFeedTag.setVisibility(View.GONE);
            }

            holder.feedTagLayout.setLayoutParams(layoutParams);

            final MMUAdInfo info = (MMUAdInfo) getAdInfos().get(0);
            // Set as given, without the trim or empty check the other cells use, so an empty b
            // leaves an empty title rather than hiding it.
            holder.tvTitle.setText(info.b);

            String imgUrl = info.d;
            holder.ivImage.setVisibility(View.VISIBLE);
            // The background color stays behind the image while it loads or if it fails.
            holder.ivImage.setBackgroundColor(context.getResources().getColor(R.color.black_i));
            boolean isGetSuccess = false;
            // The fallback 640x200 is flatter than the 640x300 used by the big images in the other
            // cells. With width 1080, the fallback gives 200 * 1080 / 640 = 337 px.
            ImageSize imageSize = UrlUtil.getImageSize(imgUrl);
            if (imageSize == null) {
                imageSize = new ImageSize(640, 200);
            } else {
                isGetSuccess = true;
            }
            RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) holder.ivImage.getLayoutParams();
            imageViewLayoutParams.width = width;
            imageViewLayoutParams.height = imageSize.getHeight() * width / imageSize.getWidth();
            holder.ivImage.setLayoutParams(imageViewLayoutParams);
            FrescoPainterPen pen = FrescoPainterPen.forUri(imgUrl).setPlaceholderColor(SkinManager.getInstance().getColor(R.color.black_f)).setScaleType(ScalingUtils.ScaleType.FIT_XY);
            if (isGetSuccess) {
                pen.setWidth(imageViewLayoutParams.width).setHeight(imageViewLayoutParams.height);
            }
            FrescoPainter.getInstance().apply(holder.ivImage, pen);

            // Without the flag the close button is hidden, so a recycled holder does not keep a
            // listener from a cell that allowed closing.
            if (crModel.has_shut_action == 1) {
                holder.ivFeedClose.setVisibility(View.VISIBLE);
                holder.ivFeedClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCRRemoveListener != null) {
                            // The listener is optional; the analytics event and the close request
                            // are sent even when it is null.
                            onCRRemoveListener.onRemove(dataModel);
                        }
                        AnalysisClickAgent.onEvent(context, "hbanner-gb");
                        // The close request uses a copy with content_type 0, so the shared crModel
                        // keeps its own content type.
                        CRModel pref = new CRModel(crModel);
                        pref.content_type = 0;
                        CRController.getInstance().closeAd(pref, null);
                    }
                });
            } else {
                holder.ivFeedClose.setVisibility(View.GONE);
            }

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        manager.reportClick(config.getActivity(), crModel, config, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Receives the holder's root layout directly, not a row view as the home and topic
            // cells do.
            info.a(holder.rootLayout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void bindPregnancyItem(Context context, final CRRequestConfig config, PregnancyHomeItemCRManager.ViewHolder holder, OnCRRemoveListener onCRRemoveListener, int width, int leftPadding, int rightPadding) {
        try {
            reportShow();

            holder.ivIcon.setImageResource(R.drawable.apk_aiai_bill);
            holder.tvPublisher.setText("淘宝推广");
            // Hidden on every bind so extra publisher info from another ad type does not show next
            // to this label.
            holder.publisherExtraView.setVisibility(View.GONE);

            holder.tvTag.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(crModel.tag_title)) {
                holder.tvTag.setText(crModel.tag_title);
            } else {
                holder.tvTag.setText(R.string.tag_tuiguang_str);
            }

            final MMUAdInfo info = (MMUAdInfo) getAdInfos().get(0);

            if (!StringUtils.isEmpty(info.b)) {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText("" + info.b.trim().toString());
            } else {
                holder.tvContent.setVisibility(View.GONE);
            }

            setCloseListener(holder.ivClose, config, onCRRemoveListener);

            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            linearLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            // Reset to zero first, because only style -1 adds the 5 dp bottom padding and a
            // recycled holder could otherwise keep it.
            holder.tvContent.setPadding(0, 0, 0, 0);

            if (crModel.image_style == -1) {
                holder.tvContent.setPadding(0, 0, 0, DeviceUtils.dp2px(context, 5));
                holder.ivImage.setVisibility(View.GONE);
                holder.ivSmallImage.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
            } else if (crModel.image_style == 5) {
                holder.gridView.setVisibility(View.GONE);
                holder.ivImage.setVisibility(View.GONE);

                String url = info.d;
                if (!StringUtils.isEmpty(url)) {
                    // A fixed height of 90 dp plus 10 dp, the same whatever the width; if dp2px
                    // returns 270 and 30, the cell is 300 px.
                    linearLayoutParams.height = DeviceUtils.dp2px(context, 90) + DeviceUtils.dp2px(context, 10);

                    holder.ivSmallImage.setVisibility(View.VISIBLE);
                    FrescoPainterPen painterPen = FrescoPainterPen.forUri(url).setPlaceholderColor(SkinManager.getInstance().getColor(R.color.black_f)).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                    ImageSize imageSize = UrlUtil.getImageSize(url);
                    // The height is fixed at 90 dp and the width follows the ratio; with itemWidth
                    // 270 and a 400x300 image, the pen is 270 * 400 / 300 = 360 wide.
                    if (imageSize != null) {
                        int itemWidth = DeviceUtils.dp2px(context, 90);
                        painterPen.setWidth(itemWidth * imageSize.getWidth() / imageSize.getHeight()).setHeight(itemWidth);
                    }

                    FrescoPainter.getInstance().apply(holder.ivSmallImage, painterPen);
                } else {
                    holder.ivSmallImage.setVisibility(View.GONE);
                }
            } else if (crModel.image_style == 0 || crModel.image_style == 1) {
                holder.ivSmallImage.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);

                holder.ivImage.setVisibility(View.VISIBLE);
                boolean isGetSuccess = false;
                // The same ratio sizing as the community cell, with the 640x300 fallback applied
                // to ivImage instead of ivBigImage.
                ImageSize imageSize = UrlUtil.getImageSize(info.d);
                if (imageSize == null) {
                    imageSize = new ImageSize(640, 300);
                } else {
                    isGetSuccess = true;
                }
                RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) holder.ivImage.getLayoutParams();
                imageViewLayoutParams.width = width;
                imageViewLayoutParams.height = imageSize.getHeight() * width / imageSize.getWidth();
                holder.ivImage.setLayoutParams(imageViewLayoutParams);
                FrescoPainterPen pen = FrescoPainterPen.forUri(info.d).setPlaceholderColor(SkinManager.getInstance().getColor(R.color.black_f)).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                if (isGetSuccess) {
                    pen.setWidth(imageViewLayoutParams.width).setHeight(imageViewLayoutParams.height);
                }
                FrescoPainter.getInstance().apply(holder.ivImage, pen);
            } else {
                holder.ivImage.setVisibility(View.GONE);
                holder.ivSmallImage.setVisibility(View.GONE);

                holder.gridView.setVisibility(View.VISIBLE);

                List<String> listImageUrl = new ArrayList<>();
                final List<MMUAdInfo> gridInfos = new ArrayList<>();
                for (MMUAdInfo tempInfo : getAdInfos()) {
                    if (StringUtils.isEmpty(tempInfo.d) == false) {
                        listImageUrl.add(tempInfo.d);
                        gridInfos.add(tempInfo);
                    }
                }

                // There is no setMaxLines call in this method, so the text keeps whatever line
                // limit the holder's view already has.
                final GridViewAdapter adapter = new GridViewAdapter(context, listImageUrl, false, false);
                holder.gridView.setTouch(true);
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        try {
                            manager.reportClick(config.getActivity(), crModel, config, gridInfos.get(position));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                holder.gridView.setAdapter(adapter);
            }

            holder.contentLayout.setLayoutParams(linearLayoutParams);

            // Taps outside the grid report entry 0; grid taps report the tapped entry through the
            // listener above.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        manager.reportClick(config.getActivity(), crModel, config, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The same final step as bindFeedItem, with the root layout passed directly.
            info.a(holder.rootLayout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
