/*
 * An immutable pair of a JSON-encoded string and a ResultType, with equals, hashCode and toString
 * defined over both fields.
 */
package app.tasks;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class StringListResult {
   public final String jsonEncodedValue;
   public final ResultType type;

   public StringListResult(String jsonEncodedValue, ResultType type) {
      this.jsonEncodedValue = jsonEncodedValue;
      this.type = type;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) return true;
      // Classes are compared exactly, so an object of any other class is never equal, even with
      // equal fields.
      if (other == null || getClass() != other.getClass()) return false;
      StringListResult that = (StringListResult) other;
      return Intrinsics.areEqual(jsonEncodedValue, that.jsonEncodedValue) &&
             Intrinsics.areEqual(type, that.type);
   }

   @Override
   public int hashCode() {
      // Objects.hashCode gives 0 for a null field, which matches equals treating two nulls as
      // equal.
      return (getClass().hashCode() * 31 +
             Objects.hashCode(jsonEncodedValue)) * 31 +
             Objects.hashCode(type);
   }

   @Override
   public String toString() {
      return "StringListResult(jsonEncodedValue=" + jsonEncodedValue +
             ", type=" + type + ")";
   }
}
