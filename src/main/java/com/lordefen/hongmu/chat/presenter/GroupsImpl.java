/*
 * Sends group-related HTTP requests through NetOKHttp and turns each reply into a call on a view.
 * Each reply is parsed with HttpConstant.getHttpResult. Where the outcome changes what is
 * reported, code "1" marks success, and other codes pass on the server message. A transport
 * failure reports "error" with the exception text. Most methods report to the group detail view,
 * but recommendGroups reports to the group list view, so an instance serves only the view its
 * constructor received. Settings changes and notice checks go to GroupInfoModel, which gets this
 * object as its ChangResult callback.
 */
package com.lordefen.hongmu.chat.presenter;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.lordefen.hongmu.beans.Notice;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.model.GroupInfoModel;
import com.lordefen.hongmu.chat.view.iview.IGroupDetailView;
import com.lordefen.hongmu.chat.view.iview.IGroupsView;
import com.lordefen.hongmu.okhttp.builder.PostFormBuilder;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;

import java.util.List;

import okhttp3.Call;

public class GroupsImpl implements GroupInfoModel.ChangResult, GroupsPresenter {

    /**
     * Set only by the detail constructor and null otherwise, so every method except
     * recommendGroups needs an instance built with that constructor.
     */
    private IGroupDetailView detailView;
    /**
     * Set only by the list constructor and read only by recommendGroups.
     */
    private IGroupsView iGroupsView;

    /**
     * Created only in the detail constructor; changeGroupsInfo and isShowNotice dereference it, so
     * they also need that constructor.
     */
    private GroupInfoModel model;

    public GroupsImpl(IGroupsView iGroupsView) {
        this.iGroupsView = iGroupsView;
    }

    public GroupsImpl(IGroupDetailView detailView) {
        this.detailView = detailView;
        // Passing this makes the model report back through the two changeResult overrides below.
        model = new GroupInfoModel(this);
    }

