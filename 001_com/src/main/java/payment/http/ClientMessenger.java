package payment.http;

import android.net.UrlQuerySanitizer;
import android.os.Handler;

import com.garsafen.mobile.android.ui.ClientView;
import com.garsafen.mobile.android.ui.DialogContent;

import java.util.Map;
import java.util.TreeMap;

import request.RequestSigner;

/**
 * Turns panel messages into the view animator's messages: the first set becomes the panel's
 * initial messaging (5); a later set becomes a native dialog when it carries the DIALOG_* texts
 * (43), the progress line when it carries PROGRESS_MESSAGE (42), and the panel's final
 * messaging otherwise (41). Messaging for the panel is a script object of sanitized texts.
 */
public final class ClientMessenger {

    private ClientView view;
    private Handler animatorHandler;
    private UrlQuerySanitizer.ValueSanitizer sanitizer;

    public ClientMessenger(ClientView view, Handler animatorHandler, UrlQuerySanitizer.ValueSanitizer sanitizer) {
        this.view = view;
        this.animatorHandler = animatorHandler;
        this.sanitizer = sanitizer;
    }

    public final void prepareMessaging(Map<String, RequestSigner> messages) {
        animatorHandler.obtainMessage(5, toScript(messages)).sendToTarget();
    }

    public final void updateMessaging(Map<String, RequestSigner> messages) {
        if (messages.containsKey("DIALOG_BODY")) {
            DialogContent content = new DialogContent(text(messages, "DIALOG_HEADER"), text(messages, "DIALOG_BODY"),
                    text(messages, "DIALOG_BUTTON1"));
            animatorHandler.obtainMessage(43, content).sendToTarget();
        } else if (messages.containsKey("PROGRESS_MESSAGE")) {
            animatorHandler.obtainMessage(42, text(messages, "PROGRESS_MESSAGE")).sendToTarget();
        } else {
            animatorHandler.obtainMessage(41, toScript(messages)).sendToTarget();
        }
    }

    private static String text(Map<String, RequestSigner> messages, String key) {
        RequestSigner message = messages.get(key);
        return message == null ? null : message.getSecret();
    }

    private String toScript(Map<String, RequestSigner> messages) {
        StringBuilder script = new StringBuilder("{");
        for (Map.Entry<String, RequestSigner> e : new TreeMap<String, RequestSigner>(messages).entrySet()) {
            if (script.length() > 1) {
                script.append(',');
            }
            String value = e.getValue().getSecret();
            script.append('"').append(sanitizer.sanitize(e.getKey())).append("\":\"")
                    .append(value == null ? "" : sanitizer.sanitize(value)).append('"');
        }
        return script.append('}').toString();
    }
}
