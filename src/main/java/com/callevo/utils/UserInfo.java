/*
 * Keeps a plain-text account backup at callevo/userinfo.dat under the external storage root.
 * readFile loads the whole file as UTF-8, readRecords splits it on "#" and keeps only records with
 * exactly four ":" fields, and userMap and isFile build on that list. saveUserInfo either writes
 * caller-supplied content as is or rebuilds the list with one account moved to the front. Nothing
 * is cached; every call reads or writes the file afresh.
 */
package com.callevo.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SD卡上的账号备份文件，卸载重装后可从中导入账号列表。
 * 内容为多条 "account:password:uid:time" 记录，以 "#" 分隔，最近的在前。
 * 读写需要存储权限，调用方先用 Utils.hasPermission 检查。
 */
public class UserInfo {

    private static final String DIR_NAME = "callevo";
    private static final String FILE_NAME = "userinfo.dat";
    private static final String RECORD_SEPARATOR = "#";

    public UserInfo() {
    }

    /**
     * The path is built anew on each call under Environment.getExternalStorageDirectory().
     */
    private File getFile() {
        return new File(new File(Environment.getExternalStorageDirectory(), DIR_NAME), FILE_NAME);
    }

    /**
     * True when the backup file exists and holds at least one complete record, so the lists filled
     * from it are never empty.
     */
    public boolean isFile(Context context) {
        try {
            File file = getFile();
            // The length test skips parsing an empty file, and the record parse still decides, so
            // a file holding only malformed records gives false.
            return file.isFile() && file.length() > 0 && !userMap().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes the backup. A non-empty content ("a:p:u:t#a:p:u:t#...") replaces the whole file. With
     * empty content, one account is put first and its older record with the same account name is
     * dropped; an empty account with empty content changes nothing.
     */
    public void saveUserInfo(String account, String password, String uid, String time, String content) {
        String text;
        // Content is written without any checks; malformed records in it are dropped later by
        // readRecords.
        if (!TextUtils.isEmpty(content)) {
            text = content;
        } else if (!TextUtils.isEmpty(account)) {
            StringBuilder sb = new StringBuilder();
            // The new record goes first and older ones follow. A null field is written as the text
            // "null", and a field containing ":" or "#" changes the field count, so readRecords
            // drops the record.
            sb.append(account).append(":").append(password).append(":").append(uid).append(":").append(time)
                    .append(RECORD_SEPARATOR);
            for (String record : readRecords()) {
                // Matches the first field exactly and case-sensitively, so "Bob" and "bob" stay as
                // two records.
                if (!record.split(":")[0].equals(account)) {
                    sb.append(record).append(RECORD_SEPARATOR);
                }
            }
            text = sb.toString();
        } else {
            return;
        }
        File file = getFile();
        FileOutputStream out = null;
        try {
            File dir = file.getParentFile();
            // The result of mkdirs is not checked; if the folder cannot be made, the
            // FileOutputStream below throws and the failure is logged.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Opening truncates the file, so each save replaces the whole file.
            out = new FileOutputStream(file);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (Exception e) {
            Log.w("fy", "UserInfo: saving the account backup failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returns the records keyed "user0".."user{n-1}" in file order (newest first), each value
     * "account:password:uid:time". Incomplete records are skipped, so keys stay contiguous. A
     * missing or unreadable file gives an empty map.
     */
    public Map<String, String> userMap() {
        // A HashMap keeps no order, so callers walk the keys by index from "user0".
        Map<String, String> map = new HashMap<>();
        List<String> records = readRecords();
        for (int i = 0; i < records.size(); i++) {
            map.put("user" + i, records.get(i));
        }
        return map;
    }

    private List<String> readRecords() {
        List<String> records = new ArrayList<>();
        String text = readFile();
        if (TextUtils.isEmpty(text)) {
            return records;
        }
        // "a:p:u:t#b:p:u:t#" gives two records, because split drops trailing empty strings. For
        // the same reason "a:p:u:" has only three fields, so a record with an empty time is
        // skipped, as are "a:p:u" and "a:p:u:t:x".
        for (String record : text.split(RECORD_SEPARATOR)) {
            record = record.trim();
            if (record.split(":").length == 4) {
                records.add(record);
            }
        }
        return records;
    }

    private String readFile() {
        File file = getFile();
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reads 1 KB chunks into memory until end of file and decodes once at the end, so a
            // multi-byte UTF-8 character split across chunks stays whole.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w("fy", "UserInfo: reading the account backup failed", e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
