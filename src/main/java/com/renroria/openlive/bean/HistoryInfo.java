/*
 * Stores one saved account as a row of the ActiveAndroid table HistoryInfo. phone is declared
 * unique, so each phone number has at most one row.
 */
package com.renroria.openlive.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "HistoryInfo")
public class HistoryInfo extends Model {
    @Column(name = "phone" ,unique = true)
    public String phone;

    @Column(name = "password")
    public String password;

    @Column(name = "head")
    public String head;

    @Column(name = "time")
    public long time;

    @Column(name = "subject")
    public String subject;
}
