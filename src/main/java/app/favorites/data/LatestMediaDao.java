package app.favorites.data;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract interface LatestMediaDao {
    public abstract Object insert(LatestMedia latestMedia, Continuation<? super Unit> p1);
    
    /**
     * Returns null when no row exists for the pair; blocking, off the main thread only.
     */
    public abstract Long getLatestTime(String ownerId, String userId);
    
    public abstract LiveData<List<LatestMedia>> getLatestMediaList(String userId);
}
