package runner;

import android.os.Handler;

import com.garsafen.mobile.android.PaymentPanelActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Semaphore;

import model.Transaction;

import net.HttpFetcher;

import response.MoMessage;
import response.ClientAction;
import response.Response;

import sms.SmsScheduler;

/**
 * Runs the purchase: shows the status messages (112), queues each MO message of the prepare
 * response for sending from the handset's number, waits for one received SMS per
 * WAIT_FOR_MT / WAIT_FOR_MT_PIN client action, then starts the verification (109).
 * An interrupt (the panel finishing) ends it.
 */
public final class TransactionRunnable implements Runnable {

	public TransactionRunnable(PaymentPanelActivity activity, Response response, Handler handler,
			SmsScheduler scheduler, ArrayList<MoMessage> payload, Semaphore smsSemaphore,
			HttpFetcher billingClient, Transaction transaction) {
		this.response = response;
		this.handler = handler;
		this.scheduler = scheduler;
		this.payload = payload;
		this.smsSemaphore = smsSemaphore;
		this.transaction = transaction;
	}

	public final void run() {
		handler.obtainMessage(112).sendToTarget();

		for (MoMessage mo : payload) {
			scheduler.enqueue(mo.getShortCode(), transaction.getMsisdn(), mo.getMessage());
		}

		Iterator actions = response.getClientActions().iterator();
		while (actions.hasNext()) {
			String type = ((ClientAction) actions.next()).getType();
			if ("WAIT_FOR_MT".equals(type) || "WAIT_FOR_MT_PIN".equals(type)) {
				try {
					smsSemaphore.acquire();
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		handler.obtainMessage(109).sendToTarget();
	}

	private Response response;
	private Handler handler;
	private SmsScheduler scheduler;
	private ArrayList<MoMessage> payload;
	private Semaphore smsSemaphore;
	private Transaction transaction;
}
