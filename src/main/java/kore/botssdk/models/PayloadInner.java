package kore.botssdk.models;

import java.util.ArrayList;
import java.util.List;

import kore.botssdk.models.feedback.ExperienceContent;

/** The payload of a template: its type and what each template shows and sends. */
public class PayloadInner {
    /**
     * template_type and type are separate fields, and one never fills the other.
     */
    private String template_type;
    private String type;
    private String text;
    private String title;
    private String heading;
    private String description;
    private String quick_reply_title;
    /**
     * quick_replies is a List, while customDropDownModels is an ArrayList. Either may be null, so
     * check before iterating.
     */
    private List<QuickReplyTemplate> quick_replies;
    private String messageTodisplay;
    private ArrayList<CustomDropDownModel> customDropDownModels;
    private String enterPinTitle;
    private String reEnterPinTitle;
    private String enterTitle;
    private String reEnterTitle;
    private String oldTitle;
    private String warningMessage;
    /**
     * errorMessage and error_message are distinct fields with distinct getters, and reading one
     * never returns the other's value.
     */
    private String errorMessage;
    private String error_message;
    private String samePasswordError;
    private String mobileNumber;
    private String mobileDesc;
    private ResponseTime response_time;
    private ErrorInfoScreen error_info_screen;
    private String pinTitle;
    private String existingSalikWalletId;
    private String placeHolder;
    private String piiPrefix;
    private String piiSuffix;
    /**
     * resend_payload is kept as raw text, and nothing here checks or builds it.
     */
    private String resend_payload;
    private FormDetails form_details;
    private EmojisFeedback emojisFeedback;
    private FeedbackSurvey feedbackSurvey;
    private SubmittedScreen submittedScreen;
    /**
     * prefix is separate from piiPrefix, and each has its own getter.
     */
    private String prefix;

    public String getTemplate_type() {
        return template_type;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getHeading() {
        return heading;
    }

    public String getDescription() {
        return description;
    }

    public String getQuick_reply_title() {
        return quick_reply_title;
    }

    public List<QuickReplyTemplate> getQuick_replies() {
        return quick_replies;
    }

    public String getMessageTodisplay() {
        return messageTodisplay;
    }

    public ArrayList<CustomDropDownModel> getCustomDropDownModels() {
        return customDropDownModels;
    }

    public String getEnterPinTitle() {
        return enterPinTitle;
    }

    public String getReEnterPinTitle() {
        return reEnterPinTitle;
    }

    public String getEnterTitle() {
        return enterTitle;
    }

    public String getReEnterTitle() {
        return reEnterTitle;
    }

    public String getOldTitle() {
        return oldTitle;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getError_message() {
        return error_message;
    }

    public String getSamePasswordError() {
        return samePasswordError;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getMobileDesc() {
        return mobileDesc;
    }

    public ResponseTime getResponse_time() {
        return response_time;
    }

    public ErrorInfoScreen getError_info_screen() {
        return error_info_screen;
    }

    public String getPinTitle() {
        return pinTitle;
    }

    public String getExistingSalikWalletId() {
        return existingSalikWalletId;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public String getPiiPrefix() {
        return piiPrefix;
    }

    public String getPiiSuffix() {
        return piiSuffix;
    }

    public String getResend_payload() {
        return resend_payload;
    }

    public FormDetails getForm_details() {
        return form_details;
    }

    public EmojisFeedback getEmojisFeedback() {
        return emojisFeedback;
    }

    public FeedbackSurvey getFeedbackSurvey() {
        return feedbackSurvey;
    }

    public SubmittedScreen getSubmittedScreen() {
        return submittedScreen;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * This is the only setter, so messageTodisplay can be replaced after the payload is built
     * while every other field stays as received.
     */
    public void setMessageTodisplay(String messageTodisplay) {
        this.messageTodisplay = messageTodisplay;
    }

    public static class ResponseTime {
        private String title;
        /**
         * The unit of time is given as text by time_type, and nothing here converts or checks the
         * pair.
         */
        private int time;
        private String time_type;

        public String getTitle() {
            return title;
        }

        public int getTime() {
            return time;
        }

        public String getTime_type() {
            return time_type;
        }
    }

    public static class ErrorInfoScreen {
        private String title;
        private String subtitle;
        private List<String> error_info;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        /**
         * Null when absent, because no empty list is substituted.
         */
        public List<String> getError_info() {
            return error_info;
        }
    }

    /**
     * Each field may be null on its own, so check it before reading label or errorMessage.
     */
    public static class FormDetails {
        private FormField cardDetails;
        private FormField cvvDetails;
        private FormField birthDate;
        private FormField username;

        public FormField getCardDetails() {
            return cardDetails;
        }

        public FormField getCvvDetails() {
            return cvvDetails;
        }

        public FormField getBirthDate() {
            return birthDate;
        }

        public FormField getUsername() {
            return username;
        }
    }

    public static class FormField {
        private String label;
        private String errorMessage;

        public String getLabel() {
            return label;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    public static class EmojisFeedback {
        private String header;
        /**
         * May be null or empty, because nothing here fills in a default set of entries.
         */
        private List<ExperienceContent> experienceContent;

        public String getHeader() {
            return header;
        }

        public List<ExperienceContent> getExperienceContent() {
            return experienceContent;
        }
    }

    public static class FeedbackSurvey {
        private String cancelTitle;
        private String cancelPayload;
        private String header;
        private String textareaPlaceholder;
        /**
         * Held as text rather than a number. StringUtils.getInt turns a null or non-numeric limit
         * into 0.
         */
        private String allowCharacterLimit;
        private String submitTitle;

        public String getCancelTitle() {
            return cancelTitle;
        }

        public String getCancelPayload() {
            return cancelPayload;
        }

        public String getHeader() {
            return header;
        }

        public String getTextareaPlaceholder() {
            return textareaPlaceholder;
        }

        public String getAllowCharacterLimit() {
            return allowCharacterLimit;
        }

        public String getSubmitTitle() {
            return submitTitle;
        }
    }

    /**
     * Both fields may be null, because no defaults are given.
     */
    public static class SubmittedScreen {
        private String header;
        private String closeBtn;

        public String getHeader() {
            return header;
        }

        public String getCloseBtn() {
            return closeBtn;
        }
    }
}
