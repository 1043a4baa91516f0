package app.tasks;

import c1.Callback;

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
      if (other == null || getClass() != other.getClass()) return false;
      StringListResult that = (StringListResult) other;
      // Both fields take part here and in hashCode, so equal instances always hash alike.
      return Callback.areEqual(jsonEncodedValue, that.jsonEncodedValue) &&
             Callback.areEqual(type, that.type);
   }

   @Override
   public int hashCode() {
      // Class.hashCode is identity based, so this hash differs between runs and must not be
      // persisted.
      return (getClass().hashCode() * 31 +
             Callback.hashOf(jsonEncodedValue)) * 31 +
             Callback.hashOf(type);
   }

   @Override
   public String toString() {
      return "StringListResult(jsonEncodedValue=" + jsonEncodedValue +
             ", type=" + type + ")";
   }
}
