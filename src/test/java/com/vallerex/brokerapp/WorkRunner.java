package com.vallerex.brokerapp;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Plays WorkManager's scheduler in tests: reads the work that the app enqueued from WorkManager's
 * own database, and runs a worker as WorkManager would, without waiting out its delay.
 */
public final class WorkRunner {

    private static WorkManagerImpl workManager() {
        return WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The unfinished work with this tag. Asking WorkManager first lets the enqueues made before
     * this call land, as both run on its one serial executor.
     */
    public static List<WorkSpec> pending(String tag) throws Exception {
        workManager().getWorkInfosByTag(tag).get();
        WorkSpecDao dao = workManager().getWorkDatabase().workSpecDao();
        List<WorkSpec> specs = new ArrayList<>();
        for (String id : dao.getUnfinishedWorkWithTag(tag)) {
            specs.add(dao.getWorkSpec(id));
        }
        return specs;
    }

    public static ListenableWorker.Result run(WorkSpec spec) {
        Context context = RuntimeEnvironment.getApplication();
        WorkManagerImpl workManager = workManager();
        WorkerParameters parameters = new WorkerParameters(UUID.fromString(spec.id), spec.input,
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run,
                workManager.getWorkTaskExecutor(), workManager.getConfiguration().getWorkerFactory(), null, null);
        Worker worker = (Worker) workManager.getConfiguration().getWorkerFactory()
                .createWorkerWithDefaultFallback(context, spec.workerClassName, parameters);
        return worker.doWork();
    }
}
