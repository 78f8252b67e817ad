/*
 * Plain data holder for one note: a numeric id, the owning user's numeric id, the day it belongs
 * to and its text. Every field is private and reached only through its getter and setter, and none
 * has a default.
 */
package com.drarebex.modernchef.entity;

import java.util.Date;

/**
 * A user's free-text note for one day.
 */
public class Notes {
    private int id;
    private int userId;
    private Date noteDate;
    private String noteMessage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Date getNoteDate() {
        return noteDate;
    }

    public void setNoteDate(Date noteDate) {
        this.noteDate = noteDate;
    }

    public String getNoteMessage() {
        return noteMessage;
    }

    public void setNoteMessage(String noteMessage) {
        this.noteMessage = noteMessage;
    }
}
