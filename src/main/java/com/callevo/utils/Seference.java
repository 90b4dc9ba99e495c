/*
 * Keeps a most-recently-used list of up to five saved logins in one SharedPreferences file. Each
 * slot holds an account, a Base64-encoded password, a uid, a time and an online time, under keys
 * suffixed 1 to 5. The constructor must run first, because it picks the file name held in the
 * static ACCOUNT_FILE_NAME that every other method reads. saveAccount and the changeAccount
 * helpers keep the newest login in slot 1 by copying each slot into the next, deepest first, so
 * every value is read before it is overwritten. numberUser, JusticePosition, GetOnlinetime and
 * getContentList only read the slots back, and getContentList decodes passwords and builds one map
 * per filled slot.
 */
package com.callevo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every read and write goes through savePreferenceData and getPreferenceData. All slot logic
 * relies on an absent key reading back as "" and on a value written earlier in the same call being
 * visible to the next read.
 */
public class Seference {
	/**
	 * Context used to open the preferences file on every access; it must be non-null or each read
	 * and write fails.
	 */
	public Context mcontext;
	/**
	 * Static, so the value set by the most recently constructed instance applies to every
	 * instance. Until some instance is built it keeps its initial value and all methods target a
	 * file of that name.
	 */
	public static String ACCOUNT_FILE_NAME="";
	/**
	 * Key of the time stored for slot 1. In every key group below, the numeric suffix is the slot
	 * index, and the same index ties together the TIME, ACCOUNT, PASSWORD, UID and ONLINETIME
	 * entries of one login.
	 */
	private static final String TIME_1 = "fytime_1";
	private static final String TIME_2 = "fytime_2";
	private static final String TIME_3 = "fytime_3";
	private static final String TIME_4 = "fytime_4";
	private static final String TIME_5 = "fytime_5";

	/**
	 * Account keys per slot; an empty value under one of these is what marks a slot as free
	 * throughout the class.
	 */
	private static final String ACCOUNT_1 = "fyaccount_1";
	private static final String ACCOUNT_2 = "fyaccount_2";
	private static final String ACCOUNT_3 = "fyaccount_3";
	private static final String ACCOUNT_4 = "fyaccount_4";
	private static final String ACCOUNT_5 = "fyaccount_5";

	/**
	 * Password keys per slot; values are stored only after Base64.encode and are turned back by
	 * getContentPW.
	 */
	private static final String PASSWORD_1 = "fypassword_1";
	private static final String PASSWORD_2 = "fypassword_2";
	private static final String PASSWORD_3 = "fypassword_3";
	private static final String PASSWORD_4 = "fypassword_4";
	private static final String PASSWORD_5 = "fypassword_5";

	/**
	 * Uid keys per slot, moved along with the account whenever slots shift.
	 */
	private static final String UID_1 = "fyuid_1";
	private static final String UID_2 = "fyuid_2";
	private static final String UID_3 = "fyuid_3";
	private static final String UID_4 = "fyuid_4";
	private static final String UID_5 = "fyuid_5";

	/**
	 * Online-time keys per slot. Only slot 1's key is public; the rest are used only inside this
	 * class by GetOnlinetime and the shifting methods.
	 */
	public static final String ONLINETIME_1 = "fyonlinetime_1";
	private static final String ONLINETIME_2 = "fyonlinetime_2";
	private static final String ONLINETIME_3 = "fyonlinetime_3";
	private static final String ONLINETIME_4 = "fyonlinetime_4";
	private static final String ONLINETIME_5 = "fyonlinetime_5";

	/**
	 * Chooses the shared file name so that test and normal logins live in separate stores, and
	 * replaces whatever an earlier instance set.
	 */
	public Seference(Context mcontext) {
		this.mcontext = mcontext;
		// TextUtils.equals accepts null, so a null Dataconfig.istest simply selects the normal
		// file.
		if (TextUtils.equals(Dataconfig.istest, "1")) {
			ACCOUNT_FILE_NAME="test_fyaccount_file_name";
		} else {
			ACCOUNT_FILE_NAME="fyaccount_file_name";
		}

	}
	/**
	 * Writes one string under key in the named file. apply() updates the in-memory map at once and
	 * writes to disk later, which is why the shift sequences can read back a slot they just wrote.
	 * Any exception is swallowed, so a failed write leaves the old value with no signal to the
	 * caller.
	 */
	public void savePreferenceData(String fileName,String key, String values) {
		try {
			SharedPreferences mSharedPreferences = mcontext
					.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString(key, values);
			editor.apply();

		} catch (Exception e) {
		}
	}
	/**
	 * Returns the stored string, or "" when the key is missing, so "" doubles as the empty-slot
	 * marker. Unlike the writers it has no try block, so a failure here reaches the caller.
	 */
	public String getPreferenceData(String fileName,String key) {
		SharedPreferences settings = mcontext.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}

