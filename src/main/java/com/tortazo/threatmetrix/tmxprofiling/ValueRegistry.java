/*
 * Groups key-value pairs into ValueGroup objects keyed by a name, creating each group on its first
 * value; alongside this, addValue and getEntries test and reassign the shared static counters.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import java.util.HashMap;

public class ValueRegistry {
  public static int stateA = 1;
  public static int stateB = 33;
  public static int modulus = 2;
  public static int stateC = 0;
  private final HashMap<String, ValueGroup> entries = new HashMap<>();

  public ValueGroup getEntry(String key) {
    try {
      return entries.get(key);
    }catch (Exception e){
      throw e;
    }
  }

  public static int getZero() {
    return 0;
  }
  public static int getOne() {
    return 1;
  }
  public static int getTwo() {
    return 2;
  }
  public static int getTen() {
    return 10;
  }

  public void addValue(String intendName, String key, String value) {

    if (entries.containsKey(intendName)) {
      ValueGroup entry = entries.get(intendName);
      entry.add(key, value);
    } else {
      ValueGroup newEntry = new ValueGroup();
      newEntry.add(key, value);
      entries.put(intendName, newEntry);
      // With the defaults stateA 1 and modulus 2, 10 times 11 is 110, which leaves remainder 0, so
      // stateA keeps its value.
      if (getTen() * (stateA + getTen()) % modulus != 0) {
        stateA = getTen();
      }
    }


    // updates the static state counters
    if ((stateB * (stateB + getOne())) % getTwo() != 0) {
      // With stateB 33 the test above computes 33 times 34, which is 1122, and its remainder by 2
      // is 0, so these assignments are skipped.
      stateB = 59;
      stateA = getTen();
    }
  }

  public HashMap<String, ValueGroup> getEntries() {
    try {
      if((stateB + getOne()) * stateB % modulus != getZero()) {
        if (getTen() * (stateA + getTen()) % getTwo() != 0) {
          stateB = 13;
          stateC = getTen();
        }
        stateB = 20;
        stateC = 68;
      }
      // Returns the registry's own map, so changes made by the caller alter the registry.
      return entries;
    } catch (Exception exception) {
      throw exception;
    }
  }
}
