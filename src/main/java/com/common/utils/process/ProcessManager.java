package com.common.utils.process;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessManager {
    /** the app processes (named like a package) that this app can see in /proc and that run in the foreground */
    public static List<AndroidAppProcess> getRunningForegroundApps(Context context) {
        List<AndroidAppProcess> processes = new ArrayList<AndroidAppProcess>();
        File[] files = new File("/proc").listFiles();
        if (files == null) {
            return processes;
        }
        for (File file : files) {
            if (!file.isDirectory() || !file.getName().matches("\\d+")) {
                continue;
            }
            try {
                AndroidAppProcess process = new AndroidAppProcess(Integer.parseInt(file.getName()));
                if (process.foreground && process.getPackageName().contains(".")) {
                    processes.add(process);
                }
            } catch (IOException e) {
                // the process ended or is not ours to read
            }
        }
        return processes;
    }
}
