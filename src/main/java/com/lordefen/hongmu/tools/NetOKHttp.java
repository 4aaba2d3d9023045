/*
 * Assembles the common form fields its requests carry (device id, platform, request id, app id,
 * access token, version) and either hands callers OkHttpUtil form builders or runs requests
 * itself. getDefinitionParams produces the field map, getParamMap picks it by request method and
 * interface kind, and the connectServer overloads feed that map into a PostFormBuilder, optionally
 * with a file. The other methods use those builders to fetch contacts and groups, storing the
 * results through MyHelper and GroupDao inside their callbacks. postImg instead sends a multipart
 * upload synchronously on its own client. One shared instance is reached through a lazy holder.
 */
package com.lordefen.hongmu.tools;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.chat.model.GroupDao;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.common.Constant;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.okhttp.OkHttpUtil;
import com.lordefen.hongmu.okhttp.builder.PostFormBuilder;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.hyphenate.easeui.domain.EaseUser;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetOKHttp {

    public static final String TAG = "/NetOKHttp";
    /**
     * Interface kinds select which extra fields getDefinitionParams adds; the values must stay
     * distinct because they are used as switch case labels.
     */
    public static final int INTERFACE_COMMON = 1;
    public static final int INTERFACE_IMAGE = 0;
    public static final int INTERFACE_AVATAR = 2;
    /**
     * Only POST_REQUEST_TYPE yields fields in getParamMap; GET_REQUEST_TYPE returns an empty map.
     */
    public static final int POST_REQUEST_TYPE = 0;
    public static final int GET_REQUEST_TYPE = 1;

    /**
     * Has the same value as INTERFACE_IMAGE, so passing it as an interface kind yields the image
     * fields.
     */
    public static final int INTERFACE_SCENE = 0;

    private OkHttpUtil okHttpUtil ;
    private NetOKHttp() {
        okHttpUtil = OkHttpUtil.getInstance();
    }

    /**
     * Holder idiom: the JVM initialises INSTANCE once, on the first getInstance call, without
     * explicit locking.
     */
    private static class LazyHolder {
        private static final NetOKHttp INSTANCE = new NetOKHttp();
    }

    public static final NetOKHttp getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Delegates to getDefinitionParams only for POST with one of the three interface kinds; any
     * other method or kind returns an empty map. For example, POST with INTERFACE_AVATAR and v 0
     * gives i, p, rid, appid, access_token and v, plus type=avatar and timestamp.
     */
    public Map<String ,String > getParamMap(int method, int interfaceKind, int v) {
        //请求参数
        Map<String, String> map = new HashMap<>();

        switch (method) {
            case POST_REQUEST_TYPE:
                switch (interfaceKind) {
                    case INTERFACE_IMAGE:
                        map = getDefinitionParams(INTERFACE_IMAGE,v);
                        break;
                    case INTERFACE_COMMON:
                        map = getDefinitionParams(INTERFACE_COMMON,v);
                        break;
                    case INTERFACE_AVATAR:
                        map = getDefinitionParams(INTERFACE_AVATAR,v);
                        break;
                    default:
                        break;
                }
                break;
            case GET_REQUEST_TYPE:
                break;
            default:
                break;
        }

        return map;
    }

    public Map<String ,String > getDefinitionParams(int type,int ver){
        //请求参数
        Map<String, String> map = new HashMap<>();
        // Stays null if SHA1PRNG.sha1 throws, and that null is then stored under rid.
        String rid = null;
        try {
            rid = SHA1PRNG.sha1();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Formats the current local time as 14 digits: year, month, day, hour, minute, second;
        // only the image and avatar kinds send it.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String timestamp = format.format(date);
        String a_t = PreferenceManager.getInstance().getAccessToken();
        // Falls back to a fixed default when no device id has been stored.
        String deviceId = PreferenceManager.getInstance().getValueFromPreferences("deviceId", "00000000000");
        // ver 0 sends the access token and ver 1 omits it; any other ver adds none of the base
        // fields, leaving only what the type switch adds.
        if(ver==0){
        map.put("i", deviceId);
        map.put("p", "android");
        map.put("rid", rid);
        map.put("appid", HttpConstant.appId());
        map.put("access_token",a_t);
        map.put("v",String.valueOf(10));
            Log.e("TAG", "i = " + deviceId);
        }else if(ver==1) {
            map.put("i", deviceId);
            map.put("p", "android");
            map.put("rid", rid);
            map.put("appid", HttpConstant.appId());
        map.put("v",String.valueOf(10));
            Log.e("log", "appid = " + HttpConstant.appId());
        }

        // The common kind adds nothing; image and avatar add a type label and the timestamp; an
        // unknown type only logs.
        switch (type){
            case INTERFACE_IMAGE:
                map.put("type","image");
                map.put("timestamp", timestamp);
                break;
            case INTERFACE_COMMON:
                Log.e(TAG, "公共请求接口");
                break;
            case INTERFACE_AVATAR:
                map.put("type","avatar");
                map.put("timestamp", timestamp);
                break;
            default:
                Log.e(TAG,"参数有误！");
        }
        return map;
    }

    /**
     * The fields come from getParamMap, so the method and kind rules there decide what is posted.
     * A non-null file is added under the key "file", with the current access token as the second
     * argument to addFile.
     */
    public PostFormBuilder connectServer(String URL, int method, int interfaceKind, File file, int v) {
        PostFormBuilder pfb = okHttpUtil.postForm().url(URL).params(getParamMap(method, interfaceKind, v));

        pfb.toString();
        if (file!=null)
            pfb.addFile("file", PreferenceManager.getInstance().getAccessToken(), file);
        return pfb;
    }

    /**
     * Shorthand for a plain POST with the common fields, ver 0 (access token included) and no
     * file.
     */
    public PostFormBuilder connectServer(String URL) {
        return connectServer(URL, POST_REQUEST_TYPE, INTERFACE_COMMON, null, 0);
    }

    public PostFormBuilder connectServer(String URL, int v) {
        return connectServer(URL, POST_REQUEST_TYPE, INTERFACE_COMMON, null, v);
    }

    /**
     * The file overloads use the avatar kind, so they also send type=avatar and timestamp.
     */
    public PostFormBuilder connectServer(String URL, File file) {
        return connectServer(URL, POST_REQUEST_TYPE, INTERFACE_AVATAR, file, 0);
    }

    public PostFormBuilder connectServer(String URL, File file, int v) {
        return connectServer(URL, POST_REQUEST_TYPE, INTERFACE_AVATAR, file, v);
    }

    /**
     * Builds the same fields as connectServer(URL) with ver 0, added one by one instead of through
     * a map, and returns the builder for the caller to extend or build.
     */
    public PostFormBuilder StringOKHttp( String URL){
        String rid = null;
        try {
            rid = SHA1PRNG.sha1();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String access_token = PreferenceManager.getInstance().getAccessToken();
        String deviceId = PreferenceManager.getInstance().getValueFromPreferences("deviceId", "00000000000");
        return OkHttpUtil.getInstance()
                .postForm()
                .url(URL)
                .addParams("p", "android")
                .addParams("i", deviceId)
                .addParams("rid", rid)
                .addParams("v", String.valueOf(10))
                .addParams("appid", HttpConstant.appId())
                .addParams("access_token", access_token);
    }

    /**
     * Requests all contacts; in onResponse each friend with a user name becomes an EaseUser keyed
     * by its lower-cased name. The returned map is filled only inside that callback, so callers
     * see whatever entries it has added by the time they read it.
     */
    public Map<String, EaseUser> saveInfoToDB(){
        final Map<String, EaseUser> users = new Hashtable<String, EaseUser>();
        PostFormBuilder builder = connectServer(HttpConstant.ALL_CONTACTS_INFO);
        builder.build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                Log.e("TAG", "friend = " + response);
                HttpResult result = HttpConstant.getHttpResult(response);
                // One timestamp is shared by every user saved from this response.
                long currentTime = System.currentTimeMillis();
                List<HttpResult.ResultBean.FriendsBean> list_friend = result.getResult().getFriends();
                List<EaseUser> contacts = new ArrayList<>();
                if (list_friend !=null) {
                        for (HttpResult.ResultBean.FriendsBean friend : list_friend) {
                            if (friend.getUserName() != null) {
                                String username = friend.getUserName().toLowerCase();
                                String nickname = friend.getNickName();
                                String avatar = friend.getAvatar();
                                String remark = friend.getRemark();
                                EaseUser user = new EaseUser(username);
                                user.setId(friend.getUserId());
                                user.setNickname(nickname);
                                user.setAvatar(avatar);
                                user.setUpdate_time(currentTime);
                                user.setRemark(remark);
                                user.setIsFavorite(friend.getIs_fav());
                                contacts.add(user);
                                users.put(username, user);
                            }
                        }
                        // A fixed platform assistant contact is appended to the saved list but not
                        // to the returned map.
                        EaseUser user = new EaseUser("confolhm");
                        user.setId("0");
                        user.setNickname("平台助手");
                        user.setAvatar("R.drawable.default_img");
                        contacts.add(user);

                    // contacts always holds at least the assistant here, so the list goes to
                    // MyHelper and the nickname flag is set whenever the friend list was non-null.
                    if(contacts!=null&&contacts.size()!=0) {
                        MyHelper.getInstance().updateContactList(contacts);
                        PreferenceManager.getInstance().setValueToBoolean("is_show_nick", true);
                    }
                }
            }
        });

        return users;
    }

    /**
     * Follows the same pattern as saveInfoToDB: the returned list is filled, and the groups are
     * saved through GroupDao, only when the response code is "1" and the group list is non-empty.
     */
    public List<GroupBean> getAllGroups(Context context){
        final GroupDao groupDao = new GroupDaoImpl(context);
        final List<GroupBean> groupBeanList = new ArrayList<>();
        NetOKHttp.getInstance().connectServer(HttpConstant.MY_GROUP).build()
                .execute(new StringCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        HttpResult result = HttpConstant.getHttpResult(response);
                        if(result.getCode().equals("1")){
                            List<GroupBean> list = result.getResult().getGroups();
                            if(list!=null&&list.size()!=0){
                                groupBeanList.addAll(list);
                                groupDao.saveGroupList(list);
                            }
                        }
                    }
                });
        return groupBeanList;
    }

    /**
     * Uploads a file synchronously as a multipart form on a fresh client with a 5000 ms read
     * timeout. OkHttp's execute blocks the calling thread, so this must run off the Android main
     * thread. Returns the response only when it is successful, otherwise null. Unlike the other
     * builders it sends type and timestamp but no v field.
     */
    public Response postImg(String URL, String type, File file) throws IOException {
        String rid = null;
        try {
            rid = SHA1PRNG.sha1();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String timestamp = format.format(date);
        String access_token = PreferenceManager.getInstance().getAccessToken();
        String deviceId = PreferenceManager.getInstance().getValueFromPreferences("deviceId", "00000000000");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Log.e("webimg", "upload file = " + file);
        // Form fields are added only when a file is given.
        if (file != null) {
            // MediaType.parse() 里面是上传的文件类型。
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // 参数分别为， 请求key ，文件名称 ， RequestBody
            builder.addFormDataPart("file", file.getName(), body)
                    .addFormDataPart("p", "android")
                    .addFormDataPart("i", deviceId)
                    .addFormDataPart("rid", rid)
                    .addFormDataPart("access_token", access_token)
                    .addFormDataPart("type", type)
                    .addFormDataPart("timestamp", timestamp)
                    .addFormDataPart("appid", HttpConstant.appId());
        }

        Request request = new Request.Builder().url(URL).post(builder.build()).build();
        client = client.newBuilder().readTimeout(5000, TimeUnit.MILLISECONDS).build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            return response;
        } else {
            return  null;
        }

    }

    /**
     * Fetches one group's details. On code "1" with a group present, it replaces any stored copy
     * by deleting and then saving it, and sends the group-changed local broadcast so listeners can
     * reload. Errors are only logged.
     */
    public void getGroupFromServer(final String groupId, final Context context) {
        getInstance().connectServer(HttpConstant.GROUP_DETAIL(groupId))
                .build()
                .execute(new StringCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("netOkHttp", "getGroupFromServer error" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        HttpResult result = HttpConstant.getHttpResult(response);
                        if (result.getCode().equals("1")) {
                            GroupDao groupDao = new GroupDaoImpl(context);
                            GroupBean groupBean = result.getResult().getGroup();
                            if (groupBean != null) {
                                if(groupDao.getGroupBean(groupId)!=null){
                                    //如果本地已存在的话，先删除本地在保存本地
                                    groupDao.deleteGroupBean(groupId);
                                }
                                groupDao.saveGroupBean(groupBean);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constant.ACTION_GROUP_CHANAGED));
                            }
                        }
                    }
                });
    }
}
