// Stand-in for a support library's menu item interface.
package menucompat;

import android.view.MenuItem;

public interface SupportMenuItem extends MenuItem {
}
