/*
 * Turns an Android layout resource id and an inflated root view into the matching binding object
 * for twenty layouts. It also answers the reverse lookups that the data binding runtime asks for.
 * getDataBinder maps the resource id through INTERNAL_LAYOUT_ID_LOOKUP to a local number from 1 to
 * 20, then checks that the root view's tag names that same layout before it builds the binding.
 * getLayoutId goes from a tag string back to a resource id, and convertBrIdToString goes from a BR
 * number to its variable name. All lookup tables are static and are filled once by static
 * initializers, and collectDependencies supplies two further mappers.
 */
package kore.botssdks;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kore.botssdks.databinding.ActionItemLayoutBindingImpl;
import kore.botssdks.databinding.AnnouncementCardLayoutBindingImpl;
import kore.botssdks.databinding.AttendeeSlotItemBindingImpl;
import kore.botssdks.databinding.AttendeeSlotSelectionViewBindingImpl;
import kore.botssdks.databinding.ContactCardListItemBindingImpl;
import kore.botssdks.databinding.ContactInfoViewBindingImpl;
import kore.botssdks.databinding.EmailLookupViewBindingImpl;
import kore.botssdks.databinding.KnowledgeItemViewBindingImpl;
import kore.botssdks.databinding.KoraFileLookupViewBindingImpl;
import kore.botssdks.databinding.MeetingInfoViewBindingImpl;
import kore.botssdks.databinding.SummaryHelpLayoutBindingImpl;
import kore.botssdks.databinding.SummaryHelpListItemBindingImpl;
import kore.botssdks.databinding.TaskViewLayoutBindingImpl;
import kore.botssdks.databinding.WactionItemLayoutBindingImpl;
import kore.botssdks.databinding.WelcomeChatSummaryBindingImpl;
import kore.botssdks.databinding.WelcomeSummaryListItemBindingImpl;
import kore.botssdks.databinding.WidgetFilesItemSelectionDialogBindingImpl;
import kore.botssdks.databinding.WidgetKoraFileLookupViewBindingImpl;
import kore.botssdks.databinding.WidgetTaskViewLayoutBindingImpl;
import kore.botssdks.databinding.WidgetTaskViewLayoutElementBindingImpl;

