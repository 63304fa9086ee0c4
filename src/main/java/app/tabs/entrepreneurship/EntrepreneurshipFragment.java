/*
 * Loads the rows of general_categories_tb stored under category "8" into a vertical list of cards
 * showing a title and a thumbnail, where any tap starts a subscription check. onCreate prepares
 * the shared helpers, reads the rows once and builds videoIds, a URL list that runs in step with
 * them; onCreateView just connects the existing adapter to a new RecyclerView. Binding sets the
 * title and loads the image through the shared Volley ImageLoader. A tap sends the row index,
 * videoIds, the saved phone and code, and the helpers on to SubscriptionStatus. Because the
 * adapter uses the fragment's fields, binds and taps depend on onCreate having completed.
 */
package app.tabs.entrepreneurship;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendatro.ebmscholars.R;

import java.util.ArrayList;
import java.util.List;

import app.data.ContentItem;
import app.data.DatabaseManager;
import app.ui.LoadingDialog;
import app.network.RequestBuilder;
import app.network.RequestQueueManager;
import app.network.SubscriptionStatus;
import app.subscription.SubscriptionDialogHelper;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Lists the categories stored under "8" in general_categories_tb; every tap on a row only triggers
 * a subscription check.
 */
public class EntrepreneurshipFragment extends Fragment {
    /**
     * Created in onCreate and used both to load the rows and to read phone and code from user_info
     * on binds and taps.
     */
    public DatabaseManager db;
    public RequestBuilder apiClient;
    /**
     * Taken from RequestQueueManager in onCreate and shared by every holder's thumbnail load.
     */
    public ImageLoader imageLoader;
    
    public RecyclerView recipeView;
    public RecipeAdapter adapter;
    public SubscriptionStatus subscriptionChecker;
    public SubscriptionDialogHelper paymentHelper;
    
    /**
     * Holds the category "8" rows; an index here is the adapter position of the row drawn from it.
     */
    public ArrayList<ContentItem> categories;
    /**
     * Same length and order as categories when rows exist. For a list of two rows, position 1
     * refers to the second row and to videoIds.get(1).
     */
    public List<String> videoIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These helpers need the host activity, which is already attached when onCreate runs.
        db = new DatabaseManager(getActivity());
        apiClient = new RequestBuilder();
        subscriptionChecker = new SubscriptionStatus(getContext());
        paymentHelper = new SubscriptionDialogHelper(getContext(), getActivity(), db);

        imageLoader = RequestQueueManager.getInstance(getActivity()).getImageLoader();

        // getItems must not return null, since its size is read on the next line; an empty result
        // means an empty screen.
        categories = db.getItems("general_categories_tb", "8");
        // With no rows, videoIds stays null; an empty list binds no rows, so no tap can pass
        // it on.
        if (categories.size() > 0) {
            videoIds = new ArrayList<>();
            // videoIds is filled from each item's video URL in the same order as categories,
            // so one row position indexes both lists.
            for (ContentItem category : categories) {
                videoIds.add(category.getVideoUrl());
            }
        }

        // The adapter keeps this list instance and is created once, so recreated views reuse it.
        adapter = new RecipeAdapter(categories, getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.recyclerview_activity, container, false);

        // Looked up afresh on each onCreateView; the adapter it receives is the one kept since
        // onCreate.
        recipeView = view.findViewById(R.id.recipeRecycleView);

