/*
 * Stores bank entries in a single SQLite table in its own database file: a numeric ID, a name and
 * an account number. It reads them back as a full list, as a list of names, as one account number
 * looked up by name, or as a row count. onCreate creates the table on first open. insertBank also
 * drops and recreates the table on its first call after the class loads, guarded by the static
 * insertCheck flag. So each process run starts from an empty table before its first write.
 */
package in.seldeto.app.netlink.AndroidFunctionsClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BankDBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "BankDB.db";
    public static final String TABLE_NAME = "bank_detail";
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_ACCOUNT_NO = "AccountNo";
    /**
     * Static, so every instance in the process shares it. It is 0 until the first insertBank call
     * resets the table, then 1 for the rest of the process.
     */
    public static int insertCheck=0;
    public BankDBHelper(Context context) {
        // Schema version 1; raising this number makes the platform run onUpgrade on an existing
        // database.
        super(context, DATABASE_NAME, null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // getAllBanks reads the columns by position, so this order matters: ID, Name,
            // AccountNo.
            String CREATE_TABLE_BANK =  "CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "+ COLUMN_NAME + " TEXT, "+ COLUMN_ACCOUNT_NO + " TEXT )";
            db.execSQL(CREATE_TABLE_BANK);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            String DROP_TABLE =  "DROP TABLE IF EXISTS " + TABLE_NAME;
            // Only drops the table. It is recreated by TableBankDetail, which the first insertBank
            // of a process calls.
            db.execSQL(DROP_TABLE);
        } catch (Exception ex) {
        }
    }

    /**
     * Dropping and then creating gives an empty table with the same schema as onCreate. Any SQL
     * failure is swallowed.
     */
    public void TableBankDetail(SQLiteDatabase db){
        try{
            String DROP_TABLE =  "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(DROP_TABLE);
            String CREATE_TABLE_BANK =  "CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "+ COLUMN_NAME + " TEXT, "+ COLUMN_ACCOUNT_NO + " TEXT )";
            db.execSQL(CREATE_TABLE_BANK);
        }
        catch(Exception ex){
        }
    }

    public void insertBank(String ID, String BankName, String AccountNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The table is recreated on the first insert of each process run
        if(insertCheck==0)
        {
            TableBankDetail(db);
            insertCheck=1;
        }

        ContentValues cv = new ContentValues();
        // ID must be a decimal integer string, or Integer.parseInt throws NumberFormatException
        // out of this method. ID is the INTEGER PRIMARY KEY, so inserting an existing ID makes
        // SQLiteDatabase.insert return -1 instead of adding a row.
        cv.put(COLUMN_ID, Integer.parseInt(ID));
        cv.put(COLUMN_NAME, BankName);
        cv.put(COLUMN_ACCOUNT_NO, AccountNo);
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    public List<BankDetail> getAllBanks() {
        List<BankDetail> lstBank = new ArrayList<BankDetail>();
        // Select All Query
        String query = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                BankDetail bankDetail = new BankDetail();
                // Column 0 is the integer key; it is read as text and parsed back to int.
                bankDetail.setID(Integer.parseInt(cursor.getString(0)));
                bankDetail.setBankName(cursor.getString(1));
                bankDetail.setAccountNo(cursor.getString(2));
                lstBank.add(bankDetail);
            } while (cursor.moveToNext());
        }
        return lstBank;
    }

    public List<String> getBankName(){
        List<String> Banks = new ArrayList<String>();
        String query = "SELECT Name FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if(cursor.moveToFirst()) {
            do {
                Banks.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        return Banks;
    }

    /**
     * Returns the account number of the last row the cursor visits whose Name matches exactly.
     * With no match it returns "". For example, if two rows share a name, the second one read
     * wins.
     */
    public String getAccountNo(String BankName){
        String AccountNo="";
        String query = "SELECT AccountNo FROM " + TABLE_NAME + " where " +
                COLUMN_NAME + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(BankName)});
        if(cursor.moveToFirst()) {
            do {
                AccountNo=cursor.getString(0);
            } while (cursor.moveToNext());
        }
        return AccountNo;
    }

    public int getBanksCount(){
        String query = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // The count is the cursor's row count over a select of every row.
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }
}
