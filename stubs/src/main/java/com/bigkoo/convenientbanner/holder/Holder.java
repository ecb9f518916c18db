// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner): makes the view of a page and fills it.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
