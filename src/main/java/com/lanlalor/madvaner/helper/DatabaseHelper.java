/*
 * Wraps one writable SQLite database, whose file name comes from GlobalValues.databaseName, and
 * serves two tables through it. hipnosData records audio items with downloaded, deleted and
 * purchased flags. score holds rows keyed by coa with columns dc0 to dc9. The constructor opens
 * the database at once, so every other method shares the same db handle until closeDatabase runs.
 * createHypnosTable must run before any hipnosData query, because the open helper's onCreate
 * creates nothing. The hipnosData readers catch exceptions and return null, 0 or false when no row
 * matches or the query fails, while the score queries pass exceptions to the caller.
 */
package com.lanlalor.madvaner.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lanlalor.madvaner.util.Item;

import java.util.ArrayList;

public class DatabaseHelper {
	private static final int DATABASE_VERSION = 1;
	/**
	 * Static so the nested OpenHelper's super call can read it; each new DatabaseHelper overwrites
	 * it from GlobalValues before building its OpenHelper.
	 */
	public static String DATABASE_NAME;
	private SQLiteDatabase db;
	private Context context;
	
	public DatabaseHelper(Context context) {
		this.context = context;
		
		// This must come before OpenHelper is built, since OpenHelper hands DATABASE_NAME to
		// SQLiteOpenHelper as the file name; a null name there would give an in-memory database
		// instead of a file.
		DATABASE_NAME = GlobalValues.databaseName;
		OpenHelper openHelper = new OpenHelper(this.context);
		// getWritableDatabase creates the file if absent and opens it here, so construction does
		// disk work and throws if the file cannot be opened.
		this.db = openHelper.getWritableDatabase();
	}
	
	/**
	 * The version stays 1 and both callbacks are empty, so opening never creates or migrates
	 * tables; the hipnosData schema comes only from createHypnosTable.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		public void onCreate(SQLiteDatabase db) {
			// no use
		}

		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// no use
		}
	}
	
	/**
	 * After this the shared handle is closed, and later calls on this instance fail; a new
	 * DatabaseHelper is needed to reopen the file.
	 */
	public void closeDatabase(){
		db.close();
	}
	
	// hypnosis database table for Mp3
		public void createHypnosTable(){
			// IF NOT EXISTS lets repeated calls leave an existing table and its rows untouched. id
			// has no unique constraint, so inserting one id twice gives two rows, and the lookups
			// by id read only the first.
			db.execSQL("CREATE TABLE IF NOT EXISTS hipnosData "
					 + "( id TEXT NOT NULL , "
					 + "name TEXT, "
					 + "desc TEXT, "
					 + "type TEXT, "
					 + "fileName TEXT, "
					 + "is_downloaded INTEGER, "
					 + "is_delete INTEGER, "
					 + "is_purchase INTEGER ) "
					 );
		}
		
		
		/**
		 * Method to insert hypnosis audio data 
		 */
		public void inserHypnosisFreeAudioData(String id, String name, String desc, String type, String fileName, long isdownloded, long isdeleted, long isPurchased){
			String sql = "INSERT INTO hipnosData (id, name, desc, type, fileName, is_downloaded, is_delete, is_purchase) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
			
			SQLiteStatement stmt = db.compileStatement(sql);
			// Values are bound rather than spliced into the SQL, so quotes in a name or
			// description are stored as plain text; bindString rejects null, so every string
			// argument must be non-null.
			stmt.bindString(1, id);
			stmt.bindString(2, name);
			stmt.bindString(3, desc);
			stmt.bindString(4, type);
			stmt.bindString(5, fileName);
			stmt.bindLong(6, isdownloded);
			stmt.bindLong(7, isdeleted);
			stmt.bindLong(8, isPurchased);
			stmt.executeInsert();
		}
		
