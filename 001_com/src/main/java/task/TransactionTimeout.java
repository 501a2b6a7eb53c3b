package task;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * The transaction timeout: when it runs out before being cancelled, the panel is told that
 * the transaction ended with an error (306).
 */
public final class TransactionTimeout extends CountDownTimer {

    private Handler handler;

    public TransactionTimeout(long millis, Handler handler) {
        super(millis, millis);
        this.handler = handler;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        handler.obtainMessage(306).sendToTarget();
    }
}
