/*
 * Resolves color state lists and drawables by resource id, keeping a per-context cache of color
 * state lists it inflates itself. On API 23 and later loadColorStateList hands the request
 * straight to the framework. Below that it checks the cache, then inflates the XML itself, and
 * caches only what it inflated; anything else falls back to ContextCompat. Each cache entry keeps
 * the Configuration it was built under and is discarded on lookup once the context's current
 * configuration differs. All cache reads and writes go through one lock.
 */
package colorcompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ColorStateResources {
    /**
     * One TypedValue per thread, reused by isColorResource so each lookup avoids an allocation and
     * threads never share an instance.
     */
    private static final ThreadLocal<TypedValue> typedValueHolder = new ThreadLocal<>();
    /**
     * Weak keys let a context's entries go away once that Context is no longer strongly reachable;
     * each SparseArray maps a resource id to its cached list.
     */
    private static final WeakHashMap<Context, SparseArray<ColorStateResources.CachedColorState>> colorCache = new WeakHashMap<>(0);
    private static final Object cacheLock = new Object();

    private static void cacheColorStateList(Context context, int resId, ColorStateList colorStateList) {
        synchronized(cacheLock) {
            SparseArray<CachedColorState> entries = colorCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorCache.put(context, entries);
            }

            // Stores the configuration in effect now so getCachedColorStateList can later tell
            // whether the list is stale.
            entries.append(resId, new ColorStateResources.CachedColorState(colorStateList, context.getResources().getConfiguration()));
        }
    }

    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized (cacheLock) {
            SparseArray<CachedColorState> entries = colorCache.get(context);
            if (entries != null && entries.size() > 0) {
                CachedColorState entry = entries.get(resId);
                if (entry != null) {
                    // A list is reused only while every Configuration field still matches. For
                    // example, a list built in portrait is dropped and rebuilt after a switch to
                    // landscape.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    }
                    // Cached under a different configuration, drop it
                    entries.remove(resId);
                }
            }
            return null;
        }
    }

    /**
     * Order: cache, then own inflation, then ContextCompat. Only successful inflations are cached,
     * so plain color resources go to ContextCompat every time.
     */
    public static ColorStateList loadColorStateList(Context context, int resId) {
        // From API 23 the framework resolves themed color state lists itself, so the cache and
        // local inflation only run on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }

        ColorStateList csl = getCachedColorStateList(context, resId);

        if (csl != null) {
            return csl;
        }

        csl = inflateColorStateList(context, resId);
        if (csl != null) {
            cacheColorStateList(context, resId, csl);
            return csl;
        }

        return ContextCompat.getColorStateList(context, resId);
    }

    /**
     * Load a {@link Drawable} for the given resource.
     *
     * @param context the context from which to retrieve a {@link Resources} object.
     * @param resId the resource identifier of the desired resource.
     * @return the associated Drawable.
     */
    public static Drawable loadDrawable(Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    private static TypedValue getTypedValue() {
        TypedValue value = typedValueHolder.get();
        if (value == null) {
            value = new TypedValue();
            typedValueHolder.set(value);
        }

        return value;
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        // This check keeps getXml from being called on a plain value such as #FF0000, which is not
        // an XML file.
        if (isColorResource(context, resId)) {
            // Plain color values are left to the fallback
            return null;
        }
        Resources r = context.getResources();
        XmlResourceParser parser = r.getXml(resId);
        try {
            return ColorStateListInflaterCompat.createFromXml(r, parser, context.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        } finally {
            // Closed in finally so the parser is released whether inflation returns or throws.
            parser.close();
        }
    }

    // True when the resource resolves to a color integer type
    private static boolean isColorResource(Context context, int resId) {
        Resources resources = context.getResources();
        TypedValue value = getTypedValue();
        // resolveRefs is true, so a reference such as @color/x is followed to its final value
        // before the type test.
        resources.getValue(resId, value, true);
        // The color integer type range covers the #argb and #rgb forms in both 8-digit and 4-digit
        // widths.
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    /**
     * Pairs a list with the Configuration it was inflated under; both fields are final.
     */
    private static class CachedColorState {
        final ColorStateList colorStateList;
        final Configuration configuration;

        CachedColorState(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
