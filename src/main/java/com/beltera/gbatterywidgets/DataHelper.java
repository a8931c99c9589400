/*
 * Stores battery readings in a local SQLite database with one table and reads them back as lists
 * of string maps. The constructor opens the database through OpenHelper, which creates the table
 * on first use and rebuilds it when DATABASE_VERSION changes. BattService appends one row per
 * battery broadcast. The select methods group rows by the fdate text and the hour of ftime, so
 * they depend on the zero-padded "YYYY/MM/DD" and "HH:MM" strings BattService writes.
 */
package com.beltera.gbatterywidgets;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;

public class DataHelper {

 private static final String DATABASE_NAME = "gbattery.db";
 /**
  * Raising this makes OpenHelper.onUpgrade drop the table, deleting all stored history.
  */
 private static final int DATABASE_VERSION = 1;
 private static final String TABLE_NAME = "gbattery";

 private Context context;
 private SQLiteDatabase db;

 private SQLiteStatement insertStmt;
 private static final String INSERT = "insert into " 
                      + TABLE_NAME + "(level) values (?)";

 public DataHelper(Context context) {
  this.context = context;
  OpenHelper openHelper = new OpenHelper(this.context);
  // Opens or creates the database file at construction, running OpenHelper.onCreate on the first
  // open.
  this.db = openHelper.getWritableDatabase();
  this.insertStmt = this.db.compileStatement(INSERT);
 }
 
 public SQLiteDatabase getDb()
 {
  return this.db;
 }
 
 /**
  * Each argument is paired with its column by position in str_columns, so the argument order must
  * match level, voltage, temperature, status, healt, fdate, ftime. Returns true whatever the
  * insert's outcome.
  */
 public boolean insert(String level, String voltage, String temperature, String status, String healt, String date, String time)
 {
  
  String str_columns = "level,voltage,temperature,status,healt,fdate,ftime";
  ContentValues valores = new ContentValues();
  valores.put(str_columns.split(",")[0],level);
  valores.put(str_columns.split(",")[1],voltage);
  valores.put(str_columns.split(",")[2],temperature);
  valores.put(str_columns.split(",")[3],status);
  valores.put(str_columns.split(",")[4],healt);
  valores.put(str_columns.split(",")[5],date);
  valores.put(str_columns.split(",")[6],time);

  this.db.insert(TABLE_NAME, str_columns, valores);

  return true;
 }

 /**
  * campo is the column name and dato its new value for the row whose id matches; the method
  * returns true when at least one row changed.
  */
 public boolean update(String id, String dato, String campo) 
 {
  ContentValues cv = new ContentValues();
  cv.put(campo,dato);
  
  return this.db.update(TABLE_NAME, cv, "id=?", new String[]{String.valueOf(id)})>0;
 }
  
 public void deleteAll() 
 {
    this.db.delete(TABLE_NAME, null, null);
 }
  
 /**
  * where is a raw SQL condition with no bound arguments; null removes every row, like deleteAll.
  */
 public void delete(String where) {
  this.db.delete(TABLE_NAME, where, null);
 }
  
 public void drop() {
  String strSQL = "DROP TABLE '"+TABLE_NAME+"'";
  this.db.execSQL(strSQL);   
 }
  
 /**
  * Averages level, voltage and temperature for each date and hour and returns the newest limit
  * groups, newest first. For example, readings of 80 and 78 at 09:05 and 09:40 on one date give
  * one map with level "79.0" and fftime "09". The map's ftime is one of the group's raw times.
  */
 public ArrayList<HashMap<String, String>> selectForHourGrafic(int limit) 
 {
  ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
  HashMap<String, String> item = new HashMap<String, String>();
  
  String[] str_columns = {"level","voltage","temperature","fdate","ftime"};
  String[] str_columns2 = {"level","voltage","temperature","fdate","ftime"};
  
  String rawQuery = "SELECT AVG("+str_columns[0]+"),AVG("+str_columns[1]+"),AVG("+str_columns[2]+"),"+str_columns[3]+","+str_columns[4]+",strftime('%H',time("+str_columns[4]+")) As fhour FROM "+TABLE_NAME+" " +
          "GROUP BY "+str_columns[3]+",fhour " +
           "ORDER BY "+str_columns[3]+" DESC,fhour DESC LIMIT "+limit;
  
  Cursor cursor = db.rawQuery(rawQuery, null);
  
  if (cursor.moveToFirst()) {
   do {
    item.put(str_columns2[0], cursor.getString(0));
    item.put(str_columns2[1], cursor.getString(1));
    item.put(str_columns2[2], cursor.getString(2));
    item.put(str_columns2[3], cursor.getString(3));
    item.put(str_columns2[4], cursor.getString(4));
    item.put("fftime", cursor.getString(5));
    rows.add(item);
    // A fresh map after each add keeps rows from sharing one map.
    item = new HashMap<String, String>();
   } while (cursor.moveToNext());
  }
  
  if (cursor != null && !cursor.isClosed()) {
   cursor.close();
  }
  
  return rows;
 }
  
