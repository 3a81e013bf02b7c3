/*
 * Implements OSSProvider by checking the paths, looking up the upload provider registered as
 * CGameCallback in ConfigStore, and running the upload inline or as a named task on
 * ThreadPoolHelper. The one OssConfigHelper built in the constructor supplies per-category config
 * for every upload. Failures at any stage, including exceptions thrown while configuring or
 * uploading, are logged and passed to the listener's onFailed.
 */
package app.core;

import app.ads.core.ChannelLog;
import app.oss.CGameCallback;
import app.oss.OssConfigHelper;
import app.oss.ResultNotifier;
import app.router.ConfigStore;
import app.thread.NamedTask;
import app.thread.ThreadPoolHelper;

import android.text.TextUtils;

import com.common.route.oss.OSSProvider;

import java.io.File;

/**
 * OSS 对接入口实现。
 * 对外使用 OSSProvider，对内委托上传提供者完成真实上传。
 */
public class OssUploaderImpl implements OSSProvider {
    private final OssConfigHelper helper;


    public OssUploaderImpl() {
        helper = new OssConfigHelper();
    }


    @Override
    public void uploadFile(String fileName, String category, String sourcePath, String targetPath, boolean isPublic, OnUploadListener listener) {
        // Runs the upload on the caller's thread and passes async=false on to the provider.
        uploadInternal(false, fileName, category, sourcePath, targetPath, isPublic, listener);
    }

    @Override
    public void uploadFileAsync(String fileName, String category, String sourcePath, String targetPath, boolean isPublic, OnUploadListener listener) {
        // Submits the upload to the thread pool, so failures then reach the listener from a worker
        // thread.
        uploadInternal(true, fileName, category, sourcePath, targetPath, isPublic, listener);
    }

    private void uploadInternal(boolean useAsync, String fileName, String category, String sourcePath, String targetPath, boolean isPublic, OnUploadListener listener) {
        // Only sourcePath and targetPath are required. fileName may be empty, and it only changes
        // the upload path.
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) {
            reportError(listener, new IllegalArgumentException("fileName or filePath is null"));
            return;
        }

        CGameCallback provider = ConfigStore.getInstance().getProvider(CGameCallback.class);
        // With no provider registered, the listener fails at once and nothing is scheduled.
        if (provider == null) {
            reportError(listener, new IllegalArgumentException("OssUploaderProvider is null"));
            return;
        }

        Runnable task = () -> doUpload(isPublic, sourcePath, targetPath, fileName, category, provider, useAsync, listener);

        if (useAsync) {
            ThreadPoolHelper.submit(new NamedTask("oss-upload-task") {
                @Override
                public void execute() {
                    task.run();
                }
            });
        } else {
            task.run();
        }
    }

    private void doUpload(boolean isPublic, String sourcePath, String targetPath, String fileName, String category, CGameCallback provider, boolean async, OnUploadListener listener) {
        try {
            // Public uploads resolve the real path through ResultNotifier.resolvePath, while
            // private ones use targetPath as it is.
            String realPath = isPublic ? ResultNotifier.resolvePath(sourcePath, targetPath) : targetPath;
            // With a fileName, the upload path is that name plus the last segment of realPath. For
            // example, "logs" and "/data/a/b.zip" give "logs/b.zip". Without one, sourcePath is
            // used.
            String uploadPath = !TextUtils.isEmpty(fileName) ? fileName + "/" + new File(realPath).getName() : sourcePath;

            // The provider is configured again for this category on every call, before the upload
            // starts.
            provider.configure(category, helper.getConfig(category), helper);
            provider.upload(async, uploadPath, realPath, isPublic, listener);
        } catch (Exception e) {
            reportError(listener, e);
        }
    }

    private void reportError(OnUploadListener listener, Exception e) {
        ChannelLog.info("OSS_OSSProviderImpl", e.getMessage());
        // A null listener is allowed, in which case the failure is only logged.
        if (listener != null) {
            listener.onFailed(e);
        }
    }
}
