// Stand-in for a streaming manifest's base URL: its service location, priority (lower first) and weight.
package manifest;

public final class BaseUrl {
    public final String serviceLocation;
    public final int priority;
    public final int weight;

    public BaseUrl(String url, String serviceLocation, int priority, int weight) {
        this.serviceLocation = serviceLocation;
        this.priority = priority;
        this.weight = weight;
    }
}
