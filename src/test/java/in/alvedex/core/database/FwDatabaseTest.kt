/*
 * Opens the app's on-disk Room database through DatabaseModule. One test opens a fresh file; the
 * other first writes a hand-built version-1 file holding only the outbox with one row. Opening
 * must reach version 3 with the outbox, trips and gps_fixes tables, and any earlier outbox rows
 * must survive.
 */
package `in`.alvedex.core.database

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import `in`.alvedex.core.database.di.DatabaseModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FwDatabaseTest {
    /**
     * Robolectric's application context. getDatabasePath resolves the database file under it.
     */
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Reads the names of every table in sqlite_master. The callers check only that the expected
     * names are among them.
     */
    private fun tables(db: FwDatabase): Set<String> =
        db.openHelper.readableDatabase.query("SELECT name FROM sqlite_master WHERE type = 'table'").use { c ->
            buildSet { while (c.moveToNext()) add(c.getString(0)) }
        }

    @Test
    fun freshFileOpensAtVersion3() {
        // Opens the same named file that the migration test writes by hand.
        val db = DatabaseModule.database(context)
        // A new file is created straight at version 3, with no migration step.
        assertEquals(3, db.openHelper.readableDatabase.version)
        assertEquals(true, tables(db).containsAll(listOf("outbox", "trips", "gps_fixes")))
        db.close()
    }

    @Test
    fun version1FileMigratesToTheSchemaTheDaosUse() {
        // A version-1 file holds only the outbox, with one queued row.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(FwDatabase.Name).apply { parentFile?.mkdirs() }, null).use {
            // Column names, types and nullability are spelled as the outbox entity's table, so
            // validation after migrating can pass.
            it.execSQL(
                "CREATE TABLE `outbox` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kind` TEXT NOT NULL, " +
                    "`payload_json` TEXT NOT NULL, `idempotency_key` TEXT NOT NULL, `created_at_ms` INTEGER NOT NULL, " +
                    "`attempts` INTEGER NOT NULL, `next_attempt_at_ms` INTEGER NOT NULL, `last_error` TEXT)",
            )
            // The unique index on idempotency_key is part of the version-1 schema as well.
            it.execSQL("CREATE UNIQUE INDEX `index_outbox_idempotency_key` ON `outbox` (`idempotency_key`)")
            // The one row whose key must survive the upgrade. last_error is left NULL.
            it.execSQL("INSERT INTO outbox (kind, payload_json, idempotency_key, created_at_ms, attempts, next_attempt_at_ms) VALUES ('trip.upsert', '{}', 'k1', 1, 0, 0)")
            // Stamps the file as version 1, so opening it through Room runs the upgrade path up to
            // 3.
            it.version = 1
        }
        // Opening validates every table against the entities, so a migration that disagrees throws.
        val db = DatabaseModule.database(context)
        // Asks for the writable database, which opens the file and runs the migrations.
        assertEquals(3, db.openHelper.writableDatabase.version)
        assertEquals(true, tables(db).containsAll(listOf("trips", "gps_fixes")))
        // The single queued row reads back with its key unchanged after the migration.
        db.openHelper.readableDatabase.query("SELECT idempotency_key FROM outbox").use {
            it.moveToFirst()
            assertEquals("k1", it.getString(0))
        }
        db.close()
    }
}
