package menu;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.internal.view.SupportMenuItem;

/**
 * 菜单项文本辅助类，提供设置菜单项内容描述和提示文本的便捷方法
 */
public final class MenuItemTextHelper {
    
    /**
     * 设置菜单项的内容描述
     * @param item 菜单项
     * @param contentDescription 内容描述文本
     * @return 设置描述后的菜单项
     */
    @NonNull
    public static MenuItem setDescription(final SupportMenuItem item, @Nullable final CharSequence contentDescription) {
        return item.setContentDescription(contentDescription);
    }
    
    /**
     * 设置菜单项的提示文本
     * @param item 菜单项
     * @param tooltipText 提示文本
     * @return 设置提示文本后的菜单项
     */
    @NonNull
    public static MenuItem setTooltip(final SupportMenuItem item, @Nullable final CharSequence tooltipText) {
        return item.setTooltipText(tooltipText);
    }
}
