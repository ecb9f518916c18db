package com.oblatia.ecobase.utils;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Static face of EcoListviewFooterController for the list pages: creates the "load more" footer
 * and switches it between its states.
 */
public class EcoListviewFooterHelper {

    public enum ListViewFooterState {
        NORMAL, LOADING, COMPLETE, ERROR, SHOW_IMG
    }

    private static EcoListviewFooterController controller() {
        return EcoListviewFooterController.getInstance();
    }

    /** The default footer (eco_listfooter_more). */
    public static View createLoadMoreFooter(LayoutInflater inflater) {
        return controller().createView(inflater);
    }

    public static View createFooterView(LayoutInflater inflater) {
        return createLoadMoreFooter(inflater);
    }

    /** A footer from the layout resource, which holds the progress bar and the text of the default one. */
    public static View createFooterView(LayoutInflater inflater, int layout) {
        return controller().createViewFromResource(inflater, layout);
    }

    public static View createFooter(LayoutInflater inflater, int layout) {
        return createFooterView(inflater, layout);
    }

    public static View inflateFooterLayout(LayoutInflater inflater, int layout) {
        return createFooterView(inflater, layout);
    }

    public static View getFooterView(LayoutInflater inflater, int layout) {
        return createFooterView(inflater, layout);
    }

    /** Shows state on the footer, with message as its text. */
    public static void setFooterState(View footer, ListViewFooterState state, String message) {
        if (footer == null || state == null) {
            return;
        }
        controller().setState(footer, EcoListviewFooterController.ListViewFooterState.valueOf(state.name()), message);
    }

    public static void updateFooterState(View footer, ListViewFooterState state, String message) {
        setFooterState(footer, state, message);
    }

    public static void updateFooter(View footer, ListViewFooterState state, String message) {
        setFooterState(footer, state, message);
    }

    public static void hideFooter(View footer) {
        controller().hide(footer);
    }
}
