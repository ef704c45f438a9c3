/*
 * Names the program table and holds its create statement: an auto-numbered id, then category, name
 * and info text.
 */
package com.fenretro.inteligentthemometer.sql;

public interface SQLCommand {

    String TABLE_NAME = "program";
    String CREATE_TABLE_PROGRAM = "create table if not exists " + TABLE_NAME + "(id integer PRIMARY KEY AUTOINCREMENT,"
            + "category integer,name varchar(30),info varchar(255));";
}
