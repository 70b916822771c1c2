/*
 * A value holder for one statement row: a date, a description and the debit and credit amounts.
 * The date is a java.sql.Date, whose toString prints year-month-day, and it is set as is without
 * conversion.
 */
package com.example.drivercustomerapp;

import java.sql.Date;

/**
 * One row of the customer's statement.
 */
public class Sttabledata {
    private Date tdate;
    private String description;
    private double debit;
    private double credit;

    public Date gettdate() {
        return tdate;
    }

    public void settdate(Date tdate) {
        this.tdate = tdate;
    }

    public String gettDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getDebit() {
        return debit;
    }

    public void setDebit(double debit) {
        this.debit = debit;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }
}
