/*
 * Copies a file to a target path, creating its parent folders, and returns the copy's absolute
 * path.
 */
package app.oss;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 公开上传的文件路径：把源文件复制到公开的目标路径后上传。
 */
public class ResultNotifier {

    public static String resolvePath(String sourcePath, String targetPath) throws IOException {
        File target = new File(targetPath);
        File parent = target.getParentFile();
        // A bare file name has no parent, so no folder is created.
        if (parent != null) {
            parent.mkdirs();
        }
        // Overwrites an existing target. A missing source or a folder that could not be made
        // surfaces as IOException.
        Files.copy(new File(sourcePath).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target.getAbsolutePath();
    }
}
