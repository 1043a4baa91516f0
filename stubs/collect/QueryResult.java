// Stand-in for a media source query result: the media period ids it lists.
package collect;

public class QueryResult {
    private final EmptyRoot items;

    public QueryResult(EmptyRoot items) {
        this.items = items;
    }

    public EmptyRoot items() {
        return items;
    }
}
