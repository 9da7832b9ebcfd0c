/*
 * Holds the single ClipboardStore that designer copy and paste use; it is chosen once when the
 * class loads and stays fixed after that.
 */
package com.dradador.report.designer.clipboard;

import java.util.Iterator;
import java.util.ServiceLoader;

public class ClipboardUtils {
    private static ClipboardStore store;

    static {
        // a store registered through ServiceLoader replaces the session-based default
        ClipboardStore tempStore = HttpSessionClipboardStore.ins;
        ServiceLoader<ClipboardStore> load = ServiceLoader.load(ClipboardStore.class);
        Iterator<ClipboardStore> iterator = load.iterator();
        // Only the first provider found is taken; any further ones are ignored.
        if (iterator.hasNext()) {
            tempStore = iterator.next();
        }
        store = tempStore;
    }

    public static ClipboardStore getStore() {
        return store;
    }

}