/**
 * Holds no instance state, so every instance answers from the same static tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 because SparseIntArray.get returns 0 for a key it does not
   * hold. That lets getDataBinder read 0 as "not one of these layouts", so each constant must stay
   * unique and above zero.
   */
  private static final int LAYOUT_ACTIONITEMLAYOUT = 1;

  private static final int LAYOUT_ANNOUNCEMENTCARDLAYOUT = 2;

  private static final int LAYOUT_ATTENDEESLOTITEM = 3;

  private static final int LAYOUT_ATTENDEESLOTSELECTIONVIEW = 4;

  private static final int LAYOUT_CONTACTCARDLISTITEM = 5;

  private static final int LAYOUT_CONTACTINFOVIEW = 6;

  private static final int LAYOUT_EMAILLOOKUPVIEW = 7;

  private static final int LAYOUT_KNOWLEDGEITEMVIEW = 8;

  private static final int LAYOUT_KORAFILELOOKUPVIEW = 9;

  private static final int LAYOUT_MEETINGINFOVIEW = 10;

  private static final int LAYOUT_SUMMARYHELPLAYOUT = 11;

  private static final int LAYOUT_SUMMARYHELPLISTITEM = 12;

  private static final int LAYOUT_TASKVIEWLAYOUT = 13;

  private static final int LAYOUT_WACTIONITEMLAYOUT = 14;

  private static final int LAYOUT_WELCOMECHATSUMMARY = 15;

  private static final int LAYOUT_WELCOMESUMMARYLISTITEM = 16;

  private static final int LAYOUT_WIDGETFILESITEMSELECTIONDIALOG = 17;

  private static final int LAYOUT_WIDGETKORAFILELOOKUPVIEW = 18;

  private static final int LAYOUT_WIDGETTASKVIEWLAYOUT = 19;

  private static final int LAYOUT_WIDGETTASKVIEWLAYOUTELEMENT = 20;

  /**
   * Maps an R.layout resource id to one of the twenty local constants; the initial capacity of 20
   * equals the number of entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Runs once, when the class is loaded. A layout left out of this block gets 0 from the lookup,
    // so getDataBinder returns null for it instead of building a binding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.action_item_layout, LAYOUT_ACTIONITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.announcement_card_layout, LAYOUT_ANNOUNCEMENTCARDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.attendee_slot_item, LAYOUT_ATTENDEESLOTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.attendee_slot_selection_view, LAYOUT_ATTENDEESLOTSELECTIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_card_list_item, LAYOUT_CONTACTCARDLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_info_view, LAYOUT_CONTACTINFOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.email_lookup_view, LAYOUT_EMAILLOOKUPVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.knowledge_item_view, LAYOUT_KNOWLEDGEITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.kora_file_lookup_view, LAYOUT_KORAFILELOOKUPVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.meeting_info_view, LAYOUT_MEETINGINFOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.summary_help_layout, LAYOUT_SUMMARYHELPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.summary_help_list_item, LAYOUT_SUMMARYHELPLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.task_view_layout, LAYOUT_TASKVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.waction_item_layout, LAYOUT_WACTIONITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.welcome_chat_summary, LAYOUT_WELCOMECHATSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.welcome_summary_list_item, LAYOUT_WELCOMESUMMARYLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_files_item_selection_dialog, LAYOUT_WIDGETFILESITEMSELECTIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_kora_file_lookup_view, LAYOUT_WIDGETKORAFILELOOKUPVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_task_view_layout, LAYOUT_WIDGETTASKVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_task_view_layout_element, LAYOUT_WIDGETTASKVIEWLAYOUTELEMENT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new kore.korebotsdklib.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only a positive local number enters the tag check, so unknown layout ids never touch the
    // view.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be one of these twenty; a view without a
      // tag then fails at once with a RuntimeException, before any case is tried.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with the exact string "layout/<layout name>_0", so only that
      // one form is accepted per layout. Any other tag throws IllegalArgumentException naming the
      // layout and the tag received, and never falls through to another case.
      switch(localizedLayoutId) {
        // The case order follows the constants but does not matter, since each local number
        // selects exactly one case.
        case  LAYOUT_ACTIONITEMLAYOUT: {
          if ("layout/action_item_layout_0".equals(tag)) {
            return new ActionItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for action_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ANNOUNCEMENTCARDLAYOUT: {
          if ("layout/announcement_card_layout_0".equals(tag)) {
            return new AnnouncementCardLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for announcement_card_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTENDEESLOTITEM: {
          if ("layout/attendee_slot_item_0".equals(tag)) {
            return new AttendeeSlotItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attendee_slot_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTENDEESLOTSELECTIONVIEW: {
          if ("layout/attendee_slot_selection_view_0".equals(tag)) {
            return new AttendeeSlotSelectionViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attendee_slot_selection_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTACTCARDLISTITEM: {
          if ("layout/contact_card_list_item_0".equals(tag)) {
            return new ContactCardListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_card_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTACTINFOVIEW: {
          if ("layout/contact_info_view_0".equals(tag)) {
            return new ContactInfoViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_info_view is invalid. Received: " + tag);
        }
        case  LAYOUT_EMAILLOOKUPVIEW: {
          if ("layout/email_lookup_view_0".equals(tag)) {
            return new EmailLookupViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for email_lookup_view is invalid. Received: " + tag);
        }
        case  LAYOUT_KNOWLEDGEITEMVIEW: {
          if ("layout/knowledge_item_view_0".equals(tag)) {
            return new KnowledgeItemViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for knowledge_item_view is invalid. Received: " + tag);
        }
        // Same pattern as the cases above, with kora_file_lookup_view checked against its own tag
        // string.
        case  LAYOUT_KORAFILELOOKUPVIEW: {
          if ("layout/kora_file_lookup_view_0".equals(tag)) {
            return new KoraFileLookupViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for kora_file_lookup_view is invalid. Received: " + tag);
        }
        case  LAYOUT_MEETINGINFOVIEW: {
          if ("layout/meeting_info_view_0".equals(tag)) {
            return new MeetingInfoViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for meeting_info_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SUMMARYHELPLAYOUT: {
          if ("layout/summary_help_layout_0".equals(tag)) {
            return new SummaryHelpLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for summary_help_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SUMMARYHELPLISTITEM: {
          if ("layout/summary_help_list_item_0".equals(tag)) {
            return new SummaryHelpListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for summary_help_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TASKVIEWLAYOUT: {
          if ("layout/task_view_layout_0".equals(tag)) {
            return new TaskViewLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for task_view_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_WACTIONITEMLAYOUT: {
          if ("layout/waction_item_layout_0".equals(tag)) {
            return new WactionItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for waction_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_WELCOMECHATSUMMARY: {
          if ("layout/welcome_chat_summary_0".equals(tag)) {
            return new WelcomeChatSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for welcome_chat_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_WELCOMESUMMARYLISTITEM: {
          if ("layout/welcome_summary_list_item_0".equals(tag)) {
            return new WelcomeSummaryListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for welcome_summary_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETFILESITEMSELECTIONDIALOG: {
          if ("layout/widget_files_item_selection_dialog_0".equals(tag)) {
            return new WidgetFilesItemSelectionDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_files_item_selection_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETKORAFILELOOKUPVIEW: {
          if ("layout/widget_kora_file_lookup_view_0".equals(tag)) {
            return new WidgetKoraFileLookupViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_kora_file_lookup_view is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETTASKVIEWLAYOUT: {
          if ("layout/widget_task_view_layout_0".equals(tag)) {
            return new WidgetTaskViewLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_task_view_layout is invalid. Received: " + tag);
        }
        // Adding a layout takes four matching edits: a new constant, an entry in
        // INTERNAL_LAYOUT_ID_LOOKUP, a case here and a tag entry in InnerLayoutIdLookup.
        case  LAYOUT_WIDGETTASKVIEWLAYOUTELEMENT: {
          if ("layout/widget_task_view_layout_element_0".equals(tag)) {
            return new WidgetTaskViewLayoutElementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_task_view_layout_element is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id is not in INTERNAL_LAYOUT_ID_LOOKUP, because every case
    // inside the switch either returns or throws.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns before the map lookup, so a null tag gives 0 instead of being looked up as a key.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Comparing with null before use means a missing tag is never unboxed; it yields 0, the same
    // value used for "unknown" everywhere else in this class.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same 0-means-unknown rule as the single-view getDataBinder.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Being a nested class, its table is built only when convertBrIdToString first touches it, not
   * when DataBinderMapperImpl loads.
   */
  private static class InnerBrLookup {
    /**
     * Holds 19 entries, keys 0 to 18, which must match the numbers in BR one for one; a key with
     * no entry makes convertBrIdToString return null.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(19);

    static {
      // Each put pairs a BR number with the exact spelling of its constant name in BR.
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

  /**
   * Like InnerBrLookup, this table is built only on its first use, which here is the first
   * non-null call to getLayoutId.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Maps each tag string to its R.layout id, covering the same twenty layouts as
     * INTERNAL_LAYOUT_ID_LOOKUP. Its keys are the exact strings that getDataBinder accepts, so a
     * tag renamed in one place must be renamed in both.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);

    static {
      sKeys.put("layout/action_item_layout_0", R.layout.action_item_layout);
      sKeys.put("layout/announcement_card_layout_0", R.layout.announcement_card_layout);
      sKeys.put("layout/attendee_slot_item_0", R.layout.attendee_slot_item);
      sKeys.put("layout/attendee_slot_selection_view_0", R.layout.attendee_slot_selection_view);
      sKeys.put("layout/contact_card_list_item_0", R.layout.contact_card_list_item);
      sKeys.put("layout/contact_info_view_0", R.layout.contact_info_view);
      sKeys.put("layout/email_lookup_view_0", R.layout.email_lookup_view);
      sKeys.put("layout/knowledge_item_view_0", R.layout.knowledge_item_view);
      sKeys.put("layout/kora_file_lookup_view_0", R.layout.kora_file_lookup_view);
      sKeys.put("layout/meeting_info_view_0", R.layout.meeting_info_view);
      sKeys.put("layout/summary_help_layout_0", R.layout.summary_help_layout);
      sKeys.put("layout/summary_help_list_item_0", R.layout.summary_help_list_item);
      sKeys.put("layout/task_view_layout_0", R.layout.task_view_layout);
      sKeys.put("layout/waction_item_layout_0", R.layout.waction_item_layout);
      sKeys.put("layout/welcome_chat_summary_0", R.layout.welcome_chat_summary);
      sKeys.put("layout/welcome_summary_list_item_0", R.layout.welcome_summary_list_item);
      sKeys.put("layout/widget_files_item_selection_dialog_0", R.layout.widget_files_item_selection_dialog);
      sKeys.put("layout/widget_kora_file_lookup_view_0", R.layout.widget_kora_file_lookup_view);
      sKeys.put("layout/widget_task_view_layout_0", R.layout.widget_task_view_layout);
      sKeys.put("layout/widget_task_view_layout_element_0", R.layout.widget_task_view_layout_element);
    }
  }
}
