package com.quavolix.wukong.analytics.controller;

import android.view.View;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.quavolix.wukong.analytics.callback.OnBiExposureListener;
import com.quavolix.wukong.analytics.callback.OnNewBiExposureListener;
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig;
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;
import com.quavolix.wukong.analytics.entity.QuavolixViewKeyResult;
import com.quavolix.wukong.analytics.manager.AbstractBIManager;
import com.quavolix.wukong.analytics.manager.PageManager;
import com.quavolix.wukong.analytics.manager.RealTimeBIManager;
import com.quavolix.wukong.analytics.manager.RepeatBIManager;
import com.quavolix.wukong.analytics.manager.RepeatTimeBIManager;
import com.quavolix.wukong.analytics.manager.RuleManager;
import com.quavolix.wukong.analytics.manager.UniqueBIManager;
import com.quavolix.wukong.analytics.manager.UniqueRealTimeBIManager;
import com.quavolix.wukong.analytics.manager.UniqueTimeBIManager;
import com.quavolix.wukong.analytics.model.QuavolixPageModel;
import com.quavolix.wukong.analytics.util.QuavolixBiUtil;
import com.quavolix.wukong.analytics.util.QuavolixBiViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The exposure engine's hub. A tracked view becomes a QuavolixBiEntity (its keys come from
 * QuavolixBiUtil.resolveViewKey) and is handed to the BI manager of its type; flush() asks every
 * manager whether its entities on the pages in view are now exposed, and each exposure is recorded
 * in PageManager and told to the entity's listeners.
 */
public class BIController {
    private static final BIController instance = new BIController();

    public static BIController getInstance() {
        return instance;
    }

    /** The manager of an entity's type; the timed variants when it has a time threshold. */
    static AbstractBIManager managerOf(QuavolixBiEntity entity) {
        QuavolixBiType type = entity.type == null ? QuavolixBiType.TYPE_EXPOSURE_UNIQUE : entity.type;
        switch (type) {
            case TYPE_EXPOSURE_REPEAT:
                return entity.thresholdMillis > 0 ? RepeatTimeBIManager.getInstance() : RepeatBIManager.getInstance();
            case TYPE_EXPOSURE_REAL_TIME:
                return RealTimeBIManager.getInstance();
            case TYPE_EXPOSURE_REAL_TIME_UNIQUE:
                return UniqueRealTimeBIManager.getInstance();
            default:
                return entity.thresholdMillis > 0 ? UniqueTimeBIManager.getInstance() : UniqueBIManager.getInstance();
        }
    }

    /** The entity for a view, with its page and view keys resolved now (no retry). */
    public QuavolixBiEntity createEntity(View view, QuavolixBiConfig config) {
        final QuavolixBiEntity entity = new QuavolixBiEntity();
        entity.viewRef = new WeakReference<>(view);
        entity.activity = new WeakReference<>(config.getActivity());
        entity.fragment = new WeakReference<>(config.getFragment());
        entity.segment = new WeakReference<>(config.getSegment());
        entity.eventName = config.getEventName();
        entity.position = config.getPosition();
        entity.type = config.getType();
        entity.exposureRatio = config.getExposureRatio();
        entity.bottomOffset = config.getBottomOffset();
        entity.exposureListener = interceptable(config.getExposureListener(), entity);
        entity.newExposureListener = interceptable(config.getNewExposureListener(), entity);
        entity.setParams(config.getParams());
        entity.extraParams = config.getExtraParams();
        QuavolixBiUtil.resolveViewKey(view, config, new CommomCallBack() {
            @Override
            public void onResult(Object result) {
                QuavolixViewKeyResult keys = (QuavolixViewKeyResult) result;
                entity.pageKey = keys.pageKey;
                entity.viewKey = keys.viewKey;
                entity.viewHash = keys.viewHash;
            }
        }, false);
        return entity;
    }

