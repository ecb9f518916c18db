/*
 * Places one ad model into a feed adapter at a list index computed from its 1-based ordinal. The
 * ad's item view is built or rebound when the adapter reaches that index, and the ad is reported.
 * insertAd drives this: it resets per-insert state, converts the ordinal into an index, registers
 * view and position listeners on the adapter, and refreshes it. The listeners share adPosition,
 * currentView and adInserted with the manager, so a show is reported at most once per insertAd
 * call. Module ranges from the position converter are stored in positionModels as contiguous index
 * spans.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;
import android.view.View;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.adsdk.listener.OnADRemoveListener;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADPositionModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.AD_ID;
import com.quavolix.adsdk.model.RecyclerAdapterModel;
import com.quavolix.adsdk.view.PregnancyHomeItemADView;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PregnancyHomeADManager extends BaseManager {

    PregnancyHomeItemADView currentView;
    int adPosition;
    private List<PregnancyHomeItemADView> itemViews = new ArrayList<>();
    @Override
    public Context getContext() {
        return context;
    }

    Context context;

    public PregnancyHomeADManager(Context context, ADGlobalConfig globalConfig) {
        super(context);
        this.context = context;
        this.globalConfig = globalConfig;
    }


    private ADGlobalConfig globalConfig;
    private PregnancyHomeADManager parentManager;

    /**
     * Takes its context from the parent. globalConfig stays null for managers built this way.
     */
    public PregnancyHomeADManager(PregnancyHomeADManager parentManager) {
        super(parentManager.getContext());
        this.context = parentManager.getContext();
        this.parentManager = parentManager;
    }

    public PregnancyHomeADManager getParentManager() {
        return parentManager;
    }


    private static final String LOG_TAG = "PregnancyHomeADManager";

    private boolean initialized;
    private ADModel currentModel;
    private OnADRemoveListener removeListener;


    /**
     * 统计列表之前的广告数量
     *
     * @param models
     * @param position
     * @return
     */
    private int countModelsBefore(List<ADModel> models, int position) {
        // Counts ads with a positive ordinal strictly smaller than position, so an ad at the same
        // ordinal, including the one being inserted, is not counted. Example: ordinals 2, 5 and 0
        // with position 5 give 1.
        int count = 0;
        try {
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).ordinal > 0 && position > (models.get(i).ordinal)) {
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 是否有紧随官的广告
     *
     * @param models
     * @param position
     * @return
     */
    private boolean hasModelAtNextPosition(List<ADModel> models, int position) {
        try {
            // True when some ad sits at the very next ordinal. insertAd passes this flag to the
            // item view.
            for (int i = 0; i < models.size(); i++) {
                if (position + 1 == models.get(i).ordinal) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    boolean adInserted;

    /**
     * 插入广告到 ordinal 指定的位置
     */
    public void insertAd(List<ADModel> list, ADModel currentModel, final ADRequestConfig config, final RecyclerAdapterModel model) {
        try {
            final ADModel adModel = currentModel;
            // Ordinal 0 means the ad has no fixed slot, so the method returns before any state is
            // touched.
            if (adModel.ordinal == 0)
                return;
            this.currentModel = adModel;
            // Reset for each insert, so a new view is built and one show is reported again.
            adInserted = false;
            currentView = null;

            // With no converter this throws inside loadPositionModels and is caught there, so the
            // insert continues.
            loadPositionModels(config);
            final int countBeforeMe = countModelsBefore(list, adModel.ordinal);
            final boolean hasModelAtNexPosition = hasModelAtNextPosition(list, adModel.ordinal);

            if (config.getPositionConverter() != null) {
                // Example: ordinal 5 with one earlier ad gives an original position of 5 − 1 − 1 =
                // 3, an index among content items only. If the converter maps 3 to 6, adding the
                // earlier ad back gives adPosition 7. Without a converter the ad goes to ordinal −
                // 1, here 4.
                int originalPosition = adModel.ordinal - 1 - countBeforeMe;
                adPosition = config.getPositionConverter().convert(originalPosition);
                // A negative converted index aborts the insert and leaves the ad out of the
                // adapter map.
                if (adPosition < 0) {
                    LogUtils.log(LOG_TAG, "位置转换异常,超过位置了,叠加在后边吧,原始位置:" + originalPosition + "-->列表位置:" + adPosition + "-->TAG:" + config.getTag() + "-->countBeforMe:" + countBeforeMe);
                    return;
                } else {
                    adPosition += countBeforeMe;
                    LogUtils.log(LOG_TAG, "广告位置,有转换,原始位置:" + originalPosition + "-->列表位置:" + adPosition + "-->TAG:" + config.getTag() + "-->countBeforMe:" + countBeforeMe);
                }
            } else {
                adPosition = adModel.ordinal - 1;
                LogUtils.log(LOG_TAG, "广告位置 没有转换:" + adPosition + "-->TAG:" + config.getTag());
            }

            // The map entry and listeners are set before refresh, so the redraw already sees them.
            model.getAdMap().put(adPosition, adModel);
            model.getAdapter().setViewImplementListener(new FeedsRecyclerAdapter.ViewImplementListener() {
                @Override
                public View onCreateView(com.quavolix.adsdk.adapter.FeedsRecyclerAdapter adapter, int position, Object object) {
                    try {
                        // The callbacks read the adPosition field when they run, so a later
                        // insertAd on this manager moves the slot these listeners match.
                        if (position == adPosition) {
                            LogUtils.log(LOG_TAG, "广告位置命中: :" + adPosition);
                            // Only the pregnancy-home ad id builds a view here. For other ids, or
                            // any other position, null is returned.
                            if (config.getAdIdValue() == AD_ID.PREGNANCY_HOME.value()) {
                                currentView = new PregnancyHomeItemADView(context, config, model, adPosition, hasModelAtNexPosition);
                                View _view = currentView.createView();
                                currentView.bindData(_view, adModel);
                                model.addItemView(currentView);

                                if (!adInserted) {
                                    // The reported copy has content_type 0, while the displayed
                                    // model keeps its own value.
                                    ADModel adModelClone = new ADModel(adModel);
                                    adModelClone.content_type = 0;
                                    reportAdShow(adModelClone, config);
                                    adInserted = true;
                                }

                                return _view;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onBindView(View view, int position, Object itemData) {
                    try {
                        if (position == adPosition) {
                            // Covers a view the adapter created without this manager; an existing
                            // currentView is just rebound.
                            if (currentView == null) {
                                currentView = new PregnancyHomeItemADView(context, config, model, adPosition, hasModelAtNexPosition);
                                currentView.bindData(view, adModel);
                                model.addItemView(currentView);

                                if (!adInserted) {
                                    ADModel adModelClone = new ADModel(adModel);
                                    adModelClone.content_type = 0;
                                    reportAdShow(adModelClone, config);
                                    adInserted = true;
                                }
                            } else {
                                currentView.bindData(view, adModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            model.getAdapter().setViewPositionListener(new FeedsRecyclerAdapter.ViewPositionListener() {
                @Override
                public void onPositionShown(int position) {
                    try {
                        // Reports the shown item with a 1-based ordinal, for example position 0 as
                        // "1", and only when both the page id and the position id are positive.
                        if (model.getPageId() > 0 && model.getPosId() > 0) {
                            ADPositionModel positionModel = ADPositionModel.newBuilder().setPageId(model.getPageId()).setPosId(model.getPosId()).setOrdinal((position + 1) + "").build();
                            ADController.getInstance().reportPosition(positionModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            model.getAdapter().refresh();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private int getTotalRange() {
        int total = 0;
        // The sum of ranges currently stored serves as the start index for the next module.
        for (Map.Entry<Integer, PositionModel> entry : positionModels.entrySet()) {
            total += entry.getValue().range;
        }
        return total;
    }

    private void loadPositionModels(ADRequestConfig config) {
        try {
            // Example: ranges {1: 3, 2: 4} iterated in that order give module 1 indices 0 to 2 and
            // module 2 indices 3 to 6, with endPosition inclusive. The layout follows the
            // iteration order of the converter's map.
            for (Map.Entry<Integer, Integer> entry : config.getPositionConverter().getModuleRanges().entrySet()) {
                Integer key = entry.getKey();
                Integer value = entry.getValue();
                PositionModel p = new PositionModel();
                p.module = key;
                p.startPosition = getTotalRange();
                p.endPosition = p.startPosition + value - 1;
                p.range = value;
                positionModels.put(key, p);
                LogUtils.log(LOG_TAG, "模块:" + key + "-->对应开始:" + p.startPosition + "-->结束位置:" + p.endPosition + "-->范围:" + p.range);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private HashMap<Integer, PositionModel> positionModels = new HashMap<>();

    public class PositionModel {
        public int module;
        public int startPosition;
        public int endPosition;
        public int range;
    }


    private int findModuleKey(int position) {
        if (positionModels != null) {
            for (Map.Entry<Integer, PositionModel> entry : positionModels.entrySet()) {
                PositionModel value = entry.getValue();
                Integer key = entry.getKey();
                // Returns the key of the first stored span that this comparison accepts, or -1 if
                // none does.
                if (value.startPosition <= position && value.endPosition > position) {
                    return key;
                }
            }
        }
        return -1;
    }

    private boolean isPositionBeforeModel(int position, List<ADModel> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                // True when position equals the 0-based index ordinal − 1 of some ad in the list.
                if (position == list.get(i).ordinal - 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
