/*
 * Base for server calls that run off the caller's thread: start() runs the subclass's execute() on
 * a new thread.
 */
package com.lordarex.market.inappbilling;

abstract class ServerRequestThread extends Thread {
  
  private KronosBillingService service;
  
  ServerRequestThread(KronosBillingService service) {
    super();
    this.service = service;
  }
  
  @Override
  public void run() {
    execute();
  }

  /** The work done on this thread. */
  public abstract void execute();
}
