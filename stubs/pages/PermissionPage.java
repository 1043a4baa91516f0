// Stand-in for a media-library plugin's permission page, created by a permission delegate.
package pages;

public class PermissionPage {
}
