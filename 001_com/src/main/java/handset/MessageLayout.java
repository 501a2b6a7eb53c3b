/*
 * Builds a white horizontal row holding a small spinner followed by a text message, with text size
 * and padding taken from the screen profile. The constructor creates every view once. getView
 * hands out the row for a caller to attach, and setMessage later changes only the text, leaving
 * the spinner and the layout in place.
 */
package handset;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsafen.mobile.android.ui.ScreenProfile;

public final class MessageLayout implements MessageDisplay {
  private LinearLayout container;
  private TextView messageView;
  private ProgressBar progressBar;
  /**
   * Dark grey so the message stays readable on the white background.
   */
  private static final int TEXT_COLOR = Color.rgb(75, 75, 75);
  
  
  public MessageLayout(Context context, String message, ScreenProfile screenProfile)
  {
    this.container = new LinearLayout(context);
    this.container.setOrientation(LinearLayout.HORIZONTAL);
    this.container.setBackgroundColor(Color.WHITE);
    
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    this.container.setLayoutParams(layoutParams);
    
    // The inverse small style draws a dark spinner, which suits the light background set above.
    this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
    
    this.progressBar.setPadding(screenProfile.getProgressIconLeft(), screenProfile.getProgressIconTop(), screenProfile.getProgressIconRight(), screenProfile.getProgressIconBottom());
    
    this.messageView = new TextView(context);
    this.messageView.setText(message);
    this.messageView.setTextSize(screenProfile.getProgressTextSize());
    this.messageView.setGravity(Gravity.CENTER_VERTICAL);
    this.messageView.setTextColor(TEXT_COLOR);
    this.messageView.setPadding(screenProfile.getProgressTextLeft(), screenProfile.getProgressTextTop(), screenProfile.getProgressTextRight(), screenProfile.getProgressTextBottom());
      this.messageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      // The order of adding sets the order in the row: the spinner on the left, then the text.
      this.container.addView(this.progressBar);
      this.container.addView(this.messageView);
  }
  
  
  public View getView()
  {
    return this.container;
  }
  
  public void setMessage(String message)
  {
    this.messageView.setText(message);
  }
}
