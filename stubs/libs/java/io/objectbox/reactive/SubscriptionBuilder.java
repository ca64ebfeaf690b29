// A small replacement for ObjectBox's io.objectbox.reactive.SubscriptionBuilder (objectbox-java 2.9.1),
// since ObjectBox's native store is not served for every machine here. The observer gets the data
// at once (unless onlyChanges()) and after each change, on the thread that committed it; a weak()
// observer is dropped once it is no longer referenced elsewhere.
package io.objectbox.reactive;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class SubscriptionBuilder<T> {
    private final Supplier<T> data;
    private final Consumer<Runnable> addListener;
    private final Consumer<Runnable> removeListener;
    private boolean onlyChanges;
    private boolean weak;

    public SubscriptionBuilder(Supplier<T> data, Consumer<Runnable> addListener, Consumer<Runnable> removeListener) {
        this.data = data;
        this.addListener = addListener;
        this.removeListener = removeListener;
    }

    public SubscriptionBuilder<T> onlyChanges() {
        onlyChanges = true;
        return this;
    }

    public SubscriptionBuilder<T> weak() {
        weak = true;
        return this;
    }

    public DataSubscription observer(DataObserver<T> observer) {
        WeakReference<DataObserver<T>> weakRef = weak ? new WeakReference<>(observer) : null;
        DataObserver<T> strong = weak ? null : observer;
        DataSubscription[] self = new DataSubscription[1];
        Runnable listener = new Runnable() {
            @Override
            public void run() {
                DataObserver<T> o = strong != null ? strong : weakRef.get();
                if (o == null) self[0].cancel();
                else o.onData(data.get());
            }
        };
        self[0] = new DataSubscription() {
            private volatile boolean canceled;

            @Override
            public void cancel() {
                canceled = true;
                removeListener.accept(listener);
            }

            @Override
            public boolean isCanceled() {
                return canceled;
            }
        };
        addListener.accept(listener);
        if (!onlyChanges) listener.run();
        return self[0];
    }
}
