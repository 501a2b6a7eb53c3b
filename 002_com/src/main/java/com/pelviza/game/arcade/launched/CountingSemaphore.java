/*
 * Semaphore built on the object monitor with one starting permit: acquire waits until a permit is
 * free and takes it, and release returns one and wakes one waiter.
 */
package com.pelviza.game.arcade.launched;

/**
 * Locking util.
 */
public final class CountingSemaphore {
    private int permits = 1;

    public final synchronized void acquire() {
        // The loop rechecks the count after every wake-up, so a thread proceeds only once a permit
        // really exists.
        while (this.permits == 0) {
            try{
                wait();
            } catch (InterruptedException e) {}
        }
		this.permits--;
    }

    public final synchronized void release() {
    	this.permits++;
      	notify(); 
    }
}
