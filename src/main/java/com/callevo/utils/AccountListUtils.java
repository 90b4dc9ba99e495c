/*
 * Loads the saved account list into four parallel static lists (account, password, uid, time),
 * where position i in each list describes the same account. getAccountData must run first, because
 * it creates the shared mSeference and mUserinfo that the private loaders read. When Seference
 * reports stored data, the lists come from it. Otherwise, if Utils.hasPermission allows, they come
 * from UserInfo's map, and those records are also written back into Seference. saveUserToSd goes
 * the other way and joins every Seference entry into one string for UserInfo.saveUserInfo.
 */
package com.callevo.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountListUtils {

    public static Seference mSeference;
    /**
     * The loaders here clear all four lists together and add to all four together, so matching
     * indexes stay aligned.
     */
    public static List<String> moreCountList = new ArrayList<>();
    public static List<String> morePwdList = new ArrayList<>();
    public static List<String> moreUidList = new ArrayList<>();
    public static List<String> moreTimeList = new ArrayList<>();
    public static UserInfo mUserinfo;

    public static void getAccountData(final Context context) {
        // Both shared objects are replaced on every call, so the private loaders use the Context
        // from the latest call.
        mSeference = new Seference(context);
        mUserinfo = new UserInfo();
        boolean isSpData = mSeference.isExitData();
        if (isSpData) {
            insertDataFromSerference();
        } else {
            //如果SP里面没有数据则尝试从SD卡里面导入一次
            boolean hasPermission = Utils.hasPermission(context);
            if (hasPermission) {
                insertDataFromFile();
            }
        }
    }

    /**
     * Each loader clears the lists first, so a repeated call replaces the list rather than
     * appending duplicates.
     */
    private static void insertDataFromFile() {
        moreCountList.clear();
        morePwdList.clear();
        moreUidList.clear();
        moreTimeList.clear();
        Map<String, String> userMap = mUserinfo.userMap();
        //首先从SD中添加数据
        for (int i = 0; i < userMap.size(); i++) {
            // Keys are read as "user0" up to "user" + (size - 1). A record must split on ':' into
            // exactly four fields: "a:b:c:d" gives account a, password b, uid c and time d. A
            // missing key or a record with three or five fields becomes "empty" and is skipped.
            String record = userMap.get("user" + i);
            String account = record != null && record.split(":").length == 4 ? record.split(":")[0] : "empty";
            String pwd = record != null && record.split(":").length == 4 ? record.split(":")[1] : "empty";
            String uid = record != null && record.split(":").length == 4 ? record.split(":")[2] : "empty";
            String time = record != null && record.split(":").length == 4 ? record.split(":")[3] : "empty";
            // A field whose text is literally "empty" is also dropped, because that word is the
            // marker for a rejected record.
            if (uid.equals("empty") || account.equals("empty") || pwd.equals("empty") || time.equals("empty")) {
                continue;
            }
            moreCountList.add(account);
            morePwdList.add(pwd);
            moreUidList.add(uid);
            moreTimeList.add(time);
        }
        //同时向SP中插入数据
        for (int i = userMap.size() - 1; i >= 0; i--) {
            String record = userMap.get("user" + i);
            String account = record != null && record.split(":").length == 4 ? record.split(":")[0] : "empty";
            String pwd = record != null && record.split(":").length == 4 ? record.split(":")[1] : "empty";
            String uid = record != null && record.split(":").length == 4 ? record.split(":")[2] : "empty";
            String time = record != null && record.split(":").length == 4 ? record.split(":")[3] : "empty";
            if (account.equals("empty") || pwd.equals("empty") || uid.equals("empty") || time.equals("empty")) {
                continue;
            }
            mSeference.saveAccount(account, pwd, uid, time, "0");
        }
    }

    /**从SP中读取账号列表**/
    private static void insertDataFromSerference() {
        moreCountList.clear();
        morePwdList.clear();
        moreUidList.clear();
        moreTimeList.clear();
        List<HashMap<String, String>> userlist = mSeference.getContentList();
        // With no stored list, the four lists stay empty after the clears above.
        if (userlist == null) {
            return;
        }
        for (int i = 0; i < userlist.size(); i++) {
            // Fields are read by name, so an entry that lacks a key adds null at that position.
            moreCountList.add(userlist.get(i).get("account"));
            morePwdList.add(userlist.get(i).get("password"));
            moreUidList.add(userlist.get(i).get("uid"));
            moreTimeList.add(userlist.get(i).get("time"));
        }
    }

    /**
     * Nothing is saved when context is null or Seference returns no list. An empty list still
     * saves an empty string.
     */
    public static void saveUserToSd(final Context context) {
        if (context == null) {
            return;
        }
        Seference SP = new Seference(context);
        UserInfo userInfoData =new UserInfo();
        List<HashMap<String, String>> userlist = SP.getContentList();
        if (userlist != null) {
            String content = "";
            for (int i = 0; i < userlist.size(); i++) {
                // Each record becomes account:password:uid:time followed by '#', so two accounts
                // give "a:p:1:t#b:q:2:u#".
                content += userlist.get(i).get("account") + ":"
                        + userlist.get(i).get("password") + ":"
                        + userlist.get(i).get("uid") + ":"
                        + userlist.get(i).get("time") + "#";
            }
        userInfoData.saveUserInfo("", "", "", "", content);
        }
    }
}
