// Stand-in for an immutable list builder sized for an expected count, under the name the header maps use: the ListBuilder.
package collect;

public class SeqBuilder extends ListBuilder {
    public SeqBuilder(int expectedSize) {
        super(expectedSize);
    }
}