		/**
		 * method to fetch mp3 voice data from hipnos database
		 */
		public ArrayList<Item> fetchMp3Data(){
			ArrayList<Item> itemList = null;
			Cursor c = null; 
			try{
				// Lists only Voice rows marked downloaded; is_delete is not consulted by this
				// query.
				c = db.rawQuery("SELECT * FROM hipnosData WHERE type = 'Voice' AND is_downloaded = 1", null);
				int count = c.getCount();
				// With no matching rows, or when the swallowed exception fires, itemList stays
				// null rather than empty, so callers must check for null.
				if(count > 0){
					itemList = new ArrayList<Item>();
					c.moveToFirst();
					for(int i=0; i<count; i++){
						Item obj = new Item();
						obj.setIdentifier(c.getString(c.getColumnIndex("id")));
						obj.setTitle(c.getString(c.getColumnIndex("name")));
						obj.setDesc(c.getString(c.getColumnIndex("desc")));
						obj.setFileName(c.getString(c.getColumnIndex("fileName")));
						
						itemList.add(obj);
						c.moveToNext();
					}
				}
			} catch(Exception e){}
			finally{
				if(c != null) c.close();
			}
			return itemList;
		}
		
		
		/**
		 * method to fetch download mood data from database
		 */
		public ArrayList<Item> fetchMoodAudioData(){
			ArrayList<Item> itemList = null;
			Cursor c = null; 
			try{
				// Same steps as fetchMp3Data, but for rows of type Mood.
				c = db.rawQuery("SELECT * FROM hipnosData WHERE type = 'Mood' AND is_downloaded = 1", null);
				int count = c.getCount();
				if(count > 0){
					itemList = new ArrayList<Item>();
					c.moveToFirst();
					for(int i=0; i<count; i++){
						Item obj = new Item();
						obj.setIdentifier(c.getString(c.getColumnIndex("id")));
						obj.setTitle(c.getString(c.getColumnIndex("name")));
						obj.setDesc(c.getString(c.getColumnIndex("desc")));
						obj.setFileName(c.getString(c.getColumnIndex("fileName")));
						
						itemList.add(obj);
						c.moveToNext();
					}
				}
			} catch(Exception e){}
			finally{
				if(c != null) c.close();
			}
			return itemList;
		}
		
		/**
		 * method to fetch download mood data from database
		 */
		public Item fetchDownloadedMoodData(String moodFile){
			Item obj = null;
			Cursor c = null; 
			try{
				// String.valueOf turns a null argument into the text null, so a null file name
				// just finds no row instead of throwing.
				c = db.rawQuery("SELECT * FROM hipnosData WHERE fileName = ? AND is_downloaded = 1", new String[]{String.valueOf(moodFile)});
				int count = c.getCount();
				// Only the first matching row is copied; the following moveToNext does not affect
				// the returned Item.
				if(count > 0){
					c.moveToFirst();
					obj = new Item();
					obj.setIdentifier(c.getString(c.getColumnIndex("id")));
					obj.setTitle(c.getString(c.getColumnIndex("name")));
					obj.setDesc(c.getString(c.getColumnIndex("desc")));
					obj.setFileName(c.getString(c.getColumnIndex("fileName")));
					
					c.moveToNext();
				}
			} catch(Exception e){ e.printStackTrace(); }
			finally{
				if(c != null) c.close();
			}
			return obj;
		}
		
		/**
		 * method to fetch downloaded mp3 data from database
		 */
		public Item fetchDownloadedMp3Data(String mp3File){
			Item obj = null;
			Cursor c = null; 
			try{
				// Same query as fetchDownloadedMoodData: the file name alone picks the row,
				// whatever its type column says.
				c = db.rawQuery("SELECT * FROM hipnosData WHERE fileName = ? AND is_downloaded = 1", new String[]{String.valueOf(mp3File)});
				int count = c.getCount();
				if(count > 0){
					c.moveToFirst();
					obj = new Item();
					obj.setIdentifier(c.getString(c.getColumnIndex("id")));
					obj.setTitle(c.getString(c.getColumnIndex("name")));
					obj.setDesc(c.getString(c.getColumnIndex("desc")));
					obj.setFileName(c.getString(c.getColumnIndex("fileName")));
					
					c.moveToNext();
				}
			} catch(Exception e){ e.printStackTrace(); }
			finally{
				if(c != null) c.close();
			}
			return obj;
		}
		
