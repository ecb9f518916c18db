/*
 * Passes each lifecycle callback of the activity on to the modules in one shared list, which
 * ActivityModule constructors fill through addModule. The lifecycle methods call super first, so a
 * module sees the activity already in that state. The handed-off methods skip super whenever the
 * list is non-empty and leave it to a module to call the matching super* method. A module must
 * therefore exist before the callbacks it needs arrive: one made after super.onCreate has returned
 * misses onCreate. Nothing here removes a module, so once one exists the handed-off calls stay
 * with the modules for the activity's life.
 */
package com.oblatia.sdk.appcompat;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An activity made of {@link ActivityModule}s. Each lifecycle callback runs the activity's own part
 * and then reaches every registered module, in the order they were made. Finish, back,
 * configuration, permission results, window focus and setContentView are handed to the modules
 * alone, which call the activity's own implementation through {@link ISuperActivityHandler}; with no
 * module registered the activity runs its own. A module made before {@code super.onCreate} also
 * receives onCreate.
 */
public abstract class AppActivity extends AppCompatActivity implements ISuperActivityHandler {

    /**
     * Copy-on-write, so each loop walks a snapshot: a module made inside another module's callback
     * joins the list without breaking that loop, but it is not reached until the next callback.
     */
    private final List<ActivityModule> modules = new CopyOnWriteArrayList<>();

    void addModule(ActivityModule module) {
        modules.add(module);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (ActivityModule module : modules) {
            module.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        for (ActivityModule module : modules) {
            module.onPostCreate(savedInstanceState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (ActivityModule module : modules) {
            module.onNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ActivityModule module : modules) {
            module.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (ActivityModule module : modules) {
            module.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ActivityModule module : modules) {
            module.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ActivityModule module : modules) {
            module.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ActivityModule module : modules) {
            module.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ActivityModule module : modules) {
            module.onDestroy();
        }
    }

    @Override
    public void finish() {
        // With one module or more, nothing here closes the activity, so a module must call
        // superFinish from onFinish. Calling finish() there instead would re-enter this method and
        // run every onFinish again, without end.
        if (modules.isEmpty()) {
            super.finish();
        }
        for (ActivityModule module : modules) {
            module.onFinish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling is also left to the modules: if none calls superOnBackPressed, the back
        // key neither closes the activity nor pops its fragment back stack.
        if (modules.isEmpty()) {
            super.onBackPressed();
        }
        for (ActivityModule module : modules) {
            module.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The platform requires Activity.onConfigurationChanged to be reached on each change, so
        // with modules present one of them must call superOnConfigurationChanged.
        if (modules.isEmpty()) {
            super.onConfigurationChanged(newConfig);
        }
        for (ActivityModule module : modules) {
            module.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (modules.isEmpty()) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        for (ActivityModule module : modules) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (modules.isEmpty()) {
            super.onWindowFocusChanged(hasFocus);
        }
        for (ActivityModule module : modules) {
            module.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // With modules present no layout is set here. Until a module calls a superSetContentView,
        // the window has no content and findViewById finds nothing.
        if (modules.isEmpty()) {
            super.setContentView(layoutResID);
        }
        for (ActivityModule module : modules) {
            module.onSetContentLayout(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if (modules.isEmpty()) {
            super.setContentView(view);
        }
        for (ActivityModule module : modules) {
            module.onSetContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (modules.isEmpty()) {
            super.setContentView(view, params);
        }
        for (ActivityModule module : modules) {
            module.onSetContentViewWithParams(view, params);
        }
    }

    /**
     * The super* methods call AppCompatActivity directly and skip the module loop. This lets a
     * module run the activity's own behaviour from inside its hook without calling back into
     * itself.
     */
    @Override
    public void superFinish() {
        super.finish();
    }

    @Override
    public void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void superOnConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void superOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void superOnWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void superSetContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void superSetContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void superSetContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }
}
