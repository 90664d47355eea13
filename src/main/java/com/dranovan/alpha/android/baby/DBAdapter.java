/*
 * Stores saved logins in one SQLite table, a row per saved passport with its password, remember
 * and auto-login flags and city. open must be called before any other method, since it creates the
 * helper and the database handle that every query shares, and close releases them. Rows are added
 * without checking for an existing passport, so one row per passport holds only if callers check
 * with ExistToken or remove with DropToken(passport) first. The query methods read just the first
 * matching row into a Token.
 */
package com.dranovan.alpha.android.baby;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
	/**
	 * Kept only for open, which builds the helper from it.
	 */
	Context context = null;
	private SQLiteDatabase db;
	private DBHelper dbhelper;
	public static final String DB_NAME = "baby.db";
	public static final int VERSION = 1;
	public static final String TABLE_NAME = "token";

	public static final String ID = "_id";
	//用户登陆的护照号码
	public static final String PASSPORT = "passport";
	//用户登陆的密码
	public static final String PASSWORD = "password";
	//是否记忆密码
	public static final String REMFLAG = "remflag";
	//是否自动登陆
	public static final String AUTOFLAG = "autoflag";
	//用户登录的城市代码
	public static final String CITYCODE = "citycode";
	//用户登录的城市名称
	public static final String CITYNAME = "cityname";
	/**
	 * _id is an autoincrement key; the two flags are stored as integers and read back with getInt.
	 */
	public static final String CREATE_TBL = "create table " + TABLE_NAME
			+ "(" 
			+ ID + " integer primary key autoincrement," 
			+ PASSPORT + " text," 
			+ PASSWORD + " text,"
			+ REMFLAG + " integer," 
			+ AUTOFLAG + " integer,"
			+ CITYCODE + " text,"
			+ CITYNAME + " text"+ ")";	
	
	/**
	 * Creates the table on first open; on any version change it drops and recreates it, so saved
	 * logins are lost on upgrade.
	 */
	class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			super(context, DB_NAME, null, VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TBL);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {
			String drop_sql = " drop table if exists " + TABLE_NAME;
			db.execSQL(drop_sql);
			onCreate(db);
		}
	}

	DBAdapter(Context context) {
		this.context = context;
	}
	/**
	 * Deletes every row but keeps the table.
	 */
	public void DropAllToken()
	{
		db.delete(TABLE_NAME,null, null);		
	}
	/**
	 * Drops and recreates the table, leaving it empty just as DropAllToken does.
	 */
	public void DropToken()
	{
		String drop_sql = "drop table if exists "+TABLE_NAME;
		db.execSQL(drop_sql);
		db.execSQL(CREATE_TBL);			
	}
	public void DropToken(String passport)
	{
	    String [] whereArgs = {passport};  
	    db.delete(TABLE_NAME,PASSPORT+"=?", whereArgs);		
	}
	public void AddToken(Token token)
	{
		ContentValues values = new ContentValues();
		values.put(PASSPORT, token.getPassport());
		values.put(PASSWORD, token.getPassword());
		values.put(REMFLAG, token.getRemflag());
		values.put(AUTOFLAG, token.getAutoflag());
		values.put(CITYCODE, token.getCitycode());
		values.put(CITYNAME, token.getCityname());
		// PASSPORT is the null column hack, used only when values is empty, which cannot happen
		// here since all six columns are put.
		db.insert(TABLE_NAME, PASSPORT, values);
	}
	public boolean ExistToken(String passport)
	{
		boolean existflag=false;
		String [] selectionArgs = {passport};  
	    Cursor c = db.query(TABLE_NAME, new String[] { ID}, PASSPORT+"=?", selectionArgs,  
				 null, null, null);  
	    // Only the row count matters, which is why the query fetches just the _id column.
	    int count = c.getCount();  
	    if (count> 0){ 
	      existflag=true;
	    }
	    c.close();
		return existflag;			
	}
	public Token QueryToken(String passport)
	{
		Token token=null;		
		String [] selectionArgs= {passport};  
	    Cursor c = db.query(TABLE_NAME, new String[] { ID,PASSPORT,PASSWORD,REMFLAG,AUTOFLAG,CITYCODE,CITYNAME },PASSPORT+"=?", selectionArgs, null, null, null);  	  
		int count = c.getCount();  
	    if (count> 0){ 
	    	// There is no order clause, so which of several rows with the same passport comes
	    	// first is not fixed; null is returned when none match.
	    	c.moveToPosition(0);
	    	token = new Token(c.getString(c.getColumnIndexOrThrow(PASSPORT)),
	    			c.getString(c.getColumnIndexOrThrow(PASSWORD)),
	    			c.getInt(c.getColumnIndexOrThrow(REMFLAG)),
	    			c.getInt(c.getColumnIndexOrThrow(AUTOFLAG)),
	    			c.getString(c.getColumnIndexOrThrow(CITYCODE)),
	    			c.getString(c.getColumnIndexOrThrow(CITYNAME))
	    			);
	    }	   
	    c.close();
		return token;			
	}	
	public Token QueryToken()
	{
		Token token = null;
		// Same read as above without a filter, giving the first stored login, or null when the
		// table is empty.
		Cursor c = db.query(TABLE_NAME, 
				new String[] { ID,PASSPORT,PASSWORD,REMFLAG,AUTOFLAG,CITYCODE,CITYNAME},
			    null, null, null, null, null);
		int count = c.getCount();  
	    if (count> 0){ 
	    	c.moveToPosition(0);
	    	token = new Token(c.getString(c.getColumnIndexOrThrow(PASSPORT)),
	    			c.getString(c.getColumnIndexOrThrow(PASSWORD)),
	    			c.getInt(c.getColumnIndexOrThrow(REMFLAG)),
	    			c.getInt(c.getColumnIndexOrThrow(AUTOFLAG)),
	    			c.getString(c.getColumnIndexOrThrow(CITYCODE)),
	    			c.getString(c.getColumnIndexOrThrow(CITYNAME))
	    			);
	    }	   
	    c.close();
	    return token;
	}
	/**
	 * Logs every row under the tag test, masking the password.
	 */
	public void query() {
		Cursor c = db.query(TABLE_NAME, 
				new String[] { ID,PASSPORT,PASSWORD,REMFLAG,AUTOFLAG,CITYCODE,CITYNAME},
			    null, null, null, null, null);
		int count = c.getCount();
		for (int i = 0; i < count; i++) {
			c.moveToPosition(i);
			int id = c.getInt(c.getColumnIndexOrThrow(ID));
			String passport = c.getString(c.getColumnIndexOrThrow(PASSPORT));
			int remflag = c.getInt(c.getColumnIndexOrThrow(REMFLAG));
			int autoflag = c.getInt(c.getColumnIndexOrThrow(AUTOFLAG));
			String citycode = c.getString(c.getColumnIndexOrThrow(CITYCODE));
			String cityname = c.getString(c.getColumnIndexOrThrow(CITYNAME));			
			// 密码不写入日志
			Log.i("test", id + "," + passport + "," + "******" + "," + remflag+ ","+ autoflag+","+ citycode+","+ cityname);
		}
		c.close();
	}
	public SQLiteDatabase open() {
		dbhelper = new DBHelper(context);
		// getWritableDatabase creates the file through DBHelper.onCreate on first use, or runs
		// onUpgrade when VERSION has changed.
		db = dbhelper.getWritableDatabase();
		return db;
	}
	public void close() {
		dbhelper.close();
	}
}
