/*
 * Keeps quotes on the device in a single SQLite table keyed by quote id. updateQuote writes a
 * quote with its liked flag and a kind string taken from the app's resources. getQuotes reads back
 * every row of one kind, newest write first, as Quote objects. The kind a caller asks for must be
 * the same resource text that was written, or no rows match.
 */
package hindi.sms.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.quotes.model.Quote;

import hindi.sms.shayari.R;

import java.util.ArrayList;

/**
 * The quotes kept on the device (a quote is kept when the user likes or unlikes it), with their
 * kind (R.string.image or R.string.text) and liked state.
 */
public class LocalDataStore extends SQLiteOpenHelper {

    /**
     * Column order matters: getQuotes reads by index, so id to downloads are 0 to 9 and type is
     * 10.
     */
    private static final String SCHEMA = "CREATE TABLE quotes (id TEXT PRIMARY KEY, cat_id TEXT, "
            + "category_name TEXT, image TEXT, thumb TEXT, quote TEXT, likes TEXT, liked INTEGER, "
            + "views TEXT, downloads TEXT, type TEXT)";

    /**
     * Used only to turn the kind resource ids into strings.
     */
    private Context context;

    public LocalDataStore(Context context) {
        super(context, "quotes.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SCHEMA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void updateQuote(Quote quote) {
        ContentValues values = new ContentValues();
        values.put("id", quote.getId());
        values.put("cat_id", quote.getCatId());
        values.put("category_name", quote.getCategoryName());
        values.put("image", quote.getImage());
        values.put("thumb", quote.getThumb());
        values.put("quote", quote.getQuote());
        values.put("likes", quote.getLikeCount());
        values.put("liked", quote.isLiked() ? 1 : 0);
        values.put("views", quote.getViews());
        values.put("downloads", quote.getDownloads());
        // An empty image path marks a text quote and any other path marks an image quote;
        // getImage() must not be null here.
        values.put("type", context.getString(quote.getImage().isEmpty() ? R.string.text : R.string.image));
        // Saving the same id again replaces the whole row, so there is one row per quote with its
        // latest counts and liked flag; SQLite gives the replacement a new rowid, which moves it
        // to the front of getQuotes.
        getWritableDatabase().insertWithOnConflict("quotes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<Quote> getQuotes(String type) {
        ArrayList<Quote> quotes = new ArrayList<>();
        // Ordering by descending rowid lists the most recently saved quotes first.
        Cursor cursor = getReadableDatabase().query("quotes", null, "type = ?", new String[]{type},
                null, null, "rowid DESC");
        while (cursor.moveToNext()) {
            // All columns are selected, so they come back in schema order; index 10, the type, is
            // not read, and the Quote constructor's argument order must match these indexes.
            quotes.add(new Quote(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getInt(7) == 1, cursor.getString(8), cursor.getString(9)));
        }
        cursor.close();
        return quotes;
    }
}
