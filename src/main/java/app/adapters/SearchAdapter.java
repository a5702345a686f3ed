/*
 * Shows recent search keywords in a RecyclerView under a single header row that holds a clear-all
 * button. Position 0 is the header, view type 0, and positions 1 onward are keywords, view type 1,
 * read from searches at the position minus one. getItemCount returns 0 for an empty list, so the
 * header appears only when there is at least one keyword. Keyword taps pass the keyword text to
 * the callback, header taps ask it to clear the history, and setSearches replaces the list and
 * refreshes every row.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.InstagramUserCallback;
import app.favorites.data.SearchKeyword;

import com.elvalia.storydownloader.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Caller's list, stored by setSearches without copying; it holds only keywords, not the header
     * row.
     */
    public ArrayList<SearchKeyword> searches;
    public final InstagramUserCallback listener;

    public SearchAdapter(InstagramUserCallback instagramAdapterListener) {
        this.searches = new ArrayList();
        this.listener = instagramAdapterListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // View type 0 is the header as decided by getItemViewType; every other type gets a keyword
        // row.
        if (n == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recent_searches, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "view");
            return new ClearSearchesViewHolder(view);
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_search_keyword_item, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new KeywordViewHolder(view);
    }

    public static final class KeywordViewHolder
        extends RecyclerView.ViewHolder {
        public final TextView keywordText;
        public final LinearLayout keywordLayout;

        public KeywordViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.keywordText = (TextView) view.findViewById(R.id.search_keyword);
            this.keywordLayout = (LinearLayout) view.findViewById(R.id.search_keyword_layout);
        }

        /**
         * Sets the click listener again on each call so a recycled row reports the keyword it now
         * shows; with a null callback, taps do nothing.
         */
        public final void bind(final SearchKeyword searchKeyword, final InstagramUserCallback instagramUserCallback) {
            Intrinsics.checkParameterIsNotNull(searchKeyword, "search");
            this.keywordText.setText((CharSequence) searchKeyword.getSearchKeyword());
            this.keywordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (instagramUserCallback != null) {
                        instagramUserCallback.onSearchKeywordSelected(searchKeyword.getSearchKeyword());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int n) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Position 0 is the "recent searches" header
        if (n != 0) {
            KeywordViewHolder keywordViewHolder = (KeywordViewHolder) holder;
            // Example: with 3 keywords getItemCount is 4, and positions 1 to 3 read indices 0 to
            // 2.
            Object object = this.searches.get(n - 1);
            Intrinsics.checkExpressionValueIsNotNull(object, "searchHistory[position - 1]");
            keywordViewHolder.bind((SearchKeyword) object, this.listener);
        } else {
            ((ClearSearchesViewHolder) holder).bindClearListener(this.listener);
        }
    }

    @Override
    public int getItemViewType(int n) {
        // The type depends only on the position, so the header is always first; getItemCount keeps
        // position 0 from existing at all when the list is empty.
        if (n == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // An empty history shows nothing, not even the header; otherwise one extra row is counted
        // for the header.
        if (this.searches.size() == 0) {
            return 0;
        }
        return this.searches.size() + 1;
    }

    public static final class ClearSearchesViewHolder
        extends RecyclerView.ViewHolder {
        public final ImageView clearButton;

        public ClearSearchesViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.clearButton = (ImageView) view.findViewById(R.id.delete_all_searches);
        }

        /**
         * The header's only action; a null callback leaves the clear button inert.
         */
        public final void bindClearListener(final InstagramUserCallback instagramUserCallback) {
            this.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (instagramUserCallback != null) {
                        instagramUserCallback.onClearSearchHistory();
                    }
                }

            });
        }
    }

    /**
     * Requires an ArrayList because of the cast; another List type throws ClassCastException here.
     */
    public final void setSearches(List<SearchKeyword> list) {
        Intrinsics.checkParameterIsNotNull(list, "search_");
        this.searches = (ArrayList) list;
        notifyDataSetChanged();
    }
}