		/**
		 * Method to check for user has delete voice files or not
		 */
		public int checkVoiceDeleteAudioFile(String _id){
			int deleteValue = 0;
			
			Cursor c = null;
			try{
				c = db.rawQuery("select * from hipnosData where id=?", new String[]{_id});
				// If no row has this id, moveToFirst returns false and getInt throws; the catch
				// leaves deleteValue at 0, the same result as a row whose is_delete is 0.
				c.moveToFirst();
				deleteValue  = c.getInt(c.getColumnIndex("is_delete"));
			} catch(Exception e){
				System.out.println(e);
			} finally{
				if(c != null) c.close();
			}
			
			return deleteValue;
		}
		
		/**
		 * Method to insert Test score for different different behaviour
		 */
	    public void inserScoreForAction(String score, String coaName, int position){
			// position is spliced into the column name, so position 3 updates dc3; it cannot be a
			// bound parameter, because placeholders stand only for values.
			String sql = "UPDATE score SET dc"+position+"=? WHERE coa= ?";
			
			SQLiteStatement stmt = db.compileStatement(sql);
			stmt.bindString(1, score);
			stmt.bindString(2, String.valueOf(coaName));
			stmt.executeInsert();
			
			if(stmt != null) stmt.close();
		}
	  
	    public void updateOldRecord(String coaName){
	    	for(int i=0; i<10; i++){
		    	// Runs once per column, dc0 through dc9, for this coa. Concatenating null yields
		    	// the text null, which SQL reads as NULL, and a failure is caught per column so
		    	// the rest still run.
		    	String sql = "UPDATE score SET dc"+i+"=" + null + " WHERE coa=?";
		    	SQLiteStatement stmt = db.compileStatement(sql);
		    	stmt.bindString(1, String.valueOf(coaName));
		    	try{
		    		stmt.execute();
		    	} catch(Exception e){
		    		System.out.println(e);
		    	} finally{
		    		if(stmt != null) stmt.close();
		    	}
		    }
	    }
	    
	    /**
	     * Method to delete database table
	     */
		 public void deleteDatabaseTable(){
			 // Removes the score table and all its rows; the score queries below then throw until
			 // the table exists again.
			 db.execSQL("DROP TABLE IF EXISTS score");
	    }
	 
		 /**
		  * Method to find number of rows in score table
		  */
		public int selectCount(){
			String countSql = "SELECT COUNT(*) FROM score";
			// COUNT(*) always returns one row, so moveToFirst succeeds and an empty table gives 0.
			Cursor c = db.rawQuery(countSql, null);
			c.moveToFirst();
			int count = c.getInt(0);
			c.close();
			return count;
		}

		/**
		 * method for checking name on table
		 */

		public boolean checkRowOnTable(String scoreTable){
		boolean result = false;
		String sql = "SELECT coa FROM score WHERE coa = ? ";
		Cursor c = db.rawQuery(sql, new String[]{scoreTable});
		if(c.getCount() == 0){
			result = false;
			c.close();
		} else{
			c.moveToFirst();
			String coName = c.getString(0);
			// The query already filters on coa, so this is true when at least one row matches;
			// only the first row is compared.
			result = (scoreTable.equals(coName));
			
			if(c != null) c.close();
		}
		return result;
		}

	    
	    public boolean exists(String _id){
			// Starts true but every path overwrites it: the row count decides on success, and any
			// exception gives false.
			boolean result = true;
			try{
				Cursor cursor = db.rawQuery("select 1 from hipnosData where id=? ", new String[]{_id});
				result = (cursor.getCount() > 0);
				cursor.close();
			} catch(Exception e){
				System.out.println(e);
				result = false;
			} 
			return result;
		}	
	    
