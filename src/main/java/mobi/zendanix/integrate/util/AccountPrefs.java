/*
 * Persists account credentials and small flags in private SharedPreferences files (mode 0). The
 * account list lives in the "menbers" file as a Status_size count plus indexed
 * userNameCode/passwordCode pairs. saveAccounts writes that list, loadAccounts and
 * loadAccountsFiltered read it back, and replaceAccounts clears the file before rewriting it.
 * Single most-recent credentials go to the "lastAccount" and "lastMgAccount" files, and
 * loadAccountsFiltered puts the latter first. mergeListAccounts keeps a separate string list with
 * a date stamp in "listAccount".
 */
package mobi.zendanix.integrate.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.integrate.object.Account;

/**
 * 存账号密码
 */
public class AccountPrefs {

    /**
     * 保存一个帐号对象数据
     */
    @SuppressLint("ApplySharedPref")
    public static void saveAccounts(Context context, String key,
                                    List<Account> accounts) {
        // The key names the preferences file. The loaders read only "menbers", so a list meant for
        // them must be saved under that key.
        SharedPreferences prefs = context.getSharedPreferences(
                key, 0);
        Editor editor = prefs.edit();
        // Loaders read only indices below this count. Pairs at higher indices left over from a
        // longer earlier list are not removed here; replaceAccounts clears the file first to get
        // rid of them.
        editor.putInt("Status_size", accounts.size()); // 存入list的长度
        Log.e("jinlailema", "jici" + accounts.size());
        for (int i = 0; i <= accounts.size() - 1; i++) {
            editor.putString("userNameCode" + i, accounts.get(i).getUserName());
            // Appending "" stores a null password as the text "null" rather than leaving the key
            // absent.
            editor.putString("passwordCode" + i, accounts.get(i).getPassword() + "");
        }
        // commit writes synchronously, so a load right after this call returns sees the new list
        // on disk.
        editor.commit();
    }

    public static void saveLong(Context context, String key, String fieldName,
                                long number) {
        SharedPreferences prefs = context.getSharedPreferences(
                key, 0);
        Editor editor = prefs.edit();
        editor.putLong(fieldName, number);
        // apply queues the disk write and returns at once, unlike the commit-based savers in this
        // class; reads in the same process still see the new value immediately.
        editor.apply();
    }

    public static void saveString(Context context, String key, String fieldName,
                                  String value) {
        SharedPreferences prefs = context.getSharedPreferences(
                key, 0);
        Editor editor = prefs.edit();
        editor.putString(fieldName, value);
        editor.apply();
    }

    public static void saveBoolean(Context context, String key, String fieldName,
                                   boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(
                key, 0);
        Editor editor = prefs.edit();
        editor.putBoolean(fieldName, value);
        editor.apply();
    }

