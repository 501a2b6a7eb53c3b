package handset;

import android.view.View;

/**
 * A view that shows one line of message text.
 */
public interface MessageDisplay {
  View getView();

  void setMessage(String message);
}
