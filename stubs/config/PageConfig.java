// Stand-in for a media-library plugin's page configuration, returned by a permission delegate.
package config;

public class PageConfig {
}
