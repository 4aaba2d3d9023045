/*
 * Uses the checkbox-free contact picker to choose who a message is forwarded to. The message id
 * comes from the launching intent. A row tap asks for confirmation, then opens a chat with the
 * chosen user that carries that id.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.AlertDialog;
import com.hyphenate.easeui.domain.EaseUser;

public class ForwardMessageActivity extends PickContactNoCheckboxActivity{
    private String forward_msg_id;
    private EaseUser selectUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        forward_msg_id = getIntent().getStringExtra("forward_msg_id");
    }

    @Override
    protected void onListItemClick(int position) {
        // Kept in a field so the dialog callback can read the chosen user later.
        selectUser = contactAdapter.getItem(position);
        new AlertDialog(ForwardMessageActivity.this, null, 
                getString(R.string.confirm_forward_to, selectUser.getNick()), null, new AlertDialog.AlertDialogUser() {

            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    if (selectUser != null) {
                        try {
                            // Closes the chat screen that is already open; any exception, such as
                            // one from a null instance, is ignored so forwarding still goes ahead.
                            ChatActivity.activityInstance.finish();
                        } catch (Exception e) {
                        }
                        Intent intent = new Intent(ForwardMessageActivity.this,
                                ChatActivity.class);
                        // The new chat receives the chosen username and the forwarded message id.
                        intent.putExtra("userId", selectUser.getUsername());
                        intent.putExtra("forward_msg_id", forward_msg_id);
                        startActivity(intent);
                        // The picker closes once the new chat has been started.
                        finish();
                    }

                }
            }
        }, true).show();
    }
    
}
