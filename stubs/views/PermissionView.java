// Stand-in for a media-library plugin's permission view, created by a permission delegate.
package views;

public class PermissionView {
}
