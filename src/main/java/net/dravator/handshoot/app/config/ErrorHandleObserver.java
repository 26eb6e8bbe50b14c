/*
 * Base RxJava observer whose onSubscribe and onComplete do nothing, so subclasses only need to
 * supply onNext and onError.
 */
package net.dravator.handshoot.app.config;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ErrorHandleObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }
}
