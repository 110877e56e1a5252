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
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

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
        return offMainThread(() -> {
            List<WorkSpec> specs = new ArrayList<>();
            for (String id : dao.getUnfinishedWorkWithTag(tag)) {
                specs.add(dao.getWorkSpec(id));
            }
            return specs;
        });
    }

    /**
     * Runs the worker on a thread of its own, as WorkManager does, and waits for its result.
     */
    public static ListenableWorker.Result run(WorkSpec spec) throws Exception {
        return offMainThread(() -> doWork(spec));
    }

    /**
     * Room refuses the main thread, which tests run on: database work goes through here.
     */
    public static <T> T offMainThread(Callable<T> work) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get(30, TimeUnit.SECONDS);
        } finally {
            executor.shutdown();
        }
    }

    private static ListenableWorker.Result doWork(WorkSpec spec) {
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
