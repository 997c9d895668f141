/*
 * A SplashActivity subclass for coverage builds: it sets jacocoFlag before the splash logic runs,
 * registers SaveReceiver for the "jacoco_broadcast_receiver_save" action and shows the floating
 * ball. It also registers itself on EventBusCore by running the subscriber-method lookup inline:
 * it scans public single-parameter @Subscribe methods up the class chain, caches them in
 * SubscriberMethodFinder.methodCache and subscribes each under the bus lock. onOwnerSubmitEvent
 * takes the owner sent from the ball, saves coverage and uploads it. onDestroy undoes both
 * registrations under the same lock.
 */
package com.renvatec.apps.accelerator.overseas.tv.jacoco;

import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.renvatec.apps.accelerator.overseas.tv.ui.SplashActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventBusCore;
import unnamed.OwnerSubmitEvent;
import unnamed.SaveReceiver;
import unnamed.Subscription;
import unnamed.SubscriberMethod;
import unnamed.SubscriberMethodFinder;

/**
 * 用于统计代码覆盖率
 * 使用jacoco监听广播并动态注册
 **/
public class InstrumentedActivity extends SplashActivity {

    /**
     * Kept in a field so onDestroy can unregister the same instance it registered.
     */
    public SaveReceiver saveReceiver;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the splash setup already runs in coverage mode.
        jacocoFlag = true;
        super.onCreate(savedInstanceState);

        //注册收到jacoco命令后生成代码覆盖率报告的广播
        IntentFilter intentFilter = new IntentFilter();
        saveReceiver = new SaveReceiver();
        intentFilter.addAction("jacoco_broadcast_receiver_save");
        registerReceiver(saveReceiver, intentFilter);


        EventBusCore eventBus = EventBusCore.getDefault();

        /**
         * 下面这段代码是findSubscriberMethods的查找逻辑，直接展开在此处
         */
        Class<?> subscriberClass = getClass();
        // Shared cache keyed by class; a hit skips the reflection scan, so only the first creation
        // of this class scans.
        ConcurrentHashMap<Class<?>, List<SubscriberMethod>> methodCache = SubscriberMethodFinder.methodCache;
        List<SubscriberMethod> subscriberMethods = methodCache.get(subscriberClass);
        if (subscriberMethods == null) {
            SubscriberMethodFinder.FindState findState = SubscriberMethodFinder.prepareFindState();
            findState.clazz = subscriberClass;
            findState.skipSuperClasses = false;
            while (findState.clazz != null) {
                Method[] methods;
                try {
                    // getDeclaredMethods covers only this class, which is why the loop climbs
                    // superclasses itself.
                    methods = findState.clazz.getDeclaredMethods();
                } catch (Throwable th) {
                    // 获取失败时退回getMethods，并不再查找父类
                    methods = findState.clazz.getMethods();
                    findState.skipSuperClasses = true;
                }
                int length = methods.length;
                for (int i = 0; i < length; i++) {
                    Method method = methods[i];
                    int modifiers = method.getModifiers();
                    // Only public methods with none of the bits in mask 5192 pass this filter.
                    if ((modifiers & Modifier.PUBLIC) != 0 && (modifiers & 5192) == 0) {
                        Class<?>[] parameterTypes = method.getParameterTypes();
                        // The single parameter's type is taken as the event type the method
                        // handles.
                        if (parameterTypes.length == 1) {
                            Subscribe subscribeAnnotation = method.getAnnotation(Subscribe.class);
                            if (subscribeAnnotation != null) {
                                Class<?> eventType = parameterTypes[0];
                                // 同一事件类型已有订阅方法时，按方法签名判断是否添加
                                HashMap<Class<?>, Object> anyMethodByEventType = findState.anyMethodByEventType;
                                // put returns the previous entry, so the first method for an event
                                // type is added without any signature check.
                                Object existing = anyMethodByEventType.put(eventType, method);
                                boolean added;
                                if (existing == null) {
                                    added = true;
                                } else {
                                    // On the second hit the earlier Method is checked too and its
                                    // entry replaced by findState, so third and later hits check
                                    // only the new method.
                                    if (existing instanceof Method) {
                                        if (!findState.checkAddWithMethodSignature((Method) existing, eventType)) {
                                            throw new IllegalStateException();
                                        }
                                        anyMethodByEventType.put(eventType, findState);
                                    }
                                    added = findState.checkAddWithMethodSignature(method, eventType);
                                }
                                if (added) {
                                    ThreadMode threadMode = subscribeAnnotation.threadMode();
                                    // Thread mode, priority and sticky are all read from the
                                    // annotation.
                                    findState.subscriberMethods.add(new SubscriberMethod(method, eventType, threadMode,
                                            subscribeAnnotation.priority(), subscribeAnnotation.sticky()));
                                }
                            }
                        }
                    }
                }
                // 移到父类继续查找，遇到系统类时停止
                if (findState.skipSuperClasses) {
                    findState.clazz = null;
                } else {
                    // Example: from this class the walk goes to SplashActivity and upward,
                    // stopping at the first class named java., javax. or android.
                    findState.clazz = findState.clazz.getSuperclass();
                    String clazzName = findState.clazz.getName();
                    if (clazzName.startsWith("java.") || clazzName.startsWith("javax.")
                            || clazzName.startsWith("android.")) {
                        findState.clazz = null;
                    }
                }
            }
            subscriberMethods = SubscriberMethodFinder.getSubscriberMethods(findState);
            if (subscriberMethods.isEmpty()) {
                // A class chain with no matching methods fails here; onOwnerSubmitEvent keeps this
                // class's list non-empty.
                throw new EventBusException("Subscriber " + subscriberClass
                        + " and its super classes have no public methods with the @Subscribe annotation");
            } else {
                methodCache.put(subscriberClass, subscriberMethods);
            }
        }
        /**
         * 注册找到的订阅方法
         */
        synchronized (eventBus) {
            // Subscribing under the bus monitor, the same lock onDestroy takes, keeps registration
            // and removal from interleaving.
            for (SubscriberMethod subscriberMethod : subscriberMethods) {
                eventBus.subscribe(this, subscriberMethod);
            }
        }