    /** The listener as the managers call it: an exposure its onInterceptExposure takes over is not told to its onExposure. */
    private static OnBiExposureListener interceptable(final OnBiExposureListener listener, final QuavolixBiEntity entity) {
        if (listener == null) {
            return null;
        }
        return new OnBiExposureListener() {
            @Override
            public void onExposure(boolean exposed, String eventName, Map<String, Object> params) {
                if (!listener.onInterceptExposure(eventName, entity)) {
                    listener.onExposure(exposed, eventName, params);
                }
            }
        };
    }

    private static OnNewBiExposureListener interceptable(final OnNewBiExposureListener listener, final QuavolixBiEntity entity) {
        if (listener == null) {
            return null;
        }
        final OnBiExposureListener exposure = interceptable((OnBiExposureListener) listener, entity);
        return new OnNewBiExposureListener() {
            @Override
            public void onExposure(boolean exposed, String eventName, Map<String, Object> params) {
                exposure.onExposure(exposed, eventName, params);
            }

            @Override
            public void onExposureStart(String eventName, QuavolixBiEntity started) {
                listener.onExposureStart(eventName, started);
            }
        };
    }

    /** Starts tracking a view: it joins its page and is checked at the next flush. */
    public void addView(View view, QuavolixBiConfig config) {
        QuavolixBiEntity entity = createEntity(view, config);
        if (entity.pageKey != null && entity.viewKey != null) {
            managerOf(entity).addToPage(entity);
        }
    }

    /** Tracks a view and checks it at once. */
    public void trackView(View view, QuavolixBiConfig config) {
        QuavolixBiEntity entity = createEntity(view, config);
        if (entity.pageKey != null && entity.viewKey != null && managerOf(entity).addToPage(entity)) {
            check(entity);
        }
    }

    /** Checks every tracked entity of the pages in view, and marks the time for RuleManager. */
    public void flush() {
        RuleManager.markRefreshTime();
        List<QuavolixBiEntity> entities = new ArrayList<>();
        for (QuavolixPageModel model : PageManager.getInstance().getPageModels().values()) {
            Map<String, QuavolixBiEntity> map = model.getEntities();
            synchronized (map) {
                entities.addAll(map.values());
            }
        }
        for (QuavolixBiEntity entity : entities) {
            if (RuleManager.isViewGone(entity)) {
                PageManager.getInstance().removeEntity(entity);
            } else if (PageManager.getInstance().isIgnored(entity.pageKey)) {
                check(entity);
            }
        }
    }

    /** A list came to rest: checked again unless checked within RuleManager's interval. */
    public void onScrollStop() {
        if (RuleManager.shouldRefresh()) {
            flush();
        }
    }

    public void refreshExposure() {
        flush();
    }

    /** A custom event of the given kind, sent as the tracker's own events are (IStat "/whmd"). */
    public void recordEvent(QuavolixBiType type, String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("eventName", name);
        map.put("eventType", type == null ? "" : type.name());
        ProtocolInterpreter.getDefault().create(IStat.class).onEventGa("/whmd", map);
    }

    private void check(final QuavolixBiEntity entity) {
        final AbstractBIManager manager = managerOf(entity);
        if (!manager.isValidEntity(entity) || !manager.canExpose(entity)) {
            return;
        }
        manager.dispatchVisibilityCheck(entity, new CommomCallBack() {
            @Override
            public void onResult(Object result) {
                if (Boolean.TRUE.equals(result) && RuleManager.isCountableType(entity)) {
                    reportEntity(entity);
                }
            }
        });
    }

    /** Records an exposure and tells the entity's listeners. */
    public void reportEntity(QuavolixBiEntity entity) {
        if (entity == null) {
            return;
        }
        PageManager.getInstance().addExposedEntity(entity);
        QuavolixBiViewUtil.showExposure(entity, 0);
        if (entity.exposureListener != null) {
            entity.exposureListener.onExposure(true, entity.eventName, entity.getParams());
        }
        if (entity.newExposureListener != null) {
            entity.newExposureListener.onExposure(true, entity.eventName, entity.getParams());
        }
    }
}
