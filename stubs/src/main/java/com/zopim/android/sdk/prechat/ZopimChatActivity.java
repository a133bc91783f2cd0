// Stand-in for the Zopim chat SDK's com.zopim.android.sdk.prechat.ZopimChatActivity (not served
// by any registry here): a plain chat screen built in code. It lists the visitor events tracked
// so far and the visitor's own messages; no agent answers. Needs an <activity> entry in the app
// manifest.
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zopim.android.sdk.api.ZopimChat;

/**
 * Builds a scrolling transcript, seeded from ZopimChat's tracked events, above an input bar whose
 * Send button appends the trimmed, non-empty message locally; startActivity ignores its config
 * argument in this stub, unlike the SDK, which applies it to the chat session.
 */
public class ZopimChatActivity extends Activity {
    private TextView transcript;
    private EditText input;

    public static void startActivity(Context context, ZopimChat.SessionConfig config) {
        Intent intent = new Intent(context, ZopimChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Chat");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        ScrollView scroll = new ScrollView(this);
        transcript = new TextView(this);
        scroll.addView(transcript);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        input = new EditText(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = input.getText().toString().trim();
                if (!message.isEmpty()) {
                    transcript.append("\nYou: " + message);
                    input.setText("");
                }
            }
        });
        bar.addView(send);
        root.addView(bar);

        for (String event : ZopimChat.getTrackedEvents()) {
            transcript.append(transcript.length() == 0 ? event : "\n" + event);
        }
        setContentView(root);
    }
}
