package com.quavolix.android.react;

/** How the dynamic loader shows its work while it fetches the React runtime. */
public class ReactLoaderParams {
    /** Show a loading view while the runtime loads. */
    public boolean showLoading = true;
    /** Show a dialog when loading fails. */
    public boolean showDialogWhenFailed;
}
