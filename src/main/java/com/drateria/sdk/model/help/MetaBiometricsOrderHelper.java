/*
 * Sorts biometric components by a static list of UIDs that next appends to. The list is shared by
 * all callers and only grows, so next must run before sortComponents for the order to apply.
 */
package com.drateria.sdk.model.help;

import com.drateria.sdk.model.domain.MetaBiometricComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MetaBiometricsOrderHelper {
  public static final int NOT_FOUND_INDEX = 1000;
  private static final ArrayList<String> BIOMETRICS_ORDER = new ArrayList<>();

  private static int getComponentIndex(MetaBiometricComponent component) {
    for (int i = 0; i < BIOMETRICS_ORDER.size(); i++) {
      if (BIOMETRICS_ORDER.get(i).equals(component.getUID())) {
        return i;
      }
    }

    return NOT_FOUND_INDEX; // we always want to put not-listed components at the end;
  }

  public static void next(String... componentTypes) {
    if (componentTypes == null) {
      return;
    }

    for (String type : componentTypes) {
      BIOMETRICS_ORDER.add(type);
    }
  }

  public static final MetaBiometricComponent[] sortComponents(MetaBiometricComponent[] components) {
    // Sorting is in place and stable, so components of equal rank, including all unlisted ones at
    // 1000, keep their input order. For example, after next("face","voice"), the UIDs voice,
    // finger, face sort as face, voice, finger.
    Arrays.sort(components, new Comparator<MetaBiometricComponent>() {
      @Override
      public int compare(MetaBiometricComponent o1, MetaBiometricComponent o2) {
        int o1Rate = getComponentIndex(o1);
        int o2Rate = getComponentIndex(o2);

        return o1Rate - o2Rate;
      }
    });

    return components;
  }
}
