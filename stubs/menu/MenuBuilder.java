// Stand-in for a support library's menu builder: the support side's menu.
package menu;

import android.view.Menu;

public abstract class MenuBuilder implements Menu {
}
