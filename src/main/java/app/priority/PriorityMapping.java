package app.priority;

import android.util.SparseArray;

import d.a.b.a.d_2;

import java.util.EnumMap;

/**
 * Mapping from priority enum values to integer values.
 */
public final class PriorityMapping {

  private static SparseArray<d_2> idToPriority =
      new SparseArray<>();
  private static EnumMap<d_2, Integer> priorityToValue =
      new EnumMap<>(d_2.class);

  static {
    // The numbers are independent of enum order; for example, HIGHEST maps to 2.
    priorityToValue.put(d_2.DEFAULT, 0);
    priorityToValue.put(d_2.VERY_LOW, 1);
    priorityToValue.put(d_2.HIGHEST, 2);
    // The reverse map is built from the forward one so both always agree; two priorities sharing a
    // number would leave only one of them in idToPriority.
    for (d_2 priority : priorityToValue.keySet()) {
      idToPriority.append(priorityToValue.get(priority), priority);
    }
  }

  /**
   * Return the integer value corresponding to a priority.
   */
  public static int toValue(d_2 priority) {
    Integer value = priorityToValue.get(priority);
    if (value == null) {
      // Reached only if an enum constant lacks an entry in the static block.
      throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }
    return value;
  }

  /**
   * Return the priority object corresponding to an integer value.
   */
  public static d_2 fromValue(int value) {
    d_2 priority = idToPriority.get(value);
    if (priority == null) {
      // Values outside 0..2 are rejected rather than mapped to a default.
      throw new IllegalArgumentException("Unknown Priority for value " + value);
    }
    return priority;
  }
}
