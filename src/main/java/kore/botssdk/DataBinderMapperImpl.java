/*
 * Data binding mapper for this module: it resolves layout ids and tags to bindings, translates
 * variable ids back to names, and lists the mappers of dependent modules. Both layout tables are
 * empty, so the binding methods return null and getLayoutId yields 0, which leaves real bindings
 * to the mappers from collectDependencies.
 */
package kore.botssdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so an unknown layout id skips the tag check
    // and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array has no root view to read a tag from, so it is answered with null
    // before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag that is missing from the map gives null, which is turned into 0, the same answer as a
    // null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 18; for example 13 gives "task", which
    // matches BR.task.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The data binding runtime asks each of these mappers in turn for layouts and ids this mapper
    // does not know.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new kore.botssdks.DataBinderMapperImpl());
    result.add(new kore.korebotsdklib.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(19);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "action");
      sKeys.put(2, "adapter");
      sKeys.put(3, "annoucement");
      sKeys.put(4, "contactInfo");
      sKeys.put(5, "contactListInfo");
      sKeys.put(6, "emailModel");
      sKeys.put(7, "fileModel");
      sKeys.put(8, "knowledge");
      sKeys.put(9, "meetingModel");
      sKeys.put(10, "myAdapter");
      sKeys.put(11, "summaryInfo");
      sKeys.put(12, "summaryList");
      sKeys.put(13, "task");
      sKeys.put(14, "task_data");
      sKeys.put(15, "viewBase");
      sKeys.put(16, "welcomeSummaryInfo");
      sKeys.put(17, "welcomeSummaryList");
      sKeys.put(18, "widgetTask");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
