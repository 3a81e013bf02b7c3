/*
 * Checks that MenuItemTextHelper forwards a content description and a tooltip to a SupportMenuItem
 * and returns that same item.
 */
package menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MenuItemTextHelperTest {

    @Test
    public void setsDescriptionAndTooltipOnTheItem() {
        Map<String, Object> set = new HashMap<>();
        SupportMenuItem[] self = new SupportMenuItem[1];
        // The dynamic proxy records each call's first argument under the method name and returns
        // itself, so the results can be compared by identity; the array lets the handler reach the
        // proxy it belongs to.
        self[0] = (SupportMenuItem) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SupportMenuItem.class}, (proxy, method, args) -> {
                    set.put(method.getName(), args[0]);
                    return self[0];
                });
        MenuItem described = MenuItemTextHelper.setDescription(self[0], "Open settings");
        MenuItem tipped = MenuItemTextHelper.setTooltip(self[0], "Settings");
        assertSame(self[0], described);
        assertSame(self[0], tipped);
        assertEquals("Open settings", set.get("setContentDescription"));
        assertEquals("Settings", set.get("setTooltipText"));
    }
}
