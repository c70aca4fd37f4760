package com.common.utils.process;

import java.io.IOException;

/** A running process read from /proc/<pid>: its name (cmdline) and whether it is in the foreground (oom_score_adj 0). */
public class AndroidAppProcess {
    public final int pid;
    public final String name;
    public final boolean foreground;

    public AndroidAppProcess(int pid) throws IOException {
        this.pid = pid;
        this.name = new ProcFile("/proc/" + pid + "/cmdline").content.replace("\0", "").trim();
        this.foreground = "0".equals(new ProcFile("/proc/" + pid + "/oom_score_adj").content.trim());
    }

    public String getPackageName() {
        return name.split(":")[0];
    }
}