    @SuppressLint("ApplySharedPref")
    public static void saveBdate(Context context, String key, String bdate) {
        SharedPreferences prefs = context.getSharedPreferences(
                key, 0);
        Editor editor = prefs.edit();
        editor.putString("bdate", bdate);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void saveLastAccount(Context context, String account,
                                       String password) {
        SharedPreferences prefs = context.getSharedPreferences("lastAccount",
                0);
        Editor editor = prefs.edit();
        editor.putString("account", account);
        editor.putString("password", password);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void saveLastMgAccount(Context context, String account,
                                         String password) {
        // Names containing "gs_" are never stored as the last Mg account, which
        // loadAccountsFiltered relies on. A null account throws NullPointerException here.
        if (!account.contains("gs_")) {
            SharedPreferences prefs = context.getSharedPreferences("lastMgAccount", 0);
            Editor editor = prefs.edit();
            editor.putString("account", account);
            editor.putString("password", password);
            editor.commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public static void saveState(Context context, String key, String state) {
        SharedPreferences prefs = context.getSharedPreferences(
                key, 0);
        Editor editor = prefs.edit();
        editor.putString("state", state);
        editor.commit();
    }

    public static long getLong(Context context, String key, String fieldName) {
        SharedPreferences prefs = context.getSharedPreferences(
                key, 0);
        // A missing field reads as 0. getBoolean likewise falls back to false and getString to an
        // empty string.
        return prefs.getLong(fieldName, 0);
    }

    public static boolean getBoolean(Context context, String key, String fieldName) {
        SharedPreferences prefs = context.getSharedPreferences(
                key, 0);
        return prefs.getBoolean(fieldName, false);
    }

    public static String getString(Context context, String key, String fieldName) {
        SharedPreferences prefs = context.getSharedPreferences(
                key, 0);
        // Falls back to an empty string, unlike getBdate and getState, which fall back to "0".
        return prefs.getString(fieldName, "");
    }

    public static List<Account> loadAccounts(Context context) {
        List<Account> accounts = new ArrayList<Account>();
        SharedPreferences prefs = context.getSharedPreferences(
                "menbers", 0);
        if (prefs != null) {
            // 获取list的长度
            int size = prefs.getInt("Status_size", 0);
            // A count of 0 or an unset count yields an empty list.
            if (size > 0) {
                for (int i = 0; i <= size - 1; i++) {
                    // A missing index reads as the text "0" rather than null, so the toString call
                    // cannot throw.
                    String userCode = prefs.getString("userNameCode" + i, 0 + "")
                            .toString();

                    String passwordCode = prefs.getString("passwordCode" + i,
                            0 + "").toString();

                    Account account = new Account();

                    account.setUserName(userCode);
                    account.setPassword(passwordCode);
                    accounts.add(account);
                }
            }
        }
        return accounts;
    }

    public static Account loadLastAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("lastAccount", 0);
        String userCode = prefs.getString("account", "");
        String passwordCode = prefs.getString("password", "");
        Account account = new Account();
        account.setUserName(userCode);
        account.setPassword(passwordCode);
        return account;
    }

    public static Account loadLastMgAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("lastMgAccount", 0);
        String userCode = prefs.getString("account", "");
        String passwordCode = prefs.getString("password", "");
        Account account = new Account();
        account.setUserName(userCode);
        account.setPassword(passwordCode);
        return account;
    }

    /**
     * 去掉核心帐号.
     */
    public static List<Account> loadAccountsFiltered(Context context) {
        List<Account> accounts = new ArrayList<Account>();
        SharedPreferences prefs = context.getSharedPreferences(
                "menbers", 0);
        if (prefs != null) {
            int size = prefs.getInt("Status_size", 0);// 获取list的长度
            if (size > 0) {
                // 最近登录的帐号放在首位
                if (!TextUtils.isEmpty(loadLastMgAccount(context).getUserName())) {
                    Account account = new Account();
                    account.setUserName(loadLastMgAccount(context).getUserName());
                    account.setPassword(loadLastMgAccount(context).getPassword());
                    accounts.add(account);
                }
                for (int i = 0; i <= size - 1; i++) {
                    String userCode = prefs.getString("userNameCode" + i, 0 + "")
                            .toString();
                    String passwordCode = prefs.getString("passwordCode" + i,
                            0 + "").toString();

                    // Skips names containing "gs_" and the last Mg name already placed first, so
                    // it is not listed twice. Example: stored [a, gs_b, c] with last Mg account c
                    // gives [c, a].
                    if (userCode.contains("gs_")
                            || userCode.equals(loadLastMgAccount(context).getUserName())) {
                        continue;
                    }
                    Account account = new Account();
                    account.setUserName(userCode);
                    account.setPassword(passwordCode);
                    accounts.add(account);
                }
            }
        }
        return accounts;
    }

    public static String getBdate(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(
                key, 0);
        if (prefs != null) {
            // Returns "0" when no date was saved under this key.
            return prefs.getString("bdate", 0 + "").toString();
        } else {

            return null;
        }
    }

    public static String getState(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(
                key, 0);
        if (prefs != null) {
            return prefs.getString("state", 0 + "").toString();
        } else {

            return null;
        }
    }

    /**
     * Clearing first removes index keys left from a longer previous list. Both steps commit
     * synchronously, so the new list is fully written when this returns.
     */
    public static void replaceAccounts(Context context, List<Account> accounts) {
        clearAccounts(context);
        saveAccounts(context, "menbers", accounts);
    }

    @SuppressLint("ApplySharedPref")
    public static void clearAccounts(Context context) {
        context.getSharedPreferences("menbers", 0).edit().clear()
                .commit();
    }

    /**
     * 合并已保存的列表并写回.
     */
    @SuppressLint("ApplySharedPref")
    public static int mergeListAccounts(Context context, List<String> dates)
            throws ParseException {
        List<String> returnList = new ArrayList<String>();
        // mutcount starts as the number of incoming entries and is the return value. It drops by
        // one for each entry already stored, but only while the stored Time is under 7 days old.
        int mutcount = dates.size();
        SharedPreferences prefs = context.getSharedPreferences(
                "listAccount", 0);
        int size = prefs.getInt("Status_size", 0); // 初始为0
        Log.e("Status_size", "Status_size = " + size);
        // On the first merge, the incoming list is stored as-is with today's date and its size is
        // returned.
        if (size == 0) {
            // 第一次存时为0
            Editor editor = prefs.edit();
            editor.putInt("Status_size", dates.size()); // 存入list的长度
            editor.putString("Time", DateUtils.getCurrentDate());
            for (int i = 0; i < dates.size(); i++) {
                editor.remove("Status_" + i);
                editor.putString("Status_" + i, dates.get(i));
            }
            editor.commit();
            return mutcount = dates.size();
        }
        for (int i = 0; i < size; i++) {
            // 将原来的元素放在一个集合中
            returnList.add(prefs.getString("Status_" + i, null));
        }
        // Removes each incoming entry that matches a stored one, which modifies the caller's list.
        // After a removal the index steps back, so the element shifted into slot i is checked too.
        // Example: stored [a, b], dates [b, c], stored Time 2 days old: b matches and is removed,
        // and mutcount goes from 2 to 1; c has no match.
        for (int i = 0; i < dates.size(); i++) {
            for (int j = 0; j < returnList.size(); j++) {
                if (dates.get(i).equals(returnList.get(j))) {
                    dates.remove(i);
                    // daysBetween throws ParseException when the stored Time is not in yyyy-MM-dd
                    // form, and that exception propagates to the caller.
                    if (DateUtils.daysBetween(prefs.getString("Time", "0"),
                            DateUtils.getCurrentDate()) < 7) {
                        mutcount--;
                    }
                    // 删除后重新检查当前位置
                    i--;
                    break;
                }
            }
        }
        // Remaining new entries are appended after the stored ones, so the stored order is kept.
        // In the example the saved list becomes [a, b, c].
        for (int i = 0; i < dates.size(); i++) {
            // 将不同的元素放在一个集合中同步骤先前集合中筛选出来的不同的元素
            returnList.add(dates.get(i));
        }
        Editor editor = prefs.edit();
        editor.putInt("Status_size", returnList.size()); // 存入list的长度
        // Time is refreshed on every merge, so the 7-day window counts from the latest merge, not
        // the first.
        editor.putString("Time", DateUtils.getCurrentDate());
        for (int i = 0; i < returnList.size(); i++) {
            editor.remove("Status_" + i);
            editor.putString("Status_" + i, returnList.get(i));
        }
        editor.commit();
        // The example returns 1. If the stored Time had been 7 or more days old, it would return
        // 2.
        return mutcount;
    }
}
