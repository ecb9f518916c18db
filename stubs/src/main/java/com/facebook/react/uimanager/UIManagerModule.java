// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: the module that holds the view managers and the root views of an
// instance; resetView lays the root views out again.
package com.facebook.react.uimanager;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UIManagerModule extends ReactContextBaseJavaModule {
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    private final List<ReactRootView> rootViews = new ArrayList<>();

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagerList) {
        super(reactContext);
        for (ViewManager viewManager : viewManagerList) {
            viewManagers.put(viewManager.getName(), viewManager);
        }
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public ViewManager getViewManager(String name) {
        return viewManagers.get(name);
    }

    public int addRootView(ReactRootView rootView) {
        rootViews.add(rootView);
        return rootViews.size() * 10 + 1;
    }

    public void removeRootView(ReactRootView rootView) {
        rootViews.remove(rootView);
    }

    public void resetView() {
        for (ReactRootView rootView : rootViews) {
            rootView.forceLayout();
            rootView.requestLayout();
            rootView.invalidate();
        }
    }
}
