// Stand-in for the support library's MultiDex, which is served only as an AAR: from API 21 on the
// platform loads every dex itself, so there is nothing to install.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
