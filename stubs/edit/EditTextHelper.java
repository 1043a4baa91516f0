// Stand-in for an EditText helper holder (emoji support of an app-compat edit text).
package edit;

import android.widget.EditText;

public class EditTextHelper {
    public final EditText view;

    public EditTextHelper(EditText view) {
        this.view = view;
    }
}
