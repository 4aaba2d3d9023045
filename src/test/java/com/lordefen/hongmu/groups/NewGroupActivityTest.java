/*
 * Walks the full group creation flow on NewGroupActivity. An avatar is picked from the device's
 * pictures and uploaded, and the name and description checks appear as toasts. The group is
 * created on the server, then members are invited through ShareGroupActivity and the picker until
 * the details screen lists them. Each check sets a value and clicks save, so the toasts show the
 * order of validation: avatar, empty name, name length, then description. After creation the share
 * intent's groupId is used to read the stored record, and the same intent drives the invite step.
 */
package com.lordefen.hongmu.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.chat.model.GroupMember;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.view.activity.GroupDetailsActivity;
import com.lordefen.hongmu.chat.view.activity.LimitTextActivity;
import com.lordefen.hongmu.chat.view.activity.NewGroupActivity;
import com.lordefen.hongmu.chat.view.activity.ShareGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewGroupActivityTest {

    /**
     * Base64 text written out as group.png so the gallery dialog has a picture to offer.
     */
    private static final String ONE_PIXEL_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /**
     * Compares only the most recent toast with the given string resource.
     */
    private static void assertToast(Activity activity, int text) {
        assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createsAGroupAndAddsTheMembersPickedNext() throws Exception {
        GroupTestSupport.signIn(GroupTestSupport.OWNER_MOBILE);
        // The picture must be on disk before the avatar dialog is opened, because the picker lists
        // the device's pictures.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "group.png"))) {
            out.write(Base64.decode(ONE_PIXEL_PNG, Base64.DEFAULT));
        }
        final NewGroupActivity create = Robolectric.buildActivity(NewGroupActivity.class).setup().get();
        EditText name = (EditText) create.findViewById(R.id.edit_group_name);
        // The name is 木友 plus at most four digits, so it lies between the one-character name
        // rejected as too short and the eleven-character name rejected as too long.
        name.setText("木友" + System.nanoTime() % 10000);
        create.findViewById(R.id.btn_right).performClick();
        // With no avatar uploaded yet, save stops at the avatar check first.
        assertToast(create, R.string.upload_avatar_failed);

        // The avatar is picked from the device's pictures and uploaded.
        create.findViewById(R.id.new_group_avatar).performClick();
        // The gallery dialog appears asynchronously.
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog gallery = ShadowAlertDialog.getLatestAlertDialog();
        ListView photos = (ListView) shadowOf(gallery).getView();
        // The first photo row is selected, then the positive button uploads it, and the
        // upload_avatar_success toast confirms it.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        gallery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> ShadowToast.showedToast(create.getString(R.string.upload_avatar_success)));

        // The valid name is kept so it can be restored after the failing cases.
        String groupName = name.getText().toString();
        name.setText("");
        create.findViewById(R.id.btn_right).performClick();
        assertToast(create, R.string.group_name_null_tip);
        name.setText("木");
        create.findViewById(R.id.btn_right).performClick();
        assertToast(create, R.string.group_nick_too_short);
        name.setText("一二三四五六七八九十百");
        create.findViewById(R.id.btn_right).performClick();
        assertToast(create, R.string.group_nick_too_long);
        name.setText(groupName);
        create.findViewById(R.id.btn_right).performClick();
        // With an avatar and a valid name, the missing description is the remaining error.
        assertToast(create, R.string.group_desc_null);

        // The description row opens LimitTextActivity, whose result code and intent are delivered
        // back to the create screen.
        create.findViewById(R.id.rl_new_group_desc).performClick();
        Intent describe = shadowOf(create).getNextStartedActivity();
        LimitTextActivity limit = Robolectric.buildActivity(LimitTextActivity.class, describe).setup().get();
        ((EditText) limit.findViewById(R.id.status_edit_text)).setText("老家具爱好者");
        limit.findViewById(R.id.btn_right).performClick();
        shadowOf(create).receiveResult(describe, shadowOf(limit).getResultCode(), shadowOf(limit).getResultIntent());
        // Turning on the public switch is why the stored is_public must be "1".
        create.findViewById(R.id.tog_public_new_group).performClick();
        create.findViewById(R.id.btn_right).performClick();
        // Creation finishes the screen and starts ShareGroupActivity carrying the new chat id.
        Backend.await(() -> create.isFinishing());

        Intent share = shadowOf(create).getNextStartedActivity();
        assertEquals(ShareGroupActivity.class.getName(), share.getComponent().getClassName());
        String hxid = share.getStringExtra("groupId");
        GroupBean saved = new GroupDaoImpl(create).getGroupBean(hxid);
        assertEquals(groupName, saved.getName());
        assertEquals("老家具爱好者", saved.getDescription());
        assertEquals("1", saved.getIs_public());
        assertEquals("owner", saved.getRole());

        // Members are picked next, and the group details add them.
        ShareGroupActivity invite = Robolectric.buildActivity(ShareGroupActivity.class, share).setup().get();
        // yimeng_friend starts the picker. Both friends are picked, and once given that result the
        // share screen starts the group details.
        invite.findViewById(R.id.yimeng_friend).performClick();
        Intent pickMembers = shadowOf(invite).getNextStartedActivity();
        shadowOf(invite).receiveResult(pickMembers, Activity.RESULT_OK,
                GroupTestSupport.pick(pickMembers, GroupTestSupport.FRIEND_HX, GroupTestSupport.OTHER_FRIEND_HX));
        Intent detailsIntent = shadowOf(invite).getNextStartedActivity();
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, detailsIntent).setup().get();
        final GridView grid = (GridView) details.findViewById(R.id.group_detail_gridView);
        // The owner, the two picked friends, and the add and remove tiles.
        Backend.await(() -> grid.getAdapter().getCount() == 5);
        // The test expects the other friend at position 2, after the owner and the first friend
        // and before the two tiles.
        assertEquals(GroupTestSupport.OTHER_FRIEND_HX,
                ((GroupMember) grid.getAdapter().getItem(2)).getUserBean().getHuanxin_user());
    }
}
