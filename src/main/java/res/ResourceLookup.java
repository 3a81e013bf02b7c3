/*
 * Looks names up with getIdentifier in the current app's own package and turns its 0 for no match
 * into -1.
 */
package res;

import com.common.common.UserApp;

/**
 * 按类型与名字查找应用的资源 ID，找不到时为 -1。
 */
public class ResourceLookup {

    public static int getResourceId(String type, String name) {
        UserApp app = UserApp.curApp();
        int id = app.getResources().getIdentifier(name, type, app.getPackageName());
        return id == 0 ? -1 : id;
    }
}
