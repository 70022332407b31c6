/*
 * Stand-in for the obfuscated crash-reporting SDK entry that BaseApplication calls as a.a.a.a.f.a(...).
 * The SDK is not rebuilt: the call is accepted and does nothing.
 */
package a.a.a.a;

import android.content.Context;

public final class f {
    public static void a(Context context, Object... kits) {
    }
}
