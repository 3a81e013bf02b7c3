// Stand-in for the maker's OSS upload module (absent here): an app.oss.CGameCallback that "uploads"
// by copying the file into the app's files/oss/<bucket>/<uploadPath>, where it can be read back, and
// answers with that object's oss:// URL.
package stubmodules;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.oss.CGameCallback;
import app.oss.OssConfigHelper;

import com.common.route.oss.OSSProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class OssUploadStandIn implements CGameCallback {
    private final Context context;
    private volatile String bucket;

    public OssUploadStandIn(Context context) {
        this.context = context;
    }

    /** Where an uploaded object is kept. */
    public File objectFile(String bucket, String uploadPath) {
        return new File(new File(context.getFilesDir(), "oss/" + bucket), uploadPath);
    }

    @Override
    public void configure(String category, String config, OssConfigHelper helper) {
        bucket = config;
    }

    @Override
    public void upload(boolean async, String uploadPath, String localPath, boolean isPublic, OSSProvider.OnUploadListener listener) {
        try {
            File object = objectFile(bucket, uploadPath);
            object.getParentFile().mkdirs();
            Files.copy(new File(localPath).toPath(), object.toPath(), StandardCopyOption.REPLACE_EXISTING);
            String url = "oss://" + bucket + "/" + uploadPath + (isPublic ? "?public" : "");
            answer(async, () -> listener.onSuccess(url));
        } catch (Exception e) {
            answer(async, () -> listener.onFailed(e));
        }
    }

    /** An async upload answers on the main looper, a direct one at once. */
    private static void answer(boolean async, Runnable result) {
        if (async) {
            new Handler(Looper.getMainLooper()).post(result);
        } else {
            result.run();
        }
    }
}
