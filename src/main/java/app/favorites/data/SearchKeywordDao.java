package app.favorites.data;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract interface SearchKeywordDao {
    public abstract Object insert(SearchKeyword keyword, Continuation<? super Unit> p1);
    
    /**
     * Takes only userId, so it removes every keyword of that user rather than one.
     */
    public abstract Object delete(String userId, Continuation<? super Unit> p1);
    
    public abstract LiveData<List<SearchKeyword>> getSearchKeywords(String userId);
}
