// Stand-in for a TextView helper holder (emoji support of an app-compat text view).
package text;

import android.widget.TextView;

public class TextViewHelper {
    public final TextView view;

    public TextViewHelper(TextView view) {
        this.view = view;
    }
}