	    /**
		 * method to check download mp3 value
		 */
	    public int checkDownloadedMp3Fromdatabase(String _id){
	    	int downloadValue = 0;
	    	
	    	Cursor c = null;
	    	try{
				c = db.rawQuery("select * from hipnosData where id=? ", new String[]{_id});
				c.moveToFirst();
				// As in checkVoiceDeleteAudioFile, an unknown id makes getInt throw, and the
				// method returns 0.
				downloadValue = c.getInt(c.getColumnIndex("is_downloaded"));
			} catch(Exception e){
				System.out.println(e);
			} finally{
				if(c != null) c.close();
			}
	    	
	    	return downloadValue;
	    }
	    
	    /**
	     * Method to check for is_downloaed and is_deleted Value for Mp3
	     */
	    public int[] checkMp3ValueOndatabase(String _id){
	    	// Index 0 holds is_downloaded and index 1 is_delete; Java zero-fills the array, so an
	    	// unknown id or a failed query returns {0, 0}.
	    	int val[] = new int[2];
	    	
	    	Cursor c = null;
	    	try{
				c = db.rawQuery("select * from hipnosData where id=? ", new String[]{_id});
				c.moveToFirst();
				int downloadValue = c.getInt(c.getColumnIndex("is_downloaded"));
				int deleteValue = c.getInt(c.getColumnIndex("is_delete"));
				val[0] = downloadValue;
				val[1] = deleteValue;
			} catch(Exception e){
				System.out.println(e);
			} finally{
				if(c != null) c.close();
			}
	    	
	    	return val;
	    }
	    
	    /**
	     * Method to check for Purchase free mp3
	     */
	    public int checkPurchaseOnDatabase(String _id){
	    	int downloadValue = 0;
	    	
	    	try{
				Cursor c = db.rawQuery("select * from hipnosData where id=? ", new String[]{_id});
				c.moveToFirst();
				// Reads is_purchase from the first row with this id; no match makes getInt throw,
				// so the result stays 0.
				downloadValue = c.getInt(c.getColumnIndex("is_purchase"));
				c.close();
			} catch(Exception e){
				System.out.println(e);
			} 
	    	
	    	return downloadValue;
	    }
	    
		public void updateDownloadedMp3(String id){
			try{
				// Marking a row downloaded also clears is_delete, so an item flagged by
				// deleteMp3FromDatabase counts as present again after its next download.
				String sql = "UPDATE hipnosData SET is_downloaded = 1,  is_delete = 0 WHERE id= ?";
				
				SQLiteStatement stmt = db.compileStatement(sql);
				stmt.bindString(1, String.valueOf(id));
				stmt.executeInsert();
				
				if(stmt != null) stmt.close();
			} catch(Exception e){ System.out.println(e); } 
		}
		
		public void updatePurchaseMp3(String id){
			// Sets is_purchase on every row with this id; the other flags keep their values.
			String sql = "UPDATE hipnosData SET is_purchase =1 WHERE id= ?";
			
			SQLiteStatement stmt = db.compileStatement(sql);
			stmt.bindString(1, String.valueOf(id));
			stmt.executeInsert();
			
			if(stmt != null) stmt.close();
		}
		
		public void deleteMp3FromDatabase(String id){
			// Only the is_delete flag changes; the row and its is_downloaded value remain, so
			// exists still returns true for this id.
			String sql = "UPDATE hipnosData SET is_delete =1 WHERE id= ?";
			
			SQLiteStatement stmt = db.compileStatement(sql);
			stmt.bindString(1, String.valueOf(id));
			stmt.executeInsert();
			
			if(stmt != null) stmt.close();
		}
		
		public ArrayList<String> getActionValueFromDatabase(){
			ArrayList<String> arrList = null;
			String sql = "SELECT coa FROM score";
			Cursor c = db.rawQuery(sql, null);
			c.moveToFirst();
			
			// Returns every coa value in cursor order, or null when score has no rows.
			if(c.getCount() > 0){
				arrList= new ArrayList<String>();
				for(int i=0; i<c.getCount(); i++){
					arrList.add(c.getString(0));
					c.moveToNext();
				}
			}
			if(c != null) c.close();
			
			return arrList;
		}
}