 /**
  * today must be written exactly like the stored fdate values, such as a zero-padded "YYYY/MM/DD",
  * or nothing matches. Returns that date's hourly averages in ascending hour order; a day has at
  * most 24 hours, so the limit drops none.
  */
 public ArrayList<HashMap<String, String>> selectForTodayGrafic(String today) 
 {
  ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
  HashMap<String, String> item = new HashMap<String, String>();
  
  String[] str_columns = {"level","voltage","temperature","fdate","ftime"};
  String[] str_columns2 = {"level","voltage","temperature","fdate","ftime"};
  
  String rawQuery = "SELECT AVG("+str_columns[0]+"),AVG("+str_columns[1]+"),AVG("+str_columns[2]+"),"+str_columns[3]+","+str_columns[4]+",strftime('%H',time("+str_columns[4]+")) As fhour FROM "+TABLE_NAME+" WHERE "+str_columns[3]+"=? " +
          "GROUP BY fhour " +
           "ORDER BY fhour ASC LIMIT 24";
  
  Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(today)});
  
  if (cursor.moveToFirst()) {
   do {
    item.put(str_columns2[0], cursor.getString(0));
    item.put(str_columns2[1], cursor.getString(1));
    item.put(str_columns2[2], cursor.getString(2));
    item.put(str_columns2[3], cursor.getString(3));
    item.put(str_columns2[4], cursor.getString(4));
    item.put("fftime", cursor.getString(5));
    rows.add(item);
    item = new HashMap<String, String>();
   } while (cursor.moveToNext());
  }
  
  if (cursor != null && !cursor.isClosed()) {
   cursor.close();
  }
  
  return rows;
 }
  
 /**
  * dato is a column name placed straight into the SQL. The query returns at most one row: the
  * highest value of that column on filter_date_init's date, or over all dates when it is null. The
  * map holds the maximum under "dato", its fdate, and under "ftime" an "HH:MM" time that SQLite
  * takes from the row holding the maximum; ties go to the later date.
  */
 public ArrayList<HashMap<String, String>> selectForMaxTempGrafic(String dato, String filter_date_init) 
 {
  ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
  HashMap<String, String> item = new HashMap<String, String>();
  
  String[] str_columns = {"maxtemp","fdate","ftime"};
  String[] str_columns2 = {"dato","fdate","ftime"};
  
  String filter_date = "";
  String[] filter_args = null;
  if (filter_date_init != null) {
      filter_date = "WHERE "+str_columns[1]+"=? ";
      filter_args = new String[]{filter_date_init};
  }
  
  String rawQuery = "SELECT MAX("+dato+") As "+str_columns[0]+","+str_columns[1]+",strftime('%H:%M',time("+str_columns[2]+")) As fhour FROM "+TABLE_NAME+" " +    
          filter_date+"GROUP BY "+str_columns[1]+" " +
           "ORDER BY "+str_columns[0]+" DESC,"+str_columns[1]+" DESC,id DESC LIMIT 1";
  
  Cursor cursor = db.rawQuery(rawQuery, filter_args);
  
  if (cursor.moveToFirst()) {
   do {
    item.put(str_columns2[0], cursor.getString(0));
    item.put(str_columns2[1], cursor.getString(1));
    item.put(str_columns2[2], cursor.getString(2));
    rows.add(item);
    item = new HashMap<String, String>();
   } while (cursor.moveToNext());
  }
  
  if (cursor != null && !cursor.isClosed()) {
   cursor.close();
  }
  
  return rows;
 }
  
 /**
  * Thin wrapper over SQLiteDatabase.query: filter is a WHERE clause without arguments, and
  * group_by, having, order_by and limit are passed through unchanged, with null meaning none.
  * Every column comes back as text under its own name.
  */
 public ArrayList<HashMap<String, String>> select(String filter, String group_by, String having, String order_by, String limit) 
 {
  ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
  HashMap<String, String> item = new HashMap<String, String>();
  
  String[] str_columns = {"id","level","voltage","temperature","status","healt","fdate","ftime"};
  Cursor cursor = this.db.query(false, TABLE_NAME, str_columns, filter, null, group_by, having, order_by, limit);
  
  if (cursor.moveToFirst()) {
   do {
    item.put("id", cursor.getString(0));
    item.put("level", cursor.getString(1));
    item.put("voltage", cursor.getString(2));
    item.put("temperature", cursor.getString(3));
    item.put("status", cursor.getString(4));
    item.put("healt", cursor.getString(5));
    item.put("fdate", cursor.getString(6));
    item.put("ftime", cursor.getString(7));
    rows.add(item);
    item = new HashMap<String, String>();
   } while (cursor.moveToNext());
  }
  
  if (cursor != null && !cursor.isClosed()) {
   cursor.close();
  }
  
  return rows; 
 }
  
 private static class OpenHelper extends SQLiteOpenHelper {
  
  OpenHelper(Context context) {
   super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
   // SQLite assigns id. Because SQLite does not enforce DATE or TIME, fdate and ftime hold the
   // text BattService writes.
   String strSQL = "CREATE TABLE "+TABLE_NAME+" (id INTEGER PRIMARY KEY autoincrement, level INTEGER, voltage FLOAT, " +
         "temperature FLOAT, status INTEGER, healt INTEGER, fdate DATE, ftime TIME)";
   db.execSQL(strSQL);
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
       // Any version change discards all history and recreates an empty table.
       db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
       onCreate(db);
  }
  
 }
  
}
