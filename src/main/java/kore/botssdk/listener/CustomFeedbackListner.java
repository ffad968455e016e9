package kore.botssdk.listener;

import kore.botssdk.models.feedback.ExperienceContent;

public interface CustomFeedbackListner {
    /**
     * Reports the chosen feedback entry with its position and content.
     */
    void feedbackSelected(int pos, ExperienceContent experienceContent);
}
