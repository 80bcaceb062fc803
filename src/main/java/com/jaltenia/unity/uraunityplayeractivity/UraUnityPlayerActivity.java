/*
 * A Unity native activity that passes its pause, resume and destroy events to java.util.Observer
 * objects through one static Observable, and exposes the live instance in currentActivity.
 * onCreate creates that observable, so it must run before addObserver or any lifecycle
 * notification. onDestroy sends its event and then drops every observer.
 */
package com.jaltenia.unity.uraunityplayeractivity;

import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.Observable;
import java.util.Observer;

public class UraUnityPlayerActivity extends UnityPlayerNativeActivity {

    public static final String EVENT_ONDESTROY = "onDestroy";
    public static final String EVENT_ONPAUSE = "onPause";
    public static final String EVENT_ONRESUME = "onResume";
    public static final String EVENT_ONCREATE = "onCreate";

    private static LifecycleNotificationCenter _observable = null;
    public static UraUnityPlayerActivity currentActivity = null;

    private static final String TAG = "UraUnityPlayerActivity";

    /**
     * Observable only notifies when setChanged was called, and notifyObservers clears that mark,
     * so an event equal to the previous one is not delivered; for example, onPause followed by
     * another onPause reaches observers only once.
     */
    private class LifecycleNotificationCenter extends Observable{
        private String lastEvent = null;

        public void notifyEvent(String event) {
            if (! event.equals(lastEvent)) {
                lastEvent = event;
                setChanged();
            }

            notifyObservers(event);
        }
    }

    private void initObservable() {
        // The field is static, so a recreated activity keeps the same observable and its
        // registered observers.
        if (_observable == null) {
            _observable = new LifecycleNotificationCenter();
        }
    }

    public void addObserver(Observer o)
    {
        _observable.addObserver(o);
    }

    //--------------------------------------------------------------------------------------------------
    // ライフサイクルイベント通知
    //--------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        currentActivity = this;
        initObservable();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        _observable.notifyEvent(EVENT_ONDESTROY);

        // Observers are removed after they receive onDestroy, so they must register again with the
        // next instance.
        _observable.deleteObservers();

        super.onDestroy();
        currentActivity = null;
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        _observable.notifyEvent(EVENT_ONPAUSE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Resume is sent after super.onResume, while pause is sent before super.onPause.
        _observable.notifyEvent(EVENT_ONRESUME);
    }
}
