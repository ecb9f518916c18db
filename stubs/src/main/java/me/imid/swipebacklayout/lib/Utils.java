// Stand-in for SwipeBackLayout (me.imid.swipebacklayout): b() makes an activity translucent, so the
// one below shows while it is swiped away.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

public class Utils {
    public static void b(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
        }
    }
}
