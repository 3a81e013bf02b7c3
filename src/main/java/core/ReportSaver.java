/*
 * A shared instance appends one line per report to a text file named after the report type.
 */
package core;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import app.ads.core.ChannelLog;

/**
 * 报告保存：按类型追加到应用目录下的 reports/类型.txt。
 */
public class ReportSaver {
    private static final ReportSaver instance = new ReportSaver();

    public static ReportSaver getInstance() {
        return instance;
    }

    public void save(Context context, String type, String report) {
        File dir = new File(context.getFilesDir(), "reports");
        // If mkdirs cannot create the folder, opening the writer throws an IOException, which the
        // catch below logs.
        dir.mkdirs();
        // The true flag opens the file in append mode, so earlier reports are kept. An IOException
        // is logged and not rethrown.
        try (FileWriter writer = new FileWriter(new File(dir, type + ".txt"), true)) {
            writer.write(report + "\n");
        } catch (IOException e) {
            ChannelLog.error("COM-ReportSaver", String.valueOf(e));
        }
    }
}
