/*
 * Broadcasts a tick to its observers once a second while started, using a Handler that reposts its
 * own message after each one. The ticks end when stop() clears messages and observers, or when the
 * last observer is removed.
 */
package com.oblatia.ecobase.manager;

import android.os.Handler;
import android.os.Message;

import java.util.Observable;
import java.util.Observer;

public class CountDownManager extends Observable {
    private boolean running;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no observers the chain ends here without reposting, and running is left as it
            // was.
            if (countObservers() == 0) {
                return;
            }
            setChanged();
            notifyObservers();
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        deleteObservers();
        running = false;
    }

    public void start() {
        // The running flag keeps repeated start calls from queuing parallel one-second chains.
        if (!running) {
            handler.sendEmptyMessageDelayed(0, 1000);
            running = true;
        }
    }

    @Override
    public synchronized void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
        // Removing the last observer cancels the pending tick and clears running, so a later
        // start() begins a fresh chain.
        if(countObservers() == 0){
            handler.removeMessages(0);
            running = false;
        }
    }
}
