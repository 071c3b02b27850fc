/*
 * Exercises WidgetContentProvider through the application's ContentResolver against two tables,
 * featured items and apps, using the content URIs from DatabaseHelper. insert and insertOp write
 * only a "name" column. names reads a table or row URI back sorted by name, so the assertions
 * don't depend on insertion order. The tests cover row URIs, batches that applyBatch runs as one
 * transaction, the "limit" query parameter, and refusal of unknown paths.
 */
package za.co.jalnorix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetContentProviderTest {

    static final Uri FEATURED = DatabaseHelper$FeaturedItem.getContentUri();
    static final Uri APPS = DatabaseHelper$AppItem.getContentUri();

    ContentResolver mResolver;

    @Before
    public void setUp() {
        // A fresh database for each test
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    Uri insert(Uri table, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // The URI returned names the new row, so a query on it can read that row alone.
        return mResolver.insert(table, values);
    }

    ContentProviderOperation insertOp(Uri table, String name) {
        return ContentProviderOperation.newInsert(table).withValue("name", name).build();
    }

    List<String> names(Uri uri) {
        List<String> names = new ArrayList<>();
        // Sorting by name fixes the order of the result, so "Chess" comes before "Notes" whatever
        // order they were inserted in.
        try (Cursor rows = mResolver.query(uri, null, null, null, "name")) {
            while (rows.moveToNext()) {
                names.add(rows.getString(rows.getColumnIndex("name")));
            }
        }
        return names;
    }

    /**
     * Both tables take inserts, each answering its new row's URI, and batches; queries
     * answer a table and a row.
     */
    @Test
    public void answersBothTablesTheirRowsInsertsAndBatches() throws Exception {
        insert(APPS, "Notes");
        // Chess's row URI is kept so that a query on it returns that single row.
        Uri chess = insert(APPS, "Chess");
        insert(FEATURED, "Old item");

        assertEquals(Arrays.asList("Chess", "Notes"), names(APPS));
        // A row URI narrows the query to that one row.
        assertEquals(Arrays.asList("Chess"), names(chess));

        // The batch deletes every featured row and then inserts two new ones; the apps table has
        // to stay untouched.
        mResolver.applyBatch(WidgetContentProvider.AUTHORITY, new ArrayList<>(Arrays.asList(
                ContentProviderOperation.newDelete(FEATURED).build(),
                insertOp(FEATURED, "Top apps"),
                insertOp(FEATURED, "Free Wi-Fi"))));
        // "Old item" is gone, and the two new names come back sorted.
        assertEquals(Arrays.asList("Free Wi-Fi", "Top apps"), names(FEATURED));
        assertEquals(Arrays.asList("Chess", "Notes"), names(APPS));
    }

    @Test
    public void limitParameterCapsTheRows() {
        for (String name : new String[] {"a", "b", "c"}) {
            insert(FEATURED, name);
        }
        // With limit=2, the three rows sorted by name are cut to "a" and "b"; the same URI without
        // the parameter still returns all three.
        assertEquals(Arrays.asList("a", "b"), names(FEATURED.buildUpon().appendQueryParameter("limit", "2").build()));
        assertEquals(Arrays.asList("a", "b", "c"), names(FEATURED));
    }

    @Test
    public void aBatchIsOneTransaction() throws Exception {
        insert(FEATURED, "Kept");
        try {
            // The delete and the first insert run before the third operation's unknown path makes
            // applyBatch throw IllegalArgumentException.
            mResolver.applyBatch(WidgetContentProvider.AUTHORITY, new ArrayList<>(Arrays.asList(
                    ContentProviderOperation.newDelete(FEATURED).build(),
                    insertOp(FEATURED, "New"),
                    insertOp(Uri.parse("content://" + WidgetContentProvider.AUTHORITY + "/unknown"), "Fails"))));
            fail("the last operation fails");
        } catch (IllegalArgumentException expected) {
            // the whole batch is rolled back
        }
        // Only the row inserted before the batch remains, so the delete and the "New" insert did
        // not persist either.
        assertEquals(Arrays.asList("Kept"), names(FEATURED));
    }

    @Test
    public void unknownUrisAreRefused() {
        // "/apps" is not a path the provider matches, since the apps table's URI comes from
        // DatabaseHelper$AppItem; every kind of call on it must throw.
        Uri unknown = Uri.parse("content://" + WidgetContentProvider.AUTHORITY + "/apps");
        Runnable[] calls = {
                () -> mResolver.query(unknown, null, null, null, null),
                () -> insert(unknown, "x"),
                () -> mResolver.update(unknown, new ContentValues(), null, null),
                () -> mResolver.delete(unknown, null, null),
        };
        // Each call is tried on its own, so one refusal cannot hide another call that succeeds.
        for (Runnable call : calls) {
            try {
                call.run();
                fail("refused: " + unknown);
            } catch (IllegalArgumentException expected) {
                // Unknown URI
            }
        }
    }
}
