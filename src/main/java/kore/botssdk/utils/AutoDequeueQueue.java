/*
 * Buffers bot responses and hands them one at a time to a chat fragment for display. enqueue
 * stores a response and, when nothing is running, starts a background thread that runs
 * processNext, which blocks on take and passes the response to process. process then chooses, on
 * the UI thread, between a footer widget for specific template types and adding the message to the
 * chat adapter, with this queue as its typing listener. The volatile running flag is shared by
 * these threads; onTypingCompleted clears and sets it again so a fresh worker thread takes the
 * next response.
 */
package kore.botssdk.utils;

import android.app.Activity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kore.botssdk.fragment.BotContentFragment;
import kore.botssdk.listener.TypingListner;
import kore.botssdk.models.BotResponse;
import kore.botssdk.models.BotResponseMessage;
import kore.botssdk.models.ComponentModel;
import kore.botssdk.models.PayloadInner;
import kore.botssdk.models.PayloadOuter;

public class AutoDequeueQueue implements TypingListner {
    private final BlockingQueue<BotResponse> queue;
    /**
     * Volatile because enqueue's caller, the worker thread and the UI thread all read or write it.
     */
    private volatile boolean running;
    Thread worker;
    private Activity activity;
    BotContentFragment botContentFragment;
    public AutoDequeueQueue(Activity activity) {
        this.queue = new LinkedBlockingQueue<>();
        this.running = false;
        this.activity = activity;
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    // Shows the response on the UI thread; template payloads pause the queue until typing completes
    private void process(BotResponse botResponse, Runnable onTypingCompleteCallback) {
        // A null response or empty message list shows nothing; the callback runs on the current
        // worker thread, so processNext moves straight on to the next queued element.
        if (botResponse != null && botResponse.getMessage() != null && !botResponse.getMessage().isEmpty()) {

            BotResponseMessage message = botResponse.getMessage().isEmpty() ? null : botResponse.getMessage().get(0);
            ComponentModel componentModel = null;
            PayloadOuter payOuter = null;
            PayloadInner payloadInner = null;

            componentModel = message.getComponent();

            if (componentModel != null) {
                payOuter = componentModel.getPayload();
            }

            if (payOuter != null) {
                payloadInner = payOuter.getPayload();
            }

            System.out.println("Processing element: " + String.valueOf(payloadInner));
            // Effectively final copies are needed for capture by the anonymous Runnable below.
            PayloadInner finalPayloadInner = payloadInner;
            PayloadOuter finalPayOuter = payOuter;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Template types match case-insensitively; otpValidationTemplate and
                    // salikpinTemplate share setOtpValidatorIntoFooter, told apart by mode 1 or 2.
                    if (finalPayloadInner != null && !StringUtils.isNullOrEmpty(finalPayloadInner.getTemplate_type()) && finalPayloadInner.getTemplate_type().equalsIgnoreCase("otpValidationTemplate")) {
                        botContentFragment.setOtpValidatorIntoFooter(finalPayloadInner, 1);
                    } else if (finalPayloadInner != null && !StringUtils.isNullOrEmpty(finalPayloadInner.getTemplate_type()) && finalPayloadInner.getTemplate_type().equalsIgnoreCase("salikpinTemplate")) {
                        botContentFragment.setOtpValidatorIntoFooter(finalPayloadInner, 2);
                    }  else if (finalPayloadInner != null && !StringUtils.isNullOrEmpty(finalPayloadInner.getTemplate_type()) && finalPayloadInner.getTemplate_type().equalsIgnoreCase("user_validation_template")) {
                        botContentFragment.setUserValidationIntoFooter(finalPayloadInner);
                    } else if (finalPayloadInner != null && !StringUtils.isNullOrEmpty(finalPayloadInner.getTemplate_type()) && finalPayloadInner.getTemplate_type().equalsIgnoreCase("custom_form_template")) {
                        botContentFragment.showDateTimePickerCustomFormIntoFooter(botResponse);
                    } else if (finalPayloadInner != null && !StringUtils.isNullOrEmpty(finalPayloadInner.getTemplate_type()) && finalPayloadInner.getTemplate_type().equalsIgnoreCase("customFeedbackTemplate")) {
                        botContentFragment.setCustomFeedbackIntoFooter(finalPayloadInner);
                    } else {
                        // Any other response, including one with no payload, goes to the chat
                        // adapter with this queue as its TypingListner, then each footer helper
                        // receives the same response.
                        botContentFragment.addMessageToBotChatAdapter(botResponse, AutoDequeueQueue.this);
                        botContentFragment.setQuickRepliesIntoFooter(botResponse);
                        botContentFragment.showCalendarIntoFooter(botResponse);

                        botContentFragment.showDateTimePickerIntoFooter(botResponse);
                    }
                    // An outer payload of type template clears running, so later enqueue calls
                    // start no worker until onTypingCompleted or startProcessing runs.
                    if (finalPayOuter != null && finalPayOuter.getType() != null && finalPayOuter.getType().equalsIgnoreCase("template")) {
                            stopProcessing();
                    }
                }
            });
        } else {
            onTypingCompleteCallback.run();
        }
    }


    public void enqueue(BotResponse botResponse, BotContentFragment botContentFragm) {
        try {
            // The fragment is replaced on every call; process uses whichever was set last.
            this.botContentFragment = botContentFragm;
            queue.put(botResponse);
            System.out.println("Enqueued: " + botResponse + " is running "+running);
            // While running is true the response only waits in the queue for the active worker or
            // the next restart.
            if(!running)
            startProcessing();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            System.out.println("Failed to enqueue element");
        }
    }

    // When typing is completed, restart processing of the queue
    @Override
    public void onTypingCompleted(boolean success) {
        // Clearing first makes startProcessing see running as false, so it always starts a new
        // worker thread.
        stopProcessing();
        startProcessing();
    }

    public void printQueue() {
        System.out.println("Queue contents: " + queue);
    }
    public void processNext() {
        // Checked only before take, so a later stopProcessing does not stop a thread already
        // waiting here.
        if (!running) return;
        try {
            // Blocks this worker thread until an element is available.
            BotResponse botResponse = queue.take();
            process(botResponse, this::processNext);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            System.out.println("Queue processing interrupted");
        }
    }
    public int size() {
        return queue.size();
    }

    /**
     * Synchronized so the check and set are atomic and concurrent callers cannot start two
     * workers.
     */
    public synchronized void startProcessing() {
        if (!running) {
            running = true;
          new Thread(this::processNext).start();
        }
    }

    public synchronized void stopProcessing() {
        // Only clears the flag; no thread is interrupted, and a worker already blocked in take
        // still processes the next element it receives.
        running = false;
    }
}