        // 初始化jacoco框架的悬浮窗
        JacocoFloatBallTools.Companion.getInstance().showFloatBall(getApplication());

    }

    /**
     * 收到悬浮球提交的owner后，保存覆盖率文件并以该owner上传
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOwnerSubmitEvent(OwnerSubmitEvent event) {
        // Runs on the main thread per its annotation; the coverage file is saved first and its
        // result handed to the upload with the submitted owner.
        NetUtil.INSTANCE.uploadFile(this, SaveReceiver.saveCoverage(this), event.getOwner());
    }

    /**
     * 页面销毁时停止接收广播，并解除订阅
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (saveReceiver != null) {
            unregisterReceiver(saveReceiver);
        }

        //解除注册
        EventBusCore eventBus = EventBusCore.getDefault();
        synchronized (eventBus) {
            // Lists the event types this activity subscribed to; null means it is not registered,
            // which only logs a warning.
            List<Class<?>> subscribedTypes = eventBus.typesBySubscriber.get(this);
            if (subscribedTypes != null) {
                for (Class<?> eventType : subscribedTypes) {
                    List<Subscription> subscriptions = eventBus.subscriptionsByEventType.get(eventType);
                    if (subscriptions != null) {
                        int size = subscriptions.size();
                        // Removing by index while iterating: i and size step back after each
                        // removal, so the entry that slides into slot i is still checked; e.g.
                        // matches at 0 and 1 of 3 are both removed and size ends at 1.
                        for (int i = 0; i < size; i++) {
                            Subscription subscription = subscriptions.get(i);
                            if (subscription.subscriber == this) {
                                subscription.active = false;
                                subscriptions.remove(i);
                                i--;
                                size--;
                            }
                        }
                    }
                }
                // Dropped last, after every subscription of this activity has been removed from
                // its event-type lists.
                eventBus.typesBySubscriber.remove(this);
            } else {
                Log.w("EventBus", "Subscriber to unregister was not registered before: " + getClass());
            }
        }

    }

}
