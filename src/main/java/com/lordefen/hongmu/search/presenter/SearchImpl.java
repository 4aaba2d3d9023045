/*
 * Presenter that runs user, group and message searches and reports each outcome to ISearchView
 * with a string status. "1" carries results. "0" means a local search found nothing. "error" or
 * the server's own code carries a message instead. Remote user and group searches go through
 * NetOKHttp, and their results arrive later in callbacks. Local users and groups are read
 * synchronously from DAOs, and message search scans every conversation held by the chat SDK. The
 * single view reference given to the constructor receives every result.
 */
package com.lordefen.hongmu.search.presenter;

import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.model.GroupDao;
import com.lordefen.hongmu.chat.model.UserDao;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.search.activity.ISearchView;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SearchImpl implements SearchPresenter {
    ISearchView iSearchView;

    public SearchImpl(ISearchView iSearchView) {
        this.iSearchView = iSearchView;
    }

    @Override
    public void searchInterentUser(String Input, String page) {
        // Only keyword and page carry real values. The online, gender, area and favorite filters
        // are sent as the literal string "null".
        NetOKHttp.getInstance().connectServer(HttpConstant.SEARCH_USER)
                .addParams("keyword", Input)
                .addParams("online", "null")
                .addParams("gender", "null")
                .addParams("area", "null")
                .addParams("page", page)
                .addParams("favorite", "null")
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures report "error" with the exception text and a null page.
                iSearchView.userInternetResult("error", e.toString(), null);
            }

            @Override
            public void onResponse(String response, int id) {
                HttpResult result = HttpConstant.getHttpResult(response);
                // Page stays null unless the server reports more results, so the view gets a page
                // value only when another page exists. That value is the server's currentPage,
                // passed unchanged.
                String Page = null;
                if (result.getCode().equals("1")) {
                    if (result.getResult().isHasMore()){
                        Page = result.getResult().getCurrentPage();
                    }
                    iSearchView.userInternetResult("1", result.getResult().getUsers(), Page);
                } else {
                    // Any code other than "1" is forwarded as is, together with the server's
                    // message.
                    iSearchView.userInternetResult(result.getCode(), result.getResult().getMsg(), null);
                }
            }
        });
    }

    @Override
    public void searchInterentGroup(String Input) {
        NetOKHttp.getInstance().connectServer(HttpConstant.SEARCH_GROUP)
                .addParams("keyword", Input)
                .build().execute(new StringCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                iSearchView.groupInternetResult("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                HttpResult result = HttpConstant.getHttpResult(response);
                if (result.getCode().equals("1")) {
                    // Same status scheme as the user search, without paging.
                    iSearchView.groupInternetResult("1", result.getResult().getGroups());
                } else {
                    iSearchView.groupInternetResult(result.getCode(), result.getResult().getMsg());
                }

            }
        });
    }

    @Override
    public void searchLocalUser(String Input) {
        List<UserBean> users = new UserDao().searchUser(Input);
        // A null list and an empty list are both reported as "0" with a fixed message.
        if (users == null || users.size() == 0) {
            iSearchView.userLocalResult("0", "没有找到相关用户信息");
        } else {
            iSearchView.userLocalResult("1", users);
        }
    }

    @Override
    public void searchLocalGroup(String Input, GroupDao dao) {
        List<GroupBean> groups = dao.localSearchGroups(Input);
        // Only a null list counts as no match here. An empty list is still reported with "1".
        if (groups == null) {
            iSearchView.groupLocalResult("0", "没有找到相关群信息");
        } else {
            iSearchView.groupLocalResult("1", groups);
        }
    }

    @Override
    public void searchLocalMessage(String Input) {
        // Keyed by conversation id. A conversation appears only if it has at least one matching
        // text message.
        Map<String, List<EMMessage>> matchedMsgs = new Hashtable<>();
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();

        // keep only text messages of each conversation that contain the keyword
        Iterator<Map.Entry<String, EMConversation>> iterator = conversations.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, EMConversation> entry = iterator.next();

            // Asks the SDK for up to 50 messages matching the keyword, from any sender, searching
            // from now towards older messages.
            List<EMMessage> searchs = entry.getValue().searchMsgFromDB(Input, System.currentTimeMillis(), 50, null, EMConversation.EMSearchDirection.UP);
            if (searchs != null && searchs.size() != 0) {
                List<EMMessage> results = new ArrayList<>();
                for (EMMessage result : searchs) {
                    EMMessageBody body = result.getBody();
                    if (body instanceof EMTextMessageBody) {
                        // Keeps only text bodies that contain the keyword as an exact,
                        // case-sensitive substring. Matches in non-text messages are dropped.
                        if (((EMTextMessageBody) body).getMessage().contains(Input)){
                            results.add(result);
                        }
                    }
                }
                if (results != null && results.size() != 0) {
                    matchedMsgs.put(entry.getKey(), results);
                }
            }
        }
        // "1" carries the map of matching messages per conversation. Otherwise "0" is sent with a
        // fixed message.
        if (matchedMsgs.size() != 0) {
            iSearchView.messageResult("1", matchedMsgs);
        } else {
            iSearchView.messageResult("0", "没有相关聊天记录信息");
        }
    }

}
