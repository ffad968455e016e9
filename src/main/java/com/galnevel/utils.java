package com.galnevel;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Turns scanned fingerprints into what JS receives: an array of {index, template}.
 */
public class utils {
  public static WritableArray getWritableArrayFromFingerPrintData(List<FingerPrintDataObject> data) throws JSONException {
    // The Gson round trip reads each object's serialized index and template fields; a missing one
    // makes getString throw, failing the whole array.
    JSONArray json = new JSONArray(new Gson().toJson(data));
    WritableArray array = Arguments.createArray();
    for (int i = 0; i < json.length(); i++) {
      JSONObject item = json.getJSONObject(i);
      WritableMap map = Arguments.createMap();
      map.putString("index", item.getString("index"));
      map.putString("template", item.getString("template"));
      array.pushMap(map);
    }
    return array;
  }
}
