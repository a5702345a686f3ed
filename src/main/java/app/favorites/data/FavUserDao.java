package app.favorites.data;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract interface FavUserDao {
    public abstract Object insert(FavUser user, Continuation<? super Unit> p1);
    
    public abstract Object delete(FavUser user, Continuation<? super Unit> p1);
    
    public abstract Object deleteFavUser(String userId, String favUserName,
            Continuation<? super Unit> p1);
    
    /**
     * Of the given names, returns those already favourited by userId; runs synchronously off the
     * main thread.
     */
    public abstract List<String> getFavUserNamesIn(String userId, List<String> users);
    
    public abstract LiveData<List<FavUser>> getFavUsers(String userId);
    
    public abstract LiveData<List<String>> getFavUserNames(String userId);
    
    /**
     * Emits null when no row matches.
     */
    public abstract LiveData<FavUser> getFavUser(String userId, String favUserName);
}
