package payment.http;

import android.os.Handler;

import model.Transaction;

import net.HttpFetcher;

import response.Response;

import xml.ResponseData;

/**
 * Sends the prepare request. A prepared transaction (result code 0) takes its transaction id
 * and goes to the panel as 102; a response with another code, or one whose signature did not
 * match, ends the transaction (306); no response at all is a network error (301).
 */
public final class TransactionResponseTask extends XmlResponseTask {

    private Transaction transaction;
    private Handler handler;

    public TransactionResponseTask(HttpFetcher fetcher, Transaction transaction, Handler handler) {
        super(fetcher);
        this.transaction = transaction;
        this.handler = handler;
    }

    @Override
    protected void onPostExecute(ResponseData result) {
        if (result == null) {
            handler.obtainMessage(301).sendToTarget();
        } else if (!(result instanceof Response) || result.getResultCode() != 0) {
            handler.obtainMessage(306, result).sendToTarget();
        } else {
            transaction.setTransactionId(((Response) result).getTrxId());
            handler.obtainMessage(102, result).sendToTarget();
        }
    }
}
