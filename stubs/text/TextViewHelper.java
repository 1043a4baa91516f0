// Stand-in for a TextView helper (emoji support of an app-compat text view), made for one view.
package text;

import android.widget.TextView;

public class TextViewHelper {
    public TextViewHelper(TextView view) {
    }
}