	/**
	 * Reads a PASSWORD_n key and reverses the encoding applied on save; a missing key passes "" to
	 * Base64.decode.
	 */
	private String getContentPW(String key) {
		String pw = Base64.decode(getPreferenceData(ACCOUNT_FILE_NAME, key));
		return pw;
	}

	// The newest account is stored in slot 1; older ones shift down one slot each.
	void saveAccount(String account,String password,String uid,String time,String onlinetime){
		// An account already in a slot is moved to the front instead of being added again, so each
		// account occupies one slot. For example, with slots A, B, C, saving B calls
		// changeAccount_2 and leaves B, A, C. A null account throws here, and an empty account
		// string matches the first free slot because free slots read as "".
		if (account.equals(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1))) {
			changeAccount_1( account, password,uid,time,onlinetime);
			return;
		}else if (account.equals(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2))) {
			changeAccount_2( account, password,uid,time,onlinetime);
			return;
		}else if (account.equals(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3))) {
			changeAccount_3( account, password,uid,time,onlinetime);
			return;
		}else if (account.equals(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_4))) {
			changeAccount_4( account, password,uid,time,onlinetime);
			return;
		}else if (account.equals(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_5))) {
			changeAccount_5( account, password,uid,time,onlinetime);
			return;
		}
		// Encoding happens only after the match checks, because the changeAccount helpers encode
		// the raw password themselves; moving this line above them would encode it twice. getBytes
		// uses the platform default charset, and a null password throws.
		password = Base64.encode(password.getBytes());
		// For a new account, the first free slot among 1 to 4 decides how many slots shift. With A
		// and B saved, slot 3 is free, so B moves to 3, A moves to 2, and the new account takes
		// slot 1.
		if (TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1))){
			savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1, account);
			savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1, password);
			savePreferenceData(ACCOUNT_FILE_NAME, UID_1, uid);
			savePreferenceData(ACCOUNT_FILE_NAME, TIME_1, time);
			savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1, onlinetime);
		}else if (TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2))) {
			// Copies slot 1 into slot 2 before slot 1 is overwritten. Every branch uses this
			// deepest-first order so that no source is read after it has been replaced.
			savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1));
			savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_2, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1));
			savePreferenceData(ACCOUNT_FILE_NAME, UID_2, getPreferenceData(ACCOUNT_FILE_NAME, UID_1));
			savePreferenceData(ACCOUNT_FILE_NAME, TIME_2, getPreferenceData(ACCOUNT_FILE_NAME, TIME_1));
			savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1));


			savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1, account);
			savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1, password);
			savePreferenceData(ACCOUNT_FILE_NAME, UID_1, uid);
			savePreferenceData(ACCOUNT_FILE_NAME, TIME_1, time);
			savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1, onlinetime);
		} else if (TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE_NAME,ACCOUNT_3))) {
			savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2));
			savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_3, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_2));
			savePreferenceData(ACCOUNT_FILE_NAME, UID_3, getPreferenceData(ACCOUNT_FILE_NAME, UID_2));
			savePreferenceData(ACCOUNT_FILE_NAME, TIME_3, getPreferenceData(ACCOUNT_FILE_NAME, TIME_2));
			savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_3, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2));

			savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1));
			savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_2, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1));
			savePreferenceData(ACCOUNT_FILE_NAME, UID_2, getPreferenceData(ACCOUNT_FILE_NAME, UID_1));
			savePreferenceData(ACCOUNT_FILE_NAME, TIME_2, getPreferenceData(ACCOUNT_FILE_NAME, TIME_1));
			savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1));

			savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1, account);
			savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1, password);
			savePreferenceData(ACCOUNT_FILE_NAME, UID_1, uid);
			savePreferenceData(ACCOUNT_FILE_NAME, TIME_1, time);
			savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1, onlinetime);
		} else if (TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_4))) {
			savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_4, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3));
			savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_4, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_3));
			savePreferenceData(ACCOUNT_FILE_NAME, UID_4, getPreferenceData(ACCOUNT_FILE_NAME, UID_3));
			savePreferenceData(ACCOUNT_FILE_NAME, TIME_4, getPreferenceData(ACCOUNT_FILE_NAME, TIME_3));
			savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_4, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_3));

			savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2));
			savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_3, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_2));
			savePreferenceData(ACCOUNT_FILE_NAME, UID_3, getPreferenceData(ACCOUNT_FILE_NAME, UID_2));
			savePreferenceData(ACCOUNT_FILE_NAME, TIME_3, getPreferenceData(ACCOUNT_FILE_NAME, TIME_2));
			savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_3, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2));

			savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1));
			savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_2, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1));
			savePreferenceData(ACCOUNT_FILE_NAME, UID_2, getPreferenceData(ACCOUNT_FILE_NAME, UID_1));
			savePreferenceData(ACCOUNT_FILE_NAME, TIME_2, getPreferenceData(ACCOUNT_FILE_NAME, TIME_1));
			savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1));

			savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1, account);
			savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1, password);
			savePreferenceData(ACCOUNT_FILE_NAME, UID_1, uid);
			savePreferenceData(ACCOUNT_FILE_NAME, TIME_1, time);
			savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1, onlinetime);
		}else {
			// Reached when slots 1 to 4 are all filled, whether or not slot 5 is. Whatever slot 5
			// held is overwritten by slot 4, so with A to E saved, adding F leaves F, A, B, C, D
			// and E is dropped.
			savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_5, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_4));
			savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_5, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_4));
			savePreferenceData(ACCOUNT_FILE_NAME, UID_5, getPreferenceData(ACCOUNT_FILE_NAME, UID_4));
			savePreferenceData(ACCOUNT_FILE_NAME, TIME_5, getPreferenceData(ACCOUNT_FILE_NAME, TIME_4));
			savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_5, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_4));

			savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_4, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3));
			savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_4, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_3));
			savePreferenceData(ACCOUNT_FILE_NAME, UID_4, getPreferenceData(ACCOUNT_FILE_NAME, UID_3));
			savePreferenceData(ACCOUNT_FILE_NAME, TIME_4, getPreferenceData(ACCOUNT_FILE_NAME, TIME_3));
			savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_4, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_3));

			savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2));
			savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_3, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_2));
			savePreferenceData(ACCOUNT_FILE_NAME, UID_3, getPreferenceData(ACCOUNT_FILE_NAME, UID_2));
			savePreferenceData(ACCOUNT_FILE_NAME, TIME_3, getPreferenceData(ACCOUNT_FILE_NAME, TIME_2));
			savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_3, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2));

			savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1));
			savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_2, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1));
			savePreferenceData(ACCOUNT_FILE_NAME, UID_2, getPreferenceData(ACCOUNT_FILE_NAME, UID_1));
			savePreferenceData(ACCOUNT_FILE_NAME, TIME_2, getPreferenceData(ACCOUNT_FILE_NAME, TIME_1));
			savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1));

			// The new login always lands in slot 1, with the password already encoded above.
			savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1, account);
			savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1, password);
			savePreferenceData(ACCOUNT_FILE_NAME, UID_1, uid);
			savePreferenceData(ACCOUNT_FILE_NAME, TIME_1, time);
			savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1, onlinetime);
		}
	}

	/**
	 * Used when the account is already in slot 1: overwrites slot 1 in place with the new
	 * password, uid and times, and nothing else moves. Takes a raw password and encodes it.
	 */
	private void changeAccount_1(String account,String password,String uid,String time,String onlinetime){
		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1, account);
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1, Base64.encode(password.getBytes()));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_1, uid);
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_1, time);
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1, onlinetime);
	}

	/**
	 * Used when the account is in slot 2: slot 1 drops into slot 2, replacing the old copy of this
	 * account, and the new data takes slot 1. Slots 3 to 5 are untouched.
	 */
	private void changeAccount_2(String account,String password,String uid,String time,String onlinetime){
		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1));
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_2, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_2, getPreferenceData(ACCOUNT_FILE_NAME, UID_1));
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_2, getPreferenceData(ACCOUNT_FILE_NAME, TIME_1));
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1));

		// Slot 1 is written last, only after its previous contents have been copied down.
		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1, account);
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1, Base64.encode(password.getBytes()));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_1, uid);
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_1, time);
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1, onlinetime);
	}
	/**
	 * Used when the account is in slot 3: slots 2 and 1 move down one, overwriting slot 3's old
	 * copy, and the new data takes slot 1, so A, B, C becomes C, A, B.
	 */
	private void changeAccount_3(String account,String password,String uid,String time,String onlinetime){
		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2));
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_3, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_2));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_3, getPreferenceData(ACCOUNT_FILE_NAME, UID_2));
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_3, getPreferenceData(ACCOUNT_FILE_NAME, TIME_2));
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_3, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2));

		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1));
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_2, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_2, getPreferenceData(ACCOUNT_FILE_NAME, UID_1));
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_2, getPreferenceData(ACCOUNT_FILE_NAME, TIME_1));
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1));

		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1, account);
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1, Base64.encode(password.getBytes()));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_1, uid);
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_1, time);
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1, onlinetime);
	}
	/**
	 * Used when the account is in slot 4: slots 3, 2 and 1 move down in that order, and slot 5 is
	 * untouched.
	 */
	private void changeAccount_4(String account,String password,String uid,String time,String onlinetime){
		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_4, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3));
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_4, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_3));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_4, getPreferenceData(ACCOUNT_FILE_NAME, UID_3));
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_4, getPreferenceData(ACCOUNT_FILE_NAME, TIME_3));
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_4, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_3));

		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2));
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_3, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_2));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_3, getPreferenceData(ACCOUNT_FILE_NAME, UID_2));
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_3, getPreferenceData(ACCOUNT_FILE_NAME, TIME_2));
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_3, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2));

		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1));
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_2, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_2, getPreferenceData(ACCOUNT_FILE_NAME, UID_1));
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_2, getPreferenceData(ACCOUNT_FILE_NAME, TIME_1));
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1));

		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1, account);
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1, Base64.encode(password.getBytes()));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_1, uid);
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_1, time);
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1, onlinetime);
	}
	/**
	 * Used when the account is in slot 5: all four upper slots move down, slot 5's old copy is
	 * replaced by slot 4, and no other account is lost.
	 */
	private void changeAccount_5(String account,String password,String uid,String time,String onlinetime){
		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_5, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_4));
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_5, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_4));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_5, getPreferenceData(ACCOUNT_FILE_NAME, UID_4));
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_5, getPreferenceData(ACCOUNT_FILE_NAME, TIME_4));
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_5, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_4));

		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_4, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3));
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_4, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_3));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_4, getPreferenceData(ACCOUNT_FILE_NAME, UID_3));
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_4, getPreferenceData(ACCOUNT_FILE_NAME, TIME_3));
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_4, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_3));

		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2));
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_3, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_2));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_3, getPreferenceData(ACCOUNT_FILE_NAME, UID_2));
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_3, getPreferenceData(ACCOUNT_FILE_NAME, TIME_2));
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_3, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2));

		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1));
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_2, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_2, getPreferenceData(ACCOUNT_FILE_NAME, UID_1));
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_2, getPreferenceData(ACCOUNT_FILE_NAME, TIME_1));
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1));

		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1, account);
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1, Base64.encode(password.getBytes()));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_1, uid);
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_1, time);
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1, onlinetime);
	}
	/**
	 * Puts the given login into slot 2 and pushes slot 2's previous entry into slot 3, replacing
	 * whatever slot 3 held. Slot 1 and slots 4 and 5 stay as they were. It does not look for the
	 * account in other slots, and it encodes the raw password itself.
	 */
	public void changeAccount_3to2(String account,String password,String uid,String time,String onlinetime){
		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3, getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2));
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_3, getPreferenceData(ACCOUNT_FILE_NAME, PASSWORD_2));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_3, getPreferenceData(ACCOUNT_FILE_NAME, UID_2));
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_3, getPreferenceData(ACCOUNT_FILE_NAME, TIME_2));
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_3, getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2));

		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2, account);
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_2, Base64.encode(password.getBytes()));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_2, uid);
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_2, time);
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2, onlinetime);
	}
	/**
	 * Returns the highest slot index whose account is non-empty, not a count of filled slots. The
	 * two agree because the save methods fill slots contiguously from 1: slots 1 and 2 filled
	 * gives 2, and no filled slot gives 0.
	 */
	public int numberUser() {
		int index = 0;
		// Each check can only raise index, so the last non-empty slot decides the result.
		if (!TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1))) {
			index = 1;
		}
		if (!TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2))) {
			index = 2;
		}
		if (!TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3))) {
			index = 3;
		}
		if (!TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_4))) {
			index = 4;
		}
		if (!TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_5))) {
			index = 5;
		}
		return index;
	}
	/**
	 * Returns the ACCOUNT_n key name of the first slot holding the account, or "" when no slot
	 * does, so callers get a key string rather than a number. A null account throws.
	 */
	public String JusticePosition(String account) {
		if (account.equals(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1))) {
			return ACCOUNT_1;
		}
		if (account.equals(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2))) {
			return ACCOUNT_2;
		}
		if (account.equals(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3))) {
			return ACCOUNT_3;
		}
		if (account.equals(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_4))) {
			return ACCOUNT_4;
		}
		if (account.equals(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_5))) {
			return ACCOUNT_5;
		}
		return "";
	}
	/**
	 * Removes one key, swallowing errors the same way savePreferenceData does. The remaining slots
	 * are not shifted, so removing a middle account key leaves a gap. numberUser still reports the
	 * highest filled slot, while getContentList stops at that gap.
	 */
	public void deletePreferenceData(String fileName,String key) {
		try {
			SharedPreferences mSharedPreferences = mcontext
					.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.remove(key);
			editor.apply();

		} catch (Exception e) {
		}
	}

	/**
	 * True when slot 1 holds an account; because slots fill from 1, this means at least one login
	 * is saved.
	 */
	public boolean isExitData() {
		if (TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE_NAME,ACCOUNT_1)))
			return false;
		return true;
	}
	/**
	 * Overwrites slot 1 with the given data without checking which account slot 1 held and without
	 * moving other slots; the raw password is encoded here.
	 */
	void ChangeAccountPWD(String account,String password,String uid,String time,String onlinetime) {
		savePreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1, account);
		savePreferenceData(ACCOUNT_FILE_NAME, PASSWORD_1, Base64.encode(password.getBytes()));
		savePreferenceData(ACCOUNT_FILE_NAME, UID_1, uid);
		savePreferenceData(ACCOUNT_FILE_NAME, TIME_1, time);
		savePreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1, onlinetime);
	}
	 /**
	  * Finds the account's slot and returns that slot's stored online time. When
	  * AppConfig.BIRTHDAY is empty, the value is returned as is. Otherwise it is returned only
	  * when Utils.isSameData(logintime, that slot's stored time) is true, and "0" is returned
	  * instead. An unknown account also yields "0", while a found slot with no stored online time
	  * yields "".
	  */
	 String GetOnlinetime(String account,String logintime) {
		if (account.equals(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1))) {
			// The log message itself calls getPreferenceData and Utils.isSameData, so these reads
			// run once more on every lookup, since Log.i arguments are always evaluated.
			Log.i("fy","---account1_logintime------->"+logintime+
					"-----------------------"+getPreferenceData(ACCOUNT_FILE_NAME, TIME_1)+"-------"+Utils.isSameData(logintime, getPreferenceData(ACCOUNT_FILE_NAME, TIME_1)));
			if (TextUtils.isEmpty(AppConfig.BIRTHDAY)) {
				return getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1);
			}
			// Example: with BIRTHDAY non-empty and "120" stored as slot 1's online time, "120"
			// comes back only if isSameData accepts logintime against TIME_1; otherwise the result
			// is "0".
			return Utils.isSameData(logintime, getPreferenceData(ACCOUNT_FILE_NAME, TIME_1))?
					getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_1):"0";
		}
		if (account.equals(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2))) {
			Log.i("fy","---account2_logintime------->"+logintime+
					"-----------------------"+getPreferenceData(ACCOUNT_FILE_NAME, TIME_2)+"-------"+Utils.isSameData(logintime, getPreferenceData(ACCOUNT_FILE_NAME, TIME_2)));
			if (TextUtils.isEmpty(AppConfig.BIRTHDAY)) {
				return getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2);
			}
			return Utils.isSameData(logintime, getPreferenceData(ACCOUNT_FILE_NAME, TIME_2))?
					getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_2):"0";
		}
		if (account.equals(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3))) {
			Log.i("fy","---account3_logintime------->"+logintime+
					"-----------------------"+getPreferenceData(ACCOUNT_FILE_NAME, TIME_3)+"-------"+Utils.isSameData(logintime, getPreferenceData(ACCOUNT_FILE_NAME, TIME_3)));
			if (TextUtils.isEmpty(AppConfig.BIRTHDAY)) {
				return getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_3);
			}
			return Utils.isSameData(logintime, getPreferenceData(ACCOUNT_FILE_NAME, TIME_3))?
					getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_3):"0";
		}
		if (account.equals(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_4))) {
			Log.i("fy","---account4_logintime------->"+logintime+
					"-----------------------"+getPreferenceData(ACCOUNT_FILE_NAME, TIME_4)+"-------"+Utils.isSameData(logintime, getPreferenceData(ACCOUNT_FILE_NAME, TIME_4)));
			if (TextUtils.isEmpty(AppConfig.BIRTHDAY)) {
				return getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_4);
			}
			return Utils.isSameData(logintime, getPreferenceData(ACCOUNT_FILE_NAME, TIME_4))?
					getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_4):"0";
		}
		if (account.equals(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_5))) {
			Log.i("fy","---account5_logintime------->"+logintime+
					"-----------------------"+getPreferenceData(ACCOUNT_FILE_NAME, TIME_5)+"-------"+Utils.isSameData(logintime, getPreferenceData(ACCOUNT_FILE_NAME, TIME_5)));
			if (TextUtils.isEmpty(AppConfig.BIRTHDAY)) {
				return getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_5);
			}
			return Utils.isSameData(logintime, getPreferenceData(ACCOUNT_FILE_NAME, TIME_5))?
					getPreferenceData(ACCOUNT_FILE_NAME, ONLINETIME_5):"0";
		}
		// Reached when no slot holds the account, including when all slots are empty.
		Log.i("fy","---noaccount_logintime------->");
		return "0";
	}

	/**
	 * Builds one map per filled slot, starting at slot 1, with the keys account, password (decoded
	 * through getContentPW), uid and time; online time is not included. Returns null rather than
	 * an empty list when slot 1 is empty, so callers must check for null.
	 */
	public List<HashMap<String, String>> getContentList() {
		List<HashMap<String, String>> list = new ArrayList<>();
		String account = getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1);
		if (TextUtils.isEmpty(account))
			return null;
		else {
			// The chain stops at the first empty slot among 2 to 5. With slots 1 to 3 filled and
			// slot 4 empty, the list has three entries, and anything stored past a gap is left
			// out.
			if (TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2))) {
				HashMap<String, String> item = new HashMap<>();
				item.put("account", getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1));
				item.put("password", getContentPW(PASSWORD_1));
				item.put("uid", getPreferenceData(ACCOUNT_FILE_NAME, UID_1));
				item.put("time", getPreferenceData(ACCOUNT_FILE_NAME, TIME_1));
				list.add(item);
			}else if (TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE_NAME,ACCOUNT_3))) {
				HashMap<String, String> item = new HashMap<>();
				item.put("account", getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1));
				item.put("password", getContentPW(PASSWORD_1));
				item.put("uid", getPreferenceData(ACCOUNT_FILE_NAME, UID_1));
				item.put("time", getPreferenceData(ACCOUNT_FILE_NAME, TIME_1));
				list.add(item);

				HashMap<String, String> item2 = new HashMap<>();
				item2.put("account", getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2));
				item2.put("password", getContentPW(PASSWORD_2));
				item2.put("uid", getPreferenceData(ACCOUNT_FILE_NAME, UID_2));
				item2.put("time", getPreferenceData(ACCOUNT_FILE_NAME, TIME_2));
				list.add(item2);
			}else if (TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE_NAME,ACCOUNT_4))) {
				HashMap<String, String> item = new HashMap<>();
				item.put("account", getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1));
				item.put("password", getContentPW(PASSWORD_1));
				item.put("uid", getPreferenceData(ACCOUNT_FILE_NAME, UID_1));
				item.put("time", getPreferenceData(ACCOUNT_FILE_NAME, TIME_1));
				list.add(item);

				HashMap<String, String> item2 = new HashMap<>();
				item2.put("account", getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2));
				item2.put("password", getContentPW(PASSWORD_2));
				item2.put("uid", getPreferenceData(ACCOUNT_FILE_NAME, UID_2));
				item2.put("time", getPreferenceData(ACCOUNT_FILE_NAME, TIME_2));
				list.add(item2);

				HashMap<String, String> item3 = new HashMap<>();
				item3.put("account", getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3));
				item3.put("password", getContentPW(PASSWORD_3));
				item3.put("uid", getPreferenceData(ACCOUNT_FILE_NAME, UID_3));
				item3.put("time", getPreferenceData(ACCOUNT_FILE_NAME, TIME_3));
				list.add(item3);
			}else if (TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE_NAME,ACCOUNT_5))) {
				HashMap<String, String> item = new HashMap<>();
				item.put("account", getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1));
				item.put("password", getContentPW(PASSWORD_1));
				item.put("uid", getPreferenceData(ACCOUNT_FILE_NAME, UID_1));
				item.put("time", getPreferenceData(ACCOUNT_FILE_NAME, TIME_1));
				list.add(item);

				HashMap<String, String> item2 = new HashMap<>();
				item2.put("account", getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2));
				item2.put("password", getContentPW(PASSWORD_2));
				item2.put("uid", getPreferenceData(ACCOUNT_FILE_NAME, UID_2));
				item2.put("time", getPreferenceData(ACCOUNT_FILE_NAME, TIME_2));
				list.add(item2);

				HashMap<String, String> item3 = new HashMap<>();
				item3.put("account", getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3));
				item3.put("password", getContentPW(PASSWORD_3));
				item3.put("uid", getPreferenceData(ACCOUNT_FILE_NAME, UID_3));
				item3.put("time", getPreferenceData(ACCOUNT_FILE_NAME, TIME_3));
				list.add(item3);

				HashMap<String, String> item4 = new HashMap<>();
				item4.put("account", getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_4));
				item4.put("password", getContentPW(PASSWORD_4));
				item4.put("uid", getPreferenceData(ACCOUNT_FILE_NAME, UID_4));
				item4.put("time", getPreferenceData(ACCOUNT_FILE_NAME, TIME_4));
				list.add(item4);
			}else {
				// All five slots are filled here, so the list has five entries in slot order.
				HashMap<String, String> item = new HashMap<>();
				item.put("account", getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_1));
				item.put("password", getContentPW(PASSWORD_1));
				item.put("uid", getPreferenceData(ACCOUNT_FILE_NAME, UID_1));
				item.put("time", getPreferenceData(ACCOUNT_FILE_NAME, TIME_1));
				list.add(item);

				HashMap<String, String> item2 = new HashMap<>();
				item2.put("account", getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_2));
				item2.put("password", getContentPW(PASSWORD_2));
				item2.put("uid", getPreferenceData(ACCOUNT_FILE_NAME, UID_2));
				item2.put("time", getPreferenceData(ACCOUNT_FILE_NAME, TIME_2));
				list.add(item2);

				HashMap<String, String> item3 = new HashMap<>();
				item3.put("account", getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_3));
				item3.put("password", getContentPW(PASSWORD_3));
				item3.put("uid", getPreferenceData(ACCOUNT_FILE_NAME, UID_3));
				item3.put("time", getPreferenceData(ACCOUNT_FILE_NAME, TIME_3));
				list.add(item3);

				HashMap<String, String> item4 = new HashMap<>();
				item4.put("account", getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_4));
				item4.put("password", getContentPW(PASSWORD_4));
				item4.put("uid", getPreferenceData(ACCOUNT_FILE_NAME, UID_4));
				item4.put("time", getPreferenceData(ACCOUNT_FILE_NAME, TIME_4));
				list.add(item4);

				HashMap<String, String> item5 = new HashMap<>();
				item5.put("account", getPreferenceData(ACCOUNT_FILE_NAME, ACCOUNT_5));
				item5.put("password", getContentPW(PASSWORD_5));
				item5.put("uid", getPreferenceData(ACCOUNT_FILE_NAME, UID_5));
				item5.put("time", getPreferenceData(ACCOUNT_FILE_NAME, TIME_5));
				list.add(item5);
			}

		}
		// The list is rebuilt from fresh reads on every call; changes made to it are not written
		// back to the preferences.
		return list;
	}
}
