package verification;

import android.os.Handler;
import android.os.Message;

import model.Transaction;

import com.garsafen.mobile.android.PaymentPanelActivity;
import com.garsafen.mobile.android.UncaughtHandler;
import com.garsafen.mobile.api.ClientState;

import logging.DebugLog;

import net.HttpFetcher;

import poll.VerifyResponse;

import response.Response;

import xml.ResponseData;

import java.lang.ref.WeakReference;

/**
 * Verifies whether the Transaction is completed or not and manages based on the result.
 * 
 */
public final class VerificationTask implements Runnable {
    
    /**
     * The reference to the parent Activity.
     */
    private WeakReference<PaymentPanelActivity> activityRef;
    /**
     * The Handler object to perform UI updates.
     */
    private Handler handler;
    /**
     * The HttpClient object that handles the communication with the server.
     */
    private HttpFetcher httpClient;
    /**
     * The current Transaction.
     */
    private Transaction trx;
    /**
     * The PrepareResponse from the initial prepare call.
     */
    private Response prepareResponse;
    /**
     * The number of times that it will retry to verify the transaction state if the http request fails. Decrements to 0.
     */
    private Integer retriesLeft;
    /**
     * The delay between verification requests
     */
    private Integer delayMs;

    public VerificationTask(PaymentPanelActivity activity, 
                            Handler handler, 
                            HttpFetcher httpClient, 
                            Transaction transaction,
                            Response prepareResponse) {

        // Setup custom exception handler
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(handler));

        this.activityRef=new WeakReference<PaymentPanelActivity>(activity);
        this.handler=handler;
        this.httpClient=httpClient;
        this.trx=transaction;
        this.prepareResponse=prepareResponse;
        this.retriesLeft=Integer.parseInt(prepareResponse.getVerifyErrorCount());
        this.delayMs=Integer.parseInt(prepareResponse.getVerifyTimeBetweenRetry())*1000;
    }

    public final void run() {

        // Validate Activity
        if(activityRef.get()==null){
            return;
        }

        // Validate handler
        if(handler==null){
            return;
        }

        // Validate transaction
        if(trx==null){
            return;
        }

        // Validate httpClient
        if(httpClient==null){
            return;
        }

        // Validate prepareResponse
        if(prepareResponse==null){
            return;
        }

        // Keep verifying the transaction.
        Long t0=System.currentTimeMillis();
        VerifyResponse vr=null;
        String verifyUrl=null;

        while (vr==null || ClientState.NOTSTARTED.equals(vr.getClientState()) || ClientState.INPROGRESS.equals(vr.getClientState())){
            verifyUrl=trx.getVerifyUrl();
            DebugLog.info("Verify Transaction", "url: "+verifyUrl);
            Long timePassed=System.currentTimeMillis()-t0;
            DebugLog.debug("Verify Transaction", "Time Passed: "+timePassed);
            ResponseData response=httpClient.fetchWithDataHandler(verifyUrl);

            // Increase the delay by one second each time, so the network is not spammed,
            // until it exceeds 7000 ms (7 sec).
            if (delayMs<=7000) {
                delayMs=delayMs + 1000;
            }

            if(response==null){
                DebugLog.debug("Verify Transaction", "Network Error while verifying transaction - will retry " + (retriesLeft--) + " more times");
                if(retriesLeft<=0){
                    Message msg=handler.obtainMessage(301);
                    msg.sendToTarget();
                    return;
                }
            }else{
                // We got a response. Validate the response.
                if(!(response instanceof VerifyResponse)){
                    Message msg=handler.obtainMessage(306);
                    msg.sendToTarget();
                    return;
                }
                vr=(VerifyResponse)response;
                Message msg;
                if(vr.getClientState()==null){
                    msg=handler.obtainMessage(306,vr);
                }else{
                    switch(vr.getClientState()){
                        case SUCCESS:
                            msg=handler.obtainMessage(111,vr);
                            break;
                        case INPROGRESS:
                        case NOTSTARTED:
                            msg=handler.obtainMessage(110,vr);
                            break;
                        default:
                            msg=handler.obtainMessage(306,vr);
                    }
                }
                msg.sendToTarget();
                if(vr.getRetryDelay()!=null){
                    // The server may dictate the delay before the next request
                    delayMs=vr.getRetryDelay();
                }
            }

            // Wait before trying again
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                DebugLog.info("Verify Transaction", "Transaction verification interrupted - exiting");
                return;
            }
        }
    }
}
