/*
 * Checks that CmMapIdStore joins two key parts with "$_", returns the caller's default for a
 * missing key, and treats a key with a stored flag as present.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;

import org.junit.Test;

public class CmMapIdStoreTest {

    @Test
    public void mapIdsFlagsAndCountsUnderBuiltKeys() {
        String key = CmMapIdStore.buildKey("admob", "banner");
        assertEquals("admob$_banner", key);
        assertFalse(CmMapIdStore.hasMapId(key));
        assertEquals("none", CmMapIdStore.getMapId(key, "none"));
        assertTrue(CmMapIdStore.putFlag(key, true));
        assertTrue(CmMapIdStore.hasMapId(key));

        // Values written straight into the MMKV instance "app_cm_mapid" are read back by the
        // store, so both use that same instance.
        MMKV.mmkvWithID("app_cm_mapid").encode("count", 3);
        MMKV.mmkvWithID("app_cm_mapid").encode("id", "cm-9");
        assertEquals(3, CmMapIdStore.getCount("count", 0));
        assertEquals(0, CmMapIdStore.getCount("missing", 0));
        assertEquals("cm-9", CmMapIdStore.getMapId("id", ""));
    }
}
