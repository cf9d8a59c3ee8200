package com.zennomex.baselibrary.rxbus;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App-wide event bus over one RxJava subject. Subscribers receive events of the class they
 * register for. A sticky post also keeps the event, so a later registerSticky gets the last one
 * of its class first.
 */
public class RxBus {

    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    private RxBus() {
    }

    public static RxBus get() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final RxBus INSTANCE = new RxBus();
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public void postSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public <T> Observable<T> toObservableSticky(Class<T> eventType) {
        Object event = stickyEvents.get(eventType);
        Observable<T> observable = bus.ofType(eventType);
        return event == null ? observable : observable.startWith(eventType.cast(event));
    }

    public <T> Disposable register(Class<T> eventType, Scheduler scheduler, Consumer<T> consumer) {
        return toObservable(eventType).observeOn(scheduler).subscribe(consumer);
    }

    public <T> Disposable registerSticky(Class<T> eventType, Scheduler scheduler, Consumer<T> consumer) {
        return toObservableSticky(eventType).observeOn(scheduler).subscribe(consumer);
    }

    /**
     * Drops every kept event, so screens of the next session do not start from the last one.
     */
    public void removeAllStickyEvents() {
        stickyEvents.clear();
    }
}
