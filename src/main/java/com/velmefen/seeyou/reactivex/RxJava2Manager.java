package com.velmefen.seeyou.reactivex;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's RxJava 2 chains: {@link #ioToMainThread()} runs the work on the io threads and hands the results to
 * the main thread; {@link #castTransformer(ObservableTransformer)} gives a transformer the element type of the
 * chain it is composed into.
 */
public class RxJava2Manager {
    private static final RxJava2Manager INSTANCE = new RxJava2Manager();

    private final Scheduler mainThread = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    public static RxJava2Manager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<T, T> castTransformer(ObservableTransformer transformer) {
        return (ObservableTransformer<T, T>) transformer;
    }

    public <T> ObservableTransformer<T, T> ioToMainThread() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(mainThread);
            }
        };
    }
}
