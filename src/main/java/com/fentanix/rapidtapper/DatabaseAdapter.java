/*
 * Reads and writes one SQLite table per adapter, each in its own database file. The three round
 * tables keep a name and a score, and any other table name gets a single integer column. The
 * constructor picks the helper for the requested table, and setBest, getBest and getAllData all go
 * through that helper on that table.
 */
package com.fentanix.rapidtapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Each table lives in a database of its own. A round table (seconds3, seconds5, seconds10) holds one
 * row, the best score with its holder's name. noadstable holds the paid flag; the app never stores it.
 */
public class DatabaseAdapter {
/**
 * All three round helpers are built for every adapter, whatever table it serves.
 */
public Helper helper,helper1,helper2;
private Helper own;
private String table;
public DatabaseAdapter(Context context,String table){
this.table=table;
helper=new Helper(context,"seconds3");
helper1=new Helper(context,"seconds5");
helper2=new Helper(context,"seconds10");
// A round-table name reuses the matching helper above, and any other name gets a helper of its
// own. For example, "noadstable" opens noadstable.db with its noads column.
own=table.equals("seconds3")?helper:table.equals("seconds5")?helper1:table.equals("seconds10")?helper2:new Helper(context,table);
}
/**
 * The value stored in noadstable, 0 while nothing is stored.
 */
public int getAllData(){
Cursor c=own.getReadableDatabase().query(table,new String[]{"noads"},null,null,null,null,null);
// Only the first row is read, so any further rows would not change the result.
int noAds=c.moveToNext()?c.getInt(0):0;
c.close();
// Closing the helper closes the database it opened, and the next call opens it again.
own.close();
return noAds;
}
/**
 * Keeps name and score as the table's only row, so it is the first row that MainActivity reads.
 */
public void setBest(String name,int score){
SQLiteDatabase db=own.getWritableDatabase();
// Every row is removed whatever its score, so the caller alone decides whether this score is
// higher.
db.delete(table,null,null);
ContentValues values=new ContentValues();
values.put("name",name);
values.put("score",score);
db.insert(table,null,values);
}
/**
 * The best's holder and score, or null while the table is empty.
 */
public String[] getBest(){
Cursor c=own.getReadableDatabase().query(table,new String[]{"name","score"},null,null,null,null,null);
// The score column is read with getString, so it comes back as decimal text ready for display,
// e.g. 5 as "5".
String[] best=c.moveToNext()?new String[]{c.getString(0),c.getString(1)}:null;
c.close();
own.close();
return best;
}
static class Helper extends SQLiteOpenHelper{
private String table;
Helper(Context context,String table){
// The database file is the table name plus .db, at version 1. SQLiteOpenHelper runs onCreate on
// the first open and would call onUpgrade only if this version rose.
super(context,table+".db",null,1);
this.table=table;
}
@Override
public void onCreate(SQLiteDatabase db){
// The schema is chosen by name: noadstable gets one noads column, and every other table gets name
// and score.
db.execSQL("CREATE TABLE "+table+(table.equals("noadstable")?" (noads INTEGER)":" (name TEXT, score INTEGER)"));
}
@Override
public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
}
}
}