    @Override
    public void getGroupMembers(String chatId) {

        // On code "1" the view gets the member list with a null message; on any other code it gets
        // the server message with a null list.
        NetOKHttp.getInstance().connectServer(HttpConstant.GET_GROUP_MEMBERS(chatId))
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                detailView.getGroupMembers("error", e.toString(), null);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "groups = " + response);
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    List<UserBean> users = httpResult.getResult().getUsers();
                    detailView.getGroupMembers("1", null, users);
                } else {
                    detailView.getGroupMembers(httpResult.getCode(), httpResult.getResult().getMsg(), null);
                }

            }
        });
    }

    @Override
    public void addOthersGroup(String chatId, String[] members) {

        // Comma-separated member list without the trailing comma
        String toAddUsers = "";
        for (int i = 0; i < members.length; i++) {
            toAddUsers += members[i] + ",";
        }

        // For ["a", "b"] the loop builds "a,b," and this cut gives "a,b". An empty array leaves
        // "", and substring(0, -1) then throws StringIndexOutOfBoundsException before any request
        // is sent.
        toAddUsers = toAddUsers.substring(0, toAddUsers.length() - 1);

        NetOKHttp.getInstance().connectServer(HttpConstant.GROUP_ADD_FRIEND(chatId))
                .addParams("members", toAddUsers)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                detailView.addResult("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "group add " + response);
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                // The code is forwarded unchanged, so the view has to check for "1" itself.
                detailView.addResult(httpResult.getCode(), httpResult.getResult().getMsg());
            }
        });
    }

    @Override
    public void changeGroupsInfo(String chatId, String key, String value) {
        // The outcome is not returned here; it arrives later through changeResult(String, String,
        // Object).
        model.changGroupInfo(chatId, key, value);
    }

    /**
     * The view takes the code first and the message second, the reverse of this callback. object
     * must be a ContentValues or null, or the cast throws.
     */
    @Override
    public void changeResult(String msg, String code, Object object) {
        detailView.changeResult(code, msg, (ContentValues) object);
    }

    @Override
    public void quitGroup(String chatId) {
        NetOKHttp.getInstance().connectServer(HttpConstant.QUIT_GROUP(chatId)).build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

                detailView.exitResult("error", e.toString());

            }

            @Override
            public void onResponse(String response, int id) {
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                // The server code and message are forwarded without checking for success.
                detailView.exitResult(httpResult.getCode(), httpResult.getResult().getMsg());
            }
        });
    }

    /**
     * Builds the request with StringOKHttp rather than connectServer. The result goes to
     * exitResult, shared with quitGroup.
     */
    @Override
    public void dismissGroup(String chatId) {

        NetOKHttp.getInstance().StringOKHttp(HttpConstant.GROUP_DISSOLUTION(chatId))
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                detailView.exitResult("error", e.toString());

            }

            @Override
            public void onResponse(String response, int id) {

                HttpResult httpResult = HttpConstant.getHttpResult(response);
                detailView.exitResult(httpResult.getCode(), httpResult.getResult().getMsg());
            }
        });

    }

    @Override
    public void deleteMemberFormGroup(String chatId, String[] dels) {

        // Comma-separated member list without the trailing comma
        String toDelUsers = "";
        for (int i = 0; i < dels.length; i++) {
            toDelUsers += dels[i] + ",";
        }

        // Same joining as in addOthersGroup: ["a", "b"] becomes "a,b". An empty dels array throws
        // here.
        toDelUsers = toDelUsers.substring(0, toDelUsers.length() - 1);

        NetOKHttp.getInstance().connectServer(HttpConstant.GROUP_DELETEUSER(chatId))
                .addParams("members", toDelUsers)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("delete", "ti人 error " + e.toString());
                detailView.deleteMember("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("delete", "ti人 " + response);
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                // The code is passed through unchecked, as in the other single-result callbacks.
                detailView.deleteMember(httpResult.getCode(), httpResult.getResult().getMsg());
            }
        });
    }

    /**
     * On success the view receives the group object. Otherwise it receives the server message, or
     * on a transport failure the exception text.
     */
    @Override
    public void getGroupDetail(String chatId) {
        NetOKHttp.getInstance().connectServer(HttpConstant.GROUP_DETAIL(chatId)).build()
                .execute(new StringCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        detailView.getGroupDetail("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        HttpResult httpResult = HttpConstant.getHttpResult(response);
                        if (httpResult.getCode().equals("1")) {
                            detailView.getGroupDetail("1", httpResult.getResult().getGroup());
                        } else {
                            detailView.getGroupDetail(httpResult.getCode(), httpResult.getResult().getMsg());
                        }
                    }
                });
    }

    @Override
    public void addGroup(String chatId, String message) {

        NetOKHttp.getInstance().connectServer(HttpConstant.ADD_GROUP_APPLY(chatId)).addParams("text", message)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                detailView.addGroupResult("error", e.toString());

            }

            @Override
            public void onResponse(String response, int id) {
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                detailView.addGroupResult(httpResult.getCode(), httpResult.getResult().getMsg());
            }
        });

    }

    @Override
    public void createNewGroup(String groupName, String groupDesc, String icon, String isPublic, String allowInvites,String allowBeFriend, String members) {

        // kind is always sent as the literal text "null"; it is never left out.
        PostFormBuilder builder = NetOKHttp.getInstance().connectServer(HttpConstant.CRATE_GROUP)
                .addParams("name", groupName)
                .addParams("description", groupDesc)
                .addParams("kind", "null")
                .addParams("avatar", icon)
                .addParams("is_public", isPublic)
                .addParams("allow_invite", allowInvites)
                .addParams("allow_be_friend",allowBeFriend);

        // TextUtils.isEmpty is true for null as well as "", so the group is created with no
        // members field in either case.
        if (!TextUtils.isEmpty(members)) {
            builder.addParams("members", members);
        }
        builder.build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                detailView.addResult("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    // On success the second argument is the new group's hx id, not a message.
                    // addOthersGroup also reports through addResult, passing the server message
                    // there, so the view sees either kind of text in the same slot.
                    detailView.addResult("1", httpResult.getResult().getGroup_hx_id());
                } else {
                    detailView.addResult(httpResult.getCode(), httpResult.getResult().getMsg());
                }
            }
        });
    }

    @Override
    public void isShowNotice(String chatId) {
        // The answer is not returned here; it arrives through changeResult(Notice).
        model.isShowNotice(chatId);
    }

    @Override
    public void changeResult(Notice notice) {
        // A present notice is reported with flag 1, and a null one with flag 0.
        if (notice != null) {
            detailView.getNoticeResult(notice, 1);
        } else {
            detailView.getNoticeResult(null, 0);
        }
    }

    /**
     * type goes into the URL, and page is sent as the "page" form field.
     */
    @Override
    public void recommendGroups(int type, String page) {

        NetOKHttp.getInstance().connectServer(HttpConstant.GROUPS_LIST(type))
                .addParams("page", page).build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iGroupsView.recommendGroups("error", e.toString(), null);
            }

            @Override
            public void onResponse(String response, int id) {
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    // The current page reaches the view only while more pages remain. On the last
                    // page null is passed in its place, so null means no further page exists.
                    if (httpResult.getResult().isHasMore()) {
                        iGroupsView.recommendGroups("1", httpResult.getResult().getCurrentPage(), httpResult.getResult().getGroups());
                    } else {
                        iGroupsView.recommendGroups("1", null, httpResult.getResult().getGroups());
                    }

                } else {
                    // On failure the message takes the page slot and the group list is null.
                    iGroupsView.recommendGroups(httpResult.getCode(), httpResult.getResult().getMsg(), null);
                }

            }
        });

    }
}
