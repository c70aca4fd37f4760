package com.aliyun.sls.android.sdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Aliyun Log Service (SLS) Android SDK, written for this project from its callers; not the vendor's code. The offline store of log groups waiting to be posted, kept in memory. */
public class SLSDatabaseManager {
    private static final SLSDatabaseManager INSTANCE = new SLSDatabaseManager();

    private final List<LogEntity> rows = new ArrayList<>();

    public static SLSDatabaseManager getInstance() {
        return INSTANCE;
    }

    public synchronized void insertRecordIntoDB(LogEntity entity) {
        rows.add(entity);
    }

    public synchronized List<LogEntity> queryRecordFromDB() {
        return new ArrayList<>(rows);
    }

    public synchronized void deleteRecordFromDB(LogEntity entity) {
        rows.remove(entity);
    }
}
