package com.lordefen.hongmu.groups;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.domain.EaseUser;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.view.activity.GroupPickContactsActivity;
import com.lordefen.hongmu.common.MyApplication;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.login.presenter.LoginImpl;
import com.lordefen.hongmu.login.view.ILoginView;
import com.lordefen.hongmu.okhttp.builder.PostFormBuilder;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.NetOKHttp;

import org.robolectric.Robolectric;

import java.util.Arrays;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the group tests share: sign-in, server-side groups to act on, and the member picker. */
final class GroupTestSupport {

    /** Seed accounts of the backend stand-in: 01 is friends with 02 and 03. */
    static final String OWNER_MOBILE = "13800000001";
    static final String FRIEND_MOBILE = "13800000002";
    static final String OTHER_FRIEND_MOBILE = "13800000003";
    static final String FRIEND_HX = "hm10002";
    static final String OTHER_FRIEND_HX = "hm10003";

    private GroupTestSupport() {
    }

    /**
     * Signs out, signs in with the seed password through the app's login presenter and the chat
     * sign-in (as LoginActivity does), then loads the contacts as MainActivity does.
     */
    static void signIn(String mobile) throws Exception {
        Backend.start();
        MyHelper.getInstance().logout(false, null);
        final String[] outcome = new String[1];
        final LoginImpl[] login = new LoginImpl[1];
        login[0] = new LoginImpl(new ILoginView() {
            @Override
            public void login(String status, String content) {
                if (status.equals("1")) {
                    login[0].loginChat(content);
                } else {
                    outcome[0] = status + " " + content;
                }
            }

            @Override
            public void loginByOther(String status, Object content, String type) {
            }

            @Override
            public void getCode(String status, String msg) {
            }

            @Override
            public void loginChat(String status, String result) {
                outcome[0] = status;
            }
        });
        login[0].loginByPsd(mobile, "123456");
        Backend.await(() -> outcome[0] != null);
        assertEquals("1", outcome[0]);
        NetOKHttp.getInstance().saveInfoToDB();
        Backend.await(() -> MyHelper.getInstance().getContactList().size() > 0);
    }

    /**
     * Sends one request to the backend as another phone would, outside the app; returns the reply's
     * result, which must be a success.
     */
    static JSONObject fromAnotherPhone(String url, String... fieldsAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            form.add(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        String reply = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).post(form.build()).build())
                .execute().body().string();
        JSONObject json = JSON.parseObject(reply);
        assertEquals(reply, "1", json.getString("code"));
        return json.getJSONObject("result");
    }

    /** Creates a group owned by the signed-in user on the backend; returns its chat id. */
    static String createGroup(String name, boolean isPublic, boolean allowInvite, String members) throws Exception {
        final String[] hxid = new String[1];
        PostFormBuilder builder = NetOKHttp.getInstance().connectServer(HttpConstant.CRATE_GROUP)
                .addParams("name", name).addParams("description", "about " + name)
                .addParams("is_public", isPublic ? "1" : "0").addParams("allow_invite", allowInvite ? "1" : "0")
                .addParams("allow_be_friend", "1");
        if (members != null) {
            builder.addParams("members", members);
        }
        builder.build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hxid[0] = "failed: " + e;
            }

            @Override
            public void onResponse(String response, int id) {
                hxid[0] = HttpConstant.getHttpResult(response).getResult().getGroup_hx_id();
            }
        });
        Backend.await(() -> hxid[0] != null);
        assertTrue(hxid[0], hxid[0].matches("\\d+"));
        return hxid[0];
    }

    /** Fetches the signed-in user's groups into the local table, as the login screen does. */
    static void fetchMyGroups(final String hxid) throws Exception {
        NetOKHttp.getInstance().getAllGroups(MyApplication.getContext());
        Backend.await(() -> new GroupDaoImpl(MyApplication.getContext()).getGroupBean(hxid) != null);
    }

    /** Opens the real picker with the intent its caller started, ticks the given users and confirms. */
    static Intent pick(Intent pickerIntent, String... hxIds) throws Exception {
        GroupPickContactsActivity picker = Robolectric.buildActivity(GroupPickContactsActivity.class, pickerIntent)
                .setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.list);
        Backend.await(() -> list.getAdapter().getCount() > 0);
        Backend.await(() -> true);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (Arrays.asList(hxIds).contains(((EaseUser) adapter.getItem(i)).getUsername())) {
                View row = adapter.getView(i, null, list);
                row.performClick();
            }
        }
        picker.findViewById(R.id.btn_right).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertNotNull(result);
        return result;
    }
}
