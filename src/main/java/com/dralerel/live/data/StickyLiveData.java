/*
 * Makes a LiveData whose new observers skip the value already stored when they register, and get
 * only values set afterwards. observe() registers through the parent class first. It then uses
 * reflection on LiveData's private fields to copy the LiveData's current version number into the
 * new observer's wrapper. There is no other state beyond what LiveData keeps.
 */
package com.dralerel.live.data;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 新订阅者不会收到订阅之前已发送的数据，只接收observe(...)之后发送的数据。
 */
public class StickyLiveData<T> extends MutableLiveData<T> {

    /**
     * Registration must come before syncing, because the observer's wrapper only exists in
     * mObservers after super.observe has added it.
     */
    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, observer);
        syncLastVersion(observer);
    }

    /**
     * 同步Observer的mLastVersion与LiveData的mVersion相同，表示该订阅者不需要接收之前的事件
     */
    private void syncLastVersion(Observer<? super T> observer) {
        // Any reflection failure is caught below, for example a renamed private field or a missing
        // map entry. In that case the observer keeps plain LiveData behaviour and will receive the
        // stored value.
        try {
            Class<?> livedataClass = LiveData.class;

            //获取livedata的mObservers成员变量
            Field mObservers = livedataClass.getDeclaredField("mObservers");
            mObservers.setAccessible(true);
            Object mObserversValue = mObservers.get(this);

            //获取成员变量的get()方法并调用
            Method get = mObserversValue.getClass().getDeclaredMethod("get", Object.class);
            get.setAccessible(true);
            Object subscriberEntry = get.invoke(mObserversValue, observer);

            //取出ObserverWrapper
            Object subscriberObj = null;
            if (subscriberEntry instanceof Map.Entry) {
                subscriberObj = ((Map.Entry) subscriberEntry).getValue();
            }
            // A missing wrapper is turned into an exception so it goes through the same catch path
            // as the other reflection errors.
            if (subscriberObj == null) {
                throw new NullPointerException("ObserverWrapper can not be null");
            }

            // The runtime wrapper class is a subclass, and getDeclaredField does not search
            // supertypes, so mLastVersion is looked up on the direct superclass.
            Class<?> subscriberClass = subscriberObj.getClass().getSuperclass();

            //设置mLastVersion值
            Field mLastVersion = subscriberClass.getDeclaredField("mLastVersion");
            mLastVersion.setAccessible(true);

            // LiveData sends a value to a wrapper only while the wrapper's mLastVersion is below
            // mVersion. Example: after two setValue calls mVersion is 1, and copying 1 into the
            // wrapper blocks that value until the next set raises it to 2.
            Field mVersion = livedataClass.getDeclaredField("mVersion");
            mVersion.setAccessible(true);

            //获取LiveData的mVersion值
            Object mVersionValue = mVersion.get(this);
            //将LiveData的mVersion赋值给Observer.mLastVersion
            mLastVersion.set(subscriberObj, mVersionValue);

            //将变量反射访问关闭
            mObservers.setAccessible(false);
            get.setAccessible(false);
            mLastVersion.setAccessible(false);
            mVersion.setAccessible(false);
        } catch (Exception e) {
            // The error is only printed; the observer stays registered either way.
            e.printStackTrace();
        }
    }
}
