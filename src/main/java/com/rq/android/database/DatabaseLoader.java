/*
 * Runs Runnables one at a time, in posting order, on a single background HandlerThread that the
 * shared instance starts lazily. checkHasMessage lets a caller wait until queued work has drained.
 * It stores the caller's latch and posts an empty message behind it. After each message runs, the
 * handler checks whether any SEND_MESSAGE messages remain. If none do, it counts down and removes
 * every stored latch.
 */
package com.rq.android.database;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DatabaseLoader {
    public static final int SEND_MESSAGE = 0;

    private static DatabaseLoader instance;

    /**
     * Synchronized so that two threads calling at once cannot create two loaders.
     */
    public static synchronized DatabaseLoader getDatebaseLoader() {
        if (instance == null) {
            instance = new DatabaseLoader();
        }
        return instance;
    }

    HandlerThread handlerThread;
    Handler handler;
    private List<CountDownLatch> list;

    public void start() {

        handlerThread = new HandlerThread("handler_thread");
        handlerThread.start();
        list = Collections.synchronizedList(new ArrayList<CountDownLatch>());
        // Binding the handler to the background looper makes handleMessage, and so every posted
        // Runnable, run on that thread rather than the caller's.
        handler = new Handler(handlerThread.getLooper()) {
    
            @Override  
            public void handleMessage(Message msg) { 
                Runnable runnable = (Runnable)msg.obj;
                if (runnable != null) {
                    runnable.run();
                }
                // Once the queue is drained, release everyone waiting in checkHasMessage
                if(!hasMessages(SEND_MESSAGE)){
                    // Iterating a synchronizedList needs the list's own lock held by hand. Without
                    // it, a concurrent add from checkHasMessage could break the iterator.
                    synchronized (list) {
                        Iterator<CountDownLatch> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            CountDownLatch latch = iterator.next();
                            latch.countDown();
                            iterator.remove();
                        }
                    }
                }
            }  
        };
    }
    
    /**
     * quit stops the looper and drops messages still queued. Nulling the handler makes the next
     * doOperation or checkHasMessage start a fresh thread.
     */
    public synchronized void stop() {
        if(handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
            handler = null;
        }
        
    }

    /**
     * For example, a caller adds a latch of count 1 and posts a null Runnable. When that message
     * is handled with nothing queued behind it, the latch reaches zero and await returns. If
     * others keep posting, release waits until the queue empties.
     */
    public synchronized void checkHasMessage(CountDownLatch latch) {
        if (null == handler) {
            start();
        }
        list.add(latch);
        doOperation(null);
    }
    
    public synchronized void doOperation(Runnable runnable){
        if(null == handler){
            start();
        }
        
        // The Runnable rides in msg.obj. A null Runnable is allowed and serves only as a marker
        // that triggers the drain check.
        handler.obtainMessage(SEND_MESSAGE, runnable).sendToTarget();
    }
}
