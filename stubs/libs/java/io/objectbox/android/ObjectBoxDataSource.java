// A small replacement for ObjectBox's io.objectbox.android.ObjectBoxDataSource (objectbox-android
// 2.9.1), since ObjectBox's native store is not served for every machine here: a paging data source
// over a query's results that invalidates itself when the queried box changes.
package io.objectbox.android;

import androidx.paging.PositionalDataSource;
import io.objectbox.query.Query;
import io.objectbox.reactive.DataObserver;
import java.util.Collections;
import java.util.List;

public class ObjectBoxDataSource<T> extends PositionalDataSource<T> {
    private final Query<T> query;
    private final DataObserver<List<T>> observer;

    public ObjectBoxDataSource(Query<T> query) {
        this.query = query;
        this.observer = data -> invalidate();
        query.subscribe().onlyChanges().weak().observer(observer);
    }

    @Override
    public void loadInitial(LoadInitialParams params, LoadInitialCallback<T> callback) {
        int totalCount = (int) query.count();
        if (totalCount == 0) {
            callback.onResult(Collections.emptyList(), 0, 0);
            return;
        }
        int position = computeInitialLoadPosition(params, totalCount);
        int loadSize = computeInitialLoadSize(params, position, totalCount);
        List<T> list = loadRange(position, loadSize);
        if (list.size() == loadSize) callback.onResult(list, position, totalCount);
        else invalidate(); // the data changed in between
    }

    @Override
    public void loadRange(LoadRangeParams params, LoadRangeCallback<T> callback) {
        callback.onResult(loadRange(params.startPosition, params.loadSize));
    }

    private List<T> loadRange(int startPosition, int loadCount) {
        return query.find(startPosition, loadCount);
    }
}
