// Stand-in for an EditText helper (emoji support of an app-compat edit text).
package edit;

import android.widget.EditText;

public class EditTextHelper {
    public EditTextHelper(EditText view) {
    }
}
