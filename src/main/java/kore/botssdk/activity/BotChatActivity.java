package kore.botssdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kore.botssdk.adapter.RecentSearchesAdapter;
import kore.botssdk.application.AppControl;
import kore.botssdk.fragment.BotContentFragment;
import kore.botssdk.listener.BotSocketConnectionManager;
import kore.botssdk.listener.ComposeFooterInterface;
import kore.botssdk.listener.InvokeGenericWebViewInterface;
import kore.botssdk.listener.LanguageListner;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.utils.AutoDequeueQueue;
import kore.botssdk.utils.BundleUtils;
import kore.botssdk.utils.StringUtils;
import kore.botssdks.R;

/**
 * The chat screen: the bot's name, the chat (BotContentFragment), the composer and the bot's menu.
 * The user's messages go to the connection; the bot's answers come back through AutoDequeueQueue.
 * A "finish_activity" broadcast (KoreBotSdk.minimize) closes it.
 */
public class BotChatActivity extends AppCompatActivity implements ComposeFooterInterface, LanguageListner, InvokeGenericWebViewInterface {
    /**
     * Main-looper handler, so delayed sends touch the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BotContentFragment botContentFragment;
    private AutoDequeueQueue queue;
    private EditText edtCompose;
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the process-wide instance that the no-argument AppControl.getInstance() returns;
        // until this runs, it returns null.
        AppControl.getInstance(this);
        setContentView(R.layout.activity_bot_chat);
        Bundle extras = getIntent().getExtras();
        // The bot's initial stands in for its profile picture.
        ((TextView) findViewById(R.id.tvBotInitials)).setText(extras != null ? extras.getString(BundleUtils.BOT_NAME_INITIALS, "B") : "B");
        ((TextView) findViewById(R.id.tvBotName)).setText(SDKConfiguration.Client.bot_name);
        // Only "ar" (any case) lays the chat out right to left.
        findViewById(R.id.llChatRoot).setLayoutDirection(SDKConfiguration.Server.PREFERRED_LANGUAGE.equalsIgnoreCase("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        botContentFragment = new BotContentFragment();
        botContentFragment.setComposeFooterInterface(this);
        botContentFragment.setInvokeGenericWebViewInterface(this);
        // commitNow attaches the fragment now, so its views exist before setChatListener below
        // hands on answers that are already waiting.
        getSupportFragmentManager().beginTransaction().replace(R.id.chatContent, botContentFragment).commitNow();
        queue = new AutoDequeueQueue(this);
        // Setting the listener at once delivers any answers that came before this screen.
        BotSocketConnectionManager.getInstance().setChatListener(response -> queue.enqueue(response, botContentFragment));

        edtCompose = findViewById(R.id.edtCompose);
        findViewById(R.id.btnSend).setOnClickListener(v -> {
            // Blank input sends nothing and leaves the field as it is.
            String text = edtCompose.getText().toString().trim();
            if (!text.isEmpty()) {
                edtCompose.setText("");
                onSendClick(text, false);
            }
        });
        findViewById(R.id.btnMenu).setOnClickListener(v -> showMenu());

        IntentFilter filter = new IntentFilter("finish_activity");
        // From API 33 the receiver is registered as not exported, so other apps' broadcasts do not
        // reach it; older versions take no flag.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // With the listener cleared, later answers wait in the manager's pending list instead of
        // reaching a destroyed screen.
        unregisterReceiver(finishReceiver);
        BotSocketConnectionManager.getInstance().setChatListener(null);
        super.onDestroy();
    }

    /** The bot's menu, as the branding server gives it, in a bottom sheet. */
    private void showMenu() {
        BotSocketConnectionManager.getInstance().getMenu(options -> {
            // The menu comes back asynchronously; if the screen is closing by then, no sheet is
            // shown.
            if (isFinishing()) return;
            BottomSheetDialog dialog = new BottomSheetDialog(this);
            ListView list = new ListView(this);
            RecentSearchesAdapter adapter = new RecentSearchesAdapter(this, options);
            adapter.setComposeFooterInterface(this);
            adapter.setLanguageListener(this);
            adapter.setBotListModelArrayList(dialog, options);
            list.setAdapter(adapter);
            dialog.setContentView(list);
            dialog.show();
        });
    }

    @Override
    public void onSendClick(String message, boolean isFromUtterance) {
        // The shown text is also sent as the payload.
        onSendClick(message, message, isFromUtterance);
    }

    @Override
    public void onSendClick(String message, String payload, boolean isFromUtterance) {
        // The bubble shows the message, but the bot receives the payload; the two can differ.
        botContentFragment.addUserMessage(message);
        BotSocketConnectionManager.getInstance().sendMessage(payload);
    }

    @Override
    public void sendWithSomeDelay(String message, String payload, long time, boolean isScrollupNeeded) {
        // Runs after time ms on the main thread; an empty message sends the payload without adding
        // a bubble.
        handler.postDelayed(() -> {
            if (!StringUtils.isNullOrEmpty(message)) botContentFragment.addUserMessage(message);
            BotSocketConnectionManager.getInstance().sendMessage(payload);
        }, time);
    }

    /** The chat's language: English or Arabic (right to left). */
    @Override
    public void showLanguageSheet() {
        // Codes are index-aligned with the labels below: index 1 is Arabic, laid out right to
        // left.
        String[] codes = {"en", "ar"};
        new AlertDialog.Builder(this)
                .setItems(new String[]{"English", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629"}, (dialog, which) -> {
                    // The session request carries this code; single messages do not.
                    SDKConfiguration.Server.PREFERRED_LANGUAGE = codes[which];
                    findViewById(R.id.llChatRoot).setLayoutDirection(which == 1 ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
                })
                .show();
    }
}