        // A LinearLayoutManager with no orientation given lays the rows out vertically.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recipeView.setLayoutManager(linearLayoutManager);
        recipeView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called each time the fragment resumes, so the dialog shows again after every return to
        // this screen.
        LoadingDialog.show(getContext(), "Please wait...");
    }

    /**
     * Declared as an inner class so binding and taps can use db, imageLoader, videoIds and the
     * helpers of the enclosing fragment, which onCreate must have set.
     */
    public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder> {

        /**
         * Refers to the list given at construction, which here is the fragment's own categories
         * list; inside this class the name hides the outer field.
         */
        public List<ContentItem> categories;

        public RecipeAdapter(List<ContentItem> categories, Context context) {
            this.categories = categories;
        }

        @NonNull
        @Override
        public RecipeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false, so the row view comes back unattached and RecyclerView places
            // it.
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.recipe_layout, parent, false);

            return new RecipeViewHolder(view);
        }


        /**
         * Only the title, more button and thumbnail are kept; RecyclerView reuses the holder
         * across positions.
         */
        public class RecipeViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public Button moreButton;
            public ImageView thumbnailView;
            /**
             * Handle of the image request from this holder's latest bind; it stays null until the
             * first bind.
             */
            public ImageLoader.ImageContainer thumbnailRequest;
            
            public RecipeViewHolder(View view) {
                super(view);
                
                CardView cardView = view.findViewById(R.id.recipe_card_view);
                // Binding dereferences titleView, thumbnailView and moreButton, so these ids must
                // exist in recipe_layout.
                titleView = view.findViewById(R.id.recipe_title);
                TextView durationTextView = view.findViewById(R.id.recipe_dutation_text);
                TextView descriptionView = view.findViewById(R.id.recipe_description);
                thumbnailView = view.findViewById(R.id.recipe_thumbnail);
                moreButton = view.findViewById(R.id.more_button);
                ImageButton shareButton = view.findViewById(R.id.share_button);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecipeViewHolder holder, int position) {
            String phone = db.getFirstValue("phone", "user_info");
            String code = db.getFirstValue("code", "user_info");

            // position is within 0 to getItemCount minus one when RecyclerView binds, so get
            // cannot go out of range here.
            holder.titleView.setText(categories.get(position).getTitle());
            
            // A recycled holder first drops its earlier row's request and picture.
            if (holder.thumbnailRequest != null) holder.thumbnailRequest.cancelRequest();
            holder.thumbnailView.setImageDrawable(null);
            // Only a non-null response value is set on the thumbnail; the error callback leaves it
            // unchanged.
            holder.thumbnailRequest = imageLoader.get(categories.get(position).getImageUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(final ImageLoader.ImageContainer linkImageResponse, boolean viaCache) {
                    if (linkImageResponse.getBitmap() != null) {
                        try {
                            // This holder may later be rebound to another row; the cancelRequest
                            // at the start of that bind stops this image from arriving there.
                            holder.thumbnailView.setImageBitmap(linkImageResponse.getBitmap());
                            holder.thumbnailView.invalidate();
                        } catch (NullPointerException ignored) {}
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {}
            });
            
            // position is captured at bind time; thumbnail, more button and title taps all run the
            // same check, the title through onTitleClick.
            holder.thumbnailView.setOnClickListener(v -> onThumbnailClick(position, v));
            holder.moreButton.setOnClickListener(v -> onMoreClick(position, v));
            holder.titleView.setOnClickListener(v -> onTitleClick(position, v));
        }

        /**
         * The three click handlers run the identical check; to change what one target does, change
         * its own handler.
         */
        private void onThumbnailClick(int position, View v) {
            checkSubscription(position);
        }

        private void onMoreClick(int position, View v) {
            checkSubscription(position);
        }

        private void onTitleClick(int position, View v) {
            checkSubscription(position);
        }

        /**
         * phone and code are read again on every tap; position is passed with videoIds, which
         * shares indexes with the adapter list.
         */
        public final void checkSubscription(int position) {
            // Taken from user_info at the moment of the tap, not at bind time, and passed along as
            // read.
            String phone = db.getFirstValue("phone", "user_info");
            String code = db.getFirstValue("code", "user_info");
            String baseUrl = "https://subscriptions.example/api/v2/check_subscription_status.json";

            // The call carries everything the check uses; any payment dialog through paymentHelper
            // is decided inside SubscriptionStatus.
            subscriptionChecker.checkSubscriptionStatus(
                    position, videoIds, paymentHelper, phone, code, apiClient, baseUrl
            );
        }

        @Override
        public int getItemCount() {
            // Follows the list given to the constructor; a change to that list shows only after a
            // notify call.
            return categories.size();
        }
    }
}
