/*
 * Stores remembered logins in a local SQLite table of mobile number, password and IMEI text, with
 * no key. insertLogin first removes any rows for the same mobile, so rows written through it stay
 * one per number; getLogins reads those rows back and getLoginCount counts all rows. Exceptions
 * from insert and delete are caught and dropped, so those calls return normally on failure.
 */
package in.seldeto.app.yashrecharge.AndroidFunctionsClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class LoginDBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "LoginDB.db";
	public static final String MOBILE = "MOBILE";
	public static final String PASSWD = "PASSWORD";
	public static final String IMEI = "IMEI";
	public static final String TABLE_NAME="RemeberME";

	public LoginDBHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			String CREATE_TABLE_LOGIN = "CREATE TABLE " + TABLE_NAME + " ("
					+ MOBILE + " TEXT, " 
					+PASSWD + " TEXT, "
					+IMEI + " TEXT)";

			db.execSQL(CREATE_TABLE_LOGIN);
		} catch (Exception ex) {

		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		try {
			String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
			db.execSQL(DROP_TABLE);
		} catch (Exception ex) {

		}

	}

	public void insertLogin(String mobile, String passwd ,String imei) {
		try {
			// Runs before the insert and closes its own handle, so getWritableDatabase below
			// reopens it; without this step repeated saves would add duplicate rows for one
			// mobile.
			deleteLogin(mobile);
			SQLiteDatabase db = this.getWritableDatabase();
			
			ContentValues cv = new ContentValues();
			cv.put(MOBILE, mobile);
			cv.put(PASSWD, passwd);
			cv.put(IMEI, imei);
			db.insert(TABLE_NAME, null, cv);
			db.close();
		} catch (Exception ex) {

		}
	}
	public void deleteLogin(String mobile) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			
			// Matches with a bound argument, so the mobile text is never spliced into the SQL.
			db.delete(TABLE_NAME, MOBILE +" = ?",new String[] { mobile } );
			db.close();
		} catch (Exception ex) {

		}
	}

	public List<LoginDetail> getLogins(String mobile) {

		List<LoginDetail> lstLogins = new ArrayList<LoginDetail>();
		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " +MOBILE +"=?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(mobile) });

		if (cursor.moveToFirst()) {
			do {
				LoginDetail loginDetail = new LoginDetail();
				// Column indexes follow the CREATE order: 0 mobile, 1 password, 2 IMEI.
				loginDetail.setMobile(cursor.getString(0));
				loginDetail.setPasswd(cursor.getString(1));
				loginDetail.setImei(cursor.getString(2));
				lstLogins.add(loginDetail);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return lstLogins;
	}

	public int getLoginCount() {

		String query = "SELECT * FROM " + TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

}
