package com.renroria.openlive.utils;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.renroria.openlive.bean.HistoryInfo;

import java.util.List;

/**
 * The login history table (HistoryInfo), one row per phone.
 */
public class SqlUtils {

    /** All saved accounts, the most recent login first. */
    public static List<HistoryInfo> getUsers() {
        return new Select().from(HistoryInfo.class).orderBy("time DESC").execute();
    }

    /** The saved account of this phone, or null. */
    public static HistoryInfo selectUser(String phone) {
        return new Select().from(HistoryInfo.class).where("phone = ?", phone).executeSingle();
    }

    public static void deleteUser(String phone) {
        new Delete().from(HistoryInfo.class).where("phone = ?", phone).execute();
    }

    /**
     * @param time     login time in seconds
     * @param password already encrypted (Encryption)
     */
    public static void saveUser(String phone, String head, long time, String password, String subject) {
        HistoryInfo info = new HistoryInfo();
        info.phone = phone;
        info.head = head;
        info.time = time;
        info.password = password;
        info.subject = subject;
        info.save();
    }
}
