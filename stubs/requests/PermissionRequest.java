// Stand-in for a media-library plugin's permission request: the activity that asks and the permissions it asked for.
package requests;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {
    public Context activity;
    public List<String> requestedPermissions = new ArrayList<>();
}
