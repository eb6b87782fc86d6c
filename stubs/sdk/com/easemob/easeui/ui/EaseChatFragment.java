// Stand-in for EaseMob's EaseChatFragment (com.easemob.easeui.ui): shows the "title" argument, the
// conversation with the "userId" argument (kept in memory), an input and a send button.
package com.easemob.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseChatFragment extends Fragment {
    /**
     * Conversations live only in this static map, keyed by userId, for the life of the process;
     * the real EaseChatFragment sends and loads messages through the chat server.
     */
    private static final Map<String, List<String>> CONVERSATIONS = new HashMap<String, List<String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        List<String> messages = CONVERSATIONS.get(args.getString("userId"));
        if (messages == null) {
            messages = new ArrayList<String>();
            CONVERSATIONS.put(args.getString("userId"), messages);
        }
        final List<String> conversation = messages;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(args.getString("title"));
        title.setTextSize(18);
        title.setPadding(16, 16, 16, 16);
        root.addView(title);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, conversation);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(context);
        final EditText input = new EditText(context);
        inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.length() > 0) {
                // Only a local entry is added: nothing is sent, so no reply ever arrives.
                conversation.add("me: " + text);
                adapter.notifyDataSetChanged();
                input.setText("");
            }
        });
        inputRow.addView(send);
        root.addView(inputRow);
        return root;
    }
}
