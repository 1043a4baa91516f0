// Stand-in for a plugin call result holding its value.
package data;

public class ApiResult {
    public final Object value;

    public ApiResult(Object value) {
        this.value = value;
    }
}
