/*
 * Gives a subclass two message queues, one run by a dedicated HandlerThread and one on the main
 * looper, with send and obtain helpers for each. Both handlers are MyHandler instances that
 * forward each message to handleBackgroundMessage or handleUiMessage depending on which queue it
 * came from. oncreate must run before any send or obtain call and onDestroy after the last, since
 * the handler fields are null until oncreate and the worker thread stops in onDestroy.
 */
package com.rallerel.frame.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 消息管理：一个后台线程队列和一个UI线程队列
 */
public abstract class HandlerManager {

    //异步队列
    private HandlerThread mHandlerThread;
    private Handler mBackgroundHandler;
    //主队列
    private Handler mUiHandler;

    /**
     * 创建消息队列，在使用send/obtain方法前调用
     */
    public void oncreate() {
        // The subclass name in the thread name tells worker threads apart in thread dumps.
        mHandlerThread = new HandlerThread("activity worker:" + getClass().getName());
        mHandlerThread.start();
        // Bound to the worker thread's looper, so handleBackgroundMessage runs there one message
        // at a time in queue order.
        mBackgroundHandler = new MyHandler(this, mHandlerThread.getLooper(), true);
        mUiHandler = new MyHandler(this, Looper.getMainLooper(), false);
    }

    /**
     * 结束后台线程并清除未处理的UI消息
     */
    public void onDestroy() {
        mUiHandler.removeCallbacksAndMessages(null);
        mBackgroundHandler.removeCallbacksAndMessages(null);
        // quit also discards anything still queued; a message already being handled finishes
        // first.
        mHandlerThread.quit();
    }

    /** 在后台线程执行 */
    public abstract void handleBackgroundMessage(Message msg);

    /** 在UI线程执行 */
    public abstract void handleUiMessage(Message msg);

    public void sendBackgroundMessage(int what) {
        mBackgroundHandler.sendEmptyMessage(what);
    }

    public void sendBackgroundMessage(int what, Object obj) {
        mBackgroundHandler.obtainMessage(what, obj).sendToTarget();
    }

    public void sendBackgroundMessage(int what, long delayMillis) {
        mBackgroundHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendBackgroundMessage(int what, Object obj, long delayMillis) {
        mBackgroundHandler.sendMessageDelayed(mBackgroundHandler.obtainMessage(what, obj), delayMillis);
    }

    public void sendBackgroundMessage(Message msg) {
        mBackgroundHandler.sendMessage(msg);
    }

    public void sendBackgroundMessage(Message msg, long delayMillis) {
        mBackgroundHandler.sendMessageDelayed(msg, delayMillis);
    }

    public Message obtainBackgroundMessage() {
        // The message comes from the global pool with this handler as its target; sendToTarget or
        // sendBackgroundMessage(Message) queues it.
        return mBackgroundHandler.obtainMessage();
    }

    public void sendUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    public void sendUiMessage(int what, Object obj) {
        mUiHandler.obtainMessage(what, obj).sendToTarget();
    }

    public void sendUiMessage(int what, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendUiMessage(int what, Object obj, long delayMillis) {
        mUiHandler.sendMessageDelayed(mUiHandler.obtainMessage(what, obj), delayMillis);
    }

    public void sendUiMessage(Message msg) {
        mUiHandler.sendMessage(msg);
    }

    public void sendUiMessage(Message msg, long delayMillis) {
        mUiHandler.sendMessageDelayed(msg, delayMillis);
    }

    public Message obtainUiMessage() {
        return mUiHandler.obtainMessage();
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference lets a pending message outlive the manager without keeping it
         * reachable; once it is collected, messages are ignored.
         */
        private final WeakReference<HandlerManager> mManagerReference;
        private final boolean isBackground;

        MyHandler(HandlerManager manager, Looper looper, boolean isBackground) {
            super(looper);
            mManagerReference = new WeakReference<HandlerManager>(manager);
            this.isBackground = isBackground;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //检查弱引用对象是否存在
            HandlerManager manager = mManagerReference.get();
            if (manager == null) {
                return;
            }
            if (isBackground) {
                manager.handleBackgroundMessage(msg);
            } else {
                manager.handleUiMessage(msg);
            }
        }
    }
}
