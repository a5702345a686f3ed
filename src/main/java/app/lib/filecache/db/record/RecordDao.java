/*
 * Room data access for RecordEntity rows addressed by URL; countByUrl lets callers test existence
 * before a lookup or update.
 */
package app.lib.filecache.db.record;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface RecordDao {

    Completable insert(RecordEntity recordEntity);

    Completable delete(String url);

    Completable deleteAll(List<String> urls);

    Completable updateDate(String url, long timestamp);

    Single<List<RecordEntity>> getAll();

    Single<RecordEntity> getByUrl(String url);

    Single<Integer> countByUrl(String url);
}
