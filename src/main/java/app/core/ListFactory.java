package app.core;

import java.util.List;

/**
 * 通用列表创建工厂。
 */
public final class ListFactory {

    /**
     * 创建一个包含两个元素的列表。
     * @param first 第一个元素
     * @param second 第二个元素
     * @return 列表
     */
    public static List listOf(Object first, Object second) {
        return ListUtils.asList(new Object[]{first, second});
    }
}
