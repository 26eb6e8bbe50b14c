/*
 * Reusable RxJava transformers for presenter requests. applySchedulers runs upstream work on the
 * IO scheduler, delivers results on the Android main thread, and ties the stream to the view's
 * lifecycle through bindToLifecycle, so it is disposed when the activity or fragment is destroyed.
 */
package net.dravator.handshoot.app.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import net.dravator.handshoot.app.base.mvp.IView;

public class RxUtils {


    public static <T> ObservableTransformer<T, T> applySchedulers(IView view) {
        return new ObservableTransformer<T, T>() {

            @Override
            public Observable<T> apply(Observable<T> upstream) {

                // The subscribeOn(io) nearest the source decides where the upstream work runs; the
                // later subscribeOn(mainThread) only moves the doOnSubscribe callback onto the
                // main thread.
                return upstream
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {

                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        // 在主线程处理请求结果
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterTerminate(new Action() {
                            @Override
                            public void run() throws Exception {

                            }
                        })
                        .compose(bindToLifecycle(view)); // 请求与View周期同步
            }
        };
    }

    public static <T> LifecycleTransformer<T> bindToLifecycle(IView view) {
        // The view must be a LifecycleProvider, otherwise an IllegalArgumentException is thrown
        // before any subscription happens.
        if (!(view instanceof LifecycleProvider)) {
            throw new IllegalArgumentException("view isn't activity or fragment");
        }
        if (view instanceof Activity) {
            return ((LifecycleProvider) view).bindUntilEvent(ActivityEvent.DESTROY);
        }
        if (view instanceof Fragment) {
            return ((LifecycleProvider) view).bindUntilEvent(FragmentEvent.DESTROY);
        }
        // Providers that are neither an Activity nor an androidx Fragment fall back to the
        // provider's own default lifecycle binding.
        return ((LifecycleProvider) view).bindToLifecycle();
    }
}
