/*
 * Keeps a local SQLite table of bank entries, each an integer ID with a name and an account
 * number, and reads them back as objects, as names, as one account number or as a count. The table
 * is created when the database file is first made, and insertBank drops and recreates it once per
 * process before its first row, so a run's inserts replace whatever an earlier run stored. Each
 * read opens its own cursor and closes it before returning; an empty table gives an empty list, an
 * empty string or zero.
 */
package in.seldeto.app.v1.AndroidFunctionsClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BankDBHelper extends SQLiteOpenHelper {
    /**
     * The schema version is fixed at 1 in the constructor, so onUpgrade runs only if that number
     * is raised.
     */
    public static final String DATABASE_NAME = "BankDB.db";
    public static final String TABLE_NAME = "bank_detail";
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_ACCOUNT_NO = "AccountNo";

    /**
     * Static, so every instance in the process shares it: 0 until the first insertBank call
     * recreates the table, then 1 until the process ends.
     */
    public static int insertCheck = 0;

    public BankDBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; any error from the statement is
        // swallowed here.
        try {
            String CREATE_TABLE_BANK = "CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID +
                    " INTEGER PRIMARY KEY, " + COLUMN_NAME + " TEXT, " +
                    COLUMN_ACCOUNT_NO + " TEXT " + ")";
            db.execSQL(CREATE_TABLE_BANK);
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

    /**
     * Drops and recreates the table with the same three columns as onCreate, so every stored row
     * is removed; errors are swallowed.
     */
    public void TableBankDetail(SQLiteDatabase db) {
        try {
            String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(DROP_TABLE);

            String CREATE_TABLE_BANK = "CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID +
                    " INTEGER PRIMARY KEY, " + COLUMN_NAME + " TEXT, " +
                    COLUMN_ACCOUNT_NO + " TEXT )";
            db.execSQL(CREATE_TABLE_BANK);

        } catch (Exception ex) {
        }
    }

    public void insertBank(String ID, String BankName, String AccountNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The table is recreated on the first insert of this process
        if (insertCheck == 0) {
            TableBankDetail(db);
            insertCheck = 1;
        }

        ContentValues cv = new ContentValues();
        // Integer.parseInt throws NumberFormatException for an ID such as "12a" before anything is
        // written; ID is INTEGER PRIMARY KEY, so a repeated ID makes insert return -1 and keeps
        // the first row.
        cv.put(COLUMN_ID, Integer.parseInt(ID));
        cv.put(COLUMN_NAME, BankName);
        cv.put(COLUMN_ACCOUNT_NO, AccountNo);

        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    public List<BankDetail> getAllBanks() {

        List<BankDetail> lstBank = new ArrayList<BankDetail>();
        String SELECT_ALL_BANKS = "SELECT * FROM " + TABLE_NAME;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(SELECT_ALL_BANKS, null);

        if (cursor.moveToFirst()) {
            do {

                BankDetail bankDetail = new BankDetail();
                // Column indexes follow the CREATE order: 0 is ID, 1 is Name, 2 is AccountNo.
                bankDetail.setID(Integer.parseInt(cursor.getString(0)));
                bankDetail.setBankName(cursor.getString(1));
                bankDetail.setAccountNo(cursor.getString(2));
                lstBank.add(bankDetail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lstBank;
    }

    public List<String> getBankName() {

        List<String> Banks = new ArrayList<String>();
        String SELECT_BANK_NAME = "SELECT " + COLUMN_NAME + " FROM " + TABLE_NAME;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(SELECT_BANK_NAME, null);

        if (cursor.moveToFirst()) {
            do {
                Banks.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Banks;
    }

    public String getAccountNo(String BankName) {
        String AccountNo = "";
        String SELECT_ACCOUNT = "SELECT " + COLUMN_ACCOUNT_NO + " FROM " + TABLE_NAME + " where " + COLUMN_NAME + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(SELECT_ACCOUNT, new String[]{String.valueOf(BankName)});

        // Each matching row overwrites AccountNo, so when two rows share a name the last one read
        // wins; with no match the result stays "".
        if (cursor.moveToFirst()) {
            do {
                AccountNo = cursor.getString(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return AccountNo;
    }

    public int getBanksCount() {
        String SELECT_ALL_BANKS = "SELECT * FROM " + TABLE_NAME;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(SELECT_ALL_BANKS, null);
        // Counts by fetching every row rather than running COUNT.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
