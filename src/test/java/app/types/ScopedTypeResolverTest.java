/*
 * `transform` is driven through a proxy type context that answers only lower and upper bound
 * lookups from two maps; any other call fails the test. The substitution table maps the lower
 * bound to a replacement, so the result shows the order in which steps run.
 */
package app.types;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import typemodel.TypeMarker;
import typing.CheckerState;
import typing.SimpleType;
import typing.TypeSubstitution;

/** transform substitutes a type's lower bound, then takes the upper bound of the result. */
@RunWith(RobolectricTestRunner.class)
public class ScopedTypeResolverTest {
    @Test
    public void substitutesTheLowerBoundThenTakesItsUpperBound() {
        TypeMarker flexible = new TypeMarker() {};
        SimpleType lower = new SimpleType();
        SimpleType substituted = new SimpleType();
        SimpleType upper = new SimpleType();
        // Chain for `flexible`: its lower bound is `lower`, the table turns `lower` into
        // `substituted`, and the upper bound of `substituted` is `upper`.
        Map<Object, Object> lowerBounds = Map.of(flexible, lower, substituted, new SimpleType());
        Map<Object, Object> upperBounds = Map.of(substituted, upper, lower, new SimpleType());
        // Any context method besides the two bound lookups throws, so `transform` must use nothing
        // else.
        TypeSystemContext context = (TypeSystemContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {TypeSystemContext.class}, (proxy, method, args) -> switch (method.getName()) {
                case "lowerBoundOf" -> lowerBounds.get(args[0]);
                case "upperBoundOf" -> upperBounds.get(args[0]);
                default -> throw new UnsupportedOperationException(method.getName());
            });
        Map<TypeMarker, TypeMarker> table = new HashMap<>(Map.of(lower, substituted));
        ScopedTypeResolver resolver = new ScopedTypeResolver(context, new TypeSubstitution(table));
        // Following the chain gives `upper`; taking the upper bound of `lower` first would instead
        // return the unrelated type mapped to `lower`.
        assertSame(upper, resolver.transform(new CheckerState(), flexible));
        // An upper bound that is missing fails instead of coming back as null.
        assertThrows(NullPointerException.class, () -> resolver.transform(new CheckerState(), substituted));
    }
}
